/*
 * Robolectric tests of the colour editor. The editor is opened the way a user opens it, from the
 * lists screen with two taps, over the files that saveLists writes. They check title editing, the
 * rules for adding, the row bar, dragging, locking, what is sent as audio and the barcode.
 * RecordingAudioTrack's static sample list is shared across tests, and rave.rowItems holds the
 * editor's rows, so each test starts from setUp's files and an empty recording.
 */
package jp.co.galnozo.kingblade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingAudioTrack.class)
public class ItemListActivityTest {

	/**
	 * HEADER and the two records match file B exactly, so expected file contents are built by
	 * joining them.
	 */
	static final String HEADER = "U0000     \n";
	static final String BLUE = "Blue\nsky\n-16776961\n-16776961\n7\n0\n";
	static final String WHITE = "White\npure\n-16777216\n-16777216\n255\n0\n";
	RAVE rave;

	@Before
	public void setUp() throws IOException {
		rave = ColorListActivityTest.saveLists();
		// The recording is static and would otherwise carry samples from an earlier test.
		RecordingAudioTrack.written.clear();
	}

	/** Opens a saved list from the colour lists screen, as a user does: two taps on its row. */
	static ItemListActivity edit(int row) {
		return editor(row).get();
	}

	static ActivityController<ItemListActivity> editor(int row) {
		ColorListActivity lists = ColorListActivityTest.open();
		ColorListActivityTest.tap(lists, row);
		ColorListActivityTest.tap(lists, row);
		// The editor gets the exact intent the lists screen started, not one built by hand.
		return Robolectric.buildActivity(ItemListActivity.class, shadowOf(lists).getNextStartedActivityForResult().intent).setup();
	}

	static void tap(ItemListActivity e, int row) {
		e.listView.performItemClick(e.listView.getChildAt(row), row, row);
	}

	static boolean longPress(ItemListActivity e, int row) {
		// The listener is called directly so that its result is seen: true means the long press
		// started a drag.
		return e.listView.getOnItemLongClickListener().onItemLongClick(e.listView, e.listView.getChildAt(row), row, row);
	}

