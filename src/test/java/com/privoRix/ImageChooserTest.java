/*
 * Checks the image chooser iNoteImageShow, reached from the editor's save popup or started on its
 * own. Each test writes JPEG notes into DIR and tags some with a keyword through sdBitmapData. It
 * then types into the search box, taps its icon, and reads the "iNote(n)" count label and the
 * adapter's row maps. Where a row is tapped, it also reads the result the chooser finishes with.
 */
package com.privoRix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aldaDex.UI.iNoteImageShow;
import com.aldaDex.util.PopupWindows;
import com.aldaDex.util.sdBitmapData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class ImageChooserTest extends AppTestBase {

	@Test
	public void listsSearchesAndReturnsTheTappedImage() throws Exception {
		writeNote("alpha.jpg", Color.RED);
		writeNote("beta.jpg", Color.BLUE);
		iNoteMain main = launchMain();
		new sdBitmapData().open(main).insert("beta", "garden");
		main.findViewById(R.id.edit).performClick();
		iNote page = follow(main, iNote.class);
		page.findViewById(R.id.save).performClick();
		// Relies on the save click having filled the static PopupWindows.savepopup; its
		// save_openImage entry leads to the chooser.
		PopupWindows.savepopup.getContentView().findViewById(R.id.save_openImage).performClick();
		iNoteImageShow chooser = follow(page, iNoteImageShow.class);
		ListView list = chooser.findViewById(R.id.listView);
		assertEquals("iNote(2)", count(chooser));

		((EditText) chooser.findViewById(R.id.ed_search)).setText("garden");
		chooser.findViewById(R.id.search_icon).performClick();
		// Only beta carries "garden", so this match comes from the keyword and not from a file
		// name.
		assertEquals("iNote(1)", count(chooser));
		assertEquals("beta.jpg", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
		assertEquals("garden", ((Map<?, ?>) list.getAdapter().getItem(0)).get("keyword"));

		list.performItemClick((View) null, 0, 0);
		assertTrue(chooser.isFinishing());
		// The result code is 1, not Activity.RESULT_OK (-1), and the path is "/sdcard/iNote/"
		// followed by the tapped row's name.
		assertEquals(1, shadowOf(chooser).getResultCode());
		assertEquals("/sdcard/iNote/beta.jpg", shadowOf(chooser).getResultIntent().getStringExtra("imagePath"));
	}

	@Test
	public void searchMatchesNamesAsWrittenAndAMissingFolderShowsTheNotice() throws Exception {
		// '[' is special in regular expressions, yet the note must still be listed when found
		// through its keyword.
		writeNote("a[1.jpg", Color.RED);
		iNoteImageShow chooser = Robolectric.buildActivity(iNoteImageShow.class).setup().get();
		new sdBitmapData().open(chooser).insert("a[1", "trip");
		EditText search = chooser.findViewById(R.id.ed_search);
		search.setText("trip");
		chooser.findViewById(R.id.search_icon).performClick();
		assertEquals("iNote(1)", count(chooser));

		// With DIR deleted, an empty search shows the no_sd_storage notice, while the keyword
		// search below still reports one note.
		clearDir();
		DIR.delete();
		search.setText("");
		chooser.findViewById(R.id.search_icon).performClick();
		assertEquals(chooser.getString(R.string.no_sd_storage), message(ShadowAlertDialog.getLatestAlertDialog()));
		search.setText("trip");
		chooser.findViewById(R.id.search_icon).performClick();
		assertEquals("iNote(1)", count(chooser));
	}
}
