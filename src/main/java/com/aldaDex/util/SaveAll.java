package com.aldaDex.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.aldaDex.View.MyView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Write the file interface
 * 
 * 写入文件的接口
 * 
 * 
 */
public class SaveAll {

	/**
	 * 保存为图片的方法
	 */
	public static void saveMyBitmap(String mode, String bitName,String keyword,boolean isHave,Activity activity){	
		// Writes every page from 0 to PaintList.add as a JPEG, and records each file's name with
		// the keyword.
		Bitmap bm = null;
		// Replaying strokes changes the shared paint, so its state is kept to be put back.
		Paint paint = new Paint(PaintList.mPaint);
		// Only the page at index add is checked. If its live list is empty, the matching LISTS
		// list is swapped in and inserted at that position in listss.
		if (PaintList.lists.size()==0&&PaintList.add==0) {
			PaintList.lists = PaintList.LISTS;
			PaintList.listss.add(0, PaintList.lists);
		}
		if (PaintList.lists1.size()==0&&PaintList.add==1) {
			PaintList.lists1 = PaintList.LISTS1;
			PaintList.listss.add(1, PaintList.lists1);
		}
		if (PaintList.lists2.size()==0&&PaintList.add==2) {
			PaintList.lists2 = PaintList.LISTS2;
			PaintList.listss.add(2, PaintList.lists2);
		}
		if (PaintList.lists3.size()==0&&PaintList.add==3) {
			PaintList.lists3 = PaintList.LISTS3;
			PaintList.listss.add(3, PaintList.lists3);
		}
		if (PaintList.lists4.size()==0&&PaintList.add==4) {
			PaintList.lists4 = PaintList.LISTS4;
			PaintList.listss.add(4, PaintList.lists4);
		}
		for(int i=0;i<=PaintList.add;i++){
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");    
			String date = null;
	        // With an empty bitName the name is a yyyyMMddHHmmss timestamp. Pages after the first
	        // get a suffix. For example, bitName "note" with add 2 gives note.jpg, note-1.jpg and
	        // note-2.jpg.
	        if(bitName.equals("")){
	        	date = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));//以日期为名称 
	        	if(i>0){
	        		date = date+"-"+String.valueOf(i);
	        	}
	        }else{
	        	date = bitName;
	        	if(i>0){
	        		date = bitName+"-"+String.valueOf(i);
	        	}
	        }

			// mode "sdcard" gives the folder "//sdcard//iNote".
			String dir = "//"+mode+"//iNote";
			String nmode = "/"+date + ".jpg";

		File dirFile1 = new File(dir);
		File myCaptureFile1 = new File(dir + nmode);
		// I/O errors here are only printed. A page whose file can't be opened is skipped.
		try {
			dirFile1.mkdirs();
			myCaptureFile1.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(myCaptureFile1);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			continue;
		}
			if(i == 0){
				Sys.initBackground(String.valueOf(i), 5,activity);//得到第几页的背景图
				// Each page uses its own stroke count (index, index1 to index4) and its own
				// background.
				bm=mBitmap(PaintList.index, 0);
			}else if(i == 1){
				Sys.initBackground(String.valueOf(i), 5,activity);//得到第几页的背景图
				bm=mBitmap(PaintList.index1, 1);
			}else if(i == 2){
				Sys.initBackground(String.valueOf(i), 5,activity);//得到第几页的背景图
				bm=mBitmap(PaintList.index2, 2);
			}else if( i == 3){
				Sys.initBackground(String.valueOf(i), 5,activity);//得到第几页的背景图
				bm=mBitmap(PaintList.index3, 3);
			}else if(i == 4){
				Sys.initBackground(String.valueOf(i), 5,activity);//得到第几页的背景图
				bm=mBitmap(PaintList.index4, 4);
			}
			// Background and strokes are merged, then compressed at JPEG quality 50.
			Sys.overlay(PaintList.backgroundBitmap,bm).compress(Bitmap.CompressFormat.JPEG, 50, fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			//将文件保存到数据库中
			sdBitmapData sddata = new sdBitmapData();
			sddata.open(activity);
			// When isHave is true, the old row for this name is deleted first, so the name is not
			// recorded twice.
			if(isHave){
				sddata.delete(date);//删除图片所对应的数据
			}
			sddata.insert(date,keyword);	//插入关键字
			sddata.close();
		
		}
		// mBitmap() left the shared canvas on its own bitmap and the paint in the last stroke's
		// state. This points the canvas back at the screen bitmap and puts the paint back. bm holds
		// only the last page's bitmap at this point.
		PaintList.mCanvas=new Canvas(PaintList.mBitmap);
		PaintList.mPaint.set(paint);
		if(bm!=null&&!bm.isRecycled()){
			bm.recycle();
		}
	}

	/**
	 * Renders the first index strokes of page add onto a new bitmap. Side effects:
	 * PaintList.mCanvas now targets that bitmap, and the paint keeps the last stroke's state. The
	 * caller must restore both.
	 */
	public static Bitmap mBitmap(int index,int add) {

		System.gc();
		Bitmap mBitmap = Bitmap.createBitmap(PaintList.BitmapWidth, PaintList.BitmapHeight,
				Bitmap.Config.ARGB_4444);
		PaintList.mCanvas = new Canvas(mBitmap);
		PaintList.mPaint.setXfermode(null);
		PaintList.imageX = 0;// 图片的x坐标的撤销后的坐标
		PaintList.imageY = 0;// 图片y坐标

		List<List<Float>> lists = PaintList.listss.get(add);
		for (int j = 0; j < index; j++) {
			boolean isStart = true;
			for (int i = 0; i < lists.get(j).size() - 2; i += 2) {
				if (isStart) {
					Float color = lists.get(j).get(lists.get(j).size() - 2);
					if (color == 1e-20f) {
						PaintList.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					} else {
						int mColor = (int) (float) (color);
						PaintList.mPaint.setColor(mColor);
						PaintList.mPaint.setXfermode(null);
					}

					Float width = lists.get(j).get(lists.get(j).size() - 1);
					PaintList.mPaint.setStrokeWidth(width);
					MyView.touch_start(lists.get(j).get(i), lists.get(j).get(i + 1));
					isStart = false;
				} else {
					MyView.touch_move(lists.get(j).get(i), lists.get(j).get(i + 1));
				}
			}
			PaintList.mCanvas.drawPath(PaintList.mPath, PaintList.mPaint);
			PaintList.mPath.reset();
		}
		return mBitmap;
	}
}
