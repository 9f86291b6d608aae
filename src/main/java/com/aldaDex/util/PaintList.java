/*
 * Holds the whole drawing session as static state and manages up to five pages of strokes. A
 * stroke is a flat float list: x,y pairs from startList and moveList, then the colour and width
 * appended by uptList. Page n keeps its strokes in lists or lists1..lists4, with a cursor
 * (index..index4) counting the strokes shown. Undo and redo move that cursor and call Painting;
 * clearList saves the cursor in inde..inde4 so undo can bring the strokes back. listss holds the
 * page lists by page number, page is the page shown, and add is the last page created.
 */
package com.aldaDex.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.aldaDex.R;
import com.aldaDex.View.AddView;
import com.privoRix.iNote;

import java.util.ArrayList;
import java.util.List;

public class PaintList {

	public static int SHeight;
	public static int SWidth;
	public static int BitmapWidth;
	public static int BitmapHeight;

	
	public static Bitmap mBitmap;
	public static Canvas mCanvas;
	public static Path mPath;
	public static Paint mPaint;
	public static Paint mBitmapPaint;
	public static float mX, mY;
	public static int page = 0;
	public static int add = 0;
	public static boolean isLess = false;
	public static int index = 0;
	public static int inde = 0;
	public static int index1 = 0;
	public static int inde1 = 0;
	public static int index2 = 0;
	public static int inde2 = 0;
	public static int index3 = 0;
	public static int inde3 = 0;
	public static int index4 = 0;
	public static int inde4 = 0;
	public static boolean isEarse = false;
	public static boolean isEarse1 = false;
	public static boolean isHand = false;
	public static boolean isRETURN = false;
	public static boolean isClear = false;
	public static boolean isSend = false;
	public static boolean isSave = false;
	public static boolean isAdd = false;
	public static boolean isNew = false;
	public static boolean isEdit = false;
	public static boolean isColoer = false;
	public static float TOUCH_TOLERANCE =4;
	public static int imageX = 0;
	public static int imageY = 0;
	public static List<Float> list = new ArrayList<Float>();
	public static List<List<Float>> lists = new ArrayList<List<Float>>();
	public static List<List<Float>> lists1 = new ArrayList<List<Float>>();
	public static List<List<Float>> lists2 = new ArrayList<List<Float>>();
	public static List<List<Float>> lists3 = new ArrayList<List<Float>>();
	public static List<List<Float>> lists4 = new ArrayList<List<Float>>();
	public static List<List<List<Float>>> listss = new ArrayList<List<List<Float>>>();
	/**
	 * Placeholders filled by setLISTS; a page with no strokes is pointed at one of these when
	 * pages are added, removed or stepped back.
	 */
	public static List<List<Float>> LISTS = new ArrayList<List<Float>>();
	public static List<List<Float>> LISTS1 = new ArrayList<List<Float>>();
	public static List<List<Float>> LISTS2 = new ArrayList<List<Float>>();
	public static List<List<Float>> LISTS3 = new ArrayList<List<Float>>();
	public static List<List<Float>> LISTS4 = new ArrayList<List<Float>>();
	public static boolean isTouch = false;
	public static float COLORVIEW_X2 = 0;
	/**
	 * Current page background; addList recycles it before Sys.initBackground loads the next one.
	 */
	public static Bitmap backgroundBitmap;

	/**
	 * All five placeholders share one single-element list holding -100, so the same object stands
	 * in for any empty page.
	 */
	public static void setLISTS() {
		List<Float> list = new ArrayList<Float>();
		list.add((float) -100);
		LISTS.add(list);
		LISTS1.add(list);
		LISTS2.add(list);
		LISTS3.add(list);
		LISTS4.add(list);
	}

