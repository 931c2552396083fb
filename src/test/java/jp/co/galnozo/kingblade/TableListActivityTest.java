/*
 * Robolectric tests for TableListActivity, the colour picker that the item-list editor starts for
 * a result. setUp opens the splash, saves the colour lists and opens an editor on list 2. Each
 * test then does something that makes the editor start the picker, and picker() builds it from
 * that recorded request. The tests drive the picker's tabs, bars and buttons, then check the
 * result code and extras, the list saved under "B", and the frames RecordingAudioTrack captured
 * while a wired headset is reported on.
 */
package jp.co.galnozo.kingblade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingAudioTrack.class, RealTabHost.class, RealTabHost.RealTabSpec.class})
public class TableListActivityTest {

	// The saved lists from ColorListActivityTest.saveLists; the first test reads list "B" back
	// from it after the editor takes the picker's result.
	RAVE rave;
	ItemListActivity editor;
	// Set by picker(), so the first test can hand the picker's result back to the editor under the
	// same intent.
	IntentForResult request;

	@Before
	public void setUp() throws IOException {
		// The splash builds the base colours, as when the app starts.
		Robolectric.setupActivity(MainActivity.class);
		rave = ColorListActivityTest.saveLists();
		// Clearing the capture makes frames(0) in each test the first frame this test's picker
		// sent.
		RecordingAudioTrack.written.clear();
		editor = ItemListActivityTest.edit(2);
	}

	/** Opens the picker the editor asked for. */
	TableListActivity picker() {
		// Takes the editor's next started-for-result activity, so this must follow a click or taps
		// that make the editor start the picker.
		request = shadowOf(editor).getNextStartedActivityForResult();
		TableListActivity t = Robolectric.buildActivity(TableListActivity.class, request.intent).setup().windowFocusChanged(true).get();
		// Runs work queued on the main looper, so list rows and tab changes are in place before
		// the assertions read them.
		ShadowLooper.idleMainLooper();
		return t;
	}

