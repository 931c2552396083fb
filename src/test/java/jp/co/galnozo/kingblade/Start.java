/*
 * Runs the app's start-up under Robolectric and prints what the first real screen shows. It finds
 * the launcher activity in the manifest, builds it and lets its timer run. It then builds whatever
 * activity the timer started and prints the visible texts of its views.
 */
package jp.co.galnozo.kingblade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, its host here: the manifest's MAIN/LAUNCHER activity, then the
 * screen its timer opens, whose texts are printed. Run by the README's start command, not by the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher is looked up in the manifest rather than named, so the start follows the
		// manifest.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, main).setup().get();
		System.out.println("Started " + launcher.getSimpleName());
		// One second is the splash delay that StartupTest checks.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(screen, next).setup().get();
		System.out.println("Now showing " + screen.getSimpleName() + ":");
		print(shown.getWindow().getDecorView());
	}

	/**
	 * Depth-first: every visible TextView with text prints one line, in view order.
	 */
	private static void print(View v) {
		// An invisible view hides its whole subtree, so children are not visited.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
