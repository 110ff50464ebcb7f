/*
 * Wraps a player session in an App Inventor non-visible extension that draws video inside an
 * arrangement the app supplies. RegisVideoPlayerWithIcon builds the view tree: a VideoFrame
 * holding the touch view, plus a PlayerControls bar. Source then opens an ExoSession whose
 * MediaPlayerWrapper reports back to this component through its listener methods, which raise
 * events and scale the VideoFrame. Control-bar actions arrive through the ControlListener methods;
 * each raises OnClick with a state code and, unless OverrideControl is set, performs the default
 * play, pause, stop or full-screen step. Full screen moves the shared player container between the
 * app's arrangement and a black overlay on the activity, saving and restoring the form's status
 * bar, title and orientation. Registration is expected before Source, since Source hands the
 * current videoFrame to the session.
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
        iconName = "https://4.bp.blogspot.com/-FMLklFTNPjw/WglDre5jbyI/AAAAAAAABhU/NobecFBTe4UhTEjgd9z6IYJ-Z4RN_bc_gCLcBGAs/s1600/ext.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET, android.permission.READ_EXTERNAL_STORAGE, android.permission.WRITE_EXTERNAL_STORAGE, android.permission.ACCESS_NETWORK_STATE")
public class NaraExoPlayer extends AndroidNonvisibleComponent implements View.OnClickListener,
        View.OnLongClickListener, Component, OnDestroyListener, OnResumeListener, OnStopListener, PlayerControls.ControlListener {

    private static final String TAG = "StreamVideo";
    private static final int BUFFER_SIZE = 65536;
    private static final int CHUNK_SIZE = 256;
    public static final int SCALE_ASPECT = 2;

    /**
     * True when running in the companion (a ReplForm); it changes how "//" paths resolve and makes
     * isAuthorized pass at once.
     */
    public boolean replMode = false;
    public Context context;
    public ComponentContainer container;
    /**
     * Guards enterFullScreen and exitFullScreen so repeated calls are ignored; the three saved
     * fields are written only on entering and read back only on leaving.
     */
    public boolean fullScreen = false;
    public boolean savedShowStatusBar = false;
    public boolean savedTitleVisible = false;
    public boolean enabled = false;
    private String savedOrientation = "";
    public float scaleFactor = 0.5f;
    /**
     * When true, control-bar callbacks only raise OnClick and leave the play, pause, stop or
     * full-screen action to the app's blocks.
     */
    public boolean overrideControl = false;
    /**
     * When true, onStop and onResume leave playback untouched so it keeps running while the screen
     * is hidden.
     */
    public boolean runBackGround = false;

    /**
     * Non-null only between a successful Source and the next Stop; each getter and action tests it
     * and returns 0 or false, or does nothing, while it is null.
     */
    private MediaPlayerWrapper mediaPlayer;
    private VideoPlayer videoPlayer;
    private ProgressDialog progressDialog;
    private VideoView fallbackVideoView;
    private String source = "";
    private ViewGroup parentGroup;
    private int lastState = -1;
    /**
     * Both colors are read only when the controller is built during registration, so changing them
     * afterwards does not reach an existing control bar.
     */
    private int backControlColor;
    private int textControlColor;
    /**
     * Icon width in dp used by loadIcon; like the colors, it only matters for icons loaded at
     * registration time.
     */
    private int iconSize = 40;
    /**
     * Scaling mode read by onVideoSizeChanged; the stored width, height and pixel ratio below let
     * VideoScale re-apply a new mode without waiting for another size callback.
     */
    private int videoScale = 0;
    private int videoHeight = 0;
    private int videoWidth = 0;
    private float pixelAspectRatio = 1;
    /**
     * Milliseconds before the controls hide after a click; 0 keeps onTick from hiding them.
     */
    private int autoHideInterval = 5000;

    private VideoView videoView;
    private VerticalArrangement verticalArrangement;
    private RelativeLayout fullScreenLayout;
    private RelativeLayout relativeLayout;
    private Activity activity;
    private int lastPosition;
    private TouchVideoView clickableView;
    private PlayerControls controller;
    private VideoFrame videoFrame;
    private ExoSession exoPlayer;
    private Clock autoHideClock;
    /**
     * originalParent is the app's arrangement view and playerContainer the inner arrangement view;
     * full-screen mode moves playerContainer between originalParent and fullScreenLayout.
     */
    private ViewGroup originalParent;
    private ViewGroup playerContainer;

    public NaraExoPlayer(final ComponentContainer container) {
        super(container.$form());

        this.container = container;
        this.context = container.$context();
        this.activity = (Activity) context;
        if (form instanceof ReplForm)
            replMode = true;

        // The overlay is created once and reused for every entry into full screen; its black
        // background fills the space around the video.
        fullScreenLayout = new RelativeLayout(activity);
        fullScreenLayout.setBackgroundColor(Color.BLACK);
        // The touch view exists before registration so it can be placed in the frame later; each
        // tap on it raises OnClick with state -1.
        clickableView = new TouchVideoView(context);
        clickableView.setOnClickListener(this);

        // One-shot timer: a tick hides the controls if they are showing, then disables itself, so
        // only a new OnClick starts another countdown.
        autoHideClock = new Clock(this.container) {
            @Override
            public void onTick() {
                if (controller != null && autoHideInterval != 0 && controller.isShowing()) ToggleControl();
                autoHideClock.setTimerEnabled(false);
            }
        };
        autoHideClock.setTimerEnabled(false);
        autoHideClock.setTimerInterval(autoHideInterval);

        // These registrations route the activity's resume, stop and destroy into onResume, onStop
        // and onDestroy below.
        form.registerForOnResume(this);
        form.registerForOnStop(this);
        form.registerForOnDestroy(this);
    }

    @SimpleFunction(description = "Regis VideoPlayer")
    public void RegisVideoPlayer(HVArrangement hva) {
        // With every icon path null, loadIcon returns null for each icon passed to the builder.
        RegisVideoPlayerWithIcon(hva, null, null, null, null, null);
    }

    @SimpleFunction(description = "Regis VideoPlayer")
    public void RegisVideoPlayerWithIcon(HVArrangement hva, String exitIcon, String pauseIcon, String playIcon, String shrinkIcon, String stretchIcon) {
        // The inner arrangement is created and set to fill its parent before the authorization
        // check, so it is added to hva even when the check fails and nothing else is built.
        VerticalArrangement va = new VerticalArrangement(hva);
        va.Width(LENGTH_FILL_PARENT);
        va.Height(LENGTH_FILL_PARENT);

        if (!isAuthorized()) return;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // The outer view is kept as the place to return to after full screen, and the inner view
        // is cleared before the frame goes in.
        originalParent = (ViewGroup) hva.getView();
        playerContainer = (ViewGroup) va.getView();
        playerContainer.removeAllViews();

        videoFrame = new VideoFrame(context);
        videoFrame.addView(clickableView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        playerContainer.addView(videoFrame, layoutParams);

        // The builder takes the current colors and loaded icons, which is why those properties
        // must be set before this call to have an effect.
        controller = new PlayerControls.PlayerControlsBuilder(activity, this)
                .videoView(clickableView)
                .canSeek(true)
                .canControlBrightness(true)
                .canControlVolume(true)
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

    @SimpleFunction
    public void Stop() {
        if (mediaPlayer == null) return;
        // Clearing mediaPlayer turns later control calls into no-ops, and resetting source lets a
        // later Source with the same path open a fresh session instead of being skipped.
        exoPlayer.release();
        source = "";
        mediaPlayer = null;
    }

    @SimpleFunction
    public void Pause() {
        if (mediaPlayer == null) return;
        mediaPlayer.setPlayWhenReady(false);
    }

    @SimpleFunction
    public void Play() {
        if (mediaPlayer == null) return;
        mediaPlayer.setPlayWhenReady(true);
    }

    @SimpleFunction
    public void ToggleControl() {
        if (controller == null) return;
        controller.toggle();
    }

    // properties
    @DesignerProperty(defaultValue = "&H00FFFFFF", editorType = "color")
    @SimpleProperty
    public void BackControlColor(int val) {
        backControlColor = val;
    }

    @SimpleProperty
    public int BackControlColor() {
        return backControlColor;
    }

    @DesignerProperty(defaultValue = "&H00FFFFFF", editorType = "color")
    @SimpleProperty
    public void TextControlColor(int val) {
        textControlColor = val;
    }

    @SimpleProperty
    public int TextControlColor() {
        return textControlColor;
    }

    @DesignerProperty(defaultValue = "False", editorType = "boolean")
    @SimpleProperty
    public void OverrideControl(boolean val) {
        overrideControl = val;
    }

    @SimpleProperty
    public boolean OverrideControl() {
        return overrideControl;
    }

    @DesignerProperty(defaultValue = "False", editorType = "boolean")
    @SimpleProperty
    public void RunBackGround(boolean val) {
        runBackGround = val;
    }

    @SimpleProperty
    public boolean RunBackGround() {
        return runBackGround;
    }

    @SimpleProperty
    public void SeekTo(long val) {
        if (mediaPlayer == null) return;
        mediaPlayer.seekTo(val);
    }

    @SimpleProperty
    public void SetTittle(String val) {
        // The title is ignored until a source has created mediaPlayer and a controller is
        // registered.
        if (mediaPlayer == null || controller == null) return;
        controller.titleView.setText(val);
        controller.title = val;
    }

    @SimpleProperty
    public Object GetDuration() {
        if (mediaPlayer == null) return 0;
        return mediaPlayer.getDuration();
    }

    @SimpleProperty
    public Object GetCurrentPosition() {
        if (mediaPlayer == null) return 0;
        return mediaPlayer.getCurrentPosition();
    }

    @SimpleProperty
    public int PlaybackState() {
        if (mediaPlayer == null) return 0;
        return mediaPlayer.getPlaybackState();
    }

    @SimpleProperty
    public boolean IsPlaying() {
        if (mediaPlayer == null) return false;
        return mediaPlayer.isPlaying();
    }

    @SimpleProperty
    public int BufferedPercentage() {
        if (mediaPlayer == null) return 0;
        return mediaPlayer.getBufferedPercentage();
    }

    @SimpleProperty
    public Object getBufferedPosition() {
        if (mediaPlayer == null) return 0;
        return mediaPlayer.getBufferedPosition();
    }

    @SimpleFunction
    public void Update() {
        if (controller == null) return;
        controller.update();
    }

    @DesignerProperty(defaultValue = "40", editorType = "non_negative_integer")
    @SimpleProperty
    public void IconSize(int val) {
        iconSize = val;
    }

    @SimpleProperty
    public int IconSize() {
        return iconSize;
    }

    @DesignerProperty(defaultValue = "5000", editorType = "non_negative_integer")
    @SimpleProperty
    public void AutoHideInterval(int val) {
        autoHideInterval = val;
        // The clock is updated too, so the next countdown started by OnClick uses the new value.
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
        // With a frame present, the stored size is fed back through onVideoSizeChanged so the new
        // mode applies at once; rotation is passed as 0 because that method does not use it.
        if (videoFrame != null) onVideoSizeChanged(videoWidth, videoHeight, 0, pixelAspectRatio);
    }

    @SimpleProperty
    public int VideoScale() {
        return videoScale;
    }

    @DesignerProperty(defaultValue = "", editorType = "string")
    @SimpleProperty
    public void Source(String val) {
        // Paths are compared after resolving, so in a built app "//a.mp4" and "a.mp4" count as the
        // same source and do not restart playback.
        String rPath = resolvePath(val);
        if (source.equals(rPath)) return;
        // Any previous session is released before the new path is stored; the path is kept even
        // when authorization then fails, in which case no session is created.
        Stop();
        source = rPath;
        if (!isAuthorized()) return;

        exoPlayer = new ExoSession(context);
        exoPlayer.prepare(clickableView, source, videoFrame);
        // The wrapper is taken from the session, and setting this component as its listener routes
        // the wrapper's callbacks into the listener methods here.
        mediaPlayer = exoPlayer.player;
        mediaPlayer.setListener(this);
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
    public void OnPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // VideoReady is raised before the general state event whenever playbackState is ready.
        if (playbackState == MediaPlayerWrapper.READY) VideoReady();
        EventDispatcher.dispatchEvent(this, "OnPlayerStateChanged", playWhenReady, playbackState);
    }

    @SimpleEvent
    public void OnPlayerError(String message) {
        // A message containing "behind" in any letter case reloads the session instead of reaching
        // the app; every other message is dispatched unchanged.
        if (message.toLowerCase().contains("behind")) {
            exoPlayer.reload(true);
            return;
        }
        EventDispatcher.dispatchEvent(this, "OnPlayerError", message);
    }

    @SimpleEvent
    public void OnClick(int state, String stateDesc) {
        // Disabling then enabling restarts the countdown, so each click postpones hiding by the
        // full interval. State codes raised in this class: -1 tap on video, 0 play, 1 pause, 2
        // stop, 3 full screen.
        autoHideClock.setTimerEnabled(false);
        autoHideClock.setTimerEnabled(true);
        EventDispatcher.dispatchEvent(this, "OnClick", state, stateDesc);
    }

    public void removeFromParent(View view) {
        // Exceptions are swallowed, so a view whose getParent returns null or a non-ViewGroup
        // parent is simply left where it is.
        try {
            if (view != null) {
                ((ViewGroup) (view.getParent())).removeView(view);
            }
        } catch (Exception e) {
        }
    }

    @SimpleProperty
    public void FullScreen(boolean val) {
        if (val) enterFullScreen();
        else exitFullScreen();
    }

    public void exitFullScreen() {
        // The form settings saved on entry are restored before the container moves back; then both
        // the container and the overlay are detached.
        if (!fullScreen) return;
        fullScreen = false;
        form.ShowStatusBar(savedShowStatusBar);
        form.TitleVisible(savedTitleVisible);
        form.ScreenOrientation(savedOrientation);

        removeFromParent(playerContainer);
        removeFromParent(fullScreenLayout);
        // Relies on originalParent having been set by registration; the container is appended
        // after any other children with fill-parent size.
        originalParent.addView(playerContainer, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void enterFullScreen() {
        if (fullScreen) return;
        // refresh puts the overlay on top of the activity content before the container is moved
        // into it.
        refresh();

        fullScreen = true;
        // Current settings are saved before being changed, so exitFullScreen can put back exactly
        // what the app had.
        savedOrientation = form.ScreenOrientation();
        savedShowStatusBar = form.ShowStatusBar();
        savedTitleVisible = form.TitleVisible();
        form.ShowStatusBar(false);
        form.TitleVisible(false);
        form.ScreenOrientation("landscape");

        removeFromParent(playerContainer);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fullScreenLayout.addView(playerContainer, rlp);
    }

    public void refresh() {
        try {
            if (fullScreenLayout != null) {
                // Removing first keeps addContentView from failing on a view that already has a
                // parent, and re-adding puts the overlay after, and so above, other content views.
                removeFromParent(fullScreenLayout);
                activity.addContentView(fullScreenLayout, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
        }
    }

    // Allowed in the companion, or when a package segment of the app matches the licensed user name.
    public boolean isAuthorized() {
        try {
            if (replMode) return true;
            String pengguna = "sample_user";
            // getClass().toString() yields "class " plus the fully qualified name, so splitting on
            // dots gives segments such as "class com" and the package parts; each is compared
            // case-insensitively with pengguna and with "ai_" plus pengguna.
            String[] pkg = container.$context().getClass().toString().split("\\.");
            for (int i = 0; i < pkg.length; i++) {
                if (pkg[i].toUpperCase().equals(pengguna.toUpperCase())) {
                    return true;
                }
                if (pkg[i].toUpperCase().equals(("ai_" + pengguna).toUpperCase())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Any exception while reading the class name counts as not authorized.
            return false;
        }
    }

    private void setViewVisibility(View view, boolean visibility) {
        if (visibility) {
            view.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
            view.setVisibility(View.GONE);
        }
    }

    public void onClick(View view) {
        OnClick(-1, "video");
    }

    public boolean onLongClick(View view) {
        // Returning true marks a long press as consumed.
        return true;
    }

    public String resolvePath(String filename) {
        File sd = Environment.getExternalStorageDirectory();
        String path = null;
        if (filename.startsWith("file:///")) {
            path = filename.substring(7);
        } else if (filename.startsWith("//")) {
            // A "//" prefix names an asset: in the companion it maps into AppInventor/assets on
            // external storage, in a built app it becomes the bare asset name, e.g. "//clip.mp4"
            // to "clip.mp4".
            filename = filename.substring(2);
            if (replMode) {
                path = Environment.getExternalStorageDirectory().getPath() + "/AppInventor/assets/" + filename;
            } else {
                path = filename;
            }
        } else if (filename.startsWith("/")) {
            // Other absolute paths are placed under the external storage root, e.g.
            // "/Movies/a.mp4"; anything else, such as a network URL, is returned unchanged.
            path = sd + filename;
        } else {
            path = filename;
        }
        return path;
    }

    // Control listener callbacks
    public boolean isAvailable() {
        return true;
    }

    public int getBufferedPercentage() {
        return BufferedPercentage();
    }

    public int getPosition() {
        // Integer.parseInt throws NumberFormatException once the value exceeds Integer.MAX_VALUE.
        return Integer.parseInt(String.valueOf(GetCurrentPosition()));
    }

    public int getDuration() {
        // Same String round trip as getPosition, which accepts both the Integer 0 returned without
        // a player and whatever numeric type the wrapper reports.
        return Integer.parseInt(String.valueOf(GetDuration()));
    }

    public boolean isPlaying() {
        return IsPlaying();
    }

    @Override
    public void onPause() {
        // OnClick runs first, restarting the auto-hide timer and informing the app, before the
        // default action that OverrideControl can suppress.
        OnClick(1, "pause");
        if (overrideControl) return;
        Pause();
    }

    public boolean isLive() {
        return false;
    }

    public void seekTo(int i) {
        // The int position widens to the long that SeekTo takes.
        SeekTo(i);
    }

    @Override
    public void onPlay() {
        OnClick(0, "play");
        if (overrideControl) return;
        Play();
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    @SimpleFunction
    public void onFullScreenToggle() {
        OnClick(3, "fullscreen");
        if (overrideControl) return;
        // The new state is the opposite of the current flag, so each call flips between entering
        // and leaving full screen.
        FullScreen(!fullScreen);
    }

    @Override
    public void onStopRequested() {
        OnClick(2, "tittle");
        if (overrideControl) return;
        Stop();
    }

    @Override
    public void onStop() {
        // Leaving the screen pauses unless RunBackGround is set; onResume mirrors this by calling
        // Play, which starts playback whenever a player exists.
        if (runBackGround) return;
        Pause();
    }

    @Override
    public void onResume() {
        if (runBackGround) return;
        Play();
    }

    @Override
    public void onDestroy() {
        // Destroying the screen releases the session through Stop.
        Stop();
    }

    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthAspectRatio) {
        videoWidth = width;
        videoHeight = height;
        pixelAspectRatio = pixelWidthAspectRatio;

        // Before registration there is no frame yet; VideoScale applies the stored size later.
        if (videoFrame == null) return;
        // Display aspect is width times pixel ratio over height, e.g. 1280x720 with ratio 1 gives
        // about 1.78; a zero height falls back to 1.
        videoFrame.aspectRatio = (height == 0 ? 1 : (width * pixelWidthAspectRatio) / height);
        // 1 uses the exact video size, SCALE_ASPECT keeps the aspect ratio, and any other value
        // resets the scaling.
        if (videoScale == 1) videoFrame.setVideoSize(width, height);
        else if (videoScale == SCALE_ASPECT) videoFrame.setAspectRatio(videoFrame.aspectRatio);
        else videoFrame.resetScale();
    }

    public int dpToPx(int dp) {
        // The cast truncates, e.g. 25 dp at density 1.5 gives 37 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public BitmapDrawable loadIcon(String iconPath) {
        if (iconPath == null) return null;
        String rpath = resolvePath(iconPath);
        Drawable result = null;
        try {
            // For "//" icons a built app opens the packaged asset by its bare name, while the
            // companion reads the resolved storage path.
            if (iconPath.startsWith("//")) {
                if (replMode) {
                    result = Drawable.createFromPath(rpath);
                } else {
                    try (InputStream in = context.getAssets().open(rpath)) {
                        result = Drawable.createFromStream(in, null);
                    }
                }
            }
            if (result == null && iconPath.startsWith("/")) {
                result = Drawable.createFromPath(rpath);
            }
            if (result == null) return null;
            // A drawable that is not a BitmapDrawable makes the cast throw, which the catch turns
            // into null, as it does for a missing file or asset.
            return scaleBitmapDrawable((BitmapDrawable) result, iconSize);
        } catch (Exception e) {
            return null;
        }
    }

    public BitmapDrawable scaleBitmapDrawable(BitmapDrawable bmpd, int swidth) {
        Bitmap bmp = bmpd.getBitmap();
        int newWidth = dpToPx(swidth);
        // Height keeps the bitmap's proportions: iconSize 40 at density 2 gives 80 px, and a
        // 160x120 bitmap divides by 2 to 60, so both scale factors become 0.5.
        int newHeight = (int) (bmp.getHeight() / ((double) bmp.getWidth() / newWidth));
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return new BitmapDrawable(Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false));
    }
}
