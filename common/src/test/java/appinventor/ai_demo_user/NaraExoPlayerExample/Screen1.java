/*
 * Plays the part of a built app's screen. onCreate makes an arrangement and a player, registers
 * the player's view, sets the source from the intent and asks it to play. It then prints what the
 * player reports, so the outcome of its licence check can be seen. dispatchEvent prints every
 * component event instead of running blocks.
 */
package appinventor.ai_demo_user.NaraExoPlayerExample;

import android.os.Bundle;
import android.view.ViewGroup;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.VerticalArrangement;

import java.util.Arrays;

import nara.narisoft.kuszab86.NaraExoPlayer.NaraExoPlayer;

/**
 * The example: the screen of a built app of a user other than the licensed one, doing what its
 * blocks would. The source comes in the intent's "source" extra.
 */
public class Screen1 extends Form {
    public VerticalArrangement arrangement;
    public NaraExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrangement = new VerticalArrangement(this);
        player = new NaraExoPlayer(this);
        player.RegisVideoPlayer(arrangement);
        player.Source(getIntent().getStringExtra("source"));
        player.Play();
        // The arrangement's first child is read as the player's own arrangement; its child count
        // shows whether registration added the video views.
        ViewGroup view = (ViewGroup) arrangement.getView();
        System.out.println("Licensed: " + player.isAuthorized());
        System.out.println("Source: " + player.Source());
        System.out.println("PlaybackState: " + player.PlaybackState());
        System.out.println("IsPlaying: " + player.IsPlaying());
        System.out.println("Views in the arrangement: " + view.getChildCount()
                + ", in the player's own arrangement: " + ((ViewGroup) view.getChildAt(0)).getChildCount());
    }

    @Override
    public boolean dispatchEvent(Component component, String eventName, Object[] args) {
        System.out.println("Event: " + eventName + Arrays.toString(args));
        // Returning true reports each event as handled.
        return true;
    }
}
