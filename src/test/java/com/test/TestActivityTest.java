/*
 * Robolectric tests that drive the publisher test screen end to end: each test starts the
 * activity, fills the publisher-inputs dialog, clicks buttons, and reads back toasts, dialog texts
 * and started intents. The helpers idle the main looper after every click so posted work and
 * toasts land before an assertion. Host.settle is used where work finishes on background threads.
 * startInitialized gives an initialized SDK with an open session, which several features need;
 * tests that check the no-session messages use start plus applyInputs instead. After each test the
 * SDK's static state is reset.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.nativex.advertiser.DeviceManager;
import com.nativex.common.Request;
import com.nativex.common.ServerConfig;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.activities.OfferWallActivity;
import com.nativex.monetization.business.GetQualifiedOffersRequestData;
import com.nativex.monetization.business.GetQualifiedOffersResponseData;
import com.nativex.monetization.business.SaveOfferClickRequestData;
import com.nativex.monetization.business.SaveOfferClickResponseData;
import com.nativex.monetization.manager.SessionManager;
import com.nativex.monetization.theme.DarkTheme;

import net.syvevo.gof2hdallandroid2012.Host;
import net.syvevo.gof2hdallandroid2012.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
	/**
	 * Offers endpoint path that is posted to directly after the mock offerwall is opened, to check
	 * the mock client's paging.
	 */
	private static final String OFFERS_URL = "PublicServices/AfppApiRestV1.svc/Offer/Qualified/Get";
	private ActivityController<TestActivity> controller;
	private TestActivity activity;

	@After
	public void resetSdk() throws Exception {
		Host.resetSdk();
	}

	/**
	 * Builds and resumes the activity, then idles so toasts and dialogs posted during creation are
	 * visible.
	 */
	private void start() {
		controller = Robolectric.buildActivity(TestActivity.class).setup();
		activity = controller.get();
		idle();
	}

	/** Started with inputs applied and resumed again, so a session is open. */
	private void startInitialized() {
		start();
		applyInputs("13227", "net.example.app");
		// The pause and resume cycle is what opens the session; applying the inputs alone only
		// initializes.
		controller.pause().resume();
		idle();
	}

	/**
	 * Runs the queued main-looper tasks without advancing the clock, so delayed posts stay
	 * pending.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
		idle();
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	/**
	 * Idles first so that a toast posted by the last action is the latest one.
	 */
	private static String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Gives an empty string when no dialog shows, so contains checks fail instead of throwing.
	 */
	private static String dialogTexts() {
		return Host.texts(Host.dialog());
	}

	private static void clickInDialog(int id) {
		Host.dialog().findViewById(id).performClick();
		idle();
	}

	/**
	 * Fills the two fields of the publisher-inputs dialog and clicks its apply button. The dialog
	 * must already show, or dialog() returns null and this throws a NullPointerException.
	 */
	private void applyInputs(String appId, String packageName) {
		Dialog dialog = Host.dialog();
		((EditText) dialog.findViewById(R.string.gamehelper_unknown_error)).setText(appId);
		((EditText) dialog.findViewById(R.string.app_id)).setText(packageName);
		clickInDialog(R.string.leaderboard_ores_mined);
	}

	/**
	 * Clicks a button of the latest AlertDialog, which is where the confirm, rate and theme-id
	 * prompts appear.
	 */
	private static void clickAlert(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	@Test
	public void aFirstStartFailsToInitializeAndAsksForTheInputs() {
		start();
		// With no saved inputs the SDK cannot initialize, so both the failure toast and the inputs
		// dialog appear on the first start.
		assertEquals("Failed to initialize PublisherManager", toast());
		assertTrue(dialogTexts().contains("Set Publisher Inputs"));
		clickInDialog(R.string.leaderboard_cores_mined);
		assertNull(Host.dialog());
		// Another button that needs the SDK reopens the inputs dialog instead of acting.
		click(R.string.state_unknown);
		assertTrue(dialogTexts().contains("Set Publisher Inputs"));
	}

	@Test
	public void applyingTheInputsSavesThemSetsTheServerAndInitializes() {
		start();
		((android.widget.RadioButton) Host.dialog().findViewById(R.string.leaderboard_char_level)).setChecked(true);
		applyInputs("13227", "net.example.app");
		assertNull(Host.dialog());
		assertTrue(MonetizationManager.isInitialized());
		assertEquals("http://beta-server.example/x", ServerConfig.applyConfiguration("x"));
		// Recreating the activity checks that the inputs were saved: the second start initializes
		// without showing the dialog.
		controller.pause().stop().destroy();
		start();
		assertTrue(MonetizationManager.isInitialized());
		assertNull(Host.dialog());
	}

	@Test
	public void invalidInputsAreRefusedAndKeepTheDialog() {
		start();
		// Each refusal toasts the validator's message after "Invalid inputs: ". The "twelve" case
		// shows that the number-parsing message reaches the toast unchanged.
		applyInputs("0", "net.example.app");
		assertEquals("Invalid inputs: AppId cannot be <= 0", toast());
		applyInputs("twelve", "net.example.app");
		assertEquals("Invalid inputs: For input string: \"twelve\"", toast());
		applyInputs("13227", "");
		assertEquals("Invalid inputs: Package name must be valid", toast());
		assertNotNull(Host.dialog());
		assertFalse(MonetizationManager.isInitialized());
	}

	@Test
	public void sessionsAreCreatedShownAgainAndEndedOnPause() {
		start();
		applyInputs("13227", "net.example.app");
		click(R.id.offerwallCreateSession);
		String created = toast();
		assertTrue(created.matches("SessionId -> \\d+"));
		// After the reset, the second click must toast the same id again, which shows that the
		// existing session is reused and not replaced.
		ShadowToast.reset();
		click(R.id.offerwallCreateSession);
		assertEquals(created, toast());
		controller.pause();
		assertEquals("Session ended", toast());
		assertFalse(SessionManager.hasSession());
		controller.resume();
		assertTrue(toast().matches("SessionId -> \\d+"));
		assertTrue(SessionManager.hasSession());
	}

	@Test
	public void appWasRunAndActionTakenShowTheirFieldThenSendTheId() {
		startInitialized();
		// The first click only reveals the id field; the second click sends its value and hides
		// the field again.
		click(R.string.common_google_play_services_sign_in_failed_text);
		assertEquals(View.VISIBLE, view(R.string.wallet_buy_button_place_holder).getVisibility());
		type(R.string.wallet_buy_button_place_holder, "5010");
		click(R.string.common_google_play_services_sign_in_failed_text);
		assertEquals("Action successful.", toast());
		assertEquals(View.GONE, view(R.string.wallet_buy_button_place_holder).getVisibility());
		ShadowToast.reset();
		// The action id follows the same two-click pattern: reveal, type, then send.
		click(R.string.playhaven_public_api_server);
		type(R.string.playhaven_request_open_v3, "7");
		click(R.string.playhaven_public_api_server);
		assertEquals("Action successful.", toast());
	}

	@Test
	public void anIdThatIsNoPositiveNumberIsNotSent() {
		startInitialized();
		click(R.string.common_google_play_services_sign_in_failed_text);
		type(R.string.wallet_buy_button_place_holder, "abc");
		click(R.string.common_google_play_services_sign_in_failed_text);
		// A non-numeric app id produces two toasts. The SDK's parameter message is the latest, so
		// the earlier invalid-entry toast is checked with showedToast.
		assertEquals("AppId parameter must be > 0", toast());
		assertTrue(ShadowToast.showedToast("The entered AppId is invalid"));
		click(R.string.playhaven_public_api_server);
		type(R.string.playhaven_request_open_v3, "0");
		click(R.string.playhaven_public_api_server);
		assertEquals("ActionId parameter must be > 0", toast());
	}

	@Test
	public void billingTrackingShowsItsFormThenTracksOrRefusesInvalidInputs() {
		startInitialized();
		click(R.string.playhaven_request_open_v4);
		assertEquals(View.VISIBLE, view(R.string.playhaven_request_content).getVisibility());
		type(R.string.playhaven_request_subcontent, "sword");
		type(R.string.playhaven_request_iap_tracking, "T-1");
		// This field must hold a number; replacing it with "cheap" below is what makes the second
		// attempt fail with "Invalid inputs".
		type(R.string.playhaven_request_event, "1.5");
		type(R.string.playhaven_request_install, "en_US");
		type(R.string.notification_download_complete, "2");
		type(R.string.notification_download_failed, "Long Sword");
		click(R.string.playhaven_request_open_v4);
		assertEquals("Action successful.", toast());
		assertEquals(View.GONE, view(R.string.playhaven_request_content).getVisibility());
		click(R.string.playhaven_request_open_v4);
		type(R.string.playhaven_request_event, "cheap");
		click(R.string.playhaven_request_open_v4);
		assertEquals("Invalid inputs", toast());
	}

	@Test
	public void offerwallsOpenAndTheWebOfferwallNeedsASession() throws Exception {
		start();
		applyInputs("13227", "net.example.app");
		click(R.id.offerwallShowWebOfferwall);
		// Without a session, both the web and the MAAP offerwall refuse with a toast, while the
		// native offerwall still starts its activity.
		assertEquals("Web Offerwall cannot be shown. Most common reasong - No Session.", toast());
		click(R.id.maapShowOfferwall);
		assertEquals("MAAP Offerwall loading failed. Most common reason - No Session", toast());
		click(R.id.offerwallShow);
		Intent wall = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfferWallActivity.class.getName(), wall.getComponent().getClassName());
		final OfferWallActivity screen = Robolectric.buildActivity(OfferWallActivity.class, wall).setup().get();
		// The wall loads off the main thread, so settle waits for its no-offers message.
		assertTrue(Host.settle(() -> Host.texts(screen.getWindow().getDecorView()).contains("No offers could be loaded.")));
		click(R.id.offerwallCreateSession);
		click(R.id.offerwallShowWebOfferwall);
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		click(R.id.maapShowOfferwall);
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theMockOfferwallListsItsOffersClicksAndHistory() throws Exception {
		start();
		applyInputs("13227", "net.example.app");
		// Opening the mock offerwall installs the mock client that the next screen and the direct
		// posts below talk to.
		click(R.id.testMockOfferwall);
		final OfferWallActivity screen = Robolectric.buildActivity(OfferWallActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// The list is reached by position, as the third child of the content view's first child,
		// so a layout change in the offerwall screen breaks this lookup.
		final ListView list = (ListView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
		// The mock client serves 20 offers, named "Offer 0" to "Offer 19" in order.
		assertTrue(Host.settle(() -> list.getAdapter().getCount() == 20));
		assertEquals("Offer 0", list.getAdapter().getItem(0));
		assertEquals("Offer 19", list.getAdapter().getItem(19));
		shadowOf(list).performItemClick(3);
		assertTrue(Host.settle(() -> "Offer 3 clicked.".equals(ShadowToast.getTextOfLatestToast())));
		Host.find(screen.getWindow().getDecorView(), "History").performClick();
		// Either the list's first history entry or the summary line counts as proof that the
		// history view has loaded.
		assertTrue(Host.settle(() -> String.valueOf(list.getAdapter().getItem(0)).startsWith("History Entry 0")
				|| Host.texts(screen.getWindow().getDecorView()).contains("History: 20 entries")));
		assertTrue(String.valueOf(list.getAdapter().getItem(5)).matches("(History Entry 5.*|Temple Run|Gmail|Weed Farmer) - (PENDING|CONVERTED|REJECTED)"));
	}

	@Test
	public void theMockClientClampsItsPagesAndLooksClicksUpById() throws Exception {
		start();
		applyInputs("13227", "net.example.app");
		click(R.id.testMockOfferwall);
		// Asking for offers 90 to 109 returns ten offers, the last with id 99, so the range is cut
		// off at id 99.
		GetQualifiedOffersResponseData page = Request.post(ServerConfig.applyConfiguration(OFFERS_URL),
				new GetQualifiedOffersRequestData(90, 109), GetQualifiedOffersResponseData.class);
		assertEquals(10, page.getOffers().size());
		assertEquals(Long.valueOf(99), page.getOffers().get(9).getId());
		// A start above the end gives an empty page, not an error.
		assertEquals(0, Request.post(ServerConfig.applyConfiguration(OFFERS_URL),
				new GetQualifiedOffersRequestData(50, 40), GetQualifiedOffersResponseData.class).getOffers().size());
		// The click endpoint looks the offer up by the id it is sent, so id 42 leads to the "Offer
		// 42 clicked." toast.
		assertNotNull(Request.post(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Device/Offer/Click/Put"),
				new SaveOfferClickRequestData(42L), SaveOfferClickResponseData.class));
		assertEquals("Offer 42 clicked.", toast());
		// Opening the real offerwall removes the mock client, which leaves Request.defaultClient
		// null.
		click(R.id.offerwallShow);
		assertNull(Request.defaultClient);
	}

	@Test
	public void featuredOffersShowCacheAndBanner() {
		start();
		applyInputs("13227", "net.example.app");
		// Before a session exists, the availability checks report no featured offer, yet the show
		// buttons still open their dialogs.
		click(R.string.app_name);
		assertEquals("Featured offer is not available", toast());
		click(R.string.leaderboard_cargo_salvaged);
		assertTrue(dialogTexts().contains("Featured offer"));
		click(R.string.leaderboard_credits);
		assertTrue(dialogTexts().contains("Featured offer interstitial"));
		click(R.id.offerwallCreateSession);
		click(R.string.app_name);
		assertEquals("Featured offer is available", toast());
		// The cached offer shows once; after it is dismissed, a second show finds nothing cached
		// and opens no dialog.
		click(R.string.text_button_resume_cellular);
		assertTrue(dialogTexts().contains("Cached featured offer"));
		Host.dialog().dismiss();
		click(R.string.text_button_resume_cellular);
		assertNull(Host.dialog());
		// One button adds the banner to the window and the other removes it again.
		click(R.string.token);
		View content = activity.getWindow().getDecorView();
		assertNotNull(Host.find(content, "Featured offer banner"));
		click(R.string.secret);
		assertNull(Host.find(content, "Featured offer banner"));
	}

	@Test
	public void balancesAreRedeemedFetchedAndTransferred() throws Exception {
		startInitialized();
		click(R.string.state_unknown);
		// Before any video has run, redeem, fetch and transfer all report that there is nothing.
		assertEquals("No balances were redeemed", toast());
		click(R.string.state_idle);
		assertEquals("No balances available", toast());
		click(R.string.state_fetching_url);
		assertEquals("No balances to transfer", toast());
		// Running the video offer leaves 50 coins to collect; its dialog is dismissed before the
		// balance buttons are used.
		click(R.id.testVideoOffer);
		Host.dialog().dismiss();
		click(R.string.state_unknown);
		// Redeeming completes asynchronously, so settle polls for the toast; the receipt id is
		// null in this flow.
		assertTrue(Host.settle(() -> "ReceiptId: null\nBalances Redeemed: \n\tCoins: 50\n".equals(ShadowToast.getTextOfLatestToast())));
		click(R.string.state_idle);
		assertTrue(Host.settle(() -> "Balances are available".equals(ShadowToast.getTextOfLatestToast())));
		click(R.string.state_fetching_url);
		assertEquals("Balances Transferred:\n\tCoins: 50\n", toast());
		// A second transfer finds nothing left, which shows that a transfer empties the balance.
		click(R.string.state_fetching_url);
		assertEquals("No balances to transfer", toast());
	}

	@Test
	public void maapBannersAndInterstitialsNeedASessionAndShowTheirThemeId() {
		start();
		applyInputs("13227", "net.example.app");
		click(R.string.text_button_wifi_settings);
		assertEquals("MAAP Banner failed. No session", toast());
		click(R.string.text_button_resume);
		assertEquals("Interstitial loading failed. Most common reason - No Session", toast());
		click(R.id.offerwallCreateSession);
		ViewGroup main = (ViewGroup) view(R.string.common_google_play_services_api_unavailable_text);
		int children = main.getChildCount();
		click(R.string.text_button_wifi_settings);
		// The banner is added as exactly one new child of the main layout, with the default theme
		// 0 in its text.
		assertEquals(children + 1, main.getChildCount());
		assertNotNull(Host.find(main, "MAAP banner (theme 0)"));
		click(R.string.text_validation_complete);
		assertEquals("MAAP Banned downloaded succesfully", toast());
		// The banner's first inner child is the pending indicator. It is hidden once the download
		// succeeds and shown again on failure.
		View pending = ((ViewGroup) main.getChildAt(0)).getChildAt(0);
		assertEquals(View.GONE, pending.getVisibility());
		click(R.string.text_validation_failed);
		assertEquals(View.VISIBLE, pending.getVisibility());
		click(R.string.text_verifying_download);
		// Removing the banner empties its container, but the container itself stays in the layout.
		assertEquals(0, ((ViewGroup) main.getChildAt(0)).getChildCount());
		assertNull(Host.find(main, "MAAP banner (theme 0)"));
		click(R.string.text_button_resume);
		assertTrue(dialogTexts().contains("MAAP interstitial (theme 0)"));
		Host.dialog().dismiss();
		// Showing a stored interstitial needs an earlier fetch; after the fetch, the same button
		// shows it.
		click(R.string.text_button_cancel_verify);
		assertEquals("No stored MAAP Interstitial offer to show.", toast());
		click(R.string.text_button_cancel);
		assertEquals("MAAP Interstitial available", toast());
		click(R.string.text_button_cancel_verify);
		assertTrue(dialogTexts().contains("MAAP interstitial"));
	}

	@Test
	public void themeIdDialogsSetTheIdAndIgnoreAnEmptyInput() {
		startInitialized();
		click(R.string.text_button_pause);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The theme-id input is found as the dialog's view with empty text, before anything is
		// typed into it.
		EditText input = (EditText) Host.find(dialog.getWindow().getDecorView(), "");
		// Confirming with the input empty leaves the theme id at 0.
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		click(R.string.text_button_wifi_settings);
		assertNotNull(Host.find(activity.getWindow().getDecorView(), "MAAP banner (theme 0)"));
		click(R.string.text_button_pause);
		input.setText("7");
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		click(R.string.text_button_wifi_settings);
		assertNotNull(Host.find(activity.getWindow().getDecorView(), "MAAP banner (theme 7)"));
		click(R.id.maapChangeInterstitialTheme);
		((EditText) Host.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "")).setText("3");
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		click(R.string.text_button_resume);
		assertTrue(dialogTexts().contains("MAAP interstitial (theme 3)"));
	}

	@Test
	public void rateAndUpgradeShowTheirFormThenTheDialogAndToastTheChoice() {
		startInitialized();
		// The first click reveals the form; the second click reads it, hides it and opens the
		// prompt.
		click(R.id.rateApp);
		assertEquals(View.VISIBLE, view(R.id.rateAppOptions).getVisibility());
		type(R.id.rateItemName, "Gems");
		type(R.id.rateItemAmount, "5");
		click(R.id.rateApp);
		assertEquals(View.GONE, view(R.id.rateAppOptions).getVisibility());
		assertTrue(dialogTexts().contains("Rate this app and earn 5 Gems."));
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals("User decided to rate app", toast());
		click(R.id.upgradeApp);
		type(R.id.upgradeItemName, "Coins");
		// An amount that is not a number becomes 0 in the prompt text instead of being refused.
		type(R.id.upgradeItemAmount, "many");
		click(R.id.upgradeApp);
		assertTrue(dialogTexts().contains("Upgrade this app and earn 0 Coins."));
		clickAlert(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("User canceled", toast());
	}

	@Test
	public void theVideoOfferShowsTheDummyServersOffersAndBalance() throws Exception {
		startInitialized();
		click(R.id.testVideoOffer);
		final Dialog cta = Host.dialog();
		// The dummy server's offers and balance load asynchronously, so settle waits until both
		// the earned text and an offer title show.
		assertTrue(Host.settle(() -> Host.texts(cta).contains("Earned: 50 Coins") && Host.texts(cta).contains("Dolphin Play 2")));
		assertTrue(Host.texts(cta).contains("Example Studio on Facebook\nLike Example Studio on Facebook!"));
		Host.find(cta.getWindow().getDecorView(), "Example Studio on Facebook\nLike Example Studio on Facebook!").performClick();
		// Clicking an offer opens its page as a VIEW intent after background work, so settle waits
		// for the started activity.
		assertTrue(Host.settle(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.facebook.com/pages/Example-Studio/000000000000000", page.getDataString());
	}

	@Test
	public void theCtaDialogTestShowsProgressThenOffersThenTheBalance() {
		startInitialized();
		click(R.string.state_connecting);
		Dialog cta = Host.dialog();
		assertFalse(Host.texts(cta).contains("CTAOffer"));
		// The clock is advanced in steps: the offers appear after 2 s, and the balance only after
		// 3 s more.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertTrue(Host.texts(cta).contains("CTAOffer 4\nMessage"));
		assertFalse(Host.texts(cta).contains("Earned"));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertTrue(Host.texts(cta).contains("Earned: 10000 Points"));
	}

	@Test
	public void releaseEndsTheSdkAndTestInfoShowsTheIdentifiers() {
		startInitialized();
		click(R.id.testInfo);
		String info = dialogTexts();
		assertTrue(info.contains("PublisherSessionId: " + SessionManager.getSessionId()));
		assertTrue(info.contains("Device Name: " + Build.MODEL));
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertNull(Host.dialog());
		// After release the SDK is no longer initialized, so the info button falls back to asking
		// for the inputs.
		click(R.id.testRelease);
		assertFalse(MonetizationManager.isInitialized());
		click(R.id.testInfo);
		assertTrue(dialogTexts().contains("Set Publisher Inputs"));
	}

	@Test
	public void theMenuTogglesMessagesAcrossRestartsAndOpensItsDialogs() {
		startInitialized();
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
		// The options menu is built on a RoboMenu only to read item titles; clickMenuItem below
		// goes through the activity directly.
		activity.onCreateOptionsMenu(menu);
		assertEquals("SDK Themes", menu.findItem(2131099773).getTitle().toString());
		shadowOf(activity).clickMenuItem(R.id.setPublisherInputs);
		assertTrue(dialogTexts().contains("Set Publisher Inputs"));
		clickInDialog(R.string.leaderboard_cores_mined);
		shadowOf(activity).clickMenuItem(R.id.testDeviceIdentifiers);
		((EditText) Host.dialog().findViewById(R.string.state_failed)).setText("Test Model");
		// Saving a device name overrides what DeviceManager reports; the next dialog's button
		// restores Build.MODEL.
		clickInDialog(R.string.time_remaining_notification);
		assertEquals("Test Model", DeviceManager.getDeviceInstance(activity).getDeviceName());
		shadowOf(activity).clickMenuItem(R.id.testDeviceIdentifiers);
		assertTrue(dialogTexts().contains("Test Model"));
		clickInDialog(R.string.gamehelper_sign_in_failed);
		assertEquals(Build.MODEL, DeviceManager.getDeviceInstance(activity).getDeviceName());
		shadowOf(activity).clickMenuItem(R.id.testDeviceIdentifiers);
		clickInDialog(R.string.gamehelper_app_misconfigured);
		assertNull(Host.dialog());
		shadowOf(activity).clickMenuItem(R.id.sdkThemes);
		GridView previews = (GridView) Host.dialog().findViewById(R.string.common_open_on_phone);
		// The grid is populated by hand so that item 1 can be clicked; that item selects DarkTheme
		// and closes the dialog.
		shadowOf(previews).populateItems();
		shadowOf(previews).performItemClick(1);
		idle();
		assertTrue(MonetizationManager.getTheme() instanceof DarkTheme);
		assertNull(Host.dialog());
		// Toggling messages must persist: after a full restart, no toast appears even though a
		// session is opened.
		shadowOf(activity).clickMenuItem(R.id.toggleMessages);
		controller.pause().stop().destroy();
		ShadowToast.reset();
		start();
		controller.pause().resume();
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(SessionManager.hasSession());
	}
}
