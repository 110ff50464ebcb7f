/*
 * Repeats onTick on the main looper of the container's context by reposting itself through one
 * Handler. The interval is read each time a post is made, so a new interval takes effect from the
 * next tick or the next enable.
 */
package nara.narisoft.kuszab86.NaraExoPlayer;

import android.os.Handler;

import com.google.appinventor.components.runtime.ComponentContainer;

/** While enabled, calls onTick every interval on the container's main thread. */
public abstract class Clock implements Runnable {
    private final Handler handler;
    private int interval = 1000;

    public Clock(ComponentContainer container) {
        handler = new Handler(container.$context().getMainLooper());
    }

    public abstract void onTick();

    /** Enabling starts the count anew; disabling stops it. */
    public void setTimerEnabled(boolean enabled) {
        // Removing first keeps at most one post pending, so enabling twice does not double the
        // ticks.
        handler.removeCallbacks(this);
        if (enabled) handler.postDelayed(this, interval);
    }

    public void setTimerInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public void run() {
        // Reposting before onTick lets an onTick that disables the timer cancel the next tick as
        // well.
        handler.postDelayed(this, interval);
        onTick();
    }
}
