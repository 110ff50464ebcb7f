package nara.narisoft.kuszab86.NaraExoPlayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/** Opens a source on a new MediaPlayerWrapper that draws on the video view. */
public class ExoSession {
    public MediaPlayerWrapper player;
    private final Context context;
    private String source;

    public ExoSession(Context context) {
        this.context = context;
    }

    /** source is an absolute file path, a URL, or else the name of one of the app's assets. */
    public void prepare(TouchVideoView view, String source, VideoFrame frame) {
        this.source = source;
        player = new MediaPlayerWrapper();
        player.player.setDisplay(view.getHolder());
        frame.resetScale();
        reload(true);
    }

    /** Prepares the same source again on the same player, from the start or where it was. */
    public void reload(boolean resetPosition) {
        player.startPosition = resetPosition ? 0 : player.getCurrentPosition();
        MediaPlayer mediaPlayer = player.player;
        mediaPlayer.reset();
        player.setState(MediaPlayerWrapper.IDLE);
        try {
            if (source.startsWith("/") || source.contains("://")) {
                mediaPlayer.setDataSource(source);
            } else {
                try (AssetFileDescriptor asset = context.getAssets().openFd(source)) {
                    mediaPlayer.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot open " + source, e);
        }
        mediaPlayer.prepareAsync();
        player.setState(MediaPlayerWrapper.PREPARING);
    }

    public void release() {
        player.player.release();
    }
}
