/*
 * Keeps a process-wide list of background image paths with a current index, and turns a background
 * reference into a Bitmap for the drawing surface in PaintList. A reference is either a file path
 * under sdcardPath or a decimal string that indexes the images table. getBackgroundPri decides
 * which kind it is, decodes it and scales it to PaintList.BitmapWidth by BitmapHeight.
 * initBackground and getBackground(String, Activity) store the result in
 * PaintList.backgroundBitmap after recycling the old one. saveMyBitmap loads a background, lays
 * PaintList.mBitmap over it and writes a JPEG into the folder that newFiles creates.
 */
package com.aldaDex.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.aldaDex.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Sys
{
	/**
	 * Shared static state: the background paths, addressed by the indices held in curIndex and
	 * used by initBackground type 5.
	 */
	private static ArrayList<String> bgPath = new ArrayList<String>();
	/**
	 * -1 means no entry is selected; changeBackground needs a valid index here.
	 */
	private static int curIndex = -1;
	/**
	 * Prefix that marks a reference as a file path rather than a resource index.
	 */
	public static String sdcardPath = "/sdcard/iNote/";
	/**
	 * Stores the caller's list itself, so later changes made through either reference are seen by
	 * both.
	 */
	public static void setBgPath(ArrayList<String> bgPath)
	{
		Sys.bgPath = bgPath;
	}
	public static ArrayList<String> getBackgroundList()
	{
		return bgPath;
	}
	
	public static void setCurIndex(int index)
	{
		curIndex = index;
	}
	public static int getCurIndex()
	{
		return curIndex;
	}
	/**
	 * Replaces the selected entry; with curIndex still -1 or past the end, set throws
	 * IndexOutOfBoundsException.
	 */
	public static void changeBackground(String path)
	{
		bgPath.set(curIndex, path);
		System.out.println("changeBackground = " + curIndex + " path : " + path);
	}
	public static void addBackground(String path)
	{
		// curIndex becomes the old size, which is the index the new path gets: with 3 entries,
		// curIndex is 3 and the path lands at position 3.
		curIndex = bgPath.size() - 1; 
		curIndex ++;
		bgPath.add(path);
		System.out.println("addBackground = " + curIndex + " path : " + path);
	}
	/**
	 * Always removes the last entry, whatever was selected, and selects the new last one: 3
	 * entries leave 2 and return 1, and 1 entry returns -1. On an empty list, remove(-1) throws.
	 */
	public static int deleteBackground()
	{
		curIndex = bgPath.size() - 1;
		bgPath.remove(curIndex);
		curIndex --;
		return curIndex;
	}
	public static String getBackground(int index)
	{
		String path = bgPath.get(index);
		return path;
	}
	/******************
	 * 获取背景位图
	 * @return 背景位图
	 */
	public static Bitmap getBackGround(int index,Activity activity)
	{
		
		Bitmap gb = null;
		// The index becomes a digit string, so getBackgroundPri reads it from the images table and
		// not from bgPath.
		String path = index + "";
		
		gb = getBackgroundPri(path,activity);
		return gb;
	}
	public static Bitmap getNoteGround(String path,Activity activity)
	{
		return getBackgroundPri(path, activity);
	}
	private static Bitmap getBackgroundPri(String path,Activity activity)
	{
		System.out.println("getBackgroundPri: " + path);
		Bitmap gb = null;
		// A null or empty path yields a null bitmap.
		if(path == null || path.equals(""))
		{
			
		}
		else
		{
			// Album photos are decoded, copied into a mutable ARGB_4444 bitmap, and scaled to the
			// canvas size unless they already match it.
			if(path.startsWith(sdcardPath + "photo"))//在外存储卡外
			{
				System.out.println("sdcardPath photo :" + path);
				Bitmap bitmap;
				Bitmap bitmap2;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeFile(path);
				bitmap2=bitmap.copy(Bitmap.Config.ARGB_4444, true);
				
				int width = bitmap2.getWidth();
				int height = bitmap2.getHeight();
				
				if(width == PaintList.BitmapWidth && height == PaintList.BitmapHeight)
				{
					gb = bitmap2;
				}
				else
				{
					// Width and height scale independently, so the aspect ratio is not kept: a
					// 540x800 photo on a 1080x1600 canvas scales by 2.0 and 2.0, and a 720x800
					// photo by 1.5 and 2.0.
					float scaleWidth = ((float)PaintList.BitmapWidth) / width;  
					float scaleHeight = ((float)PaintList.BitmapHeight) / height;  
				 // 创建操作图片用的matrix对象  
					Matrix matrix = new Matrix();  
					 // 缩放图片动作  
					matrix.postScale(scaleWidth, scaleHeight);
					gb  = Bitmap.createBitmap(bitmap2, 0, 0, width, height, matrix, true);
				}
			}
			else
			{
				// Other files under sdcardPath are only made mutable and are not resized.
				if(path.startsWith(sdcardPath))//在外存储卡外
				{	
					Bitmap bitmap2;
					BitmapFactory.Options opts = new BitmapFactory.Options();
					bitmap2=BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_4444, true);
					gb = bitmap2;
				}
				else
				{
					// Any other path must parse as an int from 0 to 8; otherwise parseInt or the
					// array access throws. Resource images are always scaled, even when their size
					// already matches.
					InputStream is = activity.getResources().openRawResource(images[(Integer.parseInt(path))]);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					close(is);
					
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					
					float scaleWidth = ((float)PaintList.BitmapWidth) / width;  
					float scaleHeight = ((float)PaintList.BitmapHeight) / height;  
				
				 // 创建操作图片用的matrix对象  
					Matrix matrix = new Matrix();  
					 // 缩放图片动作  
					matrix.postScale(scaleWidth, scaleHeight);
					Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
					gb = resizeBitmap;
				}
			}
		}
		return gb;
	}
	public static void getBackground(String path,Activity activity)
	{
		// Recycles the current background before replacing it, so any code still holding the old
		// bitmap must stop drawing it.
		if (PaintList.backgroundBitmap != null && !PaintList.backgroundBitmap.isRecycled())
		{
			PaintList.backgroundBitmap.recycle();
		}
		Bitmap gb = getBackgroundPri(path,activity);
		PaintList.backgroundBitmap = gb;
	}
	/****************
	 * 初始化背景位图
	 * TYPE 
	 * 1：在外存储卡外
	 * 2：在应用内
	 * 3：从file中获取
	 * 5：从背景列表中获取
	 */
	
	public static void initBackground(String path,int type,Activity activity)
	{
		// The isRecycled check stops the nested calls made for types 3 and 5 from recycling the
		// same bitmap twice.
		if (PaintList.backgroundBitmap != null && !PaintList.backgroundBitmap.isRecycled())
		{
			PaintList.backgroundBitmap.recycle();
		}
		if(type == 1)
		{
			Bitmap bitmap;
			bitmap  = BitmapFactory.decodeFile(path);
			// Type 1 keeps the file's own size and only makes the bitmap mutable.
			PaintList.backgroundBitmap=bitmap.copy(Bitmap.Config.ARGB_4444, true);
		}
		else if(type == 2)
		{
			InputStream is = activity.getResources().openRawResource(images[(Integer.parseInt(path))]);
			
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			close(is);
			
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			
			float scaleWidth = ((float)PaintList.BitmapWidth) / width;  
			float scaleHeight = ((float)PaintList.BitmapHeight) / height;  
			
			// 创建操作图片用的matrix对象  
	        Matrix matrix = new Matrix();  
	 
	        // 缩放图片动作  
	        matrix.postScale(scaleWidth, scaleHeight);
	 
	        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	        
			PaintList.backgroundBitmap = resizeBitmap;
		}
		else if(type == 3)		//从file中获取
		{	
			// Type 3 dispatches on the same prefix rule that getBackgroundPri uses.
			if(path.startsWith(sdcardPath))//选择自己相册的图片
			{
				//path就是文件名字
				initBackground(path,1,activity);
			}
			else
			{
				//path是0-8
				initBackground(path,2,activity);
			}
		}
		else if(type == 5)//path是背景列表的下标
		{
			
			// Type 5 resolves a list index to its stored path. For example, "2" leads to
			// bgPath.get(2); if that entry is "/sdcard/iNote/photo/a.jpg", it passes to type 3 and
			// then type 1.
			initBackground(getBackground(Integer.parseInt(path)),3,activity);
		}
		
	}
	
	public static Bitmap createSizeImage(Bitmap bitmap,int widthp,int heightp)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap resizeBitmap;
		// A matching size returns the same instance, not a copy, so callers cannot assume a new
		// bitmap.
		if(width == widthp && height == heightp)
		{
			resizeBitmap = bitmap;
		}
		
		else
		{
		float scaleWidth = ((float) widthp) / width;  
		float scaleHeight = ((float) heightp) / height;  
		
		 // 创建操作图片用的matrix对象  
	     Matrix matrix = new Matrix();  
		 
	     // 缩放图片动作  
	     matrix.postScale(scaleWidth, scaleHeight);
	 
	     resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		}
		return resizeBitmap;
	}
	/** Closes a resource stream once its image is decoded. */
	public static void close(InputStream is)
	{
		try
		{
			// An IOException on close is only printed and never reaches the caller.
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	//profile图片预览产生的方法
	public static void setImage(int resId,ImageView IV,int widthp,int heightp,Context context)
	{
		//获得resources图片的id
		Resources resources = context.getResources();
		// 获得图片的stream  
		InputStream is = resources.openRawResource(resId);  
		//产生bitmap文件
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		close(is);
		// Stretches the resource to exactly widthp by heightp before showing it.
		Bitmap bm=createSizeImage(bitmap,widthp,heightp);
		// 显示图片  
	    IV.setImageBitmap(bm);
		
	}
	/**
	 * Nine drawable ids, reached by the digit strings "0" to "8" in background references.
	 */
	public static Integer[]images= {R.drawable.back_1,
									R.drawable.back_2,
									R.drawable.back_3,
									R.drawable.back_4,
									R.drawable.back_5,
								    R.drawable.back_6,
									R.drawable.back_7,
									R.drawable.back_8,
									R.drawable.back_9};
	public Bitmap getImage(InputStream is){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Asks the decoder to subsample each dimension; it may round this down to a power of two,
		// so a 1000x1500 image could come out as 250x375.
		options.inSampleSize = 5;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		return bitmap;
	}
	
	/*****************
	 * 图片叠加
	 * @param bmp1
	 * @param bmp2
	 * @return
	 */
	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		System.gc();
		// Draws bmp2 onto bmp1 in place, so bmp1 must be mutable; the result is bmp1 itself, now
		// changed.
		Canvas canvas = new Canvas(bmp1);
		canvas.drawBitmap(bmp2, 0, 0,null);
		// The save and restore pair leaves the canvas state as it was.
		canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bmp1;
	}
	public static Bitmap overlay1(Bitmap bmp1, Bitmap bmp2) {
		// Always a new 1090x1600 RGB_565 bitmap with no alpha channel; bmp1 is drawn first and
		// bmp2 on top, both at the origin, and anything past that size is cut off.
		Bitmap bmOverlay = Bitmap.createBitmap(1090, 1600, Bitmap.Config.RGB_565);
	    Canvas canvas = new Canvas(bmOverlay);
	    canvas.drawBitmap(bmp1, 0, 0, null);
	    canvas.drawBitmap(bmp2, 0, 0, null);

		canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bmOverlay;
	}
	/*************************
	 * 图片保存在外存储卡上
	 * @param context
	 * @param mode
	 * @param bitName
	 * @param who
	 */
	public static void saveMyBitmap(Context context,String mode,String bitName,String who)  
	{  
		// With mode "sdcard" and bitName "n1", this builds "//sdcard//iNote/n1.jpg", which
		// java.io.File normalises to "/sdcard/iNote/n1.jpg".
		String stringPath = "//"+ mode +"//iNote";
		String file = "/"+bitName+".jpg";
	    File f = new File(stringPath + file);  
	    try 
	    {  
	        f.createNewFile();  
	    } catch (IOException e) 
	    {  
	    	e.printStackTrace();
	    }  
	    FileOutputStream fOut = null;  
	    try
	    {  
	        fOut = new FileOutputStream(f);  
	    } 
	    catch (FileNotFoundException e) 
	    {  
			e.printStackTrace();
			// Nothing can be written without the file.
			return;
	    }
	    // context must be an Activity for the casts below. A who other than "send" or "upload"
	    // leaves the file created but empty.
	    if (who.equals("send")) 
		{
			// "send" loads the selected list entry and composites into a new 1090x1600 bitmap,
			// leaving the background untouched.
			initBackground(getCurIndex()+"",5,(Activity) context);
			overlay1(PaintList.backgroundBitmap,PaintList.mBitmap).compress(Bitmap.CompressFormat.JPEG, 100, fOut); // 把位图输出到指定的文件中
			
		}
		else if(who.equals("upload"))
		{
			// "upload" loads resource 0 scaled to the canvas and draws mBitmap straight onto it.
			initBackground(0+"", 2, (Activity) context);
			overlay(PaintList.backgroundBitmap,PaintList.mBitmap).compress(Bitmap.CompressFormat.JPEG, 100, fOut); // 把位图输出到指定的文件中
			
		}
	    try
	    {  
	        fOut.flush();  
	    } 
	    catch (IOException e) 
	    {  
			e.printStackTrace();
	    }  
	    try
	    {  
	        fOut.close();  
	    } 
	    catch (IOException e)
	    {  
			e.printStackTrace();
	    }  
	}
	/*******************
	 *建造笔记的文件目录
	 */
	public static void newFiles(String mode) {
		// Same directory string that saveMyBitmap builds, so this call must come first for the
		// save to find its folder.
		final String stringPath = "//"+ mode +"//iNote";
		File filePath = new File(stringPath);
	    File f = new File(stringPath);  
	    try {
	    	filePath.mkdirs();
	        f.createNewFile();		
		} catch (IOException e) 
		{
			e.printStackTrace();
		}

	}
	
}
