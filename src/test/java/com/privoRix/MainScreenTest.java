/*
 * Checks the note list iNoteMain: listing, keyword search, opening and deleting notes, the blank
 * editor, and the Bluetooth connect, upload and clear paths served by PenDevice. Notes are JPEG
 * files written into DIR, with keywords stored through sdBitmapData. Results are read from the
 * adapter's row maps, the "iNote(n)" count label, dialogs, toasts, icon background resource ids,
 * and statics in PaintList, Upload and BluetoothCoonection. The pen tests pair PenDevice before
 * launching, so a bonded device already exists, and give it notes in raw pen coordinates.
 */
package com.privoRix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.aldaDex.Upload.BluetoothCoonection;
import com.aldaDex.Upload.Upload;
import com.aldaDex.View.UploadView;
import com.aldaDex.util.BackgroundBitmap;
import com.aldaDex.util.PaintList;
import com.aldaDex.util.sdBitmapData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Map;

import penstub.PenDevice;

public class MainScreenTest extends AppTestBase {

	/**
	 * Rows are maps keyed by "name", "keyword" and "time"; the cast throws ClassCastException if
	 * the adapter holds anything else.
	 */
	private static Map<?, ?> row(ListView list, int position) {
		return (Map<?, ?>) list.getAdapter().getItem(position);
	}

	private iNoteMain mainWithTwoNotes() throws Exception {
		writeNote("alpha.jpg", Color.RED);
		writeNote("beta.jpg", Color.BLUE);
		iNoteMain probe = launchMain();
		// The first launch only serves as the context for storing alpha's keyword; the second
		// launch builds its list after that row exists.
		new sdBitmapData().open(probe).insert("alpha", "shopping list");
		return launchMain();
	}

	/** The note list, connected to the pen stand-in holding one note of the given stroke. */
	private iNoteMain connectedMain(int[][] stroke) {
		pen = PenDevice.pair();
		// true makes PenDevice.addNote set header byte 3 to 0x08, the right-side flag.
		pen.addNote(true, stroke);
		iNoteMain main = launchMain();
		connect(main);
		return main;
	}

	@Test
	public void listsNotesWithKeywordAndDateAndRemovesPhotoAndSendFiles() throws Exception {
		writeNote("photo20260101.jpg", Color.GRAY);
		writeNote("iNoteSendEmail.jpg", Color.GRAY);
		iNoteMain main = mainWithTwoNotes();
		ListView list = main.findViewById(R.id.listView);
		assertEquals("iNote(2)", count(main));
		assertEquals(2, list.getAdapter().getCount());
		// These two files are expected to be deleted by the launch and left out of the count of 2.
		assertFalse(new File(DIR, "photo20260101.jpg").exists());
		assertFalse(new File(DIR, "iNoteSendEmail.jpg").exists());
		// The row order is not relied on, so alpha is looked up by its name.
		for (int i = 0; i < 2; i++) {
			if ("alpha.jpg".equals(row(list, i).get("name"))) {
				assertEquals("shopping list", row(list, i).get("keyword"));
				assertTrue(((String) row(list, i).get("time")).matches("\\d{4}-\\d\\d-\\d\\d"));
			}
		}
	}

