/*
 * Robolectric tests of the start-up path. They cover the splash screen's one-second timer, its tap
 * shortcut and the models screen's two buttons, which start the colour lists and a web page. Time
 * is moved with ShadowLooper, and started intents are read from the activity's shadow.
 */
package jp.co.galnozo.kingblade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void splashOpensModelsAfterOneSecond() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// At 900 ms nothing has started; the next 100 ms reaches the one-second mark.
		ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(ModelsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// By the time models opens, the application holds all 15 base colours.
		assertEquals(15, ((RAVE) main.getApplication()).baseColor.size());
	}

	@Test
	public void tapOnSplashOpensModelsOnce() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(ModelsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void modelsOpensTheColourListsAndTheVendorPage() {
		ModelsActivity models = Robolectric.setupActivity(ModelsActivity.class);
		assertEquals("Models", models.mTitletext.getText().toString());
		// onRave ignores its view, so null is enough; it sends folder id "0001" and the list
		// title.
		models.onRave(null);
		Intent lists = shadowOf(models).getNextStartedActivity();
		assertEquals(ColorListActivity.class.getName(), lists.getComponent().getClassName());
		assertEquals("0001", lists.getStringExtra("ID"));
		assertEquals("My Blade List", lists.getStringExtra("model"));
		// The page opens through an ACTION_VIEW intent that carries the vendor's address.
		models.onURL(null);
		Intent page = shadowOf(models).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(Uri.parse("http://vendor.example/kbx3/"), page.getData());
	}
}
