/*
 * Plots the scores from a ScoreHistory as a line graph inset by padding on every side, with a grid
 * line and a label every 100 points and a vertical axis on the left. updatePath turns the history
 * and the current size into a cached PathShape plus score bounds. onDraw draws only after
 * updatePath has set ready. setHistory and onSizeChanged both call updatePath, so the graph is
 * rebuilt whether the data or the size arrives last.
 */
package net.zalneza.problemappslib.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.packs.ColorIds;
import app.packs.DimenIds;

import app.model.ScoreHistory;

import kotlin.jvm.functions.Function1;

import kotlin.math.MathKt;

import app.store2.DensityUtil;

public final class ScoreHistoryView extends View {

    public final float padding;
    public final float labelOffset;
    public final Paint linePaint, gridPaint, textPaint;

    /**
     * Score range of the graph in whole hundreds, set by updatePath and read by onDraw to lay out
     * the grid.
     */
    public float maxScore, minScore;

    public ScoreHistory history;
    public float graphWidth;
    public float graphHeight;
    public PathShape shape;
    /**
     * True only after updatePath has built the path for the current history and size.
     */
    public boolean ready;
    public Function1<? super Integer, String> levelFormatter;

    public ScoreHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = getResources();
        padding = DensityUtil.INSTANCE.dpToPx(context, 15);
        labelOffset = DensityUtil.INSTANCE.dpToPx(context, 3);
        float labelTextSize = res.getDimensionPixelSize(DimenIds.small_text_size);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(ResourcesCompat.getColor(res, ColorIds.history_line, null));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(DensityUtil.INSTANCE.dpToPx(context, 2));
        linePaint.setPathEffect(null);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(ResourcesCompat.getColor(res, ColorIds.history_grid, null));
        gridPaint.setStrokeWidth(DensityUtil.INSTANCE.dpToPx(context, 1));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(labelTextSize);
        textPaint.setColor(ResourcesCompat.getColor(res, ColorIds.history_text, null));
    }

    public void setLevelFormatter(Function1<? super Integer, String> formatter) {
        this.levelFormatter = formatter;
    }

    public void setHistory(ScoreHistory scoreHistory) {
        this.history = scoreHistory;
        updatePath();
    }

    public void updatePath() {
        // Cleared first so that an early return leaves onDraw drawing nothing rather than an
        // outdated path.
        ready = false;

        if (history == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        graphWidth = getWidth() - padding * 2;
        graphHeight = getHeight() - padding * 2;
        // Bounds are rounded outwards to whole hundreds
        minScore = (float) Math.floor(history.getMinScore() / 100f) * 100;
        maxScore = (float) Math.ceil(history.getMaxScore() / 100f) * 100;
        // Scores all at one whole hundred still get one band: 1000 to 1000 gives 1000 and 1100.
        if (maxScore == minScore) {
            maxScore += 100;
        }

        Path path = new Path();
        float graphWidth = this.graphWidth;
        float graphHeight = this.graphHeight;
        float maxScore = this.maxScore;
        float minScore = this.minScore;

        java.util.List<ScoreHistory.Point> scores = history.getPoints();
        int size = scores.size();

        // With 5 entries and a 500 px graph, xStep is 125 and the last entry lands at x = (size -
        // 1) * xStep = 500.
        float xStep = graphWidth / (size - 1);

        // Each score maps so that maxScore sits at y = 0 and minScore at y = graphHeight. With a
        // range of 1200 to 1600 and a graphHeight of 400, a score of 1400 lands at y = 200. With
        // fewer than two points the loop never runs and the path stays empty.
        for (int i = 1; i < size; i++) {
            // The first pass also moves to point 0 at x = 0, so the line starts on the left axis.
            if (i == 1) {
                float pt = scores.get(i - 1).getElo();
                path.moveTo(0, graphHeight * (1 - (pt - minScore) / (maxScore - minScore)));
            }

            float pt = scores.get(i).getElo();
            float x = i * xStep;
            float y = graphHeight * (1 - (pt - minScore) / (maxScore - minScore));
            path.lineTo(x, y);
        }

        // The shape's standard size equals the size it is resized to, so path coordinates are
        // drawn unscaled.
        shape = new PathShape(path, graphWidth, graphHeight);
        shape.resize(this.graphWidth, this.graphHeight);
        ready = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (history == null || !ready) {
            return;
        }

        float graphWidth = this.graphWidth;
        float graphHeight = this.graphHeight;

        // Shifts the origin to the padded corner, matching the coordinates the path was built in.
        canvas.translate(padding, padding);

        // Example: a range of 1200 to 1600 gives 4 bands. Lines are drawn for i = 1 to 4 and
        // labelled 1500, 1400, 1300 and 1200. The last of these lies on the bottom edge, and no
        // line is drawn along the top.
        int horizontalGridCount = (int) ((maxScore - minScore) / 100);
        float yStep = graphHeight / horizontalGridCount;

        for (int i = 1; i <= horizontalGridCount; i++) {
            float y = yStep * i;
            canvas.drawLine(0, y, graphWidth, y, gridPaint);

            int grade = MathKt.roundToInt(maxScore - i * 100);
            // Each label sits labelOffset above its line and labelOffset in from the axis. Without
            // a formatter the plain number is shown.
            canvas.drawText(levelFormatter != null ? levelFormatter.invoke(grade) : String.valueOf(grade), labelOffset, y - labelOffset, textPaint);
        }

        canvas.drawLine(0, 0, 0, graphHeight, gridPaint);

        shape.draw(canvas, linePaint);
    }

    @Override
    public boolean isOpaque() {
        // Reports that the view does not cover all of its pixels, so whatever lies behind it is
        // drawn first.
        return false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the size is zero and updatePath returns early; this call builds
        // the path once the real size is known.
        updatePath();
    }
}
