/*
 * Draws one round stone, white or black per the isWhite attribute, with the captured count centred
 * on it. The constructor reads the attribute, then createStoneDrawable builds a gradient oval
 * sized from a dimension resource. It seeds the text through setCapturedStones, which scales the
 * font by digit count and requests a redraw.
 */
package net.zalneza.gogame.android.views;

import android.content.Context;
import android.content.res.TypedArray;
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

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import res.Attrs;
import res.Dimens;

import app.prefs.RectUtilsKt;

/**
 * The View to show prisoners
 */
public final class PrisonersView extends View
{
	/** Stone size */
	public int stoneSize;

	/** Stone drawable */
	public ShapeDrawable stoneDrawable;

	/** Is it view for white or black prisoners */
	public boolean isWhite;

	/** Text paint */
	public final Paint textPaint;

	/** Text to draw */
	public String text = "";

	/** Initialize the View */
	public PrisonersView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// Without attributes the view stays black with white text.
		if (attrs != null)
		{
			TypedArray typedArray = context.obtainStyledAttributes(attrs, Attrs.PrisonersView);
			isWhite = typedArray.getBoolean(Attrs.isWhite, false);
			typedArray.recycle();
		}

		textPaint = new Paint();
		textPaint.setColor(isWhite ? Color.BLACK : Color.WHITE);
		textPaint.setAntiAlias(true);

		// Runs after textPaint exists, because it ends in setCapturedStones, which sets the
		// paint's text size.
		createStoneDrawable();
	}

	public PrisonersView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/** Create the stone drawable */
	public final void createStoneDrawable()
	{
		// Rounded pixel size shared by the bounds, measuring and text layout.
		stoneSize = MathKt.roundToInt(getResources().getDimension(Dimens.stoneSize));

		Paint stonePaint;

		if (isWhite)
		{
			// Make white paint
			stonePaint = new Paint();
			stonePaint.setAntiAlias(true);
			// Shading runs diagonally from a third of the way along the top edge to the
			// bottom-right corner.
			stonePaint.setShader(new LinearGradient(
				(int) (stoneSize * 0.33), 0, stoneSize, stoneSize,
				Color.rgb(255, 255, 255),
				Color.rgb(142, 142, 142),
				Shader.TileMode.CLAMP
			));

			// Create the drawable
			stoneDrawable = new ShapeDrawable(new OvalShape());
			stoneDrawable.getPaint().set(stonePaint);
			stoneDrawable.setBounds(0, 0, stoneSize, stoneSize);
		}
		else
		{
			// Make black paint
			stonePaint = new Paint();
			stonePaint.setAntiAlias(true);
			// Highlight centred at (size/3, size/10), fading to black within a radius just under
			// half the stone.
			stonePaint.setShader(new RadialGradient(
				stoneSize / 3f, stoneSize / 10f, stoneSize / 2.1f,
				Color.rgb(70, 70, 70),
				Color.BLACK,
				Shader.TileMode.CLAMP
			));

			// Create the drawable
			stoneDrawable = new ShapeDrawable(new OvalShape());
			stoneDrawable.getPaint().set(stonePaint);
			stoneDrawable.setBounds(0, 0, stoneSize, stoneSize);
		}

		// Create text draw item
		setCapturedStones(0);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Draw stone
		stoneDrawable.draw(canvas);

		// Draw text
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// Baseline sits at the bottom of a vertically centred text box: stoneSize 40 and text
		// height 20 give y = 10 + 20 = 30.
		canvas.drawText(text,
			(stoneSize - RectUtilsKt.measureTextWidth(textPaint, text)) / 2f,
			(stoneSize - bounds.height()) / 2f + bounds.height(),
			textPaint
		);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces the size super computed, so the layout's size requests are ignored.
		setMeasuredDimension(stoneSize, stoneSize);
	}

	/** Set a new number of captured stones */
	public final void setCapturedStones(int stones)
	{
		String newText = Integer.toString(stones);
		// Unchanged text skips resizing and redrawing.
		if (Intrinsics.areEqual(newText, text)) return;
		text = newText;
		int length = text.length() - 1;
		// Font shrinks by a tenth of the stone per extra character: "7" gets 0.7 × stoneSize,
		// "123" gets 0.5 × stoneSize.
		textPaint.setTextSize(stoneSize * (0.7f - (0.1f * length)));
		invalidate();
	}
}