	/**
	 * Appends a page: page and add both become the old add plus 1, so with add 1, page and add
	 * become 2. If the previous page has no strokes, its list becomes the placeholder and is
	 * inserted into listss, so later inserts at the new page's number stay in range. Since add
	 * only grows here and lessList keeps it at 0 or more, the increment leaves it at least 1;
	 * above 4, no branch runs.
	 */
	public static void addList(Activity activity) {
		isAdd = true;
		page = add;
		page++;
		add++;
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
		}
		Sys.initBackground(String.valueOf(add), 5, activity);
		switch (add) {
		case 0:
			Painting.addnew(activity, index);
			break;
		case 1:
			if (lists.size() == 0) {
				lists = LISTS;
				listss.add(0, lists);
			}
			Painting.addnew(activity, index1);
			break;
		case 2:
			if (lists1.size() == 0) {
				lists1 = LISTS1;
				listss.add(1, lists1);
			}
			Painting.addnew(activity, index2);
			break;
		case 3:
			if (lists2.size() == 0) {
				lists2 = LISTS2;
				listss.add(2, lists2);
			}
			Painting.addnew(activity, index3);
			break;
		case 4:
			if (lists3.size() == 0) {
				lists3 = LISTS3;
				listss.add(3, lists3);
			}
			Painting.addnew(activity, index4);
			break;
		}
	}

	/**
	 * Deletes the last page. First, if the last page is empty, it is padded into listss at index
	 * add; then add drops by one and page follows it. The next background is whatever index
	 * Sys.deleteBackground returns. The removed page's listss entry is dropped, its list is
	 * replaced and its cursor zeroed, then the new last page is redrawn from its own cursor. With
	 * add at 0, only the not_less dialog appears.
	 */
	public static void lessList(Activity activity) {
		if (add > 0) {
			if (lists1.size() == 0 && add == 1) {
				lists1 = LISTS1;
				listss.add(1, lists1);
			}
			if (lists2.size() == 0 && add == 2) {
				lists2 = LISTS2;
				listss.add(2, lists2);
			}
			if (lists3.size() == 0 && add == 3) {
				lists3 = LISTS3;
				listss.add(3, lists3);
			}
			if (lists4.size() == 0 && add == 4) {
				lists4 = LISTS4;
				listss.add(4, lists4);
			}
			AddView.isFirst = false;
			page = add;
			page--;
			add--;
			int site = Sys.deleteBackground();
			Sys.initBackground(site+"", 5, activity);
			switch (add) {
			case 0:
				listss.remove(1);
				lists1 = new ArrayList<List<Float>>();
				index1 = 0;
				Painting.less(activity, index);
				break;
			case 1:
				listss.remove(2);
				lists2 = new ArrayList<List<Float>>();
				index2 = 0;
				Painting.less(activity, index1);
				break;
			case 2:
				listss.remove(3);
				lists3 = new ArrayList<List<Float>>();
				index3 = 0;
				Painting.less(activity, index2);
				break;
			case 3:
				listss.remove(4);
				lists4 = new ArrayList<List<Float>>();
				index4 = 0;
				Painting.less(activity, index3);
				break;
			case 4:
				Painting.less(activity, index4);
				break;
			}
		} else {
			saveAllShowDialog.buildDialog(activity, R.string.not_less).show();
		}
	}

	/**
	 * Steps back one page without deleting anything, only when page and add are both above 0. It
	 * pads an empty last page like lessList, then tells Sys the new current index, reloads that
	 * background and calls Painting.less with that page's cursor; for example, page 2 becomes page
	 * 1 and passes index1.
	 */
	public static void lList(Activity activity) {
		if (page > 0 && add > 0) {
			if (lists1.size() == 0 && add == 1) {
				lists1 = LISTS1;
				listss.add(1, lists1);
			}
			if (lists2.size() == 0 && add == 2) {
				lists2 = LISTS2;
				listss.add(2, lists2);
			}
			if (lists3.size() == 0 && add == 3) {
				lists3 = LISTS3;
				listss.add(3, lists3);
			}
			if (lists4.size() == 0 && add == 4) {
				lists4 = LISTS4;
				listss.add(4, lists4);
			}
			AddView.isFirst = false;
			page--;
			Sys.setCurIndex(page);
			Sys.initBackground(page+"", 5, activity);
			switch (page) {
			case 0:
				Painting.less(activity, index);

				break;
			case 1:
				Painting.less(activity, index1);
				break;
			case 2:
				Painting.less(activity, index2);
				break;
			case 3:
				Painting.less(activity, index3);
				break;
			case 4:
				Painting.less(activity, index4);
				break;
			}
		}
	}

	/**
	 * Steps forward only while page is below both 4 and add, so it never passes the last page
	 * created. The background is reloaded only when AddView.isFirst is false; lList and lessList
	 * set it false, and Initialization sets it back to true.
	 */
	public static void aList(Activity activity) {
		if (page < 4 && page < add) {
			page++;
			if(!AddView.isFirst){
				Sys.setCurIndex(page);
				Sys.initBackground(page+"", 5, activity);
			}
			switch (page) {
			case 0:
				Painting.add(activity, index);
				break;
			case 1:
				Painting.add(activity, index1);
				break;
			case 2:
				Painting.add(activity, index2);
				break;
			case 3:
				Painting.add(activity, index3);
				break;
			case 4:
				Painting.add(activity, index4);
				break;
			}
		}
	}

	/**
	 * The new stroke is held in list only and joins a page when uptList stores it.
	 */
	public static void startList(float mx, float my) {
		list = new ArrayList<Float>();
		list.add(mx);
		list.add(my);
	}

	public static void moveList(float mx, float my) {
		list.add(mx);
		list.add(my);
	}

	/**
	 * Ends the stroke with the lift point, then appends the colour (the paint colour, or the tiny
	 * parsed value when iNote.getPainset() is false) and then the stroke width, so the last two
	 * floats of every stored stroke are colour and width.
	 */
	public static void uptList(float mx, float my) {
		list.add(mx);
		list.add(my);
		if (!iNote.getPainset()) {
			list.add(Float.valueOf("0.00000000000000000001"));
		} else {
			list.add((float) mPaint.getColor());
		}
		list.add((float) mPaint.getStrokeWidth());
		// The stroke is inserted at the page's cursor, which then advances, so a stroke drawn
		// after undo goes before the undone ones; for example, with 3 strokes and index 1, it
		// lands at position 1 and index becomes 2.
		switch (page) {
		case 0:
			lists.add(index++, list);
			// Inserting at the page number and then removing the entry pushed to the next slot
			// replaces this page's entry; on a page's first stroke it is only added. listss must
			// already hold every earlier page, or add throws.
			listss.add(0, lists);
			if (listss.size() > 1) {
				listss.remove(1);
			}
			break;
		case 1:
			lists1.add(index1++, list);
			listss.add(1, lists1);
			if (listss.size() > 2) {
				listss.remove(2);
			}
			break;
		case 2:
			lists2.add(index2++, list);
			listss.add(2, lists2);
			if (listss.size() > 3) {
				listss.remove(3);
			}
			break;
		case 3:
			lists3.add(index3++, list);
			listss.add(3, lists3);
			if (listss.size() > 4) {
				listss.remove(4);
			}
			break;
		case 4:
			lists4.add(index4++, list);
			listss.add(4, lists4);
			if (listss.size() > 5) {
				listss.remove(5);
			}
			break;
		}
	}

	/**
	 * Passes the cursor to Painting.undo and then decrements it, only while it is at least 1.
	 * Right after a clear (cursor 0, strokes kept, canUndoClear true), the cursor is first set to
	 * the saved count plus one; for example, clearing at 3 strokes saves inde 3, so undo calls
	 * Painting.undo(activity, 4) and leaves index at 3.
	 */
	public static void undoList(Activity activity) {
		switch (page) {
		case 0:
			if (index == 0 && lists.size() != 0 && Painting.canUndoClear) {
				index = inde + 1;
			}
			if (index >= 1) {
				Painting.undo(activity, index--);
			}
			break;
		case 1:
			if (index1 == 0 && lists1.size() != 0 && Painting.canUndoClear) {
				index1 = inde1 + 1;
			}
			if (index1 >= 1) {
				Painting.undo(activity, index1--);
			}
			break;
		case 2:
			if (index2 == 0 && lists2.size() != 0 && Painting.canUndoClear) {
				index2 = inde2 + 1;
			}
			if (index2 >= 1) {
				Painting.undo(activity, index2--);
			}
			break;
		case 3:
			if (index3 == 0 && lists3.size() != 0 && Painting.canUndoClear) {
				index3 = inde3 + 1;
			}
			if (index3 >= 1) {
				Painting.undo(activity, index3--);
			}
			break;
		case 4:
			if (index4 == 0 && lists4.size() != 0 && Painting.canUndoClear) {
				index4 = inde4 + 1;
			}
			if (index4 >= 1) {
				Painting.undo(activity, index4--);
			}
			break;
		}
	}

	/**
	 * Redoes only while the cursor is below the page's stroke count, passing the cursor and then
	 * advancing it; for example, with 5 strokes, index 3 redoes at 3 and leaves 4, while index 5
	 * does nothing.
	 */
	public static void redoList() {
		switch (page) {
		case 0:
			if (index <= lists.size() - 1) {
				Painting.redo(index++);
			}
			break;
		case 1:
			if (index1 <= lists1.size() - 1) {
				Painting.redo(index1++);
			}
			break;
		case 2:
			if (index2 <= lists2.size() - 1) {
				Painting.redo(index2++);
			}
			break;
		case 3:
			if (index3 <= lists3.size() - 1) {
				Painting.redo(index3++);
			}
			break;
		case 4:
			if (index4 <= lists4.size() - 1) {
				Painting.redo(index4++);
			}
			break;
		}
	}

	/**
	 * Recycles the drawing bitmap and makes a blank ARGB_4444 one of BitmapWidth by BitmapHeight.
	 * It hides the page's strokes only by saving the cursor in inde..inde4 and zeroing it; the
	 * stroke lists are kept, so undoList can restore them.
	 */
	public static void clearList() {
		isEarse = false;
		isClear = true;
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = Bitmap.createBitmap(BitmapWidth, BitmapHeight,
				Bitmap.Config.ARGB_4444);
		mCanvas = new Canvas(mBitmap);
		switch (page) {
		case 0:
			inde = index;
			index = 0;
			break;
		case 1:
			inde1 = index1;
			index1 = 0;
			break;
		case 2:
			inde2 = index2;
			index2 = 0;
			break;
		case 3:
			inde3 = index3;
			index3 = 0;
			break;
		case 4:
			inde4 = index4;
			index4 = 0;
			break;
		}
	}
}
