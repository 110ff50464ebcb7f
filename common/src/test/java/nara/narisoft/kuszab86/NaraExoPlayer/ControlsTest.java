/*
 * Tests the controls overlay through a registered NaraExoPlayer from ScreenTest. It covers the
 * view stack registration builds, icon loading and sizing, what each button does, the OnClick
 * events it raises, toggling, the time text, full-screen moves and seeking with the seek bar. Its
 * touch helper, also used by DragTest, dispatches one single-pointer event and then lets a little
 * looper time pass.
 */
package nara.narisoft.kuszab86.NaraExoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class ControlsTest extends ScreenTest {
    @Test
    public void registrationStacksFrameVideoAndShowingControls() throws Exception {
        // The path runs from the arrangement's view to the player container, then to the stack
        // build made, which holds the frame first and the overlay second.
        ViewGroup playerContainer = (ViewGroup) ((ViewGroup) arrangement.getView()).getChildAt(0);
        ViewGroup stack = (ViewGroup) playerContainer.getChildAt(0);
        VideoFrame frame = (VideoFrame) stack.getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof TouchVideoView);
        assertTrue(((PlayerControls) field("controller")).isShowing());
        assertEquals(View.VISIBLE, stack.getChildAt(1).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconsShowAtIconSizeAndANonImageLeavesTheWord() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // exit.png and play.png are real 20 by 10 images, while none.png holds plain text that
        // cannot decode as an image.
        image(new File(storage, "AppInventor/assets/exit.png"));
        image(new File(storage, "icons/play.png"));
        Files.write(new File(storage, "icons/none.png").toPath(), "no image".getBytes());
        player = new NaraExoPlayer(screen);
        player.IconSize(30);
        arrangement = new com.google.appinventor.components.runtime.VerticalArrangement(screen);
        // Null arguments leave those icons unset, and the undecodable file is expected to leave
        // its button on its word, checked by finding "Stretch" below.
        player.RegisVideoPlayerWithIcon(arrangement, "//exit.png", null, "/icons/play.png", null, "/icons/none.png");
        List<Drawable> icons = new ArrayList<>();
        for (TextView view : find(arrangement.getView(), TextView.class)) {
            if (view.getCompoundDrawables()[0] != null) icons.add(view.getCompoundDrawables()[0]);
        }
        assertEquals(2, icons.size());
        // Both icons are sized to dpToPx(30), not to their own 20-pixel width.
        for (Drawable icon : icons) assertEquals(player.dpToPx(30), icon.getIntrinsicWidth());
        text("Stretch");
    }

    private static void image(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    @Test
    public void buttonsActAndRaiseOnClickUnlessOverridden() throws Exception {
        // A 10-second clip is set so that Play has something to start.
        source("/Movies/clip.mp4", new MediaInfo(10000, 0));
        text("Play").performClick();
        assertTrue(player.IsPlaying());
        text("Pause").performClick();
        assertFalse(player.IsPlaying());
        text("Stretch").performClick();
        assertTrue(player.isFullScreen());
        text("Shrink").performClick();
        text("Exit").performClick();
        // Exit stops the player, which clears its source.
        assertEquals("", player.Source());
        ((View) field("clickableView")).performClick();
        // After Exit the clip is set again. OverrideControl(true) then keeps Play from acting,
        // while the click is still raised as OnClick.
        source("/Movies/clip.mp4", new MediaInfo(10000, 0));
        player.OverrideControl(true);
        text("Play").performClick();
        assertFalse(player.IsPlaying());
        List<String> clicks = new ArrayList<>();
        for (String event : screen.events) if (event.startsWith("OnClick")) clicks.add(event);
        // Each click is paired with the index and name the player raises, including the video tap
        // as -1. The last Play is raised even though playback stays off.
        assertEquals(List.of("OnClick[0, play]", "OnClick[1, pause]", "OnClick[3, fullscreen]", "OnClick[3, fullscreen]",
                "OnClick[2, tittle]", "OnClick[-1, video]", "OnClick[0, play]"), clicks);
    }

    @Test
    public void toggleUpdateAndTitle() throws Exception {
        PlayerControls controls = field("controller");
        // ToggleControl flips the overlay, which build left showing.
        player.ToggleControl();
        assertFalse(controls.isShowing());
        player.ToggleControl();
        assertTrue(controls.isShowing());
        source("/Movies/clip.mp4", new MediaInfo(90000, 0));
        // A position of 61000 ms shows as "1:01", and the 90000 ms duration as "1:30".
        player.SeekTo(61000);
        // Queued work runs so the seek is done before Update reads the position.
        idle(0);
        player.Update();
        text("1:01");
        text("1:30");
        player.SetTittle("Holiday");
        assertEquals("Holiday", controls.titleView.getText().toString());
    }

    @Test
    public void fullScreenMovesThePlayerAndRestoresTheForm() throws Exception {
        View playerContainer = field("playerContainer");
        // Full screen moves the player container into another layout, asks for landscape, hides
        // the action bar and sets the full-screen window flag. Turning it off undoes each of
        // these.
        player.FullScreen(true);
        assertSame(field("fullScreenLayout"), playerContainer.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertFalse(screen.getActionBar().isShowing());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        player.FullScreen(false);
        // Looper time is advanced before checking, so restore steps posted to run later are
        // included.
        idle(1000);
        assertSame(arrangement.getView(), playerContainer.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.getRequestedOrientation());
        assertTrue(screen.getActionBar().isShowing());
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void draggingTheSeekBarSeeks() {
        source("/Movies/clip.mp4", new MediaInfo(10000, 0));
        player.Update();
        // A tap in the middle of the seek bar of a 10-second clip should land near 5000. The
        // 3000..7000 window allows for padding and thumb offsets.
        SeekBar seekBar = find(arrangement.getView(), SeekBar.class).get(0);
        float x = seekBar.getWidth() / 2f, y = seekBar.getHeight() / 2f;
        touch(seekBar, MotionEvent.ACTION_DOWN, x, y);
        touch(seekBar, MotionEvent.ACTION_UP, x, y);
        long position = (Long) player.GetCurrentPosition();
        assertTrue("position " + position, position > 3000 && position < 7000);
    }

    static void touch(View view, int action, float x, float y) {
        // The down time and the event time are the same instant, and the meta state is 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Ten milliseconds of looper time pass after each event, so work posted by the handlers
        // runs before the next one.
        idle(10);
    }
}
