/*
 * Builds and runs the on-screen controls over a video. The builder collects colours, icons and
 * switches. build wraps the parent's existing children in a FrameLayout with the overlay on top.
 * From then on, play, pause, seek, full-screen and stop actions go to the ControlListener, and the
 * displayed state is read back from it. A Clock refreshes the bars once a second while the overlay
 * is visible, and an optional gesture detector on the video view turns vertical drags into
 * brightness or volume changes. build reads the builder's fields once, so later changes to them
 * have no effect.
 */
package nara.narisoft.kuszab86.NaraExoPlayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.appinventor.components.runtime.ComponentContainer;

/** The controls overlay: a top bar with exit and title, a bottom bar with play, times, seek bar and full screen. */
public class PlayerControls {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT, WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Everything the controls know about playback comes through this interface. Positions and
     * durations are int milliseconds, as the time formatter and the seek bar use them.
     */
    public interface ControlListener {
        int getBufferedPercentage();

        int getPosition();

        int getDuration();

        boolean isPlaying();

        void onPause();

        boolean isLive();

        void seekTo(int position);

        void onPlay();

        boolean isFullScreen();

        void onFullScreenToggle();

        void onStopRequested();
    }

    public TextView titleView;
    /**
     * title is read only once, in build; after that the shown text is whatever titleView holds.
     */
    public String title = "";
    private final Activity activity;
    private final ControlListener listener;
    private View videoView;
    private ComponentContainer container;
    private int textColor;
    private int backgroundColor;
    /**
     * A null icon leaves its button showing the word instead.
     */
    private BitmapDrawable exitIcon, pauseIcon, playIcon, shrinkIcon, stretchIcon;
    private boolean showTitle = true, showFullScreen = true, showPlayPause = true, canSeek = true;
    private boolean canControlBrightness, canControlVolume;
    private LinearLayout overlay;
    private TextView playPause, fullScreen, elapsed, total;
    private SeekBar seekBar;
    private Clock refresher;
    /**
     * These hold the brightness and volume at the start of the current drag. Each scroll is
     * applied relative to them, not added up event by event.
     */
    private float dragStartBrightness;
    private int dragStartVolume;

