/*
 * Base for Robolectric tests of NaraExoPlayer. Before each test it starts a resumed companion
 * screen, registers the player on a vertical arrangement that fills the screen, and drains the
 * main looper. Tests then give the player media through source, move the clock with idle, read
 * private player state with field, and find on-screen text with text, which walks the view tree
 * through find. Events the player raises are collected in screen.events instead of running block
 * handlers.
 */
package nara.narisoft.kuszab86.NaraExoPlayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ReplForm;
import com.google.appinventor.components.runtime.VerticalArrangement;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A companion screen with the player registered on a fill-parent arrangement, as a user's blocks would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    /**
     * Keeps each event as its name followed by its arguments: an event "X" with arguments 1 and
     * "a" is stored as "X[1, a]", and one with no arguments as "X[]".
     */
    public static class Companion extends ReplForm {
        final List<String> events = new ArrayList<>();

        @Override
        public boolean dispatchEvent(Component component, String eventName, Object[] args) {
            events.add(eventName + Arrays.toString(args));
            // Returning true reports every event as handled.
            return true;
        }
    }

    ActivityController<Companion> lifecycle;
    Companion screen;
    VerticalArrangement arrangement;
    NaraExoPlayer player;

    @Before
    public void setUpScreen() {
        // setup() runs create through resume before the player exists, so a resume listener the
        // player registers first fires only on a later resume.
        lifecycle = Robolectric.buildActivity(Companion.class).setup();
        screen = lifecycle.get();
        player = register();
        idle(0);
    }

    NaraExoPlayer register() {
        arrangement = new VerticalArrangement(screen);
        arrangement.Width(Component.LENGTH_FILL_PARENT);
        arrangement.Height(Component.LENGTH_FILL_PARENT);
        NaraExoPlayer registered = new NaraExoPlayer(screen);
        registered.RegisVideoPlayer(arrangement);
        return registered;
    }

    void source(String path, ShadowMediaPlayer.MediaInfo media) {
        // The media info is keyed by player.resolvePath(path), so it matches only when that same
        // resolved source is opened, and it has to be added before Source is set.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.resolvePath(path)), media);
        player.Source(path);
        idle(0);
    }

    static void idle(long milliseconds) {
        // With 0, this runs only the tasks already due; a larger value moves the clock forward and
        // runs the tasks that become due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    @SuppressWarnings("unchecked")
    <T> T field(String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = NaraExoPlayer.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(player);
    }

    /** The views below root that are of type, in tree order. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The walk is depth-first with each parent before its children, and root itself counts.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    TextView text(String text) {
        // This searches the whole window, not just the arrangement, and the first view whose text
        // matches exactly is returned.
        for (TextView view : find(screen.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().equals(text)) return view;
        }
        throw new AssertionError("no view shows " + text);
    }
}
