/*
 * Draws a small square preview of part of a go board: the area around the stones plus a
 * one-intersection margin, scaled to fill the view. Changing the board or the view size calls
 * requestRerender, which marks the layout stale and invalidates. The next onDraw then runs
 * refreshLayout, which picks the visible board rectangle and the cell size and prebuilds one
 * bitmap per stone colour. Only after that does onDraw draw the grid lines and blit the stones.
 * The fields that refreshLayout writes are read by onDraw, so drawing happens only while
 * isRendered is true.
 */
package net.zalneza.problemappslib.go.views;

import app.go.Board;
import app.board.Rect2;
import calvidor.ColorIds;
import app.calvidor.DimenIds;
import app.prefs.RectUtilsKt;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CalvidorThumbnailView extends View {
    public static final Companion Companion = new Companion(null);
    /**
     * Set only when refreshLayout finishes; onDraw draws nothing while it is false.
     */
    public boolean isRendered;
    public Board _board;
    public Bitmap blackStoneBitmap;
    public Bitmap whiteStoneBitmap;
    /**
     * Visible part of the board in board coordinates with inclusive edges, so it spans width()+1
     * columns and height()+1 rows.
     */
    public Rect boundingBoxRect;
    public int boardSize;
    /**
     * Pixel side of one intersection cell. gridSize is cellSize times the number of cells across,
     * which can be a few pixels less than the view's shorter side.
     */
    public int cellSize;
    public int gridSize;
    /**
     * Starts true so the first onDraw builds the layout; it is cleared only after a successful
     * refreshLayout.
     */
    public boolean needsLayout = true;
    /**
     * Stone margin in pixels; half of it, rounded, insets each stone inside its cell.
     */
    public float borderWidth;
    public Paint backgroundPaint;
    public Paint gridPaint;
    public Paint bitmapPaint;
    public Paint whiteStonePaint;
    public Paint blackStonePaint;
    public ShapeDrawable whiteStoneDrawable;
    public ShapeDrawable blackStoneDrawable;
    public ShapeDrawable shadowDrawable;

    /**
     * Applies defaults chosen by mask: bit 2 replaces attrs with null and bit 4 replaces
     * defStyleAttr with 0, then delegates to the three-argument constructor.
     */
    public CalvidorThumbnailView(Context context, AttributeSet attrs, int defStyleAttr, int mask,
            DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Only marks the layout stale; the work happens in refreshLayout on the next onDraw.
     */
    public final void requestRerender() {
        needsLayout = true;
        invalidate();
    }

    public final void refreshLayout() {
        if (!needsLayout) {
            return;
        }
        // Cleared first so that any early return below leaves the view undrawn instead of drawing
        // with stale bitmaps.
        isRendered = false;
        int width = getWidth();
        int height = getHeight();
        Board board = _board;
        // Layout runs only with a board and a positive size under one million pixels each way.
        // Otherwise needsLayout stays true and layout is retried on the next draw.
        if (board != null && width > 0 && height > 0 && width < 1000000 && height < 1000000) {
            boardSize = board.getWidth();
            Rect2 bounds = _board.boundingBox();
            boundingBoxRect = new Rect(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom());
            // Keep a margin of one intersection around the stones, inside the board
            RectUtilsKt.expandRect(boundingBoxRect, 1, new Rect(0, 0, boardSize - 1, boardSize - 1));
            int minSize = Math.min(width, height);
            int boxWidth = boundingBoxRect.width();
            int boxHeight = boundingBoxRect.height();
            // Cells across the square area: the larger side of the box, counted inclusively.
            // Example: a box 5 wide and 3 high in a 300x400 view gives cellCount 6, cellSize 300 /
            // 6 = 50 and gridSize 300.
            int cellCount = Math.max(boxWidth, boxHeight) + 1;
            int cell = minSize / cellCount;
            cellSize = cell;
            gridSize = cell * cellCount;
            // A view smaller than cellCount pixels gives a cell of 0. Returning here keeps
            // needsLayout set, and nothing is drawn.
            if (cell <= 0.0001F) {
                return;
            }
            // Make the visible area square, growing it away from the board edge
            if (boxWidth + 1 < cellCount) {
                // The short side grows only when it touches a board edge, and it grows toward the
                // interior. In the example, with top at 0, bottom becomes 5, so six rows show. If
                // the short side touches neither edge, the rectangle keeps its shape.
                if (boundingBoxRect.left == 0) {
                    boundingBoxRect.right = cellCount - 1;
                } else if (boundingBoxRect.right == boardSize - 1) {
                    boundingBoxRect.left = boardSize - cellCount;
                }
            }
            if (boxHeight + 1 < cellCount) {
                if (boundingBoxRect.top == 0) {
                    boundingBoxRect.bottom = cellCount - 1;
                } else if (boundingBoxRect.bottom == boardSize - 1) {
                    boundingBoxRect.top = boardSize - cellCount;
                }
            }
            // Stones are rendered once per layout into cell-sized bitmaps so onDraw only has to
            // blit them.
            blackStoneBitmap = Bitmap.createBitmap(cellSize, cellSize, Bitmap.Config.ARGB_8888);
            whiteStoneBitmap = Bitmap.createBitmap(cellSize, cellSize, Bitmap.Config.ARGB_8888);
            Canvas whiteCanvas = new Canvas(whiteStoneBitmap);
            Canvas blackCanvas = new Canvas(blackStoneBitmap);
            // Grey highlight near the upper left, fading to black toward the rim of the stone.
            blackStonePaint.setShader(new RadialGradient(cellSize / 3.0F, cellSize / 10.0F, cellSize / 2.1F,
                    Color.rgb(70, 70, 70), Color.BLACK, Shader.TileMode.CLAMP));
            whiteStonePaint.setShader(new LinearGradient((int) (cellSize * 0.33), 0.0F, cellSize, cellSize,
                    getResources().getColor(ColorIds.whiteStoneGradientStart),
                    getResources().getColor(ColorIds.whiteStoneGradientEnd), Shader.TileMode.CLAMP));
            // Example: cellSize 50 and borderWidth 4 give inset 2, a stone oval from 2 to 48 and a
            // shadow oval from 4 to 50, offset down and right.
            int inset = Math.round(borderWidth / 2.0F);
            Rect stoneRect = new Rect(inset, inset, cellSize - inset, cellSize - inset);
            whiteStoneDrawable.getPaint().set(whiteStonePaint);
            blackStoneDrawable.getPaint().set(blackStonePaint);
            whiteStoneDrawable.setBounds(stoneRect);
            blackStoneDrawable.setBounds(stoneRect);
            int shadowOffset = inset * 2;
            shadowDrawable.setBounds(shadowOffset, shadowOffset, cellSize, cellSize);
            // The shadow is drawn before the stone so the stone covers all of it except the offset
            // edge.
            shadowDrawable.draw(whiteCanvas);
            shadowDrawable.draw(blackCanvas);
            whiteStoneDrawable.draw(whiteCanvas);
            blackStoneDrawable.draw(blackCanvas);
            // Set only here, after both bitmaps exist. The invalidate schedules another draw, on
            // which refreshLayout returns at once.
            needsLayout = false;
            isRendered = true;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Builds the layout if it is stale; a failed layout leaves isRendered false so nothing
        // below runs.
        refreshLayout();
        if (isRendered && _board != null) {
            canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), backgroundPaint);
            // Lines start and end in the middle of a cell where the board edge is visible
            float lineLeft = boundingBoxRect.left == 0 ? cellSize / 2.0F : 0.0F;
            float lineTop = boundingBoxRect.top == 0 ? cellSize / 2.0F : 0.0F;
            float lineRight = boundingBoxRect.right == boardSize - 1 ? gridSize - cellSize / 2.0F : gridSize;
            float lineBottom = boundingBoxRect.bottom == boardSize - 1 ? gridSize - cellSize / 2.0F : gridSize;
            // One line per cell centre in each direction, cellCount lines in all. With cellSize 50
            // and gridSize 300 they sit at 25, 75, ... 275. Where a side is not a board edge, the
            // lines run to the grid's end.
            for (float pos = cellSize / 2.0F; pos < gridSize; pos += (float) cellSize) {
                canvas.drawLine(pos, lineTop, pos, lineBottom, gridPaint);
                canvas.drawLine(lineLeft, pos, lineRight, pos, gridPaint);
            }
            int right = boundingBoxRect.right;
            // Walks the visible rectangle inclusively and maps each intersection to its cell's
            // top-left pixel, measured from the rectangle's corner.
            for (int boardX = boundingBoxRect.left; boardX <= right; boardX++) {
                int bottom = boundingBoxRect.bottom;
                for (int boardY = boundingBoxRect.top; boardY <= bottom; boardY++) {
                    byte stone = _board.getColor(boardX, boardY);
                    // 1 is a black stone, any other non-empty value a white one
                    Bitmap bitmap = stone == 1 ? blackStoneBitmap : whiteStoneBitmap;
                    if (stone != 0) {
                        canvas.drawBitmap(bitmap, cellSize * (boardX - boundingBoxRect.left),
                                cellSize * (boardY - boundingBoxRect.top), bitmapPaint);
                    }
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // When either side is AT_MOST, the view is a square of the smaller size. An exact width
        // with an unspecified height, or the reverse, also gives a square from the exact side.
        // Every other combination takes the sizes as given.
        if (widthMode != View.MeasureSpec.AT_MOST && heightMode != View.MeasureSpec.AT_MOST) {
            if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.UNSPECIFIED) {
                setMeasuredDimension(widthSize, widthSize);
            } else if (widthMode == View.MeasureSpec.UNSPECIFIED && heightMode == View.MeasureSpec.EXACTLY) {
                setMeasuredDimension(heightSize, heightSize);
            } else {
                setMeasuredDimension(widthSize, heightSize);
            }
        } else {
            int min = Math.min(widthSize, heightSize);
            setMeasuredDimension(min, min);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stone bitmaps were built for the old cell size, so a new size forces a fresh layout.
        requestRerender();
    }

    public final void setBoard(Board value) {
        // Null-aware equality: setting an equal board, or null again, does not re-render. Setting
        // null makes the next layout return early, so the view draws nothing.
        if (!Intrinsics.areEqual(_board, value)) {
            _board = value;
            requestRerender();
        }
    }

    public CalvidorThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = getResources();
        // Ensures onDraw is called for this view.
        setWillNotDraw(false);
        borderWidth = resources.getDimensionPixelSize(DimenIds.THUMBNAIL_STONE_MARGIN);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(resources.getColor(ColorIds.thumbnailBackground));
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(resources.getDimensionPixelSize(DimenIds.THUMBNAIL_GRID_LINE_WIDTH));
        gridPaint.setColor(resources.getColor(ColorIds.thumbnailGridLine));
        bitmapPaint = new Paint();
        whiteStonePaint = new Paint();
        whiteStonePaint.setAntiAlias(true);
        blackStonePaint = new Paint();
        blackStonePaint.setAntiAlias(true);
        whiteStoneDrawable = new ShapeDrawable(new OvalShape());
        blackStoneDrawable = new ShapeDrawable(new OvalShape());
        shadowDrawable = new ShapeDrawable(new OvalShape());
        Paint shadowPaint = shadowDrawable.getPaint();
        // Translucent black, alpha 100 of 255.
        shadowPaint.setColor(Color.argb(100, 0, 0, 0));
        shadowPaint.setAntiAlias(true);
    }

    public CalvidorThumbnailView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and sets defStyleAttr to 0.
        this(context, attrs, 0, 4, null);
    }

    public final Board getBoard() {
        return _board;
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
