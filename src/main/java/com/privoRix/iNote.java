/*
 * Runs one drawing page. onCreate loads an optional background, starts a reader thread and wires
 * the toolbar buttons. Most buttons close any open popups, swap button icons and then set flags or
 * call PaintList, PopupWindows, Sys or NewPage. The thread opens the Bluetooth socket through
 * reflection if no stream exists yet. It then reads packets of 6-byte pen records, converts the
 * coordinates and feeds start, move and up events to MyView and PaintList, scrolling the view near
 * the screen edges. Static flags here and in PaintList, BluetoothCoonection and iNoteMain are
 * shared by the thread and the UI. Camera results add photo pages, and the lifecycle methods hold
 * a wake lock while the page is resumed.
 */
package com.privoRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aldaDex.Upload.BluetoothCoonection;
import com.aldaDex.Upload.Upload;
import com.aldaDex.View.MyView;
import com.aldaDex.util.LOGUtil;
import com.aldaDex.util.NewPage;
import com.aldaDex.util.PaintList;
import com.aldaDex.util.PopupWindows;
import com.aldaDex.util.Sys;
import com.aldaDex.util.saveAllShowDialog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Drawing page: pen strokes arrive over Bluetooth and are drawn onto the current background,
 * with pen, eraser, hand, page, undo/redo, clear, photo and send functions.
 */
public class iNote extends Activity {
	
	/**
	 * Set when a record with status 81 starts a stroke and cleared by the record with status 88
	 * that ends it. While it is true, later 81 records extend the stroke instead of starting a new
	 * one.
	 */
	public static boolean isStar = false;
	/**
	 * Set once a stroke end has been handled. Further 88 records then only update PaintList.mX/mY,
	 * and only when PaintList.isTouch is set.
	 */
	public static boolean isUp = false;
	/**
	 * When one of these click flags is false, a click on its button opens the matching popup and
	 * sets the flag. When it is true, the click closes the popup instead.
	 */
	public static boolean returnClick = false;
	public static boolean saveClick = false;
	public static boolean penClick = false;
	public static boolean earseClick = false;
	
	/**
	 * Keeps the latest camera thumbnail between results so it can be recycled before the next one
	 * replaces it.
	 */
	public Bitmap cameraBitmap;
	/**
	 * Gates the reader loop. It is checked before every blocking read.
	 */
	public static boolean isReading = true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws when the window
		// feature is requested after the content is set.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.main);
		
		// PaintList is prepared and edit mode is cleared before the background is loaded. The
		// reader thread drops every pen point while isEdit is true.
		PaintList.setLISTS();
		PaintList.isEdit = false;
		// Arms the IOException handler in the reader thread so that a lost link is reported once
		// for this page.
		iNoteMain.isPageLinkOpen = true;
		
