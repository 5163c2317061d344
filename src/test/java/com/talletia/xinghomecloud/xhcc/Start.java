/*
 * Drives the app's launch under Robolectric and prints what each screen shows; nothing is
 * asserted. It resolves the manifest's launcher activity within the app's own package, builds it,
 * advances the main looper, and prints every visible text view of the window. It then follows the
 * activity that screen started, for at most four screens.
 */
package com.talletia.xinghomecloud.xhcc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's start on its host: opens the launcher activity of the manifest, lets the main looper run,
 * follows the screens it opens by itself and prints each one. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// setClassName makes the intent explicit for the first match. If the manifest declares no
		// launcher activity, found is empty and get(0) throws.
		Intent next = main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		// The loop ends when a screen starts nothing (next is null) or after four screens, so
		// screens that open each other in a cycle still stop.
		for (int screens = 0; next != null && screens < 4; screens++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// Twenty idles of 500 ms move the main looper's clock 10 seconds ahead, so work posted
			// with delays up to that span runs before the screen is printed.
			for (int i = 0; i < 20; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
			}
			System.out.println("== " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView(), "  ");
			next = shadowOf(activity).getNextStartedActivity();
		}
	}

	/**
	 * Depth-first walk: an invisible view hides its whole subtree, and indent never grows, so
	 * every printed line gets the same indent.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
