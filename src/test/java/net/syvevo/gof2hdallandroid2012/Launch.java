/*
 * Walks the app's start-up chain under Robolectric and prints each screen's text. It starts from
 * the launcher intent, or from the activity named by the activity system property, and builds that
 * activity. After printing its window's text and any open dialog, it follows the next activity
 * that screen started. The walk ends when a screen starts nothing, or when the next intent can't
 * be built here as an activity class.
 */
package net.syvevo.gof2hdallandroid2012;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as Android would and prints what each screen shows: the launcher activity, or
 * the one named by -Dactivity=<class>. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		// Set first because the downloader screen finishes at once without mounted storage, as the
		// test class shows, and then there would be nothing to print.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity");
		Intent intent = name == null || name.isEmpty()
				? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent().setClassName(context, name);
		while (intent != null) {
			String className = intent.getComponent() == null ? null : intent.getComponent().getClassName();
			// An intent without a component, such as a settings action, or one aimed at the
			// platform's own package, names no app class that can be built here. It is printed as
			// the last step, and the walk ends.
			if (className == null || intent.getComponent().getPackageName().equals("android")) {
				System.out.println("== starts " + intent);
				return;
			}
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(className), intent).setup().get();
			Host.settle(activity);
			System.out.println("== " + className + "\n" + Host.texts(activity.getWindow().getDecorView()));
			if (Host.dialog() != null) {
				System.out.println("== dialog\n" + Host.texts(Host.dialog()));
			}
			// getNextStartedActivity takes the recorded intent off the activity, and it gives null
			// once the screen has started nothing, which ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}
}
