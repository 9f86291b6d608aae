/*
 * Opens and closes four popups from the note screen: return, save, pen width and eraser width.
 * Each popup is built on its first open and kept in a static field, so later opens reuse it. The
 * close methods dismiss the popup, set its field to null and clear the matching click flag in
 * iNote, so the next open builds it again. The two width dialogs write their SeekBar value into
 * PenWidth or EarseWidth and into the shared paint, and Painting reads these back when it restores
 * the current tool.
 */
package com.aldaDex.util;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.aldaDex.R;
import com.aldaDex.UI.iNoteImageShow;
import com.privoRix.iNote;

/**
 * 各个弹出窗口
 */
public class PopupWindows {
	public static PopupWindow returntpopup;
	public static PopupWindow savepopup;
	public static PopupWindow colorpopup;
	public static PopupWindow earsepopup;
	/**
	 * Pen and eraser widths kept from the SeekBars; Painting uses them to set the paint's width
	 * after each replay.
	 */
	public static int PenWidth;
	public static int EarseWidth;
	
	/**
	 * 打开返回对话框
	 */
	public static void returnPopup(final Activity activity) {
		LinearLayout loginLayout = (LinearLayout) activity
				.getLayoutInflater().inflate(R.layout.returnpopup, null);
		// The layout is inflated on every call but used only when the popup is built; its
		// listeners keep the activity passed at that time until returnClosePopup clears the popup.
		if (returntpopup == null) {
			Button returnSave = (Button) loginLayout
					.findViewById(R.id.return_save);
			Button returnMain = (Button) loginLayout
					.findViewById(R.id.return_main);
			Button returnCancel = (Button) loginLayout
					.findViewById(R.id.return_cancel);
			returnSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					returntpopup.dismiss();
					// The flag is set before saveDialog runs, so it is already true inside that
					// call.
					saveAllShowDialog.isReturn = true;
					saveAllShowDialog.saveDialog(activity,"sdcard");

				}
			});
			returnMain.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					activity.finish();
					returntpopup.dismiss();
					
				}
			});
			returnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					returntpopup.dismiss();
				}
			});
			returntpopup = new PopupWindow(loginLayout,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// Offsets are fixed pixels from the bottom-left of the window; the anchor view only
		// supplies the window to show in.
		returntpopup.showAtLocation(
				(View) activity
				.findViewById(R.id.return_main),
				Gravity.BOTTOM | Gravity.LEFT, 30, 75);
		returntpopup.update();
	}

	/**
	 * 打开保存对话框
	 */
	public static void savePopup(final Activity activity) {
		LinearLayout loginLayout = (LinearLayout) activity
				.getLayoutInflater().inflate(R.layout.savepopup, null);
		if (savepopup == null) {
			Button saveNew = (Button) loginLayout.findViewById(R.id.save_new);
			Button saveImage = (Button) loginLayout
					.findViewById(R.id.save_openImage);
			Button saveSave = (Button) loginLayout.findViewById(R.id.save_save);
			Button saveCancel = (Button) loginLayout
					.findViewById(R.id.save_cancel);
			saveNew.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A new page is added only while both page and add are below 4, which allows
					// pages 0 to 4. Example: with page 2 and add 4, the check fails and the
					// not_add dialog shows. The popup closes either way.
					if(PaintList.page<4&&PaintList.add<4){//页码为4的时候不能再添加
						Sys.addBackground("0");
						Sys.initBackground("0", 2, activity);
						PaintList.addList(activity);
						
					}else{
						saveAllShowDialog.buildDialog(activity, R.string.not_add).show();
					}

					
					savepopup.dismiss();

				}
			});
			saveImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					Intent intent = new Intent();
					intent.setClass(activity, iNoteImageShow.class);
					// Request code 1; the result comes back through the activity's
					// onActivityResult.
					activity.startActivityForResult(intent, 1);
					savepopup.dismiss();
					
				}
			});
			saveSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 保存的代码
					saveAllShowDialog.saveDialog(activity,"sdcard");
					savepopup.dismiss();
				}
			});
			saveCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					savepopup.dismiss();

				}
			});
			savepopup = new PopupWindow(loginLayout,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		savepopup.showAtLocation(
				(View) activity
						.findViewById(R.id.save),
				Gravity.BOTTOM | Gravity.LEFT, 75, 75);
		savepopup.update();

	}

	/**
	 * 打开笔宽设置对话框
	 */
	public static void colorPopup(Activity activity) {
		
		RelativeLayout loginLayout = (RelativeLayout) activity
		.getLayoutInflater().inflate(R.layout.colordialog, null);
		SeekBar sb = (SeekBar) loginLayout.findViewById(R.id.pen_size_seekbar);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				

			}
		
			// Each move of the bar sets the live paint width and keeps it in PenWidth for later
			// restores.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				PaintList.mPaint.setStrokeWidth(seekBar.getProgress());
				PenWidth = seekBar.getProgress();
				
			}
		});
		if (colorpopup == null) {
			// On first build, the bar and the paint are set from the stored PenWidth; the listener
			// is already attached, so this setProgress can also reach it.
			PaintList.mPaint.setStrokeWidth(PenWidth);
			sb.setProgress(PenWidth);
			colorpopup = new PopupWindow(loginLayout,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
		}
		colorpopup.showAtLocation(
				(View) activity.findViewById(R.id.penImage),
				Gravity.TOP | Gravity.RIGHT, 70, 45);
		colorpopup.update();
	}
	
	/**
	 * 打开橡皮大小设置对话框
	 */
	public static void earsePopup(Activity activity) {
		
		LinearLayout loginLayout = (LinearLayout) activity
		.getLayoutInflater().inflate(R.layout.showdialog, null);
		SeekBar sb = (SeekBar) loginLayout.findViewById(R.id.penB);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				

			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				

			}
		
			// Same as the pen bar, but the value is kept in EarseWidth.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				PaintList.mPaint.setStrokeWidth(seekBar.getProgress());
				EarseWidth = seekBar.getProgress();

			}
		});
		if (earsepopup == null) {
			PaintList.mPaint.setStrokeWidth(EarseWidth);
			sb.setProgress(EarseWidth);
			earsepopup = new PopupWindow(loginLayout,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
		}
		earsepopup.showAtLocation(
				(View) activity.findViewById(R.id.eraseImage),
				Gravity.TOP | Gravity.RIGHT, 70, 100);
		earsepopup.update();
	}
	/**
	 * 关闭返回对话框并初始化
	 */
	public static void returnClosePopup() {
		// Nulling the field makes the next returnPopup rebuild the window with fresh listeners;
		// iNote.returnClick is reset with it.
		if (returntpopup != null) {
			returntpopup.dismiss();
			returntpopup = null;
			iNote.returnClick = false;
		}
	}

	/**
	 * 关闭存储对话框并初始化
	 */
	public static void saveClosePopup() {
		// As with the return popup, the next savePopup rebuilds the window, and iNote.saveClick is
		// cleared.
		if (savepopup != null) {
			savepopup.dismiss();
			savepopup = null;
			iNote.saveClick = false;
		}
	}

	/**
	 * 关闭笔宽设置对话框并初始化
	 */
	public static void colorClosePopup() {
		if (colorpopup != null) {
			colorpopup.dismiss();
			colorpopup = null;
			iNote.penClick = false;
		}
	}

	/**
	 * 关闭橡皮大小设置对话框并初始化
	 */
	public static void earseClosePopup() {
		if (earsepopup != null) {
			earsepopup.dismiss();
			earsepopup = null;
			iNote.earseClick = false;
		}
	}
	
}
