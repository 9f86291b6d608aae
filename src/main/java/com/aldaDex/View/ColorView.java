/*
 * Draws the palette as equal slots across the view, one per colour plus a last slot in the chosen
 * colour, and turns a tap into a choice. A choice updates the static mCenterPaint, sets
 * PaintList.isColoer and is passed to the hosting iNote's colorChanged, so the view must sit in an
 * iNote.
 */
package com.aldaDex.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aldaDex.util.PaintList;
import com.privoRix.iNote;

/** The pen colour chooser: a row of swatches, the last slot showing the chosen colour. */
public class ColorView extends View {
	private static final int[] COLORS = { Color.BLACK, Color.RED, 0xFF008000,
			Color.BLUE, Color.MAGENTA, 0xFF8B4513 };
	public static Paint mCenterPaint = new Paint();
	private final Paint swatch = new Paint();

	public ColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Six colours plus one slot across 280 pixels gives 40 per slot; the 2-pixel inset leaves
		// gaps between swatches.
		float w = (float) getWidth() / (COLORS.length + 1);
		for (int i = 0; i <= COLORS.length; i++) {
			swatch.setColor(i < COLORS.length ? COLORS[i] : mCenterPaint.getColor());
			canvas.drawRect(i * w + 2, 2, (i + 1) * w - 2, getHeight() - 2, swatch);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The same slot width in reverse: x 60 of 280 gives slot 1, red; taps in the last slot are
		// consumed but change nothing.
		int i = (int) (event.getX() * (COLORS.length + 1) / getWidth());
		if (event.getAction() == MotionEvent.ACTION_UP && i >= 0 && i < COLORS.length) {
			mCenterPaint.setColor(COLORS[i]);
			PaintList.isColoer = true;
			((iNote) getContext()).colorChanged(COLORS[i]);
			invalidate();
		}
		return true;
	}
}
