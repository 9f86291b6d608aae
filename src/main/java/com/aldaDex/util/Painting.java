/*
 * Rebuilds the current page's drawing bitmap from recorded strokes, all through shared static
 * state in PaintList: its bitmap, canvas, paint and path. Each stroke is a list of floats made of
 * x,y pairs, ending with a color and a width. Replay feeds the pairs to MyView.touch_start and
 * touch_move, then draws and resets the shared path. add, less and undo make a blank bitmap and
 * replay the first strokes of the page, while redo draws one stroke onto the existing canvas. Each
 * replay ends by setting the paint back to the user's current eraser or pen settings, because
 * replay leaves it in the last stroke's state.
 */
package com.aldaDex.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.aldaDex.View.ColorView;
import com.aldaDex.View.MyView;

import java.util.List;

public class Painting {
	/**
	 * Set false by undo when it leaves no strokes drawn (index 1), and true by undo with index
	 * above 1 and by every redo.
	 */
	public static boolean canUndoClear = true;
	/**
	 * 添加新的参数
	 */
	public static void addnew(Activity activity,int index) {

		// Gives a blank page: the old bitmap is recycled before a new one of PaintList's size
		// replaces it, and the canvas is rebuilt on the new bitmap; the paint and the stored
		// strokes are not touched.
		if(PaintList.mBitmap!=null&&!PaintList.mBitmap.isRecycled()){
			PaintList.mBitmap.recycle();
		}
		// A newly created bitmap is fully transparent, so CLEAR strokes leave transparent pixels
		// rather than a fill color.
		PaintList.mBitmap=Bitmap.createBitmap(PaintList.BitmapWidth, PaintList.BitmapHeight, Bitmap.Config.ARGB_4444);
		PaintList.mCanvas=new Canvas(PaintList.mBitmap);
		PaintList.imageX=0;//图片的x坐标的撤销后的坐标
		PaintList.imageY=0;//图片y坐标
		

	}
	/**
	 * 正常绘制
	 */
	public static void add(Activity activity,int index) {
		System.gc();//回收
		if(PaintList.mBitmap!=null&&!PaintList.mBitmap.isRecycled()){
			PaintList.mBitmap.recycle();
		}
		PaintList.mBitmap=Bitmap.createBitmap(PaintList.BitmapWidth, PaintList.BitmapHeight, Bitmap.Config.ARGB_4444);
		PaintList.mCanvas=new Canvas(PaintList.mBitmap);
		PaintList.mPaint.setXfermode(null);
		PaintList.imageX=0;//图片的x坐标的撤销后的坐标
		PaintList.imageY=0;//图片y坐标
		
		// Replays strokes 0 to index-1 of the current page; index must not exceed the page's
		// stroke count or get throws.
		List<List<Float>> lists = PaintList.listss.get(PaintList.page);
		for(int j=0;j<index;j++){
			boolean isStart = true;
			// Stops two short of the end, since the last two floats are color and width, and steps
			// by 2 over x,y pairs. Example: [10, 20, 30, 40, -16777216, 5] runs i=0 and i=2,
			// giving touch_start(10,20) then touch_move(30,40), drawn black at width 5.
			for(int i = 0;i<lists.get(j).size()-2;i+=2){
				// Color, mode and width are set once per stroke, on its first point.
				if(isStart){
					Float color = lists.get(j).get(lists.get(j).size()-2);
					// 1e-20f marks an eraser stroke: CLEAR mode wipes pixels instead of painting a
					// color.
					if(color==1e-20f){
						PaintList.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					}else{
						// The color was stored as a float holding the ARGB int, so it is cast back
						// to int.
						int mColor  = (int) (float) (color);
						PaintList.mPaint.setColor(mColor);
						PaintList.mPaint.setXfermode(null);
					}

					Float width = lists.get(j).get(lists.get(j).size()-1);
					PaintList.mPaint.setStrokeWidth(width);
					MyView.touch_start(lists.get(j).get(i),lists.get(j).get(i+1));
					isStart = false;
				}else{
					MyView.touch_move(lists.get(j).get(i), lists.get(j).get(i+1));
				}
			}
			// The path is drawn only after all its points are fed, then reset so the next stroke
			// starts empty.
			PaintList.mCanvas.drawPath(PaintList.mPath, PaintList.mPaint);
			PaintList.mPath.reset();
		}
		// Puts back the live tool: eraser width in CLEAR mode, or pen width with black or the
		// color picked in ColorView.
		if(PaintList.isEarse1){//是否选中了橡皮
			PaintList.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			PaintList.mPaint.setStrokeWidth(PopupWindows.EarseWidth);
			
		}else{
			PaintList.mPaint.setXfermode(null);
			PaintList.mPaint.setStrokeWidth(PopupWindows.PenWidth);
			if (!PaintList.isColoer) {// 改之前是黑色
				PaintList.mPaint.setColor(Color.BLACK);
			}else if (PaintList.isColoer) {// 改之前是颜色
				PaintList.mPaint.setColor(ColorView.mCenterPaint.getColor());// 改取的颜色

			}
		}

	}
	
