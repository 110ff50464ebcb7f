/*
 * Runs Screen1 under Robolectric and checks what a refused player leaves behind. Only its empty
 * container is added, the resolved source is still kept, the state is 0 and nothing plays.
 */
package appinventor.ai_demo_user.NaraExoPlayerExample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the example with the path given as -Dsource; the licence check refuses a built app of another user. */
@RunWith(RobolectricTestRunner.class)
public class Screen1Test {
    @Test
    public void builtAppOfAnotherUserIsRefused() {
        // The -Dsource system property replaces the default path.
        String source = System.getProperty("source", "//clip.mp4");
        Screen1 screen = Robolectric.buildActivity(Screen1.class, new Intent().putExtra("source", source)).setup().get();
        ViewGroup view = (ViewGroup) screen.arrangement.getView();
        assertEquals(1, view.getChildCount());
        assertEquals(0, ((ViewGroup) view.getChildAt(0)).getChildCount());
        // The source is compared with resolvePath's form of the same string, not with the raw one.
        assertEquals(screen.player.resolvePath(source), screen.player.Source());
        assertEquals(0, screen.player.PlaybackState());
        assertFalse(screen.player.IsPlaying());
    }
}
