/*
 * The start: runs the launcher activity iNoteMain under Robolectric, the host here, with the SD
 * card mounted and the pen stand-in from stubs/ paired, and writes a screenshot of the first screen
 * to target/screenshot.png. It does the host's part and no more.
 */
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.privoRix.iNoteMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

import penstub.PenDevice;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// The state is set before launch, so the activity sees a mounted card from its first call.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Pairing first gives the adapter a bonded device before iNoteMain starts.
		PenDevice pen = PenDevice.pair();
		iNoteMain main = Robolectric.buildActivity(iNoteMain.class).setup().get();
		// Running the main looper's queued work lets the first screen lay out, giving the decor
		// view a nonzero size; Bitmap.createBitmap throws on a zero width or height.
		shadowOf(Looper.getMainLooper()).idle();
		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The target folder must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Ends the pen's serving loop; its thread is a daemon either way.
		pen.close();
	}
}
