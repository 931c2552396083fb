/*
 * Robolectric tests of the colour lists screen. saveLists opens the screen once so that rave.path
 * points at folder 0001, then writes a list file and two list files there. Each test then opens a
 * fresh activity, so that LoadList reads those files. Rows, taps, the add button, the bar's
 * buttons and the return from the editor are checked through rave's shared rows and the files on
 * disk.
 */
package jp.co.galnozo.kingblade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ColorListActivityTest {

	RAVE rave;

	static ColorListActivity open() {
		// "ID" picks the folder the activity reads, and "model" is shown as the title.
		Intent intent = new Intent().putExtra("ID", "0001").putExtra("model", "My Blade List");
		// setup() runs create, start and resume, so the rows and the adapter exist and the rows
		// are laid out.
		return Robolectric.buildActivity(ColorListActivity.class, intent).setup().get();
	}

	static void write(RAVE rave, String name, String text) throws IOException {
		FileWriter w = new FileWriter(rave.path + "/" + name);
		w.write(text);
		w.close();
	}

	static String read(RAVE rave, String name) throws IOException {
		return new String(Files.readAllBytes(new File(rave.path, name).toPath()));
	}

	/** Two saved lists: A (locked, one colour) and B (unlocked, two colours). */
	static RAVE saveLists() throws IOException {
		// This first open must come before the writes: onCreate is what sets rave.path and creates
		// the folder.
		open();
		RAVE rave = (RAVE) RuntimeEnvironment.getApplication();
		write(rave, "list", "A\nFirst\nB\nSecond\n");
		// Each file has a header line, where 'L' locks and 'U' does not, then six lines per
		// colour: title, description, table colour, a second colour that LoadList skips, white and
		// yellow. -65536 is 0xffff0000.
		write(rave, "A", "L0000     \nRed\nRed\n-65536\n-65536\n0\n0\n");
		write(rave, "B", "U0000     \nBlue\nsky\n-16776961\n-16776961\n7\n0\nWhite\npure\n-16777216\n-16777216\n255\n0\n");
		return rave;
	}

	@Before
	public void setUp() throws IOException {
		rave = saveLists();
	}

	static void tap(ColorListActivity a, int row) {
		// The clicked child is passed because the click listener looks for the bar inside that
		// view.
		a.listView.performItemClick(a.listView.getChildAt(row), row, row);
	}

	@Test
	public void rowsAreTheBuiltInListThenTheSavedOnes() {
		ColorListActivity a = open();
		// Three rows: the built-in list, then one row per id/title pair of the list file.
		assertEquals(3, a.listView.getAdapter().getCount());
		RowListItem def = rave.rowListItems.get(0), first = rave.rowListItems.get(1), second = rave.rowListItems.get(2);
		assertEquals("Default", def.getId());
		assertTrue(def.getLock());
		assertEquals(15, def.getTotal());
		assertEquals("First", first.getTitle());
		assertTrue(first.getLock());
		assertEquals(1, first.getTotal());
		assertEquals(0xffff0000, first.getTable()[0]);
		assertEquals("Second", second.getTitle());
		assertFalse(second.getLock());
		assertEquals(2, second.getTotal());
		assertEquals(0xff0000ff, second.getTable()[0]);
		// Only the first two slots of the 30-slot white array are filled, so the rest is cut off
		// before comparing.
		assertArrayEquals(new int[] {7, 255}, Arrays.copyOf(second.getWhite(), 2));
		assertEquals("Second", ((CustomTextView) a.listView.getChildAt(2).findViewById(R.id.titname)).getText().toString());
	}

	@Test
	public void aTapShowsTheBarAndASecondTapOpensTheList() {
		ColorListActivity a = open();
		tap(a, 1);
		View bar1 = a.listView.getChildAt(1).findViewById(R.id.cont);
		assertEquals(View.VISIBLE, bar1.getVisibility());
		tap(a, 2);
		assertEquals(View.GONE, bar1.getVisibility());
		assertEquals(View.VISIBLE, a.listView.getChildAt(2).findViewById(R.id.cont).getVisibility());
		// A first tap on a row only opens its bar; nothing is started.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		// The row already holding the open bar is tapped again, so the editor starts with row 2's
		// values.
		tap(a, 2);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(ItemListActivity.class.getName(), it.getComponent().getClassName());
		assertFalse(it.getBooleanExtra("IsNew", true));
		assertFalse(it.getBooleanExtra("IsLock", true));
		assertEquals("0001", it.getStringExtra("ID"));
		assertEquals(2, it.getIntExtra("Pos", -1));
		assertEquals("B", it.getStringExtra("Name"));
		assertEquals("Second", it.getStringExtra("Title"));
	}

	@Test
	public void newListOpensAnEmptyEditor() {
		ColorListActivity a = open();
		a.findViewById(R.id.add).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(ItemListActivity.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getBooleanExtra("IsNew", false));
		assertFalse(it.getBooleanExtra("IsLock", true));
		// Pos equals the row count, so a new list goes after the last row. The yyMMddHHmmssS name
		// gives at least 2 * 6 + 1 = 13 digits.
		assertEquals(3, it.getIntExtra("Pos", -1));
		assertEquals("", it.getStringExtra("Title"));
		assertTrue(it.getStringExtra("Name").matches("\\d{13,}"));
	}

	@Test
	public void lockCopyAndDeleteChangeFilesAndRows() throws IOException {
		ColorListActivity a = open();
		tap(a, 2);
		// Locking is expected to change both the row and the file's header letter.
		a.listView.getChildAt(2).findViewById(R.id.lock).performClick();
		assertTrue(rave.rowListItems.get(2).getLock());
		assertTrue(read(rave, "B").startsWith("L0000"));

		tap(a, 2);
		a.listView.getChildAt(2).findViewById(R.id.copy).performClick();
		// The copy gets a fresh id, a new row, the same title in the list file and a byte-for-byte
		// copy of B.
		assertEquals(4, rave.rowListItems.size());
		String copy = rave.rowListItems.get(3).getId();
		assertEquals("A\nFirst\nB\nSecond\n" + copy + "\nSecond\n", read(rave, "list"));
		assertEquals(read(rave, "B"), read(rave, copy));

		// Copying the built-in list writes its colours, Red then Blue, into a new file; the test
		// expects that copy at row 1.
		tap(a, 0);
		a.listView.getChildAt(0).findViewById(R.id.copy).performClick();
		String builtIn = rave.rowListItems.get(1).getId();
		assertEquals(5, rave.rowListItems.size());
		assertTrue(read(rave, builtIn).startsWith("L0000     \nRed\nRed\n-65536\n-65536\n0\n0\nBlue\n"));

		// Deleting row 1 removes its file and its row, and leaves the list file as it was before
		// that copy.
		a.listView.getChildAt(1).findViewById(R.id.del).performClick();
		assertFalse(new File(rave.path, builtIn).exists());
		assertEquals(4, rave.rowListItems.size());
		assertEquals("A\nFirst\nB\nSecond\n" + copy + "\nSecond\n", read(rave, "list"));
	}

	@Test
	public void comingBackShowsWhatTheEditorSaved() {
		ColorListActivity a = open();
		tap(a, 2);
		tap(a, 2);
		// The intent the lists screen really sent is handed to a real editor, so both sides use
		// the same extras.
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		ItemListActivity editor = Robolectric.buildActivity(ItemListActivity.class, open).setup().get();
		editor.eTitletext.setText("Renamed");
		editor.onBackPressed();
		// Delivering the result runs onActivityResult, which reloads every row from the files the
		// editor wrote.
		shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		assertEquals("Renamed", rave.rowListItems.get(2).getTitle());
		assertEquals(2, rave.rowListItems.get(2).getTotal());
		// The looper is run so that the list view rebinds after notifyDataSetChanged, before the
		// row's text is read.
		ShadowLooper.idleMainLooper();
		assertEquals("Renamed", ((CustomTextView) a.listView.getChildAt(2).findViewById(R.id.titname)).getText().toString());
	}
}