	// Without this, ending a drag writes nothing, as the zero-size check in the bars test shows.
	void headset() {
		((AudioManager) editor.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
	}

	@Test
	public void aPickedBaseColourIsSentAndSavedIntoTheList() throws IOException {
		editor.findViewById(R.id.add).performClick();
		TableListActivity t = picker();
		assertEquals(0, t.tab_host.getCurrentTab());
		assertEquals(15, t.listView.getCount());
		// Row 2 of the 15 base colours is White, drawn with black text on a white background.
		TableTextView white = (TableTextView) t.listView.getChildAt(2).findViewById(R.id.name);
		assertEquals("White", white.getText().toString());
		assertEquals(Color.WHITE, ((ColorDrawable) white.getBackground()).getColor());
		assertEquals(Color.BLACK, white.getCurrentTextColor());

		headset();
		t.listView.getChildAt(4).findViewById(R.id.name).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, t.tab_host.getCurrentTab());
		assertEquals("Green", t.mTitletext.getText().toString());
		assertEquals(255, t.mSeekGreen.getProgress());
		// After the two header bytes, the frame holds red, green, blue and white, so Green gives
		// 0, 255, 0, 0.
		assertArrayEquals(new int[] {0xAA, 0x41, 0, 255, 0, 0}, Arrays.copyOf(RecordingAudioTrack.frames(0).get(0), 6));

		t.findViewById(R.id.done).performClick();
		assertTrue(t.isFinishing());
		shadowOf(editor).receiveResult(request.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		// The new Green record is added as the third entry, after Blue and White, with Green also
		// as its description.
		assertEquals("U0000     \nBlue\nsky\n-16776961\n-16776961\n7\n0\nWhite\npure\n-16777216\n-16777216\n255\n0\n"
				+ "Green\nGreen\n-16711936\n-16711936\n0\n0\n", ColorListActivityTest.read(rave, "B"));
	}

	@Test
	public void anEditOpensOnTheAdjustTabAndReturnsItsPlace() {
		// Two taps on row 1, the White entry, open the picker to edit that entry instead of adding
		// one.
		ItemListActivityTest.tap(editor, 1);
		ItemListActivityTest.tap(editor, 1);
		TableListActivity t = picker();
		assertEquals(1, t.tab_host.getCurrentTab());
		assertEquals("White", t.mTitletext.getText().toString());
		assertEquals(255, t.mSeekWhite.getProgress());
		assertEquals(0, t.mSeekRed.getProgress());

		// A double tap on the title or description shows its edit field, whose text is returned as
		// Title or Desc.
		ItemListActivityTest.doubleTap(t.mTitletext);
		assertEquals(View.VISIBLE, t.eTitletext.getVisibility());
		t.eTitletext.setText("Snow");
		ItemListActivityTest.doubleTap(t.mDesctext);
		assertEquals(View.VISIBLE, t.eDesctext.getVisibility());
		t.eDesctext.setText("cold");
		t.findViewById(R.id.done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
		assertFalse(shadowOf(t).getResultIntent().getBooleanExtra("IsNew", true));
		assertEquals(1, shadowOf(t).getResultIntent().getIntExtra("Pos", -1));
		assertEquals("Snow", shadowOf(t).getResultIntent().getStringExtra("Title"));
		assertEquals("cold", shadowOf(t).getResultIntent().getStringExtra("Desc"));
		assertEquals(255, shadowOf(t).getResultIntent().getIntExtra("White", 0));
		assertEquals(Color.BLACK, shadowOf(t).getResultIntent().getIntExtra("RGB", 0));
	}

	@Test
	public void theBarsSetTheChannelsAndADragsEndSendsThem() {
		ItemListActivityTest.tap(editor, 0);
		ItemListActivityTest.tap(editor, 0);
		TableListActivity t = picker();
		t.mSeekRed.setProgress(100);
		assertEquals("Red: 100", t.mText1.getText().toString());
		// The brightness bar reads 262: the largest colour channel, 255, plus the white of 7.
		assertEquals(255 + 7, t.mBright.getProgress());
		t.onStopTrackingTouch(t.mSeekRed);
		assertEquals(0, RecordingAudioTrack.written.size());

		headset();
		// Scaling by 255/355 gives 100·255/355 ≈ 71.8, rounded to 72, and 255·255/355 ≈ 183.2,
		// rounded to 183. The white value of 7 is sent unchanged.
		t.onStopTrackingTouch(t.mSeekRed);
		// 100 + 255 is over 255, so the channels are scaled down in their ratio.
		assertArrayEquals(new int[] {0xAA, 0x41, 72, 0, 183, 7}, Arrays.copyOf(RecordingAudioTrack.frames(0).get(0), 6));
	}

	@Test
	public void doneIsDisabledWhileAllChannelsAreZero() {
		ItemListActivityTest.tap(editor, 0);
		ItemListActivityTest.tap(editor, 0);
		TableListActivity t = picker();
		assertTrue(t.mDone.isClickable());
		// Row 0 is Blue with white 7 and no red or green, so zeroing blue and white leaves every
		// channel at zero.
		t.mSeekBlue.setProgress(0);
		t.mSeekWhite.setProgress(0);
		t.onStopTrackingTouch(t.mSeekWhite);
		assertFalse(t.mDone.isClickable());
		t.mSeekWhite.setProgress(1);
		t.onStopTrackingTouch(t.mSeekWhite);
		assertTrue(t.mDone.isClickable());
	}

	@Test
	public void cancelTableMenuExplainAndTheTitlesBack() {
		ItemListActivityTest.tap(editor, 0);
		ItemListActivityTest.tap(editor, 0);
		TableListActivity t = picker();
		// This click opens the explain dialog; its close button must dismiss it.
		t.findViewById(R.id.msgMsg).performClick();
		TextView explain = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.oneView);
		assertTrue(explain.getText().length() > 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.x1_button).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Menu menu = new RoboMenu(t);
		assertTrue(t.onCreateOptionsMenu(menu));
		assertTrue(t.onOptionsItemSelected(menu.findItem(R.id.action_settings)));

		t.findViewById(R.id.backdef).performClick();
		assertEquals(0, t.tab_host.getCurrentTab());

		// Back finishes with RESULT_OK and the colour unchanged, still opaque blue.
		t.findViewById(R.id.back).performClick();
		assertTrue(t.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
		assertEquals(0xff0000ff, shadowOf(t).getResultIntent().getIntExtra("RGB", 0));

		ItemListActivityTest.tap(editor, 0);
		ItemListActivityTest.tap(editor, 0);
		TableListActivity init = picker();
		// Init finishes with RESULT_CANCELED and no result intent, unlike back.
		init.findViewById(R.id.init).performClick();
		assertTrue(init.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(init).getResultCode());
		assertNull(shadowOf(init).getResultIntent());
	}
}
