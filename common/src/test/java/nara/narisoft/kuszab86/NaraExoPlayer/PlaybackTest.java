/*
 * Tests playback through NaraExoPlayer with Robolectric's ShadowMediaPlayer, which plays each
 * MediaInfo duration on the clock that idle advances. It covers opening each kind of source, play,
 * pause, seek and stop, errors, video scaling, setup before registration, auto-hide of the
 * controls and the activity lifecycle. Events the screen receives are collected in screen.events
 * as a name plus an argument list.
 */
package nara.narisoft.kuszab86.NaraExoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.util.Arrays;

public class PlaybackTest extends ScreenTest {
    @Test
    public void sourceOpensPathAssetAndUrl() throws Exception {
        MediaPlayerWrapper previous = null;
        // Each new source makes a new wrapper and releases the last one, so the previous platform
        // player must have reached END.
        for (String path : new String[] {"/Movies/clip.mp4", "//clip.mp4", "https://media.example/clip.mp4"}) {
            screen.events.clear();
            source(path, new MediaInfo(7000, 0));
            // Only VideoReady and the change to READY (4), with playWhenReady false, reach the
            // screen.
            assertEquals(Arrays.asList("VideoReady[]", "OnPlayerStateChanged[false, 4]"), screen.events);
            assertEquals(7000L, player.GetDuration());
            MediaPlayerWrapper current = field("mediaPlayer");
            if (previous != null) {
                assertNotSame(previous, current);
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous.player).getState());
            }
            previous = current;
        }
        // Setting the source that is already open keeps the same wrapper, so nothing is opened
        // again.
        player.Source("https://media.example/clip.mp4");
        assertSame(previous, field("mediaPlayer"));
    }

    @Test
    public void playPauseSeekAndStop() {
        source("/Movies/clip.mp4", new MediaInfo(10000, 0));
        player.Play();
        idle(2000);
        assertTrue(player.IsPlaying());
        // Two seconds of clock after Play give a position of exactly 2000, since the shadow
        // advances with the clock.
        assertEquals(2000L, player.GetCurrentPosition());
        player.Pause();
        idle(1000);
        assertFalse(player.IsPlaying());
        // Pausing freezes the position through the following second.
        assertEquals(2000L, player.GetCurrentPosition());
        player.SeekTo(6000);
        idle(0);
        assertEquals(6000L, player.GetCurrentPosition());
        player.Stop();
        assertEquals("", player.Source());
        // After Stop, the position and duration read 0 and so does the state, which is below the
        // wrapper's lowest state of 1.
        assertEquals(0, player.GetCurrentPosition());
        assertEquals(0, player.GetDuration());
        assertEquals(0, player.PlaybackState());
    }

    @Test
    public void errorsReachTheScreenAndBehindErrorsReload() throws Exception {
        MediaInfo media = new MediaInfo(10000, 0);
        // The scheduled error fires one second into playback with what 1 and extra -1004, which
        // MediaPlayerWrapper.onError formats into the OnPlayerError text.
        media.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        source("/Movies/live.mp4", media);
        player.Play();
        idle(2000);
        assertTrue(screen.events.contains("OnPlayerError[MediaPlayer error 1 (-1004)]"));
        MediaPlayerWrapper wrapper = field("mediaPlayer");
        screen.events.clear();
        // This error text reloads the same wrapper rather than raising OnPlayerError again, and
        // the player returns to READY with a new VideoReady.
        player.OnPlayerError("BehindLiveWindowException");
        idle(0);
        assertSame(wrapper, field("mediaPlayer"));
        assertEquals(4, player.PlaybackState());
        assertTrue(screen.events.contains("VideoReady[]"));
        assertFalse(screen.events.toString().contains("OnPlayerError"));
    }

    @Test
    public void videoScaleSizesTheFrame() throws Exception {
        source("/Movies/clip.mp4", new MediaInfo(10000, 0));
        // Reports a 160 by 90 video the way MediaPlayerWrapper does, with rotation 0 and ratio 1.
        player.onVideoSizeChanged(160, 90, 0, 1f);
        VideoFrame frame = field("videoFrame");
        View space = (View) frame.getParent();
        idle(0);
        // Before any VideoScale call, the frame fills its parent.
        assertEquals(Arrays.asList(space.getWidth(), space.getHeight()), size(frame));
        player.VideoScale(1);
        idle(0);
        // Scale 1 uses the video's own pixel size.
        assertEquals(Arrays.asList(160, 90), size(frame));
        player.VideoScale(2);
        idle(0);
        // Scale 2 fits 16:9 into the space. The test expects the width to be the limit, so the
        // height is round(width * 9 / 16), for example 180 for a width of 320.
        assertEquals(Arrays.asList(space.getWidth(), Math.round(space.getWidth() * 9 / 16f)), size(frame));
    }

    @Test
    public void sourceTitleAndSizeBeforeRegistration() throws Exception {
        // A fresh player gets its source, title and video size before RegisVideoPlayer, which is
        // expected to carry them over to the new views.
        player = new NaraExoPlayer(screen);
        source("/Movies/clip.mp4", new MediaInfo(10000, 0));
        player.SetTittle("Trailer");
        player.onVideoSizeChanged(160, 90, 0, 1f);
        player.RegisVideoPlayer(arrangement);
        player.VideoScale(1);
        player.Play();
        idle(1000);
        assertTrue(player.IsPlaying());
        assertEquals(Arrays.asList(160, 90), size(field("videoFrame")));
    }

    private static java.util.List<Integer> size(View view) {
        return Arrays.asList(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void controlsHideAutoHideIntervalAfterAClick() throws Exception {
        PlayerControls controls = field("controller");
        // After a video click the controls are still up at 4900 ms and gone by 5000 ms.
        player.OnClick(-1, "video");
        idle(4900);
        assertTrue(controls.isShowing());
        idle(100);
        assertFalse(controls.isShowing());
        // With an interval of 0, the controls are expected to stay visible for six seconds after a
        // video click.
        player.AutoHideInterval(0);
        player.ToggleControl();
        player.OnClick(-1, "video");
        idle(6000);
        assertTrue(controls.isShowing());
    }

    @Test
    public void lifecyclePausesResumesAndReleases() throws Exception {
        source("/Movies/clip.mp4", new MediaInfo(10000, 0));
        player.Play();
        // Stopping the activity pauses playback and restarting it resumes, until
        // RunBackGround(true) keeps playback going through a stop.
        lifecycle.pause().stop();
        assertFalse(player.IsPlaying());
        lifecycle.restart().resume();
        assertTrue(player.IsPlaying());
        player.RunBackGround(true);
        lifecycle.pause().stop();
        assertTrue(player.IsPlaying());
        MediaPlayerWrapper wrapper = field("mediaPlayer");
        // Destroy clears the source and releases the platform player, whose shadow reaches END.
        lifecycle.destroy();
        assertEquals("", player.Source());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(wrapper.player).getState());
    }
}