    /**
     * The constructor is private, so controls are made only through PlayerControlsBuilder.
     */
    private PlayerControls(Activity activity, ControlListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Each setter writes straight into one PlayerControls and returns the builder for chaining.
     * build comes last; a second build would wrap the first stack inside another.
     */
    public static class PlayerControlsBuilder {
        private final PlayerControls controls;

        public PlayerControlsBuilder(Activity activity, ControlListener listener) {
            controls = new PlayerControls(activity, listener);
        }

        public PlayerControlsBuilder videoView(View view) { controls.videoView = view; return this; }

        public PlayerControlsBuilder container(ComponentContainer container) { controls.container = container; return this; }

        public PlayerControlsBuilder textColor(int color) { controls.textColor = color; return this; }

        public PlayerControlsBuilder backgroundColor(int color) { controls.backgroundColor = color; return this; }

        public PlayerControlsBuilder exitIcon(BitmapDrawable icon) { controls.exitIcon = icon; return this; }

        public PlayerControlsBuilder pauseIcon(BitmapDrawable icon) { controls.pauseIcon = icon; return this; }

        public PlayerControlsBuilder playIcon(BitmapDrawable icon) { controls.playIcon = icon; return this; }

        public PlayerControlsBuilder shrinkIcon(BitmapDrawable icon) { controls.shrinkIcon = icon; return this; }

        public PlayerControlsBuilder stretchIcon(BitmapDrawable icon) { controls.stretchIcon = icon; return this; }

        public PlayerControlsBuilder showTitle(boolean show) { controls.showTitle = show; return this; }

        public PlayerControlsBuilder showFullScreen(boolean show) { controls.showFullScreen = show; return this; }

        public PlayerControlsBuilder showPlayPause(boolean show) { controls.showPlayPause = show; return this; }

        public PlayerControlsBuilder canSeek(boolean can) { controls.canSeek = can; return this; }

        public PlayerControlsBuilder canControlBrightness(boolean can) { controls.canControlBrightness = can; return this; }

        public PlayerControlsBuilder canControlVolume(boolean can) { controls.canControlVolume = can; return this; }

        /** Stacks what parent holds under the controls, and shows them. */
        public PlayerControls build(ViewGroup parent) {
            return controls.build(parent);
        }
    }

    private PlayerControls build(ViewGroup parent) {
        // When showTitle is false the top bar is hidden, not left out, so titleView still exists
        // for later updates.
        LinearLayout topBar = bar(showTitle);
        addButton(topBar, "Exit", exitIcon).setOnClickListener(v -> listener.onStopRequested());
        // Zero width with weight 1 lets the title take the space left beside the exit button.
        titleView = addText(topBar, title, new LinearLayout.LayoutParams(0, WRAP, 1));

        LinearLayout bottomBar = bar(true);
        playPause = addButton(bottomBar, "Play", playIcon);
        playPause.setOnClickListener(v -> {
            // The choice is made from the listener's current state. update then refreshes the face
            // at once rather than at the next tick.
            if (listener.isPlaying()) listener.onPause(); else listener.onPlay();
            update();
        });
        playPause.setVisibility(showPlayPause ? View.VISIBLE : View.GONE);
        elapsed = addText(bottomBar, "", new LinearLayout.LayoutParams(WRAP, WRAP));
        seekBar = new SeekBar(activity);
        seekBar.setEnabled(canSeek);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user moves seek. update's setProgress calls also reach this listener, with
                // fromUser false, and must not seek.
                if (fromUser) listener.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, WRAP, 1));
        total = addText(bottomBar, "", new LinearLayout.LayoutParams(WRAP, WRAP));
        fullScreen = addButton(bottomBar, "Stretch", stretchIcon);
        fullScreen.setOnClickListener(v -> {
            listener.onFullScreenToggle();
            update();
        });
        fullScreen.setVisibility(showFullScreen ? View.VISIBLE : View.GONE);

        overlay = new LinearLayout(activity);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.addView(topBar, new LinearLayout.LayoutParams(MATCH, WRAP));
        // An empty weighted view pushes the bottom bar down and leaves the middle free for taps on
        // the video.
        overlay.addView(new View(activity), new LinearLayout.LayoutParams(MATCH, 0, 1));
        overlay.addView(bottomBar, new LinearLayout.LayoutParams(MATCH, WRAP));

