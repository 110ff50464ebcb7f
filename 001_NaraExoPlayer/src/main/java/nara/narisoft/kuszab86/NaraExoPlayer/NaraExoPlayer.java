/*
 * Runs video playback as an App Inventor non-visible extension. Designer properties and blocks set
 * colors, icons, scaling and the source, while RegisVideoPlayerWithIcon builds a video frame and a
 * control bar inside a given arrangement. Setting Source releases the current session, resolves
 * the path, opens a new ExoSession and makes this object its player's listener. Playback blocks
 * and getters forward to that player and return 0 or false while none exists. Control-bar
 * callbacks raise OnClick first and act only when OverrideControl is off, and full screen moves
 * the player container between its arrangement and a black layout added over the activity content.
 */
package nara.narisoft.kuszab86.NaraExoPlayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.HVArrangement;
import com.google.appinventor.components.runtime.OnDestroyListener;
import com.google.appinventor.components.runtime.OnResumeListener;
import com.google.appinventor.components.runtime.OnStopListener;
import com.google.appinventor.components.runtime.ReplForm;
import com.google.appinventor.components.runtime.VerticalArrangement;
import com.google.appinventor.components.runtime.VideoPlayer;

import java.io.File;
import java.io.InputStream;

@DesignerComponent(version = 1,
  description = "Advance List Base on Component array.",
  category = ComponentCategory.EXTENSION,
  nonVisible = true,
  iconName = "https://icons.example/ext.png"
)
@SimpleObject(external = true)
@UsesPermissions(permissionNames =
"android.permission.INTERNET, " +
  "android.permission.READ_EXTERNAL_STORAGE, " +
  "android.permission.WRITE_EXTERNAL_STORAGE, " +
  "android.permission.ACCESS_NETWORK_STATE")
