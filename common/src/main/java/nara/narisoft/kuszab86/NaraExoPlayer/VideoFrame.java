/*
 * Sizes itself by one of three modes. Each setter switches the mode and requests a layout, so
 * onMeasure applies it. Fill takes the whole space offered, video size ignores that space, and
 * aspect fits the largest rectangle of the ratio inside it. The frame then measures itself at
 * exactly the chosen size.
 */
package nara.narisoft.kuszab86.NaraExoPlayer;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds the video view, sized by the mode last set: fill, the video's own size, or a ratio. */
public class VideoFrame extends FrameLayout {
    private static final int FILL = 0, VIDEO_SIZE = 1, ASPECT = 2;

    public float aspectRatio;
    private int mode = FILL;
    private int videoWidth;
    private int videoHeight;

    public VideoFrame(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        setMode(VIDEO_SIZE);
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        setMode(ASPECT);
    }

    public void resetScale() {
        setMode(FILL);
    }

    private void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Aspect mode with a ratio of 0 or less falls back to the offered size, as fill does.
        if (mode == VIDEO_SIZE) {
            // The video's pixel size is used even when it is larger than the space; both values
            // are 0 until setVideoSize runs.
            width = videoWidth;
            height = videoHeight;
        } else if (mode == ASPECT && aspectRatio > 0) {
            // The largest frame of the ratio that fits the space given.
            if (width > height * aspectRatio) {
                // Example: a space of 2000 by 900 at ratio 16/9: 2000 > 1600, so the width becomes
                // 1600 and the height stays 900.
                width = Math.round(height * aspectRatio);
            } else {
                // Example: a space of 1000 by 900 at 16/9: the height becomes round(1000 / 1.778)
                // = 563.
                height = Math.round(width / aspectRatio);
            }
        }
        // Exact specs make the frame take the chosen size, whatever its parent offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
