/*
 * Robolectric tests of the game activity's start, its offerwall flow and its shutdown. start()
 * launches the activity with four path extras keyed by SyvevoDownloaderActivity's constants, and
 * the first test checks that they are shown joined by newlines. The second test swaps
 * ServerRequestManager's static singleton, by reflection, for one that records the currency
 * listener it receives. It then checks that closing the offerwall asks for the balance with the
 * SDK's result listener. Host.resetSdk clears that singleton after each test.
 */
package net.syvevo.gof2hdallandroid2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.activities.OfferWallActivity;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.common.OnTaskCompletedListener;
import com.nativex.monetization.manager.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import net.syvevo.nativex.NativeXOfferwall;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private ActivityController<GOF2HD2012> game;

	@After
	public void resetSdk() throws Exception {
		Host.resetSdk();
	}

	private void start() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), GOF2HD2012.class)
				.putExtra(SyvevoDownloaderActivity._INTENT_EXTERNAL_FILES_DIR, "/files")
				.putExtra(SyvevoDownloaderActivity._INTENT_EXTERNAL_OBB_DIR, "/obb/")
				.putExtra(SyvevoDownloaderActivity._INTENT_EXTERNAL_MAIN_OBB_FILE_NAME, "main.1.obb")
				.putExtra(SyvevoDownloaderActivity._INTENT_EXTERNAL_PATCH_OBB_FILE_NAME, "patch.1.obb");
		game = Robolectric.buildActivity(GOF2HD2012.class, in).setup();
	}

	@Test
	public void theGameShowsItsPathsAndTheOfferwallHelperOpensASession() {
		start();
		assertTrue(Host.texts(game.get().getWindow().getDecorView()).contains("/files\n/obb/\nmain.1.obb\npatch.1.obb\n"));
		assertTrue(MonetizationManager.isInitialized());
		assertTrue(SessionManager.hasSession());
		assertTrue(MonetizationManager.getSDKResultListener() instanceof NativeXOfferwall);
	}

	@Test
	public void offersOpenTheOfferwallAndItsCloseRedeemsForTheGamesCurrencyListener() throws Exception {
		// A one-element array so the anonymous class can record the listener it was handed.
		final CurrencyListenerBase[] asked = { null };
		Field instance = ServerRequestManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Replacing the singleton before start() means every balance request in this test reaches
		// this override instead of a server.
		instance.set(null, new ServerRequestManager() {
			@Override
			public void getDeviceBalance(Context context, CurrencyListenerBase currencyListener,
					OnTaskCompletedListener listener, boolean showMessages) {
				asked[0] = currencyListener;
			}
		});
		start();
		Host.find(game.get().getWindow().getDecorView(), "Offers").performClick();
		Intent wall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OfferWallActivity.class.getName(), wall.getComponent().getClassName());
		// Destroying the offerwall screen is what triggers the balance request, so setup and
		// destroy run back to back.
		Robolectric.buildActivity(OfferWallActivity.class, wall).setup().destroy();
		assertSame(MonetizationManager.getSDKResultListener(), asked[0]);
	}

	@Test
	public void closingTheGameReleasesTheAdvertiserSideAndEndsTheSession() {
		start();
		// Destroying the game must end the session that was opened at start.
		game.destroy();
		assertFalse(SessionManager.hasSession());
	}
}
