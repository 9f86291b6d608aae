/*
 * Checks, under Robolectric, the shared helpers the activities lean on: coordinate converters, the
 * byte helpers in Upload and iNote, the Sys background list and loaders, PaintList page turns and
 * undo, and the sdBitmapData and BackgroundBitmap tables. The tests call the static helpers
 * directly, starting from the state AppTestBase puts back before each one.
 */
package com.aldaDex.util;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.aldaDex.Upload.Upload;
import com.aldaDex.View.MyView;
import com.privoRix.AppTestBase;
import com.privoRix.R;
import com.privoRix.iNote;
import com.privoRix.iNoteMain;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** The rules the jobs rest on: conversions, byte helpers, backgrounds, pages, undo and search. */
public class RulesTest extends AppTestBase {

	@Test
	public void convertersMapRawPenUnitsToThePage() {
		ConvertCoordinateInter right = ConvertCoordinateFactory.getRight();
		ConvertCoordinateInter left = ConvertCoordinateFactory.getLeft();
		// Right and left converters agree on Y but mirror X around 490: raw 700 becomes 590 on one
		// and 390 on the other.
		assertEquals(590, right.ConvertX((short) 700));
		assertEquals(390, right.ConvertX((short) -700));
		assertEquals(490, right.ConvertX((short) 6));
		assertEquals(50, right.ConvertY((short) 610));
		assertEquals(390, left.ConvertX((short) 700));
		assertEquals(50, left.ConvertY((short) 610));
		ConvertCoordinate_A4 a4 = new ConvertCoordinate_A4();
		assertEquals(512, a4.ConvertX((short) 25));
		assertEquals(40, a4.ConvertY((short) 90));
	}

	@Test
	public void byteHelpersReadLittleEndianSignedShortsAndHex() {
		iNote page = Robolectric.buildActivity(iNote.class).get();
		// Byte order is little-endian and the result is a signed short widened to int: {0x34,
		// 0x12} is 0x1234, and a high byte of 0x80 gives -32768.
		byte[] positive = { 0x34, 0x12 };
		byte[] negative = { 0x00, (byte) 0x80 };
		assertEquals(0x1234, Upload.bytes2int(positive));
		assertEquals(-32768, Upload.bytes2int(negative));
		assertEquals(0x1234, page.bytes2int(positive));
		assertEquals(-32768, page.bytes2int(negative));
		assertEquals("A7", Upload.toHex((byte) 0xA7));
		// Hex output is two upper-case digits with a leading zero, and both helpers must give the
		// same text.
		assertEquals("81", page.toHex((byte) 0x81));
		assertEquals("08", page.toHex((byte) 0x08));
	}

	@Test
	public void backgroundsAreAFilePathOrAnIndexIntoTheNineImages() throws Exception {
		iNoteMain main = launchMain();
		writeNote("photo1.jpg", Color.RED);
		writeNote("n.jpg", Color.RED);
		// A file named photo… is scaled to the full page, while n.jpg keeps its own 40-pixel
		// width.
		Bitmap photo = Sys.getNoteGround("/sdcard/iNote/photo1.jpg", main);
		assertEquals(PaintList.BitmapWidth, photo.getWidth());
		assertEquals(PaintList.BitmapHeight, photo.getHeight());
		assertEquals(40, Sys.getNoteGround("/sdcard/iNote/n.jpg", main).getWidth());
		Bitmap fourth = Sys.getBackGround(3, main);
		assertEquals(PaintList.BitmapWidth, fourth.getWidth());
		assertEquals(0xFFF0F8FF, fourth.getPixel(500, 800));
		// An empty path gives null instead of throwing.
		assertNull(Sys.getNoteGround("", main));

		// Starting from an empty list makes the indexes known; after two adds the current index is
		// the last one added, 1.
		Sys.setBgPath(new ArrayList<String>());
		Sys.addBackground("0");
		Sys.addBackground("/sdcard/iNote/n.jpg");
		assertEquals(1, Sys.getCurIndex());
		// Entry 1 is the path of the 40-wide file, and initBackground loads it into
		// PaintList.backgroundBitmap.
		Sys.initBackground("1", 5, main);
		assertEquals(40, PaintList.backgroundBitmap.getWidth());
		Sys.changeBackground("8");
		assertEquals("8", Sys.getBackground(1));
		// After the delete, the call returns 0 and one entry remains.
		assertEquals(0, Sys.deleteBackground());
		assertEquals(1, Sys.getBackgroundList().size());
	}

	/**
	 * Opens the drawing activity through the main screen's edit button, the way a user reaches it.
	 */
	private static iNote blankPage() {
		iNoteMain main = launchMain();
		main.findViewById(R.id.edit).performClick();
		return follow(main, iNote.class);
	}

