/*
 * Base for the Robolectric app tests. Before each test it reports external storage as mounted,
 * empties /sdcard/iNote and puts back the static flags, streams, popups and paint colour the app
 * keeps across activities. After each test it stops the reading loop, closes any pen device and
 * empties the folder again. Helpers launch and follow activities, drive the main looper, read
 * dialogs and the keyword table, write one-colour JPEG notes, test pixels and connect through
 * penstub's PenDevice.
 */
package com.privoRix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.aldaDex.Upload.BluetoothCoonection;
import com.aldaDex.Upload.Upload;
import com.aldaDex.View.ColorView;
import com.aldaDex.util.PopupWindows;
import com.aldaDex.util.saveAllShowDialog;
import com.aldaDex.util.sdBitmapData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import penstub.PenDevice;

/** Starts each test from an empty /sdcard/iNote and the app's static state as a fresh process has it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final File DIR = new File("/sdcard/iNote");
	protected PenDevice pen;

	@Before
	public void freshProcess() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		clearDir();
		// Static fields outlive one test in the same JVM, so a leftover stream, flag or popup
		// would carry one test's state into the next.
		BluetoothCoonection.isBl = false;
		BluetoothCoonection.is = null;
		BluetoothCoonection.dataOutputStream = null;
		BluetoothCoonection.remoteSocket = null;
		Upload.Lsb = 0;
		iNoteMain.isClick = iNoteMain.isUploadClick = iNoteMain.isClearClick = true;
		iNoteMain.isOver = iNoteMain.isOver1 = iNoteMain.isPageLinkOpen = false;
		iNote.isStar = iNote.isUp = false;
		iNote.returnClick = iNote.saveClick = iNote.penClick = iNote.earseClick = false;
		PopupWindows.returntpopup = PopupWindows.savepopup = null;
		PopupWindows.colorpopup = PopupWindows.earsepopup = null;
		saveAllShowDialog.isReturn = false;
		// mCenterPaint is a static Paint shared by every ColorView, so its colour is reset as
		// well.
		ColorView.mCenterPaint.setColor(Color.BLACK);
	}

	@After
	public void cleanUp() {
		iNote.isReading = false;
		if (pen != null) {
			pen.close();
		}
		clearDir();
	}

	protected static void clearDir() {
		// list() returns null when the folder is missing or is not a directory; delete removes
		// files and empty folders only.
		String[] names = DIR.list();
		if (names != null) {
			for (String name : names) {
				new File(DIR, name).delete();
			}
		}
	}

	protected static iNoteMain launchMain() {
		// setup() takes the activity through create, start and resume, so its views exist when
		// this returns.
		return Robolectric.buildActivity(iNoteMain.class).setup().get();
	}

	/** Opens the activity that the given one started, as Android would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Robolectric records started intents instead of launching them; the next recorded intent
		// is used to build and set up the target activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void idle(long millis) {
		// Advances the main looper's clock and runs everything that falls due, including delayed
		// posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, while the app's threads and the pen work. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 rounds: sleeping lets the app's and pen's threads run, and idling delivers
		// what they posted to the main thread, about 10 seconds of sleep in all before failing.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Presses a dialog button; the dialog hands the press on through the main looper. */
	protected static void press(android.app.Dialog dialog, int which) {
		((android.app.AlertDialog) dialog).getButton(which).performClick();
		// idle(0) runs the tasks already queued without moving the clock.
		idle(0);
	}

	/** The keyword table's rows with this tag (a substring) or with this name. */
	protected static int keywordRows(android.content.Context context, boolean byTag, String value) {
		sdBitmapData data = new sdBitmapData().openReadable(context);
		// Both cursor and database are closed before returning, so callers get only the count.
		android.database.Cursor cursor = byTag ? data.getByTag(value) : data.getTagByName(value);
		int count = cursor.getCount();
		cursor.close();
		data.close();
		return count;
	}

	/** The message of a dialog that was shown. */
	protected static String message(android.app.Dialog dialog) {
		return shadowOf((android.app.AlertDialog) dialog).getMessage().toString();
	}

	protected static String count(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_inte_length)).getText().toString();
	}

	protected static File writeNote(String name, int color) throws Exception {
		// A 40 by 60 JPEG of one colour; quality 100 keeps the colour close, but a JPEG may still
		// shift it slightly.
		Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(DIR, name);
		DIR.mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	/** Whether a pixel within one of (x, y) is clearly darker than the light backgrounds. */
	protected static boolean dark(Bitmap bitmap, int x, int y) {
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				int pixel = bitmap.getPixel(x + dx, y + dy);
				// Alpha above 64 skips the transparent parts of the drawing bitmap; a channel sum
				// under 600 rules out white (765) and the pale backgrounds. Checking the 3 by 3
				// block allows a stroke to land one pixel off.
				if (Color.alpha(pixel) > 64 && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 600) {
					return true;
				}
			}
		}
		return false;
	}

	/** Pairs the pen stand-in and connects to it with the Bluetooth button. */
	protected void connect(iNoteMain main) {
		if (pen == null) {
			// Paired once per test; cleanUp closes it.
			pen = PenDevice.pair();
		}
		main.findViewById(R.id.bluetooth_conn).performClick();
		// The click's follow-up work is posted to the looper, so 1600 ms of looper time is run
		// before returning.
		idle(1600);
	}
}
