/*
 * Adapts the platform MediaPlayer to the state numbers the player component reports. It registers
 * itself for all of the player's callbacks and turns them into state changes, error texts and
 * video sizes for one listener. It also gates start, seek and queries on the media having been
 * prepared. A play request made before that is kept in playWhenReady and acted on in onPrepared.
 * startPosition, set by ExoSession.reload, is the seek applied there.
 */
package nara.narisoft.kuszab86.NaraExoPlayer;

import android.media.MediaPlayer;

/**
 * The player NaraExoPlayer drives, over the platform's MediaPlayer. States: 1 idle, 2 preparing,
 * 3 buffering, 4 ready, 5 ended.
 */
public class MediaPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnBufferingUpdateListener {
    static final int IDLE = 1, PREPARING = 2, BUFFERING = 3, READY = 4, ENDED = 5;

    final MediaPlayer player = new MediaPlayer();
    private NaraExoPlayer listener;
    private boolean playWhenReady;
    private int state = IDLE;
    private int bufferedPercentage;
    long startPosition;

    public MediaPlayerWrapper() {
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnBufferingUpdateListener(this);
    }

    public void setListener(NaraExoPlayer listener) {
        this.listener = listener;
    }

    void setState(int state) {
        // Repeated states are dropped, so the listener only hears real changes, each paired with
        // the current playWhenReady.
        if (this.state == state) return;
        this.state = state;
        if (listener != null) listener.OnPlayerStateChanged(playWhenReady, state);
    }

    private boolean isPrepared() {
        // This relies on the numeric order: BUFFERING, READY and ENDED all come after a completed
        // prepare, while IDLE and PREPARING do not.
        return state >= BUFFERING;
    }

    /** Plays once ready, or pauses. */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // Before preparation only the flag is stored, and onPrepared starts playback from it.
        if (!isPrepared()) return;
        if (playWhenReady) {
            player.start();
            // Starting again after completion moves ENDED back to READY, so the reported state
            // matches playback.
            if (state == ENDED) setState(READY);
        } else if (player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(long position) {
        // Seeks made before preparation are dropped, not queued; only startPosition is applied at
        // prepare.
        if (isPrepared()) player.seekTo((int) position);
    }

    public long getDuration() {
        return isPrepared() ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isPrepared() ? player.getCurrentPosition() : 0;
    }

    public long getBufferedPosition() {
        // Example: a duration of 10000 and 40 percent give 4000. Before preparation the duration
        // is 0, so this is 0 too.
        return getDuration() * bufferedPercentage / 100;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public int getPlaybackState() {
        return state;
    }

    public boolean isPlaying() {
        return isPrepared() && player.isPlaying();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The seek happens before READY is announced, so a reload with resetPosition false resumes
        // where it was.
        if (startPosition > 0) mediaPlayer.seekTo((int) startPosition);
        setState(READY);
        if (playWhenReady) mediaPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        setState(ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        setState(IDLE);
        if (listener != null) listener.OnPlayerError("MediaPlayer error " + what + " (" + extra + ")");
        // Returning true marks the error as handled, so the platform does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setState(BUFFERING);
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setState(READY);
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // Rotation is always passed as 0 and the pixel ratio as 1.
        if (listener != null) listener.onVideoSizeChanged(width, height, 0, 1f);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        bufferedPercentage = percent;
    }
}
