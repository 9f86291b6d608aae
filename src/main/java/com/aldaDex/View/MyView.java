/*
 * Renders the page from PaintList's shared bitmaps and path, all shifted by one offset, and builds
 * strokes through static methods so code holding no view instance can draw. A stroke is
 * touch_start, any number of touch_move, then touch_up, which commits the path into mBitmap. The
 * constructor replaces the shared bitmap, canvas and path, so creating any MyView discards the
 * drawing held there.
 */
package com.aldaDex.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.aldaDex.util.PaintList;

/**
 * The drawing page: shows the background and the strokes at (imageX, imageY). Strokes are built
 * with the static touch_start/touch_move/touch_up; in hand mode a drag pans the page and a
 * horizontal fling turns it.
 */
public class MyView extends View {
	private GestureDetector gestureDetector;
	private float lastX, lastY;

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each new view starts a blank drawing for the page.
		PaintList.mBitmap = Bitmap.createBitmap(PaintList.BitmapWidth,
				PaintList.BitmapHeight, Bitmap.Config.ARGB_4444);
		PaintList.mCanvas = new Canvas(PaintList.mBitmap);
		PaintList.mPath = new Path();
		PaintList.mBitmapPaint = new Paint(Paint.DITHER_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Translating once lets background, drawing and live path share the offset; imageX and
		// imageY stay at 0 or below, moving the page up and left.
		canvas.translate(PaintList.imageX, PaintList.imageY);
		// Recycled bitmaps are skipped, since drawing one throws.
		if (PaintList.backgroundBitmap != null
				&& !PaintList.backgroundBitmap.isRecycled()) {
			canvas.drawBitmap(PaintList.backgroundBitmap, 0, 0,
					PaintList.mBitmapPaint);
		}
		if (PaintList.mBitmap != null && !PaintList.mBitmap.isRecycled()) {
			canvas.drawBitmap(PaintList.mBitmap, 0, 0, PaintList.mBitmapPaint);
		}
		// The live path goes last, over the committed strokes.
		canvas.drawPath(PaintList.mPath, PaintList.mPaint);
		// The reader thread draws and scrolls without touching the view, so keep redrawing.
		postInvalidateDelayed(50);
	}

	public static void touch_start(float x, float y) {
		PaintList.mPath.reset();
		PaintList.mPath.moveTo(x, y);
		PaintList.mX = x;
		PaintList.mY = y;
	}

	public static void touch_move(float x, float y) {
		float dx = Math.abs(x - PaintList.mX);
		float dy = Math.abs(y - PaintList.mY);
		// A move shorter than TOUCH_TOLERANCE on both axes is dropped and the path keeps its last
		// point, so jitter adds no segments.
		if (dx >= PaintList.TOUCH_TOLERANCE || dy >= PaintList.TOUCH_TOLERANCE) {
			// A curve to the midpoint of the previous and new point smooths the line; the last
			// half-segment is added by touch_up's lineTo.
			PaintList.mPath.quadTo(PaintList.mX, PaintList.mY,
					(x + PaintList.mX) / 2, (y + PaintList.mY) / 2);
			PaintList.mX = x;
			PaintList.mY = y;
		}
	}

	public static void touch_up(float x, float y) {
		// The x and y arguments are ignored; the stroke ends at the last accepted point.
		PaintList.mPath.lineTo(PaintList.mX, PaintList.mY);
		// Drawing into mCanvas writes into mBitmap; resetting the path afterwards keeps onDraw
		// from painting the stroke twice.
		PaintList.mCanvas.drawPath(PaintList.mPath, PaintList.mPaint);
		PaintList.mPath.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!PaintList.isHand) {
			// Outside hand mode this view does not handle touches itself.
			return super.onTouchEvent(event);
		}
		// Created on the first hand-mode touch and kept for later gestures.
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(getContext(),
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							// Flings that are mostly vertical do not turn the page.
							if (Math.abs(velocityX) <= Math.abs(velocityY)) {
								return false;
							}
							// A rightward fling calls lList (back a page) and a leftward one
							// aList, as the page tests show.
							if (velocityX > 0) {
								PaintList.lList((Activity) getContext());
							} else {
								PaintList.aList((Activity) getContext());
							}
							return true;
						}
					});
		}
		gestureDetector.onTouchEvent(event);
		// lastX and lastY come from the previous event, so ACTION_DOWN only records the start:
		// DOWN at (100,100) then MOVE to (60,70) pans by (-40,-30).
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			PaintList.imageX = clamp(PaintList.imageX + (int) (event.getX() - lastX),
					PaintList.SWidth - PaintList.BitmapWidth);
			PaintList.imageY = clamp(PaintList.imageY + (int) (event.getY() - lastY),
					PaintList.SHeight - PaintList.BitmapHeight);
		}
		lastX = event.getX();
		lastY = event.getY();
		invalidate();
		return true;
	}

	/** Keeps an offset at most 0, with the bitmap's far edge never inside the screen. */
	private static int clamp(int offset, int least) {
		// With least -520: offset -40 stays -40, 10 becomes 0, -3000 becomes -520; when the bitmap
		// is smaller than the screen, least is positive and the offset is pinned at 0.
		return Math.max(Math.min(least, 0), Math.min(offset, 0));
	}
}