	@Test
	public void pagesTurnOnlyBetweenExistingPages() {
		iNote page = blankPage();
		// Turning back from the first page changes nothing, and aList on the last page likewise
		// stays at 1.
		PaintList.lList(page);
		assertEquals(0, PaintList.page);
		Sys.addBackground("4");
		PaintList.addList(page);
		assertEquals(1, PaintList.page);
		PaintList.aList(page);
		assertEquals(1, PaintList.page);
		PaintList.lList(page);
		assertEquals(0, PaintList.page);
		// Page 0 keeps plain white and page 1 shows background "4", so each turn reloads that
		// page's own image.
		assertEquals(Color.WHITE, PaintList.backgroundBitmap.getPixel(10, 10));
		PaintList.aList(page);
		assertEquals(1, PaintList.page);
		assertEquals(0xFFFFF0F5, PaintList.backgroundBitmap.getPixel(10, 10));
	}

	/**
	 * Drives the view's path and PaintList's stroke list together, so a 60-pixel horizontal line
	 * is both painted and recorded for undo.
	 */
	private static void stroke(float x, float y) {
		MyView.touch_start(x, y);
		PaintList.startList(x, y);
		MyView.touch_move(x + 60, y);
		PaintList.moveList(x + 60, y);
		MyView.touch_up(x + 60, y);
		PaintList.uptList(x + 60, y);
	}

	@Test
	public void undoAfterClearBringsTheStrokesBackButNotAfterUndoingTheLast() {
		iNote page = blankPage();
		stroke(100, 100);
		stroke(100, 200);
		stroke(100, 300);
		// Clear wipes the bitmap but keeps the strokes: inde holds their count, 3, and the first
		// undo redraws all three.
		PaintList.clearList();
		assertEquals(3, PaintList.inde);
		assertFalse(dark(PaintList.mBitmap, 120, 100));
		PaintList.undoList(page);
		assertEquals(3, PaintList.index);
		assertTrue(dark(PaintList.mBitmap, 120, 100));
		assertTrue(dark(PaintList.mBitmap, 120, 300));

		// Three more undos remove the strokes one at a time; a fifth at index 0 changes nothing.
		PaintList.undoList(page);
		PaintList.undoList(page);
		PaintList.undoList(page);
		assertEquals(0, PaintList.index);
		assertFalse(dark(PaintList.mBitmap, 120, 100));
		PaintList.undoList(page);
		assertEquals(0, PaintList.index);
		assertFalse(dark(PaintList.mBitmap, 120, 100));
	}

	@Test
	public void keywordSearchMatchesPartsOfTagsAndDeleteRemovesByName() {
		iNoteMain main = launchMain();
		// Each insert opens its own connection; names a, b and c get tags "red apple", "green" and
		// "blue".
		new sdBitmapData().open(main).insert("a", "red apple");
		new sdBitmapData().open(main).insert("b", "green");
		new sdBitmapData().open(main).insert("c", "blue");
		assertEquals(1, keywordRows(main, true, "apple"));
		// Tag lookup matches parts of tags: "re" hits "red apple" and "green", and "%" matches all
		// three; name lookup is exact, so "a" is found and "apple" is not.
		assertEquals(2, keywordRows(main, true, "re"));
		assertEquals(3, keywordRows(main, true, "%"));
		assertEquals(1, keywordRows(main, false, "a"));
		assertEquals(0, keywordRows(main, false, "apple"));
		sdBitmapData data = new sdBitmapData().open(main);
		data.delete("a");
		data.close();
		assertEquals(0, keywordRows(main, false, "a"));
	}

	@Test
	public void aRaisedDatabaseVersionRecreatesEmptyTables() {
		iNoteMain main = launchMain();
		new sdBitmapData().open(main).insert("a", "red");
		// Database is an inner class and needs an outer instance; calling onUpgrade from 1 to 2
		// directly shows that an upgrade empties the table.
		sdBitmapData.Database notes = new sdBitmapData().new Database(main);
		notes.onUpgrade(notes.getWritableDatabase(), 1, 2);
		notes.close();
		assertEquals(0, keywordRows(main, false, "a"));
		BackgroundBitmap rows = new BackgroundBitmap().open(main);
		rows.insert("0", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		rows.close();
		BackgroundBitmap.Database backgrounds = new BackgroundBitmap().new Database(main);
		backgrounds.onUpgrade(backgrounds.getWritableDatabase(), 1, 2);
		backgrounds.close();
		assertEquals(0, new BackgroundBitmap().openReadable(main).getTable().getCount());
	}
}