	/**
	 * 当减量时，笔画的绘制
	 */
	public static void less(Activity activity,int index) {
		System.gc();//回收
		if(PaintList.mBitmap!=null&&!PaintList.mBitmap.isRecycled()){
			PaintList.mBitmap.recycle();
		}
		PaintList.mBitmap=Bitmap.createBitmap(PaintList.BitmapWidth, PaintList.BitmapHeight, Bitmap.Config.ARGB_4444);
		PaintList.mCanvas=new Canvas(PaintList.mBitmap);
		PaintList.mPaint.setXfermode(null);
		PaintList.imageX=0;//图片的x坐标的撤销后的坐标
		PaintList.imageY=0;//图片y坐标
		
		
		// Unlike add, skips replay when no page lists exist, leaving a blank bitmap.
		if(PaintList.listss.size()!=0){
			List<List<Float>> lists = PaintList.listss.get(PaintList.page);
			for(int j=0;j<index;j++){
				boolean isStart = true;
				for(int i = 0;i<lists.get(j).size()-2;i+=2){
					if(isStart){
						Float color = lists.get(j).get(lists.get(j).size()-2);
						if(color==1e-20f){
							PaintList.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
						}else{
							int mColor  = (int) (float) (color);
							PaintList.mPaint.setColor(mColor);
							PaintList.mPaint.setXfermode(null);
						}

						Float width = lists.get(j).get(lists.get(j).size()-1);
						PaintList.mPaint.setStrokeWidth(width);
						MyView.touch_start(lists.get(j).get(i),lists.get(j).get(i+1));
						isStart = false;
					}else{
						MyView.touch_move(lists.get(j).get(i), lists.get(j).get(i+1));
					}
				}
				PaintList.mCanvas.drawPath(PaintList.mPath, PaintList.mPaint);
				PaintList.mPath.reset();
			}
		}
		if(PaintList.isEarse1){//是否选中了橡皮
			PaintList.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			PaintList.mPaint.setStrokeWidth(PopupWindows.EarseWidth);
			
		}else{
			PaintList.mPaint.setXfermode(null);
			PaintList.mPaint.setStrokeWidth(PopupWindows.PenWidth);
			if (!PaintList.isColoer) {// 改之前是黑色
				PaintList.mPaint.setColor(Color.BLACK);
			}else if (PaintList.isColoer) {// 改之前是颜色
				PaintList.mPaint.setColor(ColorView.mCenterPaint.getColor());// 改取的颜色

			}
		}

	}
	
