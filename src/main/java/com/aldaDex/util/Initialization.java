/*
 * Resets the drawing session kept in static fields of PaintList, Painting, PopupWindows and
 * AddView to fresh-start values. The page counters, per-page stroke cursors and saved cursors go
 * to zero, the listed mode flags go off, the touch tolerance returns to 4, and each stroke list is
 * replaced by a new empty one. It also closes the return, save, color and erase popups, sets the
 * pen and eraser widths back to 1, and marks AddView as first again.
 */
package com.aldaDex.util;

import com.aldaDex.View.AddView;

import java.util.ArrayList;
import java.util.List;

public class Initialization {
	// 数据初始化
	public static void setInitialization() {
		PaintList.page = 0;
		PaintList.add = 0;
		PaintList.isLess = false;
		PaintList.index = 0;
		PaintList.inde = 0;
		PaintList.index1 = 0;
		PaintList.inde1 = 0;
		PaintList.index2 = 0;
		PaintList.inde2 = 0;
		PaintList.index3 = 0;
		PaintList.inde3 = 0;
		PaintList.index4 = 0;
		PaintList.inde4 = 0;
		PaintList.isEarse = false;
		PaintList.isEarse1 = false;
		PaintList.isHand = false;
		PaintList.isRETURN = false;
		PaintList.isClear = false;
		PaintList.isSend = false;
		PaintList.isSave = false;
		PaintList.isAdd = false;
		PaintList.isNew = false;
		PaintList.isColoer = false;
		PaintList.TOUCH_TOLERANCE =4;
		PaintList.imageX = 0;
		PaintList.imageY = 0;
		// New lists are assigned instead of clearing the old ones because PaintList aliases them;
		// for example, lists may be LISTS itself, and listss holds the page lists, so clearing one
		// in place would empty the others too.
		PaintList.list = new ArrayList<Float>();
		PaintList.lists = new ArrayList<List<Float>>();
		PaintList.lists1 = new ArrayList<List<Float>>();
		PaintList.lists2 = new ArrayList<List<Float>>();
		PaintList.lists3 = new ArrayList<List<Float>>();
		PaintList.lists4 = new ArrayList<List<Float>>();
		PaintList.listss = new ArrayList<List<List<Float>>>();
		// The placeholders end up empty here, so the -100 entry that setLISTS adds is gone until
		// setLISTS runs again.
		PaintList.LISTS = new ArrayList<List<Float>>();
		PaintList.LISTS1 = new ArrayList<List<Float>>();
		PaintList.LISTS2 = new ArrayList<List<Float>>();
		PaintList.LISTS3 = new ArrayList<List<Float>>();
		PaintList.LISTS4 = new ArrayList<List<Float>>();
		PaintList.isTouch = false;
		Painting.canUndoClear = true;
		PopupWindows.returnClosePopup();
		PopupWindows.saveClosePopup();
		PopupWindows.colorClosePopup();
		PopupWindows.earseClosePopup();
		PopupWindows.EarseWidth = 1;
		PopupWindows.PenWidth = 1;
		AddView.isFirst = true;
	}
}
