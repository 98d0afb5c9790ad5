/*
 * Linearly interpolates a drawable's bounds and alpha between a start and an end rectangle. The
 * constructor fixes both ends and sets the current values to the start, setProgress recomputes the
 * current values, and draw applies them before painting, so each draw shows the last progress set.
 */
package app.animation2;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import util.Formatting;

public final class DrawableTween {
    public Drawable drawable;
    public final int startAlpha;
    public final int endAlpha;
    public int startLeft;
    public int startTop;
    public int startWidth;
    public int startHeight;
    public final int endLeft;
    public final int endTop;
    public final int endWidth;
    public final int endHeight;
    
    /* The current values. */
    public int left, top, width, height, alpha;
    
    /* The animation progress, capped at 1.0 */
    public float progress;

    /**
     * Rects are stored as left/top plus width/height, so right and bottom are rebuilt as
     * left+width and top+height in draw.
     */
    public DrawableTween(final Drawable drawable, final Rect start,
            final Rect end, final int startAlpha, final int endAlpha) {
        this.drawable = drawable;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;

        startLeft = start.left;
        startTop = start.top;
        startWidth = start.width();
        startHeight = start.height();
        endLeft = end.left;
        endTop = end.top;
        endWidth = end.width();
        endHeight = end.height();

        /* Set current values to start values. */
        left = startLeft;
        top = startTop;
        width = startWidth;
        height = startHeight;
        alpha = startAlpha;
    }

    public final void draw(final Canvas canvas) {
        drawable.setBounds(left, top, left + width, top + height);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
    }

    public final void setProgress(final float progress) {
        this.progress = progress;

        // Only the upper end is clamped; a negative progress would extrapolate before the start.
        // For example, with left going from 10 to 30, progress 0.5 gives 20 and progress 1.5
        // clamps to 30.
        if (this.progress > 1.0f) this.progress = 1.0f;

        /* Compute current values using start values and the progress. */
        left = Formatting.round(startLeft + (endLeft - startLeft) * this.progress);
        top = Formatting.round(startTop + (endTop - startTop) * this.progress);
        width = Formatting.round(startWidth + (endWidth - startWidth) * this.progress);
        height = Formatting.round(startHeight + (endHeight - startHeight) * this.progress);
        alpha = Formatting.round(startAlpha + (endAlpha - startAlpha) * this.progress);
    }

    public final boolean isFinished() {
        // The threshold sits just below 1, so a float progress that lands a hair under 1.0 still
        // counts as finished.
        return progress > 0.999f;
    }
    
}