public class NaraExoPlayer extends AndroidNonvisibleComponent implements View.OnClickListener, View.OnLongClickListener,
Component, OnDestroyListener, OnResumeListener, OnStopListener, PlayerControls.ControlListener {
	
	private static final String TAG = "StreamVideo";
	private static final int    CHUNK_SIZE  = 256;
	private static final int    BUFFER_SIZE = 65536;
	/**
	 * VideoScale value that makes onVideoSizeChanged fit the frame to the video's aspect ratio; 1
	 * selects native size and any other value resets the frame.
	 */
	public static final int SCALE_ASPECT = 2;
	
	private ProgressDialog progressDialog;

	private int lastState = -1;
	private VideoPlayer videoPlayer;
	/**
	 * Set when running in the companion form; it makes isAuthorized pass and changes how "//"
	 * paths resolve in resolvePath and loadIcon.
	 */
	public boolean replMode = false;
	/**
	 * Guards enterFullScreen and exitFullScreen so each runs only on a real change, which keeps
	 * the saved form settings below from being overwritten by full-screen values.
	 */
	public boolean fullScreen = false;
	public boolean savedShowStatusBar = false;
	public boolean savedTitleVisible = false;
	public  boolean enabled=false;
	private String savedOrientation = "";
	public float scaleFactor = 0.5f;
	/**
	 * When true, control-bar callbacks only raise OnClick and leave the action to the app's
	 * blocks.
	 */
	public  boolean overrideControl=false;
	/**
	 * When false, the activity's stop and resume pause and restart playback.
	 */
	public boolean runBackGround=false;
	/**
	 * Resolved path of the current source, empty when none; Source compares against it to skip
	 * reloading the same path.
	 */
	private String source="";

	/**
	 * The arrangement view given to registration; exitFullScreen re-adds playerContainer here
	 * directly.
	 */
	private ViewGroup originalParent;
	public ComponentContainer container;
	public  Context context;
	private Activity activity;
	private RelativeLayout fullScreenLayout;
	private VerticalArrangement verticalArrangement;
	private RelativeLayout relativeLayout;
	private ViewGroup parentGroup;
	/**
	 * View of the inner arrangement that holds the video frame and controls; this is the view
	 * moved in and out of full screen.
	 */
	private ViewGroup playerContainer;
	private int textControlColor;
	private int backControlColor;
	/**
	 * Icon width in dp; scaleBitmapDrawable keeps each icon's aspect ratio from it.
	 */
	private int iconSize = 40;
	private int videoScale = 0;
	/**
	 * Last reported video size and pixel ratio, kept so VideoScale can reapply scaling without a
	 * new size report.
	 */
	private int videoHeight = 0;
	private int videoWidth = 0;
	private float pixelAspectRatio = 1f;
	/**
	 * Milliseconds before the controls hide after a click; 0 keeps the one-shot tick but makes it
	 * skip the hide.
	 */
	private int autoHideInterval = 5000;

	private int lastPosition;
	/**
	 * Null means no active session; every playback block and getter checks it before use.
	 */
	private MediaPlayerWrapper mediaPlayer;
	private ExoSession exoPlayer;
	private VideoFrame videoFrame;
	/**
	 * Created once here and reused by every registration and session, so the click listener set
	 * below stays in place.
	 */
	private TouchVideoView clickableView;
	private PlayerControls controller;
	private VideoView videoView,fallbackVideoView;
	private Clock autoHideClock;

	

	/**
	 * Simple {@link AndroidNonvisibleComponent} constructor.
	 *
	 */

	public NaraExoPlayer(ComponentContainer container) {
		super(container.$form());
		this.container = container;
		context = container.$context();
		// The component's context must be an Activity; addContentView and the control builder both
		// need it.
		activity=(Activity) context;
		if (form instanceof ReplForm ) {
			this.replMode = true;
		}
	
		// Built once; refresh attaches it over the activity content only when full screen is
		// entered.
		fullScreenLayout=new RelativeLayout(activity);
		fullScreenLayout.setBackgroundColor(Color.BLACK);
		
		clickableView=new TouchVideoView(context);
		clickableView.setOnClickListener(this);
		
		autoHideClock = new Clock(this.container) {
			@Override
			public void onTick() {
				if (controller != null &&
					autoHideInterval != 0 &&
					controller.isShowing()) {
					ToggleControl();
				}
				// Disabling inside the tick makes the timer one-shot; OnClick is what arms it
				// again.
				autoHideClock.setTimerEnabled(false);
			}
		};
		autoHideClock.setTimerEnabled(false);
		// AutoHideInterval updates both values together.
		autoHideClock.setTimerInterval(autoHideInterval);
		// Registration is what makes onResume, onStop and onDestroy below run with the form's
		// lifecycle.
		form.registerForOnResume(this);
		form.registerForOnStop(this);
		form.registerForOnDestroy(this);
	}
	
	@SimpleFunction(description = "Regis VideoPlayer")
	public void RegisVideoPlayer(final HVArrangement hva) {
		// Null icon paths make loadIcon return null for every icon.
		RegisVideoPlayerWithIcon(hva, null,null,null,null,null);
	}
	
	@SimpleFunction(description = "Regis VideoPlayer")
	public void RegisVideoPlayerWithIcon(final HVArrangement hva,final String exitIcon,final String pauseIcon,
										 final String playIcon,final String shrinkIcon,final String stretchIcon) {
		// The inner arrangement is created before the authorization check, so it is added to hva
		// in either case.
		VerticalArrangement va=new VerticalArrangement(hva);
		va.Width(LENGTH_FILL_PARENT);
		va.Height(LENGTH_FILL_PARENT);
		if (isAuthorized()) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			// The outer arrangement, not the new inner one, is kept as the parent to return to
			// after full screen.
			originalParent = (ViewGroup) hva.getView();
			playerContainer = (ViewGroup) va.getView();
			// Clears the new arrangement so the video frame is its only child before the controls
			// are built onto it.
			playerContainer.removeAllViews();
			videoFrame = new VideoFrame(context);
			videoFrame.addView(clickableView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			playerContainer.addView(videoFrame, params);
			// Colors are read from the fields at this moment, so the ones set before registration
			// are the ones the builder receives.
			controller = new PlayerControls.PlayerControlsBuilder(activity, this)
							.videoView(clickableView)
							.showTitle(true)
							.showFullScreen(true)
							.showPlayPause(true)
							.container(container)
							.textColor(textControlColor)
							.backgroundColor(backControlColor)
							.exitIcon(loadIcon(exitIcon))
							.pauseIcon(loadIcon(pauseIcon))
							.playIcon(loadIcon(playIcon))
							.shrinkIcon(loadIcon(shrinkIcon))
							.stretchIcon(loadIcon(stretchIcon))
							.build(playerContainer);

		}
	}

	@SimpleFunction
	public void Stop() {
		if (mediaPlayer != null)
		{
			// Releasing the session and clearing source means setting the same path again opens a
			// new session instead of being skipped.
			exoPlayer.release();
			source="";
			mediaPlayer=null;
		}
	}

	@SimpleFunction
	public void Pause() {
		if (mediaPlayer != null)
		{
			// Pausing through play-when-ready keeps the player and its position; Play resumes from
			// there.
			mediaPlayer.setPlayWhenReady(false);
		}
	}

	@SimpleFunction
	public void Play() {
		if (mediaPlayer != null) {
			mediaPlayer.setPlayWhenReady(true);
		}
	}
	
	@SimpleFunction
	public void ToggleControl() {
		if (controller != null) {
			controller.toggle();
		}
	}
	
	@DesignerProperty(defaultValue = "&H00FFFFFF", editorType = "color")
	@SimpleProperty
	public void BackControlColor(int val) {
		this.backControlColor = val;
	}

	@SimpleProperty
	public int BackControlColor() {
		return backControlColor;
	}
	
	@DesignerProperty(defaultValue = "&H00FFFFFF", editorType = "color")
	@SimpleProperty
	public void TextControlColor(int val) {
		this.textControlColor = val;
	}

	@SimpleProperty
	public int TextControlColor() {
		return textControlColor;
	}
	
	@DesignerProperty(defaultValue = "False", editorType = "boolean")
	@SimpleProperty
	public void OverrideControl(final boolean val) {
		overrideControl=val;
	}
	
	@SimpleProperty
	public boolean OverrideControl() {
		return overrideControl;
	}
	
	@DesignerProperty(defaultValue = "False", editorType = "boolean")
	@SimpleProperty
	public void RunBackGround(final boolean val) {
		runBackGround=val;
	}
	
	@SimpleProperty
	public boolean RunBackGround() {
		return runBackGround;
	}
	
	@SimpleProperty
	public void SeekTo(long val) {
		if (mediaPlayer != null)	{
			mediaPlayer.seekTo(val);
		}
	}
	
	@SimpleProperty
	public void SetTittle(final String val) {
		if (mediaPlayer != null && controller != null)	{
			// The title is applied only once a source has created a player and the player view is
			// registered.
			controller.titleView.setText(val);
			controller.title=val;
		}
	}
	
	@SimpleProperty
	public Object GetDuration() {
		if (mediaPlayer == null) {	
			// Returns 0 with no player; getDuration turns the Object into an int via its text, so
			// a value beyond the int range would fail parsing there.
			return 0;
		} else {
			return mediaPlayer.getDuration();
		}
	}
		
	@SimpleProperty
	public Object GetCurrentPosition() {
		if (mediaPlayer == null)	{	
			return 0;
		} else {
			return mediaPlayer.getCurrentPosition();
		}
	}

	@SimpleProperty
	public int PlaybackState() {
		// 0 stands for no player; a live player's state can be compared with
		// MediaPlayerWrapper.READY as OnPlayerStateChanged does.
		if (mediaPlayer == null)	{	
			return 0;
		} else {
			return mediaPlayer.getPlaybackState();
		}
	}

	@SimpleProperty
	public boolean IsPlaying() {
		if (mediaPlayer == null)	{	
			return false;
		} else {
			return mediaPlayer.isPlaying();
		}
	}

	@SimpleProperty
	public int BufferedPercentage() {
		if (mediaPlayer == null)	{	
			return 0;
		} else {
			return mediaPlayer.getBufferedPercentage();
		}
	}

	@SimpleProperty
	public Object getBufferedPosition() {
		if (mediaPlayer == null)	{	
			return 0;
		} else {
			return mediaPlayer.getBufferedPosition();
		}
	}

	@SimpleFunction
	public void Update() {
		if (controller != null) {
			controller.update();
		}
	}
	
	@DesignerProperty(defaultValue = "40", editorType = "non_negative_integer")
	@SimpleProperty
	public void IconSize(int val) {
		this.iconSize=val;
	}

	@SimpleProperty
	public int IconSize() {
		return iconSize;
	}
	
	@DesignerProperty(defaultValue = "5000", editorType = "non_negative_integer")
	@SimpleProperty
	public void AutoHideInterval(int val) {
		// The clock interval is updated together with the field so the next click uses the new
		// delay.
		this.autoHideInterval=val;
		autoHideClock.setTimerInterval(val);
	}

	@SimpleProperty
	public int AutoHideInterval() {
		return autoHideInterval;
	}
	

	@DesignerProperty(defaultValue = "0", editorType = "non_negative_integer")
	@SimpleProperty
	public void VideoScale(int val) {
		videoScale = val;
		if (videoFrame != null) {
			// Reapplies scaling with the stored size; rotation is passed as 0 because
			// onVideoSizeChanged does not read it.
			onVideoSizeChanged(videoWidth, videoHeight, 0, pixelAspectRatio);
		}
	}

	@SimpleProperty
	public int VideoScale() {
		return videoScale;
	}

	
	@DesignerProperty(defaultValue = "", editorType = "string")
	@SimpleProperty
	public void Source(final String val) {
		final String rPath = resolvePath(val);
		if (!source.equals(rPath)) {
			Stop();
				source=rPath;
				// Without authorization the new source is still recorded but no player is made, so
				// the blocks stay inert and setting the same value again will not retry.
				if (isAuthorized()) {
					exoPlayer = new ExoSession(context);
					// videoFrame is set only by RegisVideoPlayerWithIcon, and stays null when the
					// source is given first.
					exoPlayer.prepare(clickableView,source, videoFrame);
					mediaPlayer=exoPlayer.player;
					// From here the player reports back to this object, which is how state, error
					// and video-size callbacks reach the events below.
					mediaPlayer.setListener(this);
				}
			}
	}
			
	@SimpleProperty
	public String Source() {
		return source;
	}
	
	@SimpleEvent
	public void VideoReady() {
		EventDispatcher.dispatchEvent(this, "VideoReady");
	}
	
	@SimpleEvent
	public void OnPlayerStateChanged(boolean playWhenReady,int playbackState) {
		// VideoReady is dispatched before the state-change event for the ready state.
		if (playbackState == MediaPlayerWrapper.READY) {
			VideoReady();
		}
		EventDispatcher.dispatchEvent(this, "OnPlayerStateChanged",playWhenReady,playbackState);
	}
	
	@SimpleEvent
	public void OnPlayerError(String message) {
		// "behind" errors reload the session instead of being reported
		if (message.toLowerCase().contains("behind")) {
			// The argument true is passed to ExoSession's reload; no error event is raised for
			// this case.
			exoPlayer.reload(true);
		} else {
			EventDispatcher.dispatchEvent(this, "OnPlayerError",message);
		}

	}
	
	@SimpleEvent
	public void OnClick(final int state,final String stateDesc) {
		// Each click restarts the auto-hide timer. onTick switches it off again after one run, so
		// it fires at most once per click.
		autoHideClock.setTimerEnabled(false);
		autoHideClock.setTimerEnabled(true);
		// State codes raised by this class: -1 video tap, 0 play, 1 pause, 2 stop, 3 full screen.
		EventDispatcher.dispatchEvent(this, "OnClick", state, stateDesc);
	}
	
	public void removeFromParent(View view) {
		if (view != null) {
			// Any failure is ignored; a view with no parent gives a null cast and the
			// NullPointerException is swallowed, leaving the view where it was.
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
	}
	
	@SimpleProperty()
	public void FullScreen(boolean val) {
		if (val == true)
			enterFullScreen();
		else
			exitFullScreen();
	}

	public  void exitFullScreen() {
		if (fullScreen == true) {
			fullScreen = false;
			// Form settings are restored before the view moves back, in the reverse of the order
			// enterFullScreen used.
			form.ShowStatusBar(savedShowStatusBar);
			form.TitleVisible(savedTitleVisible);
			form.ScreenOrientation(savedOrientation);
			removeFromParent(playerContainer);
			removeFromParent(fullScreenLayout);
			// originalParent is set only by registration, so full screen is meant to be used after
			// RegisVideoPlayerWithIcon has run.
			originalParent.addView(playerContainer, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
	
	public void enterFullScreen() {
		if (fullScreen == false) {
			// Re-adds the overlay on top of the current content each time, so it covers views
			// added since the last full screen.
			refresh();
			fullScreen = true;
			// Form settings are captured before they are changed, so exitFullScreen restores what
			// the user had.
			savedOrientation=form.ScreenOrientation();
			savedShowStatusBar = form.ShowStatusBar();
			savedTitleVisible = form.TitleVisible();
			form.ShowStatusBar(false);
			form.TitleVisible(false);
			form.ScreenOrientation("landscape");
			removeFromParent(playerContainer);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			fullScreenLayout.addView(playerContainer, rlp);
		}
	}
	
	public  void refresh() {
		try {
			if (fullScreenLayout != null) {
				// Removing first avoids adding a view that already has a parent, which Android
				// rejects with an exception; any such failure is swallowed.
				removeFromParent(fullScreenLayout);
				activity.addContentView(fullScreenLayout, new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
			}
		} catch (Exception err) {
		}
	}
	
	// Allowed in the companion, or when a part of the context's class name matches the licensed user
	public  boolean isAuthorized() {
		try {
			if (replMode) {
				return true;
			}
			String pengguna = "sample_user";
			// getClass().toString() gives "class " plus the full name, split on dots; for "class
			// x.ai_sample_user.Screen1" the segment "ai_sample_user" matches case-insensitively
			// and authorizes.
			String [] pkg = container.$context().getClass().toString().split("\\.");
			boolean authorized = false;
			for (int i = 0; i < pkg.length; i++){
				if (pkg[i].toUpperCase().equals(pengguna.toUpperCase()) || pkg[i].toUpperCase().equals("ai_".concat(pengguna).toUpperCase())){
					authorized = true;
					break;
				}
			}
			return authorized;
		} catch (Exception err) {
			return false;
		}
	}
	
	private void setViewVisibility(View view, boolean visibility) {
		if (visibility == true) {
			// GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
	 
	@Override
	public void onClick(View view) {
		OnClick(-1,"video");
	}

	@Override
	public boolean onLongClick(View view) {
		// Returning true consumes the long press so no further handling follows.
		return true;
	}
	

	public String resolvePath(String fileName) {
		String RealPath;
		File sd = Environment.getExternalStorageDirectory();
		if (fileName.startsWith("file:///")) {
			RealPath = fileName.substring(7);
		} else if (fileName.startsWith("//")) {
			// "//clip.mp4" becomes the asset name "clip.mp4" in a built app; in the companion it
			// becomes a file under the external storage's AppInventor/assets folder.
			RealPath = fileName.substring(2);
			if (replMode) {
				RealPath = Environment.getExternalStorageDirectory().getPath() + "/AppInventor/assets/" + RealPath;
			}
		} else if (fileName.startsWith("/")) {
			// "/Movies/a.mp4" is taken as relative to external storage, giving the storage path
			// followed by "/Movies/a.mp4".
			RealPath = sd + fileName;
		} else {
			RealPath = fileName; //presumably a full URL to a resource
		}
		return RealPath;
	}

	public boolean isAvailable() {
		return true;
	}

	@Override
	public int getBufferedPercentage() {
		return BufferedPercentage();
	}

	@Override
	public int getPosition() {
		// Goes through text so the Object, whether 0 or a player value, parses as an int; a long
		// past the int range throws NumberFormatException.
		return Integer.parseInt(String.valueOf(GetCurrentPosition()));
	}

	@Override
	public int getDuration() {
		return Integer.parseInt(String.valueOf(GetDuration()));
	}

	@Override
	public boolean isPlaying() {
		return IsPlaying();
	}

	@Override
	public void onPause() {
		// The event is raised before acting, so with OverrideControl on the app decides what pause
		// means.
		OnClick( 1,"pause");
		if (overrideControl == false) {
			Pause();
		}
	}

	@Override
	public boolean isLive() {
		return false;
	}

	@Override
	public void seekTo(int position) {
		SeekTo(position);
	}

	@Override
	public void onPlay() {
		OnClick( 0,"play");
		if (overrideControl == false) {
			Play();
		}
	}

	@Override
	public boolean isFullScreen() {
		return fullScreen;
	}

	@SimpleFunction
	@Override
	public void onFullScreenToggle() {
		OnClick( 3,"fullscreen");
		if (overrideControl == false) {
			// Toggles based on the current flag, so repeated taps alternate between enter and
			// exit.
			FullScreen(!fullScreen);
		}
	}

	@Override
	public void onStopRequested() {
		OnClick( 2,"tittle");
		if (overrideControl == false) {
			Stop();
		}
	}

	@Override
	public void onStop() {
		// Playing through OnStop only needs RunBackGround; with it false, leaving the activity
		// pauses.
		if (runBackGround == false) {
			Pause();
		}
	}

	@Override
	public void onResume() {
		if (runBackGround == false) {
			// Resumes playback on return even if the user had paused before the activity stopped,
			// since no prior play state is kept.
			Play();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the session so the player does not outlive the form.
		Stop();
	}

	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthAspectRatio) {
		videoWidth = width;
		videoHeight = height;
		pixelAspectRatio = pixelWidthAspectRatio;

		// Before registration there is no frame yet; VideoScale applies the stored size later.
		if (videoFrame == null) {
			return;
		}
		// For width 1280, height 720 and pixel ratio 1 this gives about 1.78; a zero height gives
		// 1 so no division by zero occurs.
		videoFrame.aspectRatio = height == 0 ? 1 : (width * pixelWidthAspectRatio) / height;

		// 1 keeps the video at its own pixel size, SCALE_ASPECT fits it to the stored ratio, and
		// any other value resets the frame.
		if (videoScale == 1) {
			videoFrame.setVideoSize(width, height);
		} else if (videoScale == SCALE_ASPECT) {
			videoFrame.setAspectRatio(videoFrame.aspectRatio);
		} else {
			videoFrame.resetScale();
		}
	}


	public int dpToPx(int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// For 40 dp at density 2.0 this returns 80 pixels; fractions are truncated.
		return (int)(dp * density);
	}

	public BitmapDrawable loadIcon(final String iconPath)	{
		if (iconPath == null) {
			return null;
		}
		String rpath=resolvePath(iconPath);
		BitmapDrawable drawable = null;
		try {
			Drawable result = null;
			// In a built app "//" icons are asset names opened from the APK; in the companion they
			// are files under external storage.
			if (iconPath.startsWith("//") ) {
				if(replMode) {
					result = Drawable.createFromPath(rpath);
				} else {
					try (InputStream ims = context.getAssets().open(rpath)) {
						result = Drawable.createFromStream(ims, null);
					}
				}
			}
			if(result == null && iconPath.startsWith("/") ) {
				result = Drawable.createFromPath(rpath);
			}
			if (result != null) {
				// A drawable that is not a BitmapDrawable fails this cast, and the catch below
				// returns null for it.
				drawable = scaleBitmapDrawable((BitmapDrawable)result, iconSize);
			}
		} catch (Exception e) {
			drawable = null;
		}
		return drawable;
	}

	public BitmapDrawable scaleBitmapDrawable(BitmapDrawable bmpd, int swidth) {
		Bitmap bmp = bmpd.getBitmap();
		int newWidth = dpToPx(swidth);
		// For a 200x100 bitmap and newWidth 80, the ratio 200/80 is 2.5, so newHeight is 100/2.5 =
		// 40, keeping the aspect ratio.
		int newHeight = (int) (bmp.getHeight() / ((double) bmp.getWidth() / newWidth));
		int width = bmp.getWidth();
		int height = bmp.getHeight();

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// Filtering is off, so scaling uses nearest-neighbor sampling.
		return new BitmapDrawable(Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false));
	}
	
}