        FrameLayout stack = new FrameLayout(activity);
        // The loop always takes child 0, because removing a child shifts the rest down. Each moved
        // child is centred and fills the stack. The overlay is added last so it draws on top.
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            stack.addView(child, new FrameLayout.LayoutParams(MATCH, MATCH, Gravity.CENTER));
        }
        stack.addView(overlay, new FrameLayout.LayoutParams(MATCH, MATCH));
        parent.addView(stack, new LinearLayout.LayoutParams(MATCH, MATCH));

        // The touch listener is installed only when a drag can change something.
        if (canControlBrightness || canControlVolume) listenForDrags();
        // The refresher must exist before show, which enables it.
        refresher = new Clock(container) {
            @Override
            public void onTick() {
                update();
            }
        };
        refresher.setTimerInterval(1000);
        show(true);
        return this;
    }

    /**
     * Every bar shares the background colour, and its visibility is fixed here from the flag.
     */
    private LinearLayout bar(boolean visible) {
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(backgroundColor);
        bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        return bar;
    }

    private TextView addText(LinearLayout bar, String text, LinearLayout.LayoutParams params) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(textColor);
        // The padding is 8 raw pixels, not scaled by density.
        view.setPadding(8, 8, 8, 8);
        bar.addView(view, params);
        return view;
    }

    private TextView addButton(LinearLayout bar, String word, BitmapDrawable icon) {
        // Buttons are plain TextViews with click listeners, given their look by face.
        TextView button = addText(bar, "", new LinearLayout.LayoutParams(WRAP, WRAP));
        face(button, word, icon);
        return button;
    }

    /** A button shows its icon, or its word when it has none. */
    private static void face(TextView button, String word, BitmapDrawable icon) {
        // With an icon, the word is cleared and the icon drawn on the left. With no icon, the null
        // drawable removes any earlier one, so a button can switch back to its word.
        button.setText(icon == null ? word : "");
        button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    /** A vertical drag on the video's left half sets the brightness, on its right half the volume. */
    private void listenForDrags() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                // A negative screenBrightness means the window follows the system setting, and 0.5
                // is then used as the start.
                float brightness = activity.getWindow().getAttributes().screenBrightness;
                dragStartBrightness = brightness < 0 ? 0.5f : brightness;
                dragStartVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The return value only affects what detector.onTouchEvent returns, and the touch
                // listener ignores that.
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent start, MotionEvent now, float distanceX, float distanceY) {
                // The change is measured from the gesture's start as a fraction of the view
                // height, positive upward. Example: a 300-pixel view dragged up 150 pixels gives
                // 0.5.
                float change = (start.getY() - now.getY()) / videoView.getHeight();
                // The side is chosen by where the drag started, so crossing the middle during a
                // drag does not switch what is adjusted.
                if (start.getX() < videoView.getWidth() / 2f) {
                    // A left-half drag with brightness control off is never turned into a volume
                    // change.
                    if (!canControlBrightness) return false;
                    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                    // The value is clamped to 0..1. From a start of 0.5, a change of 0.5 gives 1,
                    // and a change of -0.7 gives 0.
                    attributes.screenBrightness = Math.max(0f, Math.min(1f, dragStartBrightness + change));
                    activity.getWindow().setAttributes(attributes);
                } else if (canControlVolume) {
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Example: max 15, start 5 and change 0.5 give 5 + round(7.5) = 13. The result
                    // is clamped to 0..max and set with no flags.
                    int volume = dragStartVolume + Math.round(change * max);
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
                }
                return true;
            }
        });
        videoView.setOnTouchListener((view, event) -> {
            detector.onTouchEvent(event);
            // Returning false lets the view's own touch handling still see the events, so taps on
            // the video still click.
            return false;
        });
    }

    public boolean isShowing() {
        return overlay.getVisibility() == View.VISIBLE;
    }

    public void toggle() {
        show(!isShowing());
    }

    /**
     * Showing refreshes at once rather than waiting for the first tick; hiding also stops the
     * refresher.
     */
    private void show(boolean showing) {
        overlay.setVisibility(showing ? View.VISIBLE : View.GONE);
        if (showing) update();
        refresher.setTimerEnabled(showing);
    }

    /** Refreshes the buttons' faces, the times and the seek bar from the listener. */
    public void update() {
        boolean playing = listener.isPlaying(), full = listener.isFullScreen();
        face(playPause, playing ? "Pause" : "Play", playing ? pauseIcon : playIcon);
        face(fullScreen, full ? "Shrink" : "Stretch", full ? shrinkIcon : stretchIcon);
        // A live source hides the times and the seek bar, but they are still filled in below.
        int timeVisibility = listener.isLive() ? View.GONE : View.VISIBLE;
        elapsed.setVisibility(timeVisibility);
        seekBar.setVisibility(timeVisibility);
        total.setVisibility(timeVisibility);
        int position = listener.getPosition(), duration = listener.getDuration();
        elapsed.setText(time(position));
        total.setText(time(duration));
        // setMax comes before setProgress, so a position beyond the old maximum is not clamped to
        // it.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        // Example: a duration of 10000 and 40 percent buffered give a secondary progress of 4000.
        seekBar.setSecondaryProgress(duration * listener.getBufferedPercentage() / 100);
    }

    private static String time(int milliseconds) {
        // Whole seconds are used and minutes are not capped: 61000 gives "1:01" and 3723000 gives
        // "62:03".
        int seconds = milliseconds / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