	@Test
	public void searchesByKeywordAndEmptySearchListsAllAgain() throws Exception {
		iNoteMain main = mainWithTwoNotes();
		EditText search = main.findViewById(R.id.ed_search);
		ListView list = main.findViewById(R.id.listView);
		search.setText("shopping");
		main.findViewById(R.id.search_icon).performClick();
		assertEquals("iNote(1)", count(main));
		assertEquals("alpha.jpg", row(list, 0).get("name"));
		search.setText("");
		main.findViewById(R.id.search_icon).performClick();
		assertEquals("iNote(2)", count(main));
		// a name with brackets is matched as it is written
		writeNote("trip (1).jpg", Color.GREEN);
		new sdBitmapData().open(main).insert("trip (1)", "holiday");
		main.onResume();
		search.setText("holiday");
		main.findViewById(R.id.search_icon).performClick();
		assertEquals("iNote(1)", count(main));
		assertEquals("trip (1).jpg", row(list, 0).get("name"));
		// without the folder an empty search says so
		clearDir();
		DIR.delete();
		search.setText("");
		main.findViewById(R.id.search_icon).performClick();
		assertEquals(main.getString(R.string.no_sd_storage), message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void tappingANoteOpensItAsTheBackground() throws Exception {
		iNoteMain main = mainWithTwoNotes();
		ListView list = main.findViewById(R.id.listView);
		// The row order is not fixed, so beta's position is found first.
		int beta = "beta.jpg".equals(row(list, 0).get("name")) ? 0 : 1;
		list.performItemClick(null, beta, 0);
		iNote page = follow(main, iNote.class);
		assertEquals("/sdcard/iNote/beta.jpg", page.getIntent().getStringExtra("imagePath"));
		// beta was written in Color.BLUE; the loose thresholds leave room for JPEG colour drift
		// while still telling it apart from alpha's red.
		int pixel = PaintList.backgroundBitmap.getPixel(20, 30);
		assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);
	}

	@Test
	public void longPressDeletesTheNoteAfterConfirming() throws Exception {
		iNoteMain main = mainWithTwoNotes();
		ListView list = main.findViewById(R.id.listView);
		String name = (String) row(list, 1).get("name");
		// The listener is called directly with a null view at position 1, and the dialog's
		// positive button confirms the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(DIR, name).exists());
		assertEquals("iNote(1)", count(main));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void editOpensABlankNoteOnBackgroundZero() throws Exception {
		iNoteMain main = launchMain();
		main.findViewById(R.id.edit).performClick();
		iNote page = follow(main, iNote.class);
		// A blank note gets the imagePath "0", a white background PaintList.BitmapWidth wide, and
		// a fully transparent drawing layer mBitmap at the same point.
		assertEquals("0", page.getIntent().getStringExtra("imagePath"));
		assertEquals(PaintList.BitmapWidth, PaintList.backgroundBitmap.getWidth());
		assertEquals(Color.WHITE, PaintList.backgroundBitmap.getPixel(500, 800));
		assertEquals(0, PaintList.mBitmap.getPixel(500, 800));
	}

	@Test
	public void bluetoothConnectsToThePenAndLightsIconsWhenItHoldsNotes() throws Exception {
		iNoteMain main = connectedMain(new int[][] { { 700, 6100 }, { 1400, 6100 } });
		assertNotNull(BluetoothCoonection.is);
		assertTrue(BluetoothCoonection.isBl);
		assertEquals(1, Upload.Lsb);
		// Once connected, the Bluetooth button shows bluetooth_coon, and upload_icon_line marks
		// that the pen holds a note.
		assertEquals(R.xml.bluetooth_coon, shadowOf(main.findViewById(R.id.bluetooth_conn).getBackground()).getCreatedFromResId());
		assertEquals(R.xml.upload_icon_line, shadowOf(main.findViewById(R.id.upload_icon).getBackground()).getCreatedFromResId());
		assertEquals(main.getString(R.string.bluetoothc_coonection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bluetoothWithoutAnAdapterOrAPairedPenSaysSo() {
		iNoteMain main = launchMain();
		// Without an adapter the tap toasts no_bluetoothc. With support turned back on but no
		// PenDevice.pair() in this test, the second tap leaves BluetoothCoonection.is null and
		// toasts bluetoothc_no.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		main.findViewById(R.id.bluetooth_conn).performClick();
		idle(1600);
		assertEquals(main.getString(R.string.no_bluetoothc), ShadowToast.getTextOfLatestToast());
		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		main.findViewById(R.id.bluetooth_conn).performClick();
		idle(1600);
		assertNull(BluetoothCoonection.is);
		assertEquals(main.getString(R.string.bluetoothc_no), ShadowToast.getTextOfLatestToast());
		assertEquals(R.xml.bluetooth_coon_icon, shadowOf(main.findViewById(R.id.bluetooth_conn).getBackground()).getCreatedFromResId());
	}

	@Test
	public void uploadDrawsEachNoteOfThePenAndSavesItAsAJpeg() throws Exception {
		pen = PenDevice.pair();
		// raw (700, 6100) is page (590, 950) on the right side; the left side mirrors x
		pen.addNote(true, new int[][] { { 700, 6100 }, { 1400, 6100 }, { 2100, 6100 } });
		pen.addNote(false, new int[][] { { -700, 7625 }, { -700, 8235 } });
		iNoteMain main = launchMain();
		connect(main);
		main.findViewById(R.id.upload_icon).performClick();
		// The upload runs off the test thread, so the test polls until the label shows both notes.
		waitFor(() -> "iNote(2)".equals(count(main)));
		String[] names = DIR.list();
		// Sorting is relied on to put the right-side note's file first.
		Arrays.sort(names);
		Bitmap first = BitmapFactory.decodeFile(new File(DIR, names[0]).getPath());
		Bitmap second = BitmapFactory.decodeFile(new File(DIR, names[1]).getPath());
		// The right note's horizontal stroke at raw y 6100 darkens (640, 950). The left note's
		// points at raw x -700 mirror to page x 590, and its vertical stroke passes through (590,
		// 1220). Each point is expected to stay light in the other file.
		assertTrue(dark(first, 640, 950));
		assertFalse(dark(first, 590, 1220));
		assertTrue(dark(second, 590, 1220));
		assertFalse(dark(second, 640, 950));
		assertEquals(2, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
	}

	private static byte[] point(int x, int y) {
		// The low byte comes first for x, then for y: 700 (0x02BC) gives 0xBC, 0x02, and a
		// negative x keeps only its low 16 bits.
		return new byte[] { (byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8) };
	}

	/** The pen's replies in order, to a bad packet length: uploadNote and uploadNote1 go on past it. */
	@Test
	public void uploadGoesOnAfterABadPacketLength() throws Exception {
		iNoteMain main = launchMain();
		new UploadView(main, null);
		ByteArrayOutputStream pen = new ByteArrayOutputStream();
		// 0xFC is the byte PenDevice sends in answer to the app's 0xFF, so the reply stream opens
		// with it.
		pen.write(new byte[] { (byte) 0xFC, 63 });
		pen.write(new byte[63]);
		pen.write(new byte[] { 70, 63 });
		pen.write(new byte[63]);
		pen.write(2);
		pen.write(new byte[2]);
		ByteArrayOutputStream app = new ByteArrayOutputStream();
		// The last argument 1 is the note number, which appears as 1, 0 after 0xB7 in the expected
		// bytes.
		Upload.uploadNote(main, new DataOutputStream(app), new ByteArrayInputStream(pen.toByteArray()), 1);
		// B8 03 answers the bad length, then the next packet is asked for with B8 00 again
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xB7, 1, 0, (byte) 0xB8, 0, (byte) 0xB8, 3,
				(byte) 0xB8, 0, (byte) 0xB8, 3 }, app.toByteArray());

		// uploadNote1 fetches the note again and draws it from its second pass alone
		byte[] header = new byte[14];
		header[3] = 8;
		pen.reset();
		pen.write(new byte[] { (byte) 0xFC, 63 });
		pen.write(header);
		for (int i = 0; i < 12; i++) {
			pen.write(point(2100, 3050));
		}
		pen.write(new byte[] { 0, 0, (byte) 0xFC, 27 });
		pen.write(header);
		pen.write(point(700, 6100));
		pen.write(point(1400, 6100));
		// 0, 0, 0, 0x80 is the same stroke-end marker that PenDevice.addNote writes.
		pen.write(new byte[] { 0, 0, 0, (byte) 0x80, 0 });
		Upload.uploadNote1(main, new DataOutputStream(app), new ByteArrayInputStream(pen.toByteArray()), 1);
		// As in the upload test, the second pass's stroke at raw y 6100 darkens (640, 950), while
		// (740, 575) is expected to stay light.
		assertTrue(dark(PaintList.mBitmap, 640, 950));
		assertFalse(dark(PaintList.mBitmap, 740, 575));
	}

	@Test
	public void clearErasesThePenNotes() throws Exception {
		iNoteMain main = connectedMain(new int[][] { { 700, 6100 }, { 1400, 6100 } });
		main.findViewById(R.id.clear_icon).performClick();
		// 176 is 0xB0, the clear command, which PenDevice echoes in its reply 3, 176, 0, 0 after
		// emptying its notes.
		waitFor(() -> Upload.Dnr == 176);
		idle(10);
		assertEquals(0, pen.noteCount());
		assertEquals(main.getString(R.string.delete_success), message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(R.xml.upload_icon, shadowOf(main.findViewById(R.id.upload_icon).getBackground()).getCreatedFromResId());
	}

	@Test
	public void backKeyDeletesBackgroundRowsAndEndsTheProcess() {
		iNoteMain main = launchMain();
		BackgroundBitmap rows = new BackgroundBitmap().open(main);
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		for (int i = 0; i <= 5; i++) {
			// Six rows are named "0" to "5"; after the back key only the row named "5" is expected
			// to remain.
			rows.insert(String.valueOf(i), bitmap);
		}
		rows.close();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		BackgroundBitmap db = new BackgroundBitmap().openReadable(main);
		Cursor left = db.getTable();
		assertEquals(1, left.getCount());
		left.moveToFirst();
		assertEquals("5", left.getString(left.getColumnIndex("name")));
		left.close();
		db.close();
		// ShadowProcess records the kill rather than ending the test JVM, so the check can still
		// run.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
