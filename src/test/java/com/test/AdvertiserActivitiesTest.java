/*
 * Robolectric tests that drive the advertiser screens by typing into fields and clicking buttons,
 * then judge the outcome from the SDK's log lines read back through ShadowLog. The flows cover
 * sending the typed ids, refusing an id that is not a number, the test purchase, and the session
 * and dialog ending when the screen pauses or is destroyed. Each test resets the SDK's static
 * state afterwards so sessions and managers do not leak into the next test.
 */
package com.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.nativex.monetization.manager.SessionManager;

import net.syvevo.gof2hdallandroid2012.Host;
import net.syvevo.gof2hdallandroid2012.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdvertiserActivitiesTest {

	@After
	public void resetSdk() throws Exception {
		Host.resetSdk();
	}

	/**
	 * Matches log messages by prefix only, so any detail after the prefix does not matter.
	 */
	private static boolean logged(String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeX")) {
			if (item.msg.startsWith(start)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The text is set first so it is already in the field when the click is handled.
	 */
	private static void clickTyping(Activity activity, int field, String text, int button) {
		((EditText) activity.findViewById(field)).setText(text);
		activity.findViewById(button).performClick();
	}

	@Test
	public void advertiserActionsSendTheTypedIdsAndTheTestPurchaseInASession() throws Exception {
		ActivityController<AdvertiserActionsActivity> controller = Robolectric.buildActivity(AdvertiserActionsActivity.class).setup();
		Activity activity = controller.get();
		assertTrue(SessionManager.hasSession());
		clickTyping(activity, R.string.accept, "5010", R.string.store_picture_message);
		// Only this first send is awaited with settle; the later checks expect their log lines to
		// exist as soon as the click returns.
		assertTrue(Host.settle(() -> logged("AppWasRun 5010 in advertiser session")));
		// An action id that is not a number makes the listener throw, so the test expects the
		// caught-exception log line and no ActionTaken line.
		clickTyping(activity, R.string.auth_google_play_services_client_google_display_name, "seven", R.string.create_calendar_message);
		assertTrue(logged("AdvertiserActionsActivity: Unexpected exception caught in onActionTaken listener."));
		assertFalse(logged("ActionTaken"));
		clickTyping(activity, R.string.auth_google_play_services_client_google_display_name, "7", R.string.create_calendar_message);
		assertTrue(logged("ActionTaken 7 in advertiser session"));
		assertTrue(logged("W3iAdvertiser: Action successful."));
		activity.findViewById(R.string.common_google_play_services_enable_text).performClick();
		assertTrue(logged("TrackPurchase {\"storeProductId\":\"ls\",\"storeTransactionId\":\"123\""));
		// Pausing the screen is expected to end the advertiser session that was opened during
		// setup.
		controller.pause();
		assertFalse(SessionManager.hasSession());
	}

	@Test
	public void anAppIdThatIsNoNumberIsLoggedAndNotSent() throws Exception {
		Activity activity = Robolectric.buildActivity(AdvertiserActionsActivity.class).setup().get();
		clickTyping(activity, R.string.accept, "", R.string.store_picture_message);
		// An empty app id counts as no number: the listener's exception is logged and nothing is
		// sent.
		assertTrue(Host.settle(() -> logged("AdvertiserActionsActivity: Unexpected exception caught in onAppWasRun listener.")));
		assertFalse(logged("AppWasRun"));
	}

	@Test
	public void advertiserTestSendsItsIdsAndItsDialogClosesWithTheScreen() {
		ActivityController<AdvertiserTestActivity> controller = Robolectric.buildActivity(AdvertiserTestActivity.class).setup();
		Activity activity = controller.get();
		activity.findViewById(R.string.common_google_play_services_enable_button).performClick();
		assertTrue(logged("AppWasRun 5010 in advertiser session"));
		activity.findViewById(R.string.common_google_play_services_update_title).performClick();
		assertTrue(logged("ActionTaken 0 in advertiser session"));
		activity.findViewById(R.string.common_android_wear_update_title).performClick();
		Dialog dialog = Host.dialog();
		assertTrue(Host.texts(dialog).contains("Custom Alert Dialog"));
		// The Dialog reference is taken before teardown because destroying the screen must dismiss
		// the dialog it opened.
		controller.pause().stop().destroy();
		assertFalse(dialog.isShowing());
	}
}