	/**
	 * Redraws the page without the stroke at position index-1: only strokes 0 to index-2 are
	 * replayed. With index 0 or below, the bitmap is kept as it is and only the paint is reset.
	 */
	public static void undo(Activity activity,int index) {
		// isTouch stays false while bitmap, canvas and paint are rebuilt, and is set true at the
		// end.
		PaintList.isTouch=false;
		if(index>0){//生成新的图片用于显示
				if(PaintList.mBitmap!=null&&!PaintList.mBitmap.isRecycled()){
					PaintList.mBitmap.recycle();
				}
				
				PaintList.mBitmap=Bitmap.createBitmap(PaintList.BitmapWidth, PaintList.BitmapHeight, Bitmap.Config.ARGB_4444);
				PaintList.mCanvas=new Canvas(PaintList.mBitmap);

				PaintList.mPaint.setXfermode(null);
				// index 1 means the replay draws nothing, so the page ends up blank.
				if(index==1){
					canUndoClear = false;
				}else{
					canUndoClear = true;
				}
				
				List<List<Float>> lists = PaintList.listss.get(PaintList.page);
				if(lists.size()!=0){
					for (int j = 0; j < index - 1; j++) {
						boolean isStart = true;
						for (int i = 0; i < lists.get(j).size() - 2; i += 2) {
							if (isStart) {
								Float color = lists.get(j).get(
										lists.get(j).size() - 2);
								if (color == 1e-20f) {
									PaintList.mPaint.setXfermode(new PorterDuffXfermode(
											PorterDuff.Mode.CLEAR));
								} else {
									int mColor = (int) (float) (color);
									PaintList.mPaint.setColor(mColor);
									PaintList.mPaint.setXfermode(null);
								}

								Float width = lists.get(j)
										.get(lists.get(j).size() - 1);
								PaintList.mPaint.setStrokeWidth(width);
								MyView.touch_start(lists.get(j).get(i),
										lists.get(j).get(i + 1));
								isStart = false;
							} else {
								MyView.touch_move(lists.get(j).get(i), lists.get(j)
										.get(i + 1));
							}
						}
						PaintList.mCanvas.drawPath(PaintList.mPath, PaintList.mPaint);
						PaintList.mPath.reset();
					}
				}
			
		}
		if(PaintList.isEarse1){//是否选中了橡皮
			PaintList.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			PaintList.mPaint.setStrokeWidth(PopupWindows.EarseWidth);
			
		}else{
			PaintList.mPaint.setXfermode(null);
			PaintList.mPaint.setStrokeWidth(PopupWindows.PenWidth);
			if (!PaintList.isColoer) {// 改之前是黑色
				PaintList.mPaint.setColor(Color.BLACK);
			}else if (PaintList.isColoer) {// 改之前是颜色
				PaintList.mPaint.setColor(ColorView.mCenterPaint.getColor());// 改取的颜色

			}
		}
		PaintList.isTouch=true;

	}
	/**
	 * Draws stroke number index on top of the current canvas without clearing it, so the bitmap
	 * should already hold strokes 0 to index-1. For example, after undo(3) has replayed strokes 0
	 * and 1, redo(2) adds stroke 2. An index at or past the page's stroke count draws nothing.
	 */
	public static void redo(int index) {
			PaintList.isTouch=false;
			canUndoClear = true;
			PaintList.mPaint.setXfermode(null);
			if(index<PaintList.listss.get(PaintList.page).size()){//这个是一直画新笔画是使用
				boolean isStart = true;
				List<List<Float>> lists = PaintList.listss.get(PaintList.page);
				for(int i = 0;i<lists.get(index).size()-2;i+=2){
					if(isStart){
						Float color = lists.get(index).get(lists.get(index).size()-2);
						if(color==1e-20f){
							PaintList.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
						}else{
							int mColor  = (int) (float) (color);
							PaintList.mPaint.setColor(mColor);
							PaintList.mPaint.setXfermode(null);
						}

						Float width = lists.get(index).get(lists.get(index).size()-1);
						PaintList.mPaint.setStrokeWidth(width);
						MyView.touch_start(lists.get(index).get(i),lists.get(index).get(i+1));
						isStart = false;
					}else{
						MyView.touch_move(lists.get(index).get(i), lists.get(index).get(i+1));
					}
				}
				PaintList.mCanvas.drawPath(PaintList.mPath, PaintList.mPaint);
				PaintList.mPath.reset();
			}
		if(PaintList.isEarse1){//是否选中了橡皮
			PaintList.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			PaintList.mPaint.setStrokeWidth(PopupWindows.EarseWidth);
			
		}else{
			PaintList.mPaint.setXfermode(null);
			PaintList.mPaint.setStrokeWidth(PopupWindows.PenWidth);
			if (!PaintList.isColoer) {// 改之前是黑色
				PaintList.mPaint.setColor(Color.BLACK);
			}else if (PaintList.isColoer) {// 改之前是颜色
				PaintList.mPaint.setColor(ColorView.mCenterPaint.getColor());// 改取的颜色

			}
		}
			PaintList.isTouch=true;

	}

}
