/*
 * Binds one MediaPlayerWrapper to a TouchVideoView's surface and to a source. prepare makes a new
 * wrapper and registers this as the holder's callback, so the display follows the surface's life.
 * It then starts an asynchronous prepare through reload. reload can later prepare the same wrapper
 * again, keeping or resetting its position. release detaches the callback and releases the
 * platform player, and it needs prepare to have run first, since it uses holder and player.
 */
package nara.narisoft.kuszab86.NaraExoPlayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Opens a source on a new MediaPlayerWrapper that draws on the video view while it has a surface. */
public class ExoSession implements SurfaceHolder.Callback {
    public MediaPlayerWrapper player;
    private final Context context;
    private String source;
    private SurfaceHolder holder;

    public ExoSession(Context context) {
        this.context = context;
    }

    /**
     * source is an absolute file path, a URL, or else the name of one of the app's assets. frame is
     * null before the player view is registered; the view gets its surface once it is on screen.
     */
    public void prepare(TouchVideoView view, String source, VideoFrame frame) {
        this.source = source;
        player = new MediaPlayerWrapper();
        holder = view.getHolder();
        holder.addCallback(this);
        Surface surface = holder.getSurface();
        // If the surface already exists, no surfaceCreated call will come for it, so it is
        // attached now.
        if (surface != null && surface.isValid()) surfaceCreated(holder);
        if (frame != null) frame.resetScale();
        reload(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.player.setDisplay(null);
    }

    /** Prepares the same source again on the same player, from the start or where it was. */
    public void reload(boolean resetPosition) {
        // The position is read before reset, because getCurrentPosition returns 0 once the wrapper
        // leaves a prepared state. onPrepared seeks back to it.
        player.startPosition = resetPosition ? 0 : player.getCurrentPosition();
        MediaPlayer mediaPlayer = player.player;
        mediaPlayer.reset();
        // After reset the listener hears IDLE, unless the state was IDLE already.
        player.setState(MediaPlayerWrapper.IDLE);
        try {
            // A leading slash or a scheme separator marks a path or URL, such as
            // "/Movies/clip.mp4". Anything else, such as "clip.mp4", is opened as an app asset.
            if (source.startsWith("/") || source.contains("://")) {
                mediaPlayer.setDataSource(source);
            } else {
                // try-with-resources closes the asset descriptor once setDataSource has returned.
                try (AssetFileDescriptor asset = context.getAssets().openFd(source)) {
                    mediaPlayer.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
                }
            }
        } catch (IOException e) {
            // A missing file or asset surfaces as an unchecked IllegalArgumentException, leaving
            // the state IDLE and no prepare started.
            throw new IllegalArgumentException("Cannot open " + source, e);
        }
        mediaPlayer.prepareAsync();
        player.setState(MediaPlayerWrapper.PREPARING);
    }

    public void release() {
        holder.removeCallback(this);
        player.player.release();
    }
}