	static void touch(View v, int action, long time, float y) {
		// Down time and event time are equal; x is fixed at 5, and y picks the point inside the
		// view.
		v.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 5, y, 0));
	}

	/**
	 * Two down/up pairs, 100 ms apart, fit well within the platform's double-tap timeout.
	 */
	static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, t, 5);
		touch(v, MotionEvent.ACTION_UP, t + 50, 5);
		touch(v, MotionEvent.ACTION_DOWN, t + 100, 5);
		touch(v, MotionEvent.ACTION_UP, t + 150, 5);
	}

	/**
	 * Builds a result shaped like the colour picker's, always for position 0 with yellow 0.
	 */
	static Intent colour(boolean isNew, String title, String desc, int rgb, int base, int white) {
		return new Intent().putExtra("IsNew", isNew).putExtra("Pos", 0).putExtra("Title", title).putExtra("Desc", desc)
				.putExtra("RGB", rgb).putExtra("BASE", base).putExtra("White", white).putExtra("Yellow", 0);
	}

	@Test
	public void aSavedListLoadsAndIsRenamedOnBack() throws IOException {
		ItemListActivity e = edit(2);
		// The shown title has " Blade" after the list's own title.
		assertEquals("Second Blade", e.mTitletext.getText().toString());
		assertEquals(2, e.listView.getCount());
		assertEquals("sky", ((ScrollTextView) e.listView.getChildAt(0).findViewById(R.id.desc)).getText().toString());
		// A double tap on the title opens the edit box holding the bare title.
		doubleTap(e.mTitletext);
		assertEquals(View.VISIBLE, e.eTitletext.getVisibility());
		assertEquals("Second", e.eTitletext.getText().toString());
		e.eTitletext.setText("Renamed");
		e.findViewById(R.id.enterBtn).performClick();
		assertEquals("Renamed Blade", e.mTitletext.getText().toString());
		e.onBackPressed();
		// Back writes the new title over "Second" in the list file and leaves the other pairs in
		// order.
		assertEquals("A\nFirst\nB\nRenamed\n", ColorListActivityTest.read(rave, "list"));
	}

	@Test
	public void closingTheEditorReleasesItsAudioTrack() {
		ActivityController<ItemListActivity> c = editor(2);
		c.pause().stop().destroy();
		// An uninitialised state after destroy shows that the track was released.
		assertEquals(AudioTrack.STATE_UNINITIALIZED, c.get().stream.getState());
	}

	@Test
	public void addingNeedsATitleAndRoomForTheColour() throws IOException {
		ColorListActivity lists = ColorListActivityTest.open();
		lists.findViewById(R.id.add).performClick();
		Intent open = shadowOf(lists).getNextStartedActivityForResult().intent;
		ItemListActivity e = Robolectric.buildActivity(ItemListActivity.class, open).setup().get();
		// With an empty title, add starts nothing.
		e.findViewById(R.id.add).performClick();
		assertEquals(null, shadowOf(e).getNextStartedActivityForResult());

		e.eTitletext.setText("Mine");
		e.findViewById(R.id.add).performClick();
		IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(TableListActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertTrue(pick.intent.getBooleanExtra("IsNew", false));
		// The picked colour is written to the new list's file at once, before back is pressed.
		shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, colour(true, "Blue", "sky", 0xff0000ff, 0xff0000ff, 7));
		String name = open.getStringExtra("Name");
		assertEquals(HEADER + BLUE, ColorListActivityTest.read(rave, name));
		assertEquals(1, rave.rowItems.size());
		e.onBackPressed();
		assertEquals("A\nFirst\nB\nSecond\n" + name + "\nMine\n", ColorListActivityTest.read(rave, "list"));

		while (rave.rowItems.size() < 30) e.AddItem(0, rave.rowItems.get(0));
		e.findViewById(R.id.add).performClick();
		assertEquals(null, shadowOf(e).getNextStartedActivityForResult());
	}

	@Test
	public void aSecondTapOnARowEditsItsColour() throws IOException {
		ItemListActivity e = edit(2);
		tap(e, 1);
		View bar1 = e.listView.getChildAt(1).findViewById(R.id.cont);
		assertEquals(View.VISIBLE, bar1.getVisibility());
		tap(e, 0);
		assertEquals(View.GONE, bar1.getVisibility());
		// The second tap on the row with the open bar closes it, resets iItem to -1 and opens the
		// picker with request code 1.
		tap(e, 0);
		assertEquals(-1, rave.iItem);
		IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		assertFalse(pick.intent.getBooleanExtra("IsNew", true));
		assertEquals(0, pick.intent.getIntExtra("Pos", -1));
		assertEquals("Blue", pick.intent.getStringExtra("Title"));
		assertEquals("sky", pick.intent.getStringExtra("Desc"));
		assertEquals(0xff0000ff, pick.intent.getIntExtra("RGB", 0));
		assertEquals(0xff0000ff, pick.intent.getIntExtra("BASE", 0));
		assertEquals(7, pick.intent.getIntExtra("White", 0));
		shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, colour(false, "Navy", "deep", 0xff000080, 0xff000080, 3));
		// -16777088 is 0xff000080. The record is replaced in place, and White stays second.
		assertEquals(HEADER + "Navy\ndeep\n-16777088\n-16777088\n3\n0\n" + WHITE, ColorListActivityTest.read(rave, "B"));
		assertEquals("Navy", rave.rowItems.get(0).getTitle());
	}

	@Test
	public void theBarCopiesAndDeletesAColour() throws IOException {
		ItemListActivity e = edit(2);
		tap(e, 0);
		e.listView.getChildAt(0).findViewById(R.id.copy).performClick();
		// The duplicate goes right after its original, and the file is saved at once.
		assertEquals(HEADER + BLUE + BLUE + WHITE, ColorListActivityTest.read(rave, "B"));
		assertEquals(3, e.listView.getCount());
		tap(e, 0);
		e.listView.getChildAt(0).findViewById(R.id.del).performClick();
		assertEquals(HEADER + BLUE + WHITE, ColorListActivityTest.read(rave, "B"));
		assertEquals(2, e.listView.getCount());
	}

	@Test
	public void aDraggedRowIsSavedInItsNewPlaceOnBack() throws IOException {
		ItemListActivity e = edit(2);
		assertTrue(longPress(e, 0));
		// Lifting inside row 1 drops the long-pressed row 0 there. The rows swap in memory, but
		// the file changes only on back.
		touch(e.listView, MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), e.listView.getChildAt(1).getTop() + 5);
		assertEquals("White", rave.rowItems.get(0).getTitle());
		e.onBackPressed();
		assertEquals(HEADER + WHITE + BLUE, ColorListActivityTest.read(rave, "B"));
	}

	@Test
	public void aLockedListNeitherDragsNorShowsBarsUntilUnlocked() throws IOException {
		ItemListActivity e = edit(1);
		Button add = (Button) e.findViewById(R.id.add);
		// A locked list shows "Unlock" on the add button. Pressing it rewrites the header with 'U'
		// and makes drags possible again.
		assertEquals("Unlock", add.getText().toString());
		assertFalse(longPress(e, 0));
		tap(e, 0);
		assertEquals(View.GONE, e.listView.getChildAt(0).findViewById(R.id.cont).getVisibility());
		add.performClick();
		assertTrue(ColorListActivityTest.read(rave, "A").startsWith("U0000"));
		assertEquals("Create Color", add.getText().toString());
		assertTrue(longPress(e, 0));
	}

	@Test
	public void withAHeadsetTheListAndATappedColourAreSent() {
		ItemListActivity e = edit(2);
		((AudioManager) e.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		e.findViewById(R.id.down).performClick();
		// The list is sent as frames 9600 samples apart, four for this two-colour list.
		List<int[]> frames = RecordingAudioTrack.frames(9600);
		assertEquals(4, frames.size());
		assertArrayEquals(new int[] {0xAA, 0x80, 0, 0, 255, 7}, java.util.Arrays.copyOf(frames.get(0), 6));
		assertArrayEquals(new int[] {0xAA, 0x81, 0, 0, 0, 255}, java.util.Arrays.copyOf(frames.get(1), 6));
		assertArrayEquals(new int[] {0xAA, 0x9E, 2}, java.util.Arrays.copyOf(frames.get(2), 3));
		assertArrayEquals(new int[] {0xAA, 0x9F, 2}, java.util.Arrays.copyOf(frames.get(3), 3));
		assertEquals(0x55, frames.get(3)[13]);

		RecordingAudioTrack.written.clear();
		tap(e, 1);
		// A later tap sends one frame for the tapped colour; with a single frame, the spacing is
		// 0.
		assertArrayEquals(new int[] {0xAA, 0x41, 0, 0, 0, 255}, java.util.Arrays.copyOf(RecordingAudioTrack.frames(0).get(0), 6));
	}

	@Test
	public void withoutAHeadsetNothingIsSent() {
		ItemListActivity e = edit(2);
		e.findViewById(R.id.down).performClick();
		tap(e, 0);
		// Without a headset, neither sending the list nor tapping a row writes any samples.
		assertEquals(0, RecordingAudioTrack.written.size());
	}

	@Test
	public void theQrCodeReadsBackAsTheList() throws Exception {
		ItemListActivity e = edit(2);
		e.findViewById(R.id.qrcode).performClick();
		ImageView view = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qrview);
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		// The image is read back with zxing's reader: a fixed first line, the title, then one line
		// per colour.
		assertEquals("Copyright ACME\nSecond\n0000ff0700\n000000ff00", new QRCodeReader().decode(image).getText());
	}
}
