/*
 * A plain SurfaceView: ExoSession draws the video on its holder's surface, and PlayerControls
 * listens on it for taps and drags.
 */
package nara.narisoft.kuszab86.NaraExoPlayer;

import android.content.Context;
import android.view.SurfaceView;

/** The surface the video is drawn on, and the view the user taps and drags. */
public class TouchVideoView extends SurfaceView {
    public TouchVideoView(Context context) {
        super(context);
    }
}
