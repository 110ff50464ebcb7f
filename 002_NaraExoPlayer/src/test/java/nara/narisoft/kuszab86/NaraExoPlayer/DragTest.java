/*
 * Checks that vertical drags on the registered video view change the window's brightness on the
 * view's left half and the music stream's volume on its right half. It uses the screen and field
 * helpers from ScreenTest and the touch helper from ControlsTest.
 */
package nara.narisoft.kuszab86.NaraExoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

/** 002 registers its controls with brightness and volume drags on the video. */
public class DragTest extends ScreenTest {
    @Test
    public void verticalDragsSetBrightnessOnTheLeftAndVolumeOnTheRight() throws Exception {
        View video = field("clickableView");
        drag(video, video.getWidth() / 4f);
        // A drag of half the height gives a change of 0.5. PlayerControls starts from 0.5 when the
        // window brightness is unset (negative), so the result clamps to 1.
        assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0.01f);
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // The volume is read before the right-side drag, so the test only needs it to rise,
        // whatever the stream's maximum is.
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        drag(video, video.getWidth() * 3 / 4f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > before);
    }

    /** Drags up over half the view's height, from its bottom quarter. */
    private static void drag(View view, float x) {
        // The drag starts at three quarters of the height so both upward moves stay inside the
        // view. The two ACTION_MOVE steps give the gesture detector a scroll to report.
        float bottom = view.getHeight() * 3 / 4f;
        ControlsTest.touch(view, MotionEvent.ACTION_DOWN, x, bottom);
        ControlsTest.touch(view, MotionEvent.ACTION_MOVE, x, bottom - view.getHeight() / 4f);
        ControlsTest.touch(view, MotionEvent.ACTION_MOVE, x, bottom - view.getHeight() / 2f);
        ControlsTest.touch(view, MotionEvent.ACTION_UP, x, bottom - view.getHeight() / 2f);
    }
}
