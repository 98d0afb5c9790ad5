/*
 * Draws a shadow strip over the top of the frame after its children and lets callers switch it on
 * or off, each switch asking for a redraw.
 */
package net.zalneza.commonlib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a shadow along its top edge, under the toolbar, while it is shown.
 */
public class DrawShadowFrameLayout extends FrameLayout {
    private final Paint shadowPaint = new Paint();
    private boolean shadowVisible = true;

    public DrawShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the no-drawing flag a ViewGroup sets by default.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (shadowVisible) {
            // This is 4 dp in pixels, so 12 px at density 3.
            float height = 4 * getResources().getDisplayMetrics().density;
            // Rebuilt on each draw, it fades from translucent black at the top to clear at the
            // strip's bottom.
            shadowPaint.setShader(new LinearGradient(0, 0, 0, height, 0x40000000, 0, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), height, shadowPaint);
        }
    }

    // Shows or hides the shadow; the second flag asks for an animation, which this view skips.
    public final void setShadow(boolean shown, boolean animate) {
        shadowVisible = shown;
        invalidate();
    }
}