		// When the page is opened without extras, no background is registered here and the page
		// starts from PaintList's current state.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String file = extras.getString("imagePath");
			// The path is first registered with addBackground and then shown with mode 3. Camera
			// results follow the same order.
			Sys.addBackground(file);
			LOGUtil.LOGD("initfile:"+file);
			Sys.initBackground(file,3, this);
		}
		
		// isReading is static and is cleared by back or onDestroy of an earlier page, so it must be set
		// before the reader thread starts.
		isReading = true;
		
	    // The thread starts before the buttons are wired. Its UI work goes through handler, which
	    // is created with the activity on the main thread.
	    thread.start();
		
		ImageButton penImage = (ImageButton) this.findViewById(R.id.penImage);
		ImageButton earseImage = (ImageButton) this.findViewById(R.id.eraseImage);
		ImageButton newPage = (ImageButton) this.findViewById(R.id.newPage);
		ImageButton handImage = (ImageButton) this.findViewById(R.id.handImage);
		ImageButton addPage = (ImageButton) this.findViewById(R.id.addPage);
		ImageButton lessPage = (ImageButton) this.findViewById(R.id.lessPage);
		
		ImageButton return_main = (ImageButton) this.findViewById(R.id.return_main);
		ImageButton save = (ImageButton) this.findViewById(R.id.save);
		ImageButton undo = (ImageButton) this.findViewById(R.id.undo);
		ImageButton redo = (ImageButton) this.findViewById(R.id.redo);
		ImageButton clear = (ImageButton) this.findViewById(R.id.clear);
		
		ImageButton photoImage = (ImageButton) this.findViewById(R.id.photoImage);
		ImageButton sendAccessoriesImage = (ImageButton) this.findViewById(R.id.sendAccessoriesImage);
		ImageButton icon = (ImageButton) this.findViewById(R.id.icon);
		
		// These two rows are the toolbars that the hide button shows and hides.
		LinearLayout button1 = (LinearLayout) this.findViewById(R.id.mainbutton1);
		LinearLayout button2 = (LinearLayout) this.findViewById(R.id.mainbutton2);
		
		
		//画笔功能
		penImage.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Each tool closes the other popups first, so at most one of them stays open.
				PopupWindows.returnClosePopup();
				PopupWindows.saveClosePopup();
				PopupWindows.earseClosePopup();
				// Removing the xfermode switches the shared paint back from eraser to drawing,
				// which getPainset then reports as true.
				PaintList.mPaint.setXfermode(null);
				PaintList.isHand = false;
				PaintList.isEarse1 = false;
				if(!penClick){  
					PopupWindows.colorPopup(iNote.this);
					penClick = true;
				}else {
					PopupWindows.colorClosePopup();
				}
			}
		
		});
		
		//橡皮擦功能
		earseImage.setOnClickListener(new OnClickListener(){
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				PopupWindows.returnClosePopup();
				PopupWindows.saveClosePopup();
				PopupWindows.colorClosePopup();
				PaintList.isEarse1 = true;
				// With PorterDuff CLEAR, strokes drawn with mPaint clear pixels instead of adding
				// colour.
				PaintList.mPaint.setXfermode(new
	                       PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				if (!earseClick) {
					PopupWindows.earsePopup(iNote.this);
					earseClick = true;
				}else {
					PopupWindows.earseClosePopup();
				}
				PaintList.isHand = false;
			}
		});
		
		//new page功能
		newPage.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				PopupWindows.returnClosePopup();
				PopupWindows.saveClosePopup();
				PopupWindows.colorClosePopup();
				PopupWindows.earseClosePopup();
				// isNew is one of the flags that make the reader thread drop pen points, so no
				// strokes land on the page while the new-page dialog is open.
				PaintList.isNew = true;
				NewPage.newPageDialog(iNote.this);
			}
		});
		
		//hand功能
		handImage.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				PopupWindows.returnClosePopup();
				PopupWindows.saveClosePopup();
				PopupWindows.colorClosePopup();
				PopupWindows.earseClosePopup();
				// Hand mode also turns off the edge scrolling done in the reader thread.
				PaintList.isHand = true;
				PaintList.isEarse1 = false;
			}
		});
		
		//add page功能
		addPage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PopupWindows.returnClosePopup();
				PopupWindows.saveClosePopup();//关闭保存功能
				PopupWindows.colorClosePopup();
				PopupWindows.earseClosePopup();//关闭橡皮擦功能
				
				// Adding is refused once page or add reaches 4. For example, page 3 with add 2
				// passes, while page 4 shows the not_add dialog.
				if (!(PaintList.page < 4 && PaintList.add < 4)) {
					saveAllShowDialog.buildDialog(iNote.this, R.string.not_add)
							.show();
				} else {
					// A blank page uses background "0", shown with mode 2, and addList then
					// records it.
					Sys.addBackground("0");
					Sys.initBackground("0",2, iNote.this);
					PaintList.addList(iNote.this);
				}
			}
		});
		
		//less page功能
		lessPage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PopupWindows.returnClosePopup();
				PopupWindows.saveClosePopup();//关闭保存功能
				PopupWindows.colorClosePopup();
				PopupWindows.earseClosePopup();//关闭橡皮擦功能
				
					// The refusal dialog appears only when page and add are both below zero. Every
					// other state calls lessList.
					if(PaintList.page < 0 && PaintList.add < 0){
						saveAllShowDialog.buildDialog(iNote.this, R.string.not_less).show();
					}else {
						PaintList.lessList(iNote.this);
					}
			}
			
		});
		
		//返回功能
		return_main.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				PopupWindows.saveClosePopup();
				PopupWindows.colorClosePopup();
				PopupWindows.earseClosePopup();
				// Each toolbar click from here on resets these eight icons to their normal
				// drawables and gives its own button the pressed one. Only the last clicked of
				// these buttons looks pressed.
				return_main.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.return_icon_pressed));
 				save.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.edit));
 				undo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.undo));
				redo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.redo));
				clear.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.clear));
				photoImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.photo));
				sendAccessoriesImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.send_email));
				icon.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.hide));
				// Toggles the return popup in the same way the pen and eraser buttons toggle
				// theirs.
				if (!returnClick){
					PopupWindows.returnPopup(iNote.this);
					returnClick = true;
				}
				else {
					PopupWindows.returnClosePopup();
				}
			}
		});
		
		//保存功能==修改为edit功能
		save.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				PopupWindows.returnClosePopup();
				PopupWindows.colorClosePopup();
				PopupWindows.earseClosePopup();
				return_main.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.return_icon));
 				save.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.edit_pressed));
 				undo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.undo));
				redo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.redo));
				clear.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.clear));
				photoImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.photo));
				sendAccessoriesImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.send_email));
				icon.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.hide));
				if (!saveClick) {
					PopupWindows.savePopup(iNote.this);
					saveClick = true;
				}else {
					PopupWindows.saveClosePopup();
				}
			}
		});
		
		
		//undo功能
		undo.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				PopupWindows.returnClosePopup();
				PopupWindows.saveClosePopup();
				PopupWindows.colorClosePopup();
				PopupWindows.earseClosePopup();
				return_main.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.return_icon));
 				save.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.edit));
 				undo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.undo_pressed));
				redo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.redo));
				clear.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.clear));
				photoImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.photo));
				sendAccessoriesImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.send_email));
				icon.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.hide));
				// undoList receives the activity, while redoList below takes no arguments.
				PaintList.undoList(iNote.this);
			}
		});
		
		
		//添加redo功能
		redo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PopupWindows.returnClosePopup();
				PopupWindows.saveClosePopup();
				PopupWindows.colorClosePopup();
				PopupWindows.earseClosePopup();
				return_main.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.return_icon));
 				save.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.edit));
 				undo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.undo));
				redo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.redo_pressed));
				clear.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.clear));
				photoImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.photo));
				sendAccessoriesImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.send_email));
				icon.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.hide));
				PaintList.redoList();
			}
		});
		
		//清空功能
		clear.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				PopupWindows.returnClosePopup();
				PopupWindows.saveClosePopup();
				PopupWindows.colorClosePopup();
				PopupWindows.earseClosePopup();
				return_main.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.return_icon));
 				save.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.edit));
 				undo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.undo));
				redo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.redo));
				clear.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.clear_pressed));
				photoImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.photo));
				sendAccessoriesImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.send_email));
				icon.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.hide));
				// clearList is called straight away, with no confirmation dialog.
				PaintList.clearList();
			}
		});
		
		//拍照页面
		photoImage.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				PopupWindows.returnClosePopup();
				PopupWindows.saveClosePopup();
				PopupWindows.colorClosePopup();
				return_main.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.return_icon));
 				save.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.edit));
 				undo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.undo));
				redo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.redo));
				clear.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.clear));
				photoImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.photo_pressed));
				sendAccessoriesImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.send_email));
				icon.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.hide));
				// Request code 1 routes the camera result to the requestCode == 1 branch in
				// onActivityResult.
				iNote.this.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 1); 
			}
		});
		
		//媒体发送页面
		sendAccessoriesImage.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				PopupWindows.returnClosePopup();
				PopupWindows.saveClosePopup();
				PopupWindows.colorClosePopup();
				PopupWindows.earseClosePopup();
				return_main.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.return_icon));
 				save.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.edit));
 				undo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.undo));
				redo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.redo));
				clear.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.clear));
				photoImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.photo));
				sendAccessoriesImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.send_email_pressed));
				icon.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.hide));
				// isSend is set before the network check, which blocks pen input while the send
				// flow runs. Both dialog buttons clear it, and so does onResume.
				PaintList.isSend = true;
				boolean mobileNetworkFlag = false;
				// check whether any network is available
				ConnectivityManager cm = (ConnectivityManager) iNote.this.getSystemService(CONNECTIVITY_SERVICE);
				// getActiveNetworkInfo returns null when no network is active, and
				// mobileNetworkFlag then stays false.
				if (cm.getActiveNetworkInfo() != null) {
					mobileNetworkFlag = cm.getActiveNetworkInfo().isAvailable();
				}
				if (!mobileNetworkFlag) {
					AlertDialog.Builder builder = new AlertDialog.Builder(iNote.this)
					.setTitle(R.string.network_header)
					.setMessage(R.string.network_message);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					// Opens the system wireless settings screen through an explicit component so
					// the user can turn a network on.
					Intent mIntent = new Intent("/");
					ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
					mIntent.setComponent(comp);
					mIntent.setAction(Intent.ACTION_VIEW);
						iNote.this.startActivity(mIntent);
						PaintList.isSend = false;
					}
					})
					.setNeutralButton(R.string.cancel,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						PaintList.isSend = false;
					}
					}).create();
					builder.show();
				}
				else if (mobileNetworkFlag) {
					
					PaintList.isSend = true;
					// check the SD card status
				if ((iNoteMain.isSD) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Sys.saveMyBitmap(iNote.this,"sdcard","iNoteSendEmail","send");
				// This fixed path matches the folder and name passed to saveMyBitmap just above.
				// ACTION_SEND shares it as an image through a chooser.
				Uri uri = Uri.parse("file:///sdcard/iNote//iNoteSendEmail.jpg");
				Intent shareIntent = new Intent(Intent.ACTION_SEND);  
				shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);  
				shareIntent.setType("image/*");
				iNote.this.startActivity(Intent.createChooser(shareIntent, 
					 iNote.this.getResources().getString(R.string.network_chooser)));  
				 }
				else {
					saveAllShowDialog.buildDialog(iNote.this, R.string.no_storage).show();
					}
				}
			}
		});
		
		//隐藏功能
		icon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// times cycles through 1 and 2. At 1 the hide icon shows pressed, and at 2 it
				// shows normal and times returns to 0.
				times ++;
				PopupWindows.returnClosePopup();
				PopupWindows.saveClosePopup();
				PopupWindows.colorClosePopup();
				PopupWindows.earseClosePopup();
				return_main.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.return_icon));
 				save.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.edit));
 				undo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.undo));
				redo.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.redo));
				clear.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.clear));
				photoImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.photo));
				sendAccessoriesImage.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.send_email));
				if (times == 1) {
					icon.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.hide_pressed));
				}else if (times == 2) {
					icon.setBackgroundDrawable(iNote.this.getResources().getDrawable(R.drawable.hide));
					times = 0;
				}
				// disClick starts true, so the first click hides both rows and the next click
				// shows them again.
				if (disClick) {
					button1.setVisibility(View.GONE);
					button2.setVisibility(View.GONE);
					disClick = false;
				}else {
					button1.setVisibility(View.VISIBLE);
					button2.setVisibility(View.VISIBLE);
					disClick = true;
				}
			}
		});
	}
	/**
	 * These instance fields are initialized when the activity is constructed, so they are ready
	 * before any listener set up in onCreate runs.
	 */
	private int times = 0;
	private boolean disClick = true;
	
	/**
	 * @return true when the paint has no xfermode, i.e. the pen rather than the eraser is active
	 */
	public static boolean getPainset() {
		// Compares against null, so any xfermode, not only CLEAR, counts as eraser mode.
		return (PaintList.mPaint.getXfermode() == null);
	}
	public void colorChanged(int color) {
		// Clearing the xfermode means picking a colour after using the eraser returns the paint to
		// drawing.
		PaintList.mPaint.setXfermode(null);
		PaintList.mPaint.setColor(color);
		}	
	
	//pingmu 常亮问题
	PowerManager.WakeLock wakeLock;
	
	public void acquireWakeLock(){
		// A lock is created and acquired only when none exists, so repeated onResume calls do not
		// stack locks. SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}
	
	public void releaseWakeLock(){
		// The field is nulled after release so the next acquireWakeLock builds a fresh lock.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {  
	    // Only request code 1, the photo request, is handled.
	    System.out.println("requestCode = "+requestCode+"resultCode = "+resultCode);  
	    Log.v("resultCode", String.valueOf(resultCode));
	    // 若是设置返回的代码  
	    if (requestCode == 1) {  
	        // A result code of 1 means the result carries a file path in the "imagePath" extra.
	        // RESULT_OK instead carries the camera thumbnail in the "data" extra.
	        if (resultCode == 1) {
	        	// The same four-page limit applies as for the add page button.
	        	if (!(PaintList.page < 4 && PaintList.add < 4)) {
					saveAllShowDialog.buildDialog(iNote.this, R.string.not_add)
							.show();
				}else {
					String fileName = data.getExtras().getString("imagePath");
					Sys.addBackground(fileName);
					LOGUtil.LOGD("camera fileName:"+fileName);
					Sys.initBackground(fileName, 3, this);
					PaintList.addList(this);
				} 
	        } else if (resultCode == RESULT_OK) {  
				if (!(PaintList.page < 4 && PaintList.add < 4)) {
					saveAllShowDialog.buildDialog(iNote.this, R.string.not_add)
							.show();
				}else {
					// The old thumbnail and background are recycled before being replaced, which
					// frees their native pixel memory.
					if (cameraBitmap != null &&!cameraBitmap.isRecycled()) {
						cameraBitmap.recycle();
						}
					if (PaintList.backgroundBitmap != null && !PaintList.backgroundBitmap.isRecycled()) {
						PaintList.backgroundBitmap.recycle();
					}
					cameraBitmap = (Bitmap) data.getExtras().get("data");
					cameraBitmap.copy(Bitmap.Config.ARGB_4444, true);
					int width = cameraBitmap.getWidth();
					int height = cameraBitmap.getHeight();
					// The scaleBitmap matrix turns a landscape thumbnail upright and fits it to
					// the page bitmap size. The filter flag smooths the scaling.
					cameraBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, width, height, scaleBitmap(width,height),true);
					// The scaled photo becomes the current background before it is saved.
					PaintList.backgroundBitmap = cameraBitmap;
					
					// savePhotoImage returns the saved path, or null when it could not save.
					String file = saveAllShowDialog.savePhotoImage(this, "sdcard", cameraBitmap);
					System.out.println("file == "+file);
					// Without a saved photo no page is added, and the page keeps its background.
					if (file == null) {
						Sys.initBackground(String.valueOf(Sys.getCurIndex()), 5, this);
						return;
					}
					// The new path is registered before addList, the same order used for the other
					// added pages.
					Sys.addBackground(file);
					PaintList.addList(this);
					if (cameraBitmap != null &&!cameraBitmap.isRecycled()) {
						cameraBitmap.recycle();
						}
				}
	        }
	        else if (resultCode == RESULT_OK) {
				if (!(PaintList.page < 4 && PaintList.add < 4)) {
					saveAllShowDialog.buildDialog(iNote.this, R.string.not_add).show();
				}else {
					if (cameraBitmap != null) {
						cameraBitmap.recycle();
						}
					cameraBitmap = (Bitmap) data.getExtras().get("data");
					cameraBitmap.copy(Bitmap.Config.ARGB_4444, true);
					int width = cameraBitmap.getWidth();
					int height = cameraBitmap.getHeight();
					Matrix matrix = scaleBitmap(width,height);
					PaintList.backgroundBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, width, height, matrix,true);
					String file = saveAllShowDialog.savePhotoImage(this, "sdcard", PaintList.backgroundBitmap);
					Sys.addBackground(file);
					PaintList.addList(this);
					if (cameraBitmap != null || !cameraBitmap.isRecycled()) {
						cameraBitmap.recycle();
						}
				}
			}
	    }
	}
	
	   /**
	    * Builds a rotate-then-scale matrix for a w by h image so that it fits
	    * PaintList.BitmapWidth by PaintList.BitmapHeight.
	    */
	   private static Matrix scaleBitmap(int w,int h)
	       {      
	              Matrix matrix = new Matrix(); 
	              // Any image wider than it is tall is rotated by 90 degrees, so its sides swap
	              // before the scale factors are worked out.
	              if(h < w){//if resevel
            	  LOGUtil.LOGD(h+" h"+":resevel to w :"+w);
            	  int l = h;
            	  h = w;
            	  w = l;
            	  matrix.postRotate(90);
	              }
	              // A landscape image is turned upright and its sides swapped, so the longer side is
	              // compared with BitmapHeight. If height is the tighter fit, both axes use its
	              // factor. Otherwise each axis is scaled to its own bound.
	              float scaleWidth = ((float)PaintList.BitmapWidth / w);
	              float scalehight = ((float)PaintList.BitmapHeight / h);
	              if (scalehight < scaleWidth) {
					scaleWidth = scalehight;
				}
	              LOGUtil.LOGD("scale bitmap:"+scaleWidth);
	              // The scale follows the turn, so it applies to the swapped sides. For example,
	              // with bounds 800x1200 and a 1600x1200 photo, the swap gives w 1200 and h 1600,
	              // the factors are 0.667 and 0.75, and the turned image is 800x1200.
	              matrix.postScale(scaleWidth, scalehight);     
	              return matrix;   
	       }
	
	
	/**
	 * Posted runnables run on the main thread because the handler is bound to the thread that
	 * builds the activity.
	 */
	Handler handler = new Handler();
		
	Thread thread = new Thread(new Runnable() {
		@Override
		public void run(){
			try {
				// Connects only when isBl is set and neither stream exists yet. A page reopened
				// while the link is alive reuses the existing streams.
				if (BluetoothCoonection.isBl && BluetoothCoonection.is == null && BluetoothCoonection.dataOutputStream == null) {
					try {
						
						// createRfcommSocket(int) is looked up on the remote device by reflection
						// and called with channel 1. The socket, both streams and the method are
						// kept in BluetoothCoonection's static fields.
						BluetoothCoonection.m = BluetoothCoonection.remoteDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class});
						BluetoothCoonection.remoteSocket = (BluetoothSocket) BluetoothCoonection.m.invoke(BluetoothCoonection.remoteDevice, 1);
						BluetoothCoonection.remoteSocket.connect();
						BluetoothCoonection.outputStream = BluetoothCoonection.remoteSocket.getOutputStream();
						BluetoothCoonection.dataOutputStream = new DataOutputStream(BluetoothCoonection.outputStream);
						// The input stream is assigned last, so any exception above leaves it null
						// and the reading block below is skipped.
						BluetoothCoonection.is = (BluetoothCoonection.remoteSocket.getInputStream());
						
					} catch (IOException e) {
						e.printStackTrace();
					// The connect failure is reported on the main thread, where the main screen's
					// icons are reset and its click and finish flags set.
					iNote.this.handler.post(new Runnable(){
					   	@Override
					   	public void run() {
						   	Toast.makeText(iNote.this, R.string.bluetoothc_fail, Toast.LENGTH_SHORT).show();
							iNoteMain.bluetooth_coon.setBackgroundResource(R.xml.bluetooth_coon_icon);
							iNoteMain.upload_icon.setBackgroundResource(R.xml.upload_icon);
							iNoteMain.clear_icon.setBackgroundResource(R.xml.main_claer_icon);
							iNoteMain.isClick = true;
							iNoteMain.isOver1 = true;
							BluetoothCoonection.is = null;
							Upload.Lsb = 0;
					   	}
					   });
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
				if (BluetoothCoonection.is != null) {
					// The mode command is sent over the output stream before any pen data is read.
					Upload.modeSelectCommand(iNote.this,BluetoothCoonection.dataOutputStream,BluetoothCoonection.is,true);
					short x=0;
					short y=0;
					short mx=0;
					short my=0;
					// lastX and lastY hold the last accepted point for the small-move filter
					// below.
					short lastX = 0,lastY = 0;
					byte[] x1 = new byte[2];
					byte[] y1 = new byte[2];
					// The loop checks isReading and that this page is not finishing before each blocking
					// read, so clearing it (back key, onDestroy) or leaving the page stops the thread
					// only after one more byte arrives or the stream fails.
					while((isReading) && !isFinishing() && (BluetoothCoonection.is.read()!= -1) && (BluetoothCoonection.is != null)){
							byte[] buffer = new byte[240];
							// Reads up to 240 bytes. The count can be lower, and it is -1 at the
							// end of the stream.
							int size = BluetoothCoonection.is.read(buffer);
							LOGUtil.LOGD("size:"+size);
							// Subtracting 5 keeps i + 5 within the bytes read. For example, 18
							// bytes give size 13, so i takes the values 0, 6 and 12, and the last
							// record ends at index 17. A -1 read gives -6, and no records are
							// processed.
							size -= 5;
							int n=0,m=0;
							if (size > 0) {
								// each 6-byte record: status, x (2 bytes), y (2 bytes), end marker
								for(int i=0;i<size;i+=6){
									x1[0] = buffer[i+1];
									x1[1] = buffer[i+2];
									// The two bytes are combined into a raw value, which ConvertX
									// and ConvertY map before it is used.
									x = bytes2int(x1);
									x=Upload.converCoordR.ConvertX(x);
									
									y1[0] = buffer[i+3];
									y1[1] = buffer[i+4];
									y = bytes2int(y1);
									y=Upload.converCoordR.ConvertY(y);
									// n and m are the distances from the last accepted point.
									// lastX and lastY move only when a point passes the filter.
									n = Math.abs(x-lastX);
									m = Math.abs(y-lastY);
									//小于2像素屏蔽, but the record that ends a stroke still goes through
									if(n < 2 && m < 2 && !(isStar && toHex(buffer[i]).equals("88"))){
										LOGUtil.LOGD("ignor X:"+x+"Y:"+y);
										continue;
									}
									LOGUtil.LOGD("last xy:"+lastX+":"+lastY);
									lastX = x;
									lastY = y;
									// Points are drawn only when no save, send, new-page, return
									// or edit mode is active, and only strictly inside the bitmap.
									// A point with x or y equal to 0 is dropped.
									if (!PaintList.isSave && !PaintList.isSend && !PaintList.isNew && !PaintList.isRETURN && !PaintList.isEdit) {
									if ((y > 0) && (y <PaintList.BitmapHeight)) {
										if ((x > 0) && (x < PaintList.BitmapWidth)) {
										// A record with status 81 and end byte 80 starts a stroke
										// when none is open and extends the open stroke otherwise.
										if (toHex(buffer[i]).equals("81") && toHex(buffer[i+5]).equals("80")){
											if (!isStar) {
												// Popups may only be closed on the main thread.
												handler.post(new Runnable() {
													public void run() {
												PopupWindows.returnClosePopup();
												PopupWindows.saveClosePopup();
												PopupWindows.colorClosePopup();
												PopupWindows.earseClosePopup();
													}
												});
												// mx and my keep the last drawn point so that
												// touch_up can end the stroke there.
												mx=x;
												my=y;
												// Starting a stroke leaves hand mode, so the edge
												// scrolling below applies to it.
												PaintList.isHand = false;
												isStar = true;
												isUp = false;
												//调用MyView
												MyView.touch_start(mx, my);
												PaintList.startList(x, y);
												LOGUtil.LOGD("START X:"+x+"Y:"+y);
											} else {
												mx=x;
												my=y;
												//调用MyView
												MyView.touch_move(mx, my);
												PaintList.moveList(x, y);
												LOGUtil.LOGD("MOVE X:"+x+"Y:"+y);
											}
											
										}else if (toHex(buffer[i]).equals("88") && toHex(buffer[i+5]).equals("80")) {
											// Only the first end record after a stroke calls
											// touch_up and uptList. Repeats leave the stroke
											// alone.
											if (!isUp) {
												//调用MyView, ends the stroke at the last drawn point
												MyView.touch_up(mx, my);
												
												PaintList.uptList(x, y);
												isStar = false;
												isUp = true;
												LOGUtil.LOGD("TOUCH UP X:"+x+"Y:"+y);
												PaintList.isTouch = true;
											}else {
												if (PaintList.isTouch) {
													PaintList.isHand = false;
													PaintList.mX = x;
													PaintList.mY = y;
												}
												
											}
										}
										
										// imageX and imageY are the bitmap's on-screen offsets,
										// zero or negative. A pen position within 10 px of a
										// screen edge scrolls the view by 80 px horizontally or 50
										// px vertically. The scroll is clamped so the offset never
										// goes above 0 and the bitmap edge never passes the screen
										// edge.
										if (!PaintList.isHand) {
										int x_imageX = PaintList.imageX+x;
										int sWidth_10 = PaintList.SWidth - 10;
										int width_imageX = PaintList.SWidth - PaintList.imageX;
										int y_imageY = PaintList.imageY+y;
										int sHeight_10 = PaintList.SHeight - 10;
										int height_imageY = PaintList.SHeight - PaintList.imageY;
										
										//左移
										if (x_imageX <= 10) {
											if (PaintList.imageX <0 && (-PaintList.imageX) >= 80) {
												PaintList.imageX += 80;
											}else if (PaintList.imageX <0 && (-PaintList.imageX) < 80){
												PaintList.imageX -= PaintList.imageX;
											}
											
										}else if (x_imageX >= sWidth_10) {
											// For example, with SWidth 800, BitmapWidth 1000 and
											// imageX 0, x = 795 reaches 790. 200 px remain, so
											// imageX becomes -80, then -160. At imageX -160 only
											// 40 px remain, so imageX becomes -200 and stops
											// there.
											if (width_imageX <PaintList.BitmapWidth && 
													(PaintList.BitmapWidth-width_imageX) >= 80) {
												PaintList.imageX -= 80;
											}else if (width_imageX <PaintList.BitmapWidth && 
													(PaintList.BitmapWidth-width_imageX) < 80) {
												PaintList.imageX -= (PaintList.BitmapWidth-width_imageX);
											}
										}
										
										if (y_imageY <= 10) {
											if (PaintList.imageY <0 && (-PaintList.imageY) >= 50) {
												PaintList.imageY += 50;
											}else if (PaintList.imageY <0 && (-PaintList.imageY) < 50) {
												// Subtracting imageY from itself sets it to 0. The
												// same applies to imageX above, so the view never
												// scrolls past the top or left edge.
												PaintList.imageY -= PaintList.imageY;
											}
											
										}else if (y_imageY >= sHeight_10) {
											if (height_imageY < PaintList.BitmapHeight 
													&& (PaintList.BitmapHeight-height_imageY) >= 50) {
												PaintList.imageY -= 50;
											}else if(height_imageY < PaintList.BitmapHeight
													&& (PaintList.BitmapHeight-height_imageY) < 50){
												PaintList.imageY -= (PaintList.BitmapHeight-height_imageY);
											}
										}
										
									}
								}
					}
									}
								}
							}
						}
					}
				}catch(IOException e){
					// Read failures, including a dropped link, end the loop here.
					e.printStackTrace();
					// isPageLinkOpen was set to true in onCreate and is cleared here, so the failure toast
					// and reset run at most once per page opening.
					if (iNoteMain.isPageLinkOpen) {
					iNote.this.handler.post(new Runnable(){
					   	@Override
					   	public void run() {
					   		Toast.makeText(iNote.this, R.string.bluetoothc_fail, Toast.LENGTH_SHORT).show();
							Upload.Lsb = 0;
					   		iNoteMain.isClick = true;
					   		iNoteMain.isOver = true;
					   		iNoteMain.isPageLinkOpen = false;
					   		// Clearing isBl stops later pages from opening a new socket in the
					   		// connect step.
					   		BluetoothCoonection.isBl = false;
							iNoteMain.bluetooth_coon.setBackgroundResource(R.xml.bluetooth_coon_icon);
							iNoteMain.upload_icon.setBackgroundResource(R.xml.upload_icon);
							iNoteMain.clear_icon.setBackgroundResource(R.xml.main_claer_icon);
					   	}
					 });
					}
				}catch(SecurityException e){
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				}


   	});
	
	
	public String toHex(byte b){
		 // The shift runs before the mask, so each nibble maps to one uppercase digit. For
		 // example, (byte)0x81 gives "81", even though the byte is negative in Java.
		 return "" + "0123456789ABCDEF".charAt(0xf & b >> 4) + "0123456789ABCDEF".charAt(b & 0xf);
	  	}
	
	// little-endian: b[0] is the low byte, b[1] the high byte
	public short bytes2int(byte[] b) {
		 	// For example, b = {0x20, 0x03} gives 0x0320, which is 800. Values of 0x8000 and above
		 	// come out negative because the result is a short.
		 	short mask = 0xff;
		 	short temp = 0;
		   	short n = 0;
		   	n <<= 8;
		   	temp = (short)(b[1] & mask);
		   	n |= temp;
		   	n <<= 8;
		   	temp = (short)(b[0] & mask);
		   	n |= temp;
		   	return n;
	}
	
	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	      boolean result;
	      // Back is consumed by returning true, so the page does not finish directly. Every other
	      // key gets the default handling.
	      if (keyCode == KeyEvent.KEYCODE_BACK) {
	     	 // isReading is cleared at once so the reader loop stops at its next check. The return
	     	 // dialog opens 500 ms later with isRETURN set, which also blocks drawing.
	     	 isReading = false;   
	    	 handler.postDelayed(new Runnable() {//延时一段时间才执行
	    		 @Override
		   		public void run() {
	    		 PaintList.isRETURN = true;
	    		 saveAllShowDialog.returnDialog(iNote.this);
		   		}
	    	}, 500);
	         result = true;
	      } else {
	         result = super.onKeyDown(keyCode, event);
	      }
	      return result;
	   }
	
	@Override
	public void onPause() {
		// All four popups are closed and the wake lock released whenever the page leaves the
		// foreground, so the screen can sleep.
		super.onPause();
		PopupWindows.returnClosePopup();
		PopupWindows.saveClosePopup();
		PopupWindows.colorClosePopup();
		PopupWindows.earseClosePopup();
		releaseWakeLock();
	}
	
	@Override
	protected void onResume() {	
		super.onResume();
		// The lock is taken on every resume, which pairs with its release in onPause.
		acquireWakeLock();
		if (this.getApplication().equals(Intent.ACTION_SCREEN_OFF)) {
			releaseWakeLock();
		}
		// Clearing isSend on resume lets pen input through again after coming back from the share
		// chooser or the settings screen.
		PaintList.isSend = false;
	}
	
	@Override
	   public void onDestroy() {
		// Stops the reader loop. Because isReading is static, a new page must set it to true again
		// before starting its thread.
		isReading = false;
	       super.onDestroy();
	   }
}
