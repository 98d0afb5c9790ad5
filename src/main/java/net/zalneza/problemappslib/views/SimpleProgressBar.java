/*
 * Draws a filled bar from the left edge whose width is the progress fraction of the view's width.
 */
package net.zalneza.problemappslib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class SimpleProgressBar extends View {

    public float progress;
    public final Paint barPaint;

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Clears the will-not-draw flag so the framework calls onDraw.
        setWillNotDraw(false);

        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(Color.rgb(110, 160, 255));
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamps to the range 0 to 1: 1.4 becomes 1 and -0.2 becomes 0.
        this.progress = Math.min(1, Math.max(0, progress));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        // Example: a width of 300 and a progress of 0.25 fill from x = 0 to x = 75 over the full
        // height.
        canvas.drawRect(0, 0, width * progress, getHeight(), barPaint);
    }
}
