/*
 * Shared test helpers. Two settle forms pump the main looper until a condition holds or the screen
 * stops changing. Readers flatten a view tree, or the showing dialog, into text, or find a view by
 * its exact text. resetSdk, which every test calls afterwards, clears static SDK state. texts and
 * find walk the tree depth first, so their results follow child order.
 */
package net.syvevo.gof2hdallandroid2012;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nativex.advertiser.AdvertiserManager;
import com.nativex.common.Request;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.theme.OriginalTheme;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part under Robolectric: runs the main looper and reads what a screen shows. */
public class Host {

	/**
	 * Runs the main looper, its clock going on by 100 ms a round while background work goes on,
	 * until the condition holds (at most 60 s).
	 */
	public static boolean settle(BooleanSupplier done) throws InterruptedException {
		// 1200 rounds of 100 ms of looper time give the 60 s bound; the 50 ms real sleep between
		// rounds lets background threads make progress.
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Runs the main looper until the screen's texts stay the same for half a second. */
	public static void settle(final Activity activity) throws InterruptedException {
		// Arrays let the lambda keep state between polls. The first read never matches the null
		// start, and five equal reads in a row at 100 ms of looper time each make the half second.
		final String[] last = { null };
		final int[] same = { 0 };
		settle(() -> {
			String now = texts(activity.getWindow().getDecorView()) + texts(dialog());
			same[0] = now.equals(last[0]) ? same[0] + 1 : 0;
			last[0] = now;
			return same[0] >= 5;
		});
	}

	/** Forgets the ad SDK stand-in's state, which outlives a test as it outlives a screen. */
	public static void resetSdk() throws Exception {
		// Release comes first, then the theme and both theme ids go back to their defaults, so the
		// next test starts uninitialized.
		MonetizationManager.release();
		MonetizationManager.setTheme(new OriginalTheme());
		MonetizationManager.setNonRewardBannerThemeId(0);
		MonetizationManager.setInterstitialThemeId(0);
		AdvertiserManager.release();
		// Clearing the default client and nulling the private singleton by reflection undoes any
		// mock client or override a test installed.
		Request.defaultClient = null;
		Field instance = ServerRequestManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The dialog that shows, or null. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog counts only while it shows, so a dismissed one reads as none.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	public static String texts(Dialog dialog) {
		return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
	}

	/** The view of the tree that shows this text, or null. */
	public static View find(View view, String text) {
		// The whole text must match exactly, and the first match in depth-first order wins.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The visible texts of a view tree, a line each. */
	public static String texts(View view) {
		// A view that is hidden or gone adds nothing, and its children add nothing either, because
		// the recursion stops here.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		// Empty TextViews add no blank line, so an input with no text leaves no trace in the
		// result.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.append(texts(group.getChildAt(i)));
			}
		}
		return out.toString();
	}
}
