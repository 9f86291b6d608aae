/*
 * End-to-end Robolectric tests of the drawing activity iNote, opened from iNoteMain's edit button.
 * Pen tests connect to penstub's PenDevice, send a live stroke as raw pen coordinates, wait until
 * PaintList.lists grows by one stroke and then test pixels of PaintList.mBitmap. The other tests
 * press the toolbar buttons, popups and dialogs, then check the shared state in PaintList, Sys and
 * PopupWindows and the files written to /sdcard/iNote.
 */
package com.privoRix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.SeekBar;

import com.aldaDex.View.ColorView;
import com.aldaDex.View.MyView;
import com.aldaDex.util.PaintList;
import com.aldaDex.util.PopupWindows;
import com.aldaDex.util.Sys;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class DrawingPageTest extends AppTestBase {
	// raw pen points of two crossing strokes: A runs along page y 300 from x 100, B down x 150
	private static final int[][] A = { { -2730, 2135 }, { -2030, 2135 }, { -1330, 2135 } };
	private static final int[][] B = { { -2380, 1525 }, { -2380, 2135 }, { -2380, 2745 } };

	/**
	 * Connecting happens before the page opens, so the page starts with the link already up.
	 */
	private iNote openPage(boolean withPen) {
		iNoteMain main = launchMain();
		if (withPen) {
			connect(main);
		}
		main.findViewById(R.id.edit).performClick();
		return follow(main, iNote.class);
	}

	private void draw(int[]... points) throws InterruptedException {
		// The stroke count is taken before sending, so the wait ends on this stroke and not on an
		// earlier one.
		int strokes = PaintList.lists.size();
		pen.addLiveStroke(points);
		waitFor(() -> PaintList.lists.size() == strokes + 1);
	}

	private static boolean clear(int x, int y) {
		return !dark(PaintList.mBitmap, x, y);
	}

	private static void touch(View view, int action, long time, float x, float y) {
		// Events go straight to the view with given times, so the gesture detector sees real
		// speeds: 50 pixels in 10 ms counts as a fling.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
	}

	@Test
	public void penStrokesAreDrawnLiveAndThePageScrollsNearTheEdge() throws Exception {
		iNote page = openPage(true);
		draw(A);
		// The line along y 300 darkens (150, 300) but nothing 50 pixels above it.
		assertTrue(dark(PaintList.mBitmap, 150, 300));
		assertTrue(clear(150, 250));
		assertEquals(1, PaintList.index);
		// Stored strokes hold page coordinates; the first value is the start x, 100.
		assertEquals(100f, PaintList.lists.get(0).get(0), 1f);
		int scrolled = PaintList.imageX;
		draw(new int[] { 1400, 2135 }, new int[] { 2100, 2135 }, new int[] { 2800, 2135 });
		// A stroke running toward the right edge scrolls the page left by 240 pixels.
		assertEquals(scrolled - 240, PaintList.imageX);
		// the pen-up record at the last point still ends the stroke
		draw(B[0], B[1], B[2], B[2]);
	}

	@Test
	public void penPopupSetsTheWidthAndTheChosenColourDrawsTheNextStroke() throws Exception {
		iNote page = openPage(true);
		page.findViewById(R.id.penImage).performClick();
		assertTrue(PopupWindows.colorpopup.isShowing());
		ViewGroup content = (ViewGroup) PopupWindows.colorpopup.getContentView();
		((SeekBar) content.findViewById(R.id.pen_size_seekbar)).setProgress(5);
		assertEquals(5f, PaintList.mPaint.getStrokeWidth(), 0f);
		View colours = content.getChildAt(1);
		assertTrue(colours instanceof ColorView);
		// Laid out 280 wide, the palette has seven 40-pixel slots, and x 60 falls in slot 1, red.
		colours.layout(0, 0, 280, 40);
		touch(colours, MotionEvent.ACTION_DOWN, 0, 60, 20);
		touch(colours, MotionEvent.ACTION_UP, 10, 60, 20);
		assertTrue(PaintList.isColoer);
		assertEquals(Color.RED, ColorView.mCenterPaint.getColor());
		draw(A);
		int pixel = PaintList.mBitmap.getPixel(150, 300);
		// Loose bounds allow for the 4-bit channels of the ARGB_4444 drawing and blending at the
		// stroke's edges.
		assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
	}

	@Test
	public void eraserStrokesClearWhatTheyCross() throws Exception {
		iNote page = openPage(true);
		draw(A);
		page.findViewById(R.id.eraseImage).performClick();
		assertTrue(PopupWindows.earsepopup.isShowing());
		((SeekBar) PopupWindows.earsepopup.getContentView().findViewById(R.id.penB)).setProgress(10);
		assertEquals(10, PopupWindows.EarseWidth);
		// With the eraser chosen, getPainset reports false.
		assertFalse(iNote.getPainset());
		draw(B);
		// The eraser crossing at (150, 300) clears that spot, while stroke A at x 110 stays.
		assertTrue(clear(150, 300));
		assertTrue(dark(PaintList.mBitmap, 110, 300));
		// The eraser stroke is recorded with 1e-20 in its next-to-last slot.
		assertEquals(1e-20f, PaintList.lists.get(1).get(PaintList.lists.get(1).size() - 2), 0f);
		// saving replays the eraser stroke, and the pen chosen before still draws after it
		page.findViewById(R.id.penImage).performClick();
		save(page, "erased", "");
		draw(A);
		assertTrue(dark(PaintList.mBitmap, 150, 300));
	}

	@Test
	public void handPansWithinBoundsAndFlingsTurnBetweenPages() {
		iNote page = openPage(false);
		// Adding a page first puts the view on page 1, so flings can turn both ways.
		page.findViewById(R.id.addPage).performClick();
		assertEquals(1, PaintList.page);
		page.findViewById(R.id.handImage).performClick();
		assertTrue(PaintList.isHand);
		// The drawing view is the first child of the toolbar's parent.
		View view = ((ViewGroup) page.findViewById(R.id.mainbutton1).getParent()).getChildAt(0);
		assertTrue(view instanceof MyView);
		touch(view, MotionEvent.ACTION_DOWN, 0, 100, 100);
		// From (100,100) to (60,70) pans by (-40,-30), well inside the bounds.
		touch(view, MotionEvent.ACTION_MOVE, 1000, 60, 70);
		assertEquals(-40, PaintList.imageX);
		assertEquals(-30, PaintList.imageY);
		// A huge drag is clamped so the bitmap's far edges line up with the screen's.
		touch(view, MotionEvent.ACTION_MOVE, 2000, -3000, -3000);
		assertEquals(PaintList.SWidth - PaintList.BitmapWidth, PaintList.imageX);
		assertEquals(PaintList.SHeight - PaintList.BitmapHeight, PaintList.imageY);
		touch(view, MotionEvent.ACTION_UP, 3000, -3000, -3000);
		// 100 pixels to the right in 20 ms is a rightward fling, turning back to page 0; the
		// opposite gesture returns to page 1.
		touch(view, MotionEvent.ACTION_DOWN, 4000, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 4010, 150, 100);
		touch(view, MotionEvent.ACTION_UP, 4020, 200, 100);
		assertEquals(0, PaintList.page);
		touch(view, MotionEvent.ACTION_DOWN, 5000, 200, 100);
		touch(view, MotionEvent.ACTION_MOVE, 5010, 150, 100);
		touch(view, MotionEvent.ACTION_UP, 5020, 100, 100);
		assertEquals(1, PaintList.page);
	}

	@Test
	public void newPageDialogChangesTheBackground() {
		iNote page = openPage(false);
		page.findViewById(R.id.newPage).performClick();
		// Selecting item 2 and confirming gives the current page background "2".
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Gallery) dialog.findViewById(R.id.gallery)).setSelection(2);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2", Sys.getBackground(Sys.getCurIndex()));
		assertEquals(0xFFF0FFF0, PaintList.backgroundBitmap.getPixel(500, 800));
		assertFalse(PaintList.isNew);
	}

	@Test
	public void pagesAreAddedUpToFiveAndRemovedDownToOne() {
		iNote page = openPage(false);
		// Four adds make five pages; a fifth add is refused with the not_add message and the count
		// stays at 4.
		for (int i = 0; i < 4; i++) {
			page.findViewById(R.id.addPage).performClick();
		}
		assertEquals(4, PaintList.add);
		assertEquals(5, Sys.getBackgroundList().size());
		page.findViewById(R.id.addPage).performClick();
		assertEquals(4, PaintList.add);
		assertEquals(page.getString(R.string.not_add), message(ShadowAlertDialog.getLatestDialog()));
		// Removing goes down to one page, and a further removal shows not_less.
		for (int i = 0; i < 4; i++) {
			page.findViewById(R.id.lessPage).performClick();
		}
		assertEquals(0, PaintList.add);
		assertEquals(1, Sys.getBackgroundList().size());
		page.findViewById(R.id.lessPage).performClick();
		assertEquals(page.getString(R.string.not_less), message(ShadowAlertDialog.getLatestDialog()));
	}

	@Test
	public void undoRedoAndClear() throws Exception {
		iNote page = openPage(true);
		draw(A);
		draw(B);
		// Undo removes B, the only stroke through (150, 240); A at (110, 300) remains.
		page.findViewById(R.id.undo).performClick();
		assertEquals(1, PaintList.index);
		assertTrue(clear(150, 240));
		assertTrue(dark(PaintList.mBitmap, 110, 300));
		page.findViewById(R.id.redo).performClick();
		assertEquals(2, PaintList.index);
		assertTrue(dark(PaintList.mBitmap, 150, 240));
		// Clear empties the bitmap while inde keeps both strokes for undo.
		page.findViewById(R.id.clear).performClick();
		assertTrue(clear(150, 240) && clear(110, 300));
		assertEquals(2, PaintList.inde);
	}

	/** A popup button leaves the Edit button's toggle set: the next tap only resets it. */
	private static View editPopup(iNote page, int button) {
		if (iNote.saveClick) {
			page.findViewById(R.id.save).performClick();
		}
		page.findViewById(R.id.save).performClick();
		assertTrue(PopupWindows.savepopup.isShowing());
		return PopupWindows.savepopup.getContentView().findViewById(button);
	}

	private void save(iNote page, String name, String keyword) throws InterruptedException {
		editPopup(page, R.id.save_save).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.save_et)).setText(name);
		((EditText) dialog.findViewById(R.id.keyword_et)).setText(keyword);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// A refused save or a request to overwrite shows an alert instead of a progress dialog,
		// and then there is no save to wait for.
		if (ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog) {
			waitSaved();
		}
	}

	/** The save runs on a thread of its own while a progress dialog shows. */
	private static void waitSaved() throws InterruptedException {
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
	}

	private static int rows(Context context, String name) {
		return keywordRows(context, false, name);
	}

	@Test
	public void saveWritesAJpegPerPageAndTheKeyword() throws Exception {
		iNote page = openPage(false);
		page.findViewById(R.id.addPage).performClick();
		// The first page and the added one become trip.jpg and trip-1.jpg, each with a keyword row
		// tagged beach.
		save(page, "trip", "beach");
		assertTrue(new File(DIR, "trip.jpg").length() > 0);
		assertTrue(new File(DIR, "trip-1.jpg").length() > 0);
		assertEquals(2, keywordRows(page, true, "beach"));
		// without a name each page is named by the time, and the second does not replace the first
		save(page, "", "dated");
		// Two named files plus two named by the time.
		assertEquals(4, DIR.list().length);
	}

	@Test
	public void savingOverAnExistingNoteAsksFirstAndKeepsOneRow() throws Exception {
		iNote page = openPage(false);
		save(page, "trip", "beach");
		// The same name again asks to overwrite; only the positive press runs the save, and the
		// row is replaced, leaving one tagged sea.
		save(page, "trip", "sea");
		AlertDialog cover = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.cover_message), shadowOf(cover).getMessage().toString());
		press(cover, DialogInterface.BUTTON_POSITIVE);
		waitSaved();
		assertEquals(1, rows(page, "trip"));
		assertEquals(1, keywordRows(page, true, "sea"));
	}

	@Test
	public void saveRefusesTheNameOfABackground() throws Exception {
		writeNote("beta.jpg", Color.BLUE);
		// beta.jpg is the only note written, so item 0 opens it as the page's background.
		iNoteMain main = launchMain();
		((android.widget.ListView) main.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		iNote page = follow(main, iNote.class);
		save(page, "beta", "x");
		// The name of the open background is refused, and no keyword row is written.
		assertEquals(page.getString(R.string.name_repeat), message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(0, rows(page, "beta"));
		// a name with a bracket is plain text
		save(page, "beta (2", "x");
		assertTrue(new File(DIR, "beta (2.jpg").exists());
	}

	@Test
	public void withTheFolderUnwritablePhotoSaveAndSendWriteNothingAndGoOn() throws Exception {
		iNote page = openPage(false);
		// A plain file with the folder's name makes every write into the folder fail.
		DIR.delete();
		new FileOutputStream(DIR).close();
		try {
			page.findViewById(R.id.photoImage).performClick();
			Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
			shadowOf(page).receiveResult(capture, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)));
			// The photo is refused with no_sd_storage, no page is added and the background stays
			// white.
			assertEquals(page.getString(R.string.no_sd_storage), message(ShadowAlertDialog.getLatestAlertDialog()));
			assertEquals(0, PaintList.add);
			assertEquals(Color.WHITE, PaintList.backgroundBitmap.getPixel(500, 800));
			save(page, "trip", "beach");
			assertEquals(0, rows(page, "trip"));
			page.findViewById(R.id.sendAccessoriesImage).performClick();
			// Sending leaves the plain file in place and the test goes on without a crash.
			assertTrue(DIR.isFile());
		} finally {
			// The folder is put back even when an assertion fails, so cleanUp and later tests find
			// a directory.
			DIR.delete();
			DIR.mkdirs();
		}
	}

	@Test
	public void editPopupAddsAPageAndOpensAnImageAsANewPage() throws Exception {
		File image = writeNote("gamma.jpg", Color.RED);
		iNote page = openPage(false);
		editPopup(page, R.id.save_new).performClick();
		assertEquals(1, PaintList.add);
		editPopup(page, R.id.save_openImage).performClick();
		Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("com.aldaDex.UI.iNoteImageShow", open.getComponent().getClassName());
		// Result code 1 with an imagePath extra opens that image as a new page.
		shadowOf(page).receiveResult(open, 1, new Intent().putExtra("imagePath", image.getPath()));
		assertEquals(2, PaintList.add);
		assertTrue(Color.red(PaintList.backgroundBitmap.getPixel(20, 30)) > 200);
		editPopup(page, R.id.save_cancel).performClick();
		assertFalse(PopupWindows.savepopup.isShowing());
	}

	@Test
	public void cameraPhotoBecomesANewPageBackground() {
		iNote page = openPage(false);
		page.findViewById(R.id.photoImage).performClick();
		Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		shadowOf(page).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(1, PaintList.add);
		// The saved photo's name starts with "photo", and its full path becomes background 1.
		String[] photos = DIR.list((dir, name) -> name.startsWith("photo"));
		assertEquals(1, photos.length);
		assertEquals("/sdcard/iNote/" + photos[0], Sys.getBackground(1));
		assertTrue(Color.green(PaintList.backgroundBitmap.getPixel(20, 30)) > 200);
		// a landscape photo is turned upright to fill the page
		page.findViewById(R.id.photoImage).performClick();
		capture = shadowOf(page).getNextStartedActivityForResult().intent;
		shadowOf(page).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)));
		assertEquals(PaintList.BitmapWidth, PaintList.backgroundBitmap.getWidth());
		assertEquals(PaintList.BitmapHeight, PaintList.backgroundBitmap.getHeight());
	}

	@Test
	public void sendSharesThePageAsAJpeg() {
		iNote page = openPage(false);
		page.findViewById(R.id.sendAccessoriesImage).performClick();
		assertTrue(new File(DIR, "iNoteSendEmail.jpg").length() > 0);
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The stream URI is compared exactly, double slash included.
		assertEquals("file:///sdcard/iNote//iNoteSendEmail.jpg", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void sendWithoutANetworkShowsTheNetworkDialog() {
		iNote page = openPage(false);
		ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, send shows network_message and writes no file; the neutral
		// button leaves isSend false.
		shadowOf(cm).setActiveNetworkInfo(null);
		page.findViewById(R.id.sendAccessoriesImage).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.network_message), shadowOf(dialog).getMessage().toString());
		assertFalse(new File(DIR, "iNoteSendEmail.jpg").exists());
		press(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(PaintList.isSend);
	}

	@Test
	public void hideButtonHidesAndShowsTheToolbars() {
		iNote page = openPage(false);
		page.findViewById(R.id.icon).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.mainbutton1).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.mainbutton2).getVisibility());
		page.findViewById(R.id.icon).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.mainbutton1).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.mainbutton2).getVisibility());
	}

	@Test
	public void returnPopupReturnsAndBackKeyAsksToSave() {
		iNote page = openPage(false);
		page.findViewById(R.id.return_main).performClick();
		assertTrue(PopupWindows.returntpopup.isShowing());
		PopupWindows.returntpopup.getContentView().findViewById(R.id.return_main).performClick();
		assertTrue(page.isFinishing());

		iNote other = openPage(false);
		// The back key stops reading at once; after 500 ms of looper time the save_or_not dialog
		// shows, and its negative button finishes without saving.
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(iNote.isReading);
		idle(500);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(other.getString(R.string.save_or_not), shadowOf(dialog).getTitle().toString());
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(other.isFinishing());
	}
}
