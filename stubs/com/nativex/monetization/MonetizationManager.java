/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.nativex.advertiser.AdvertiserManager;
import com.nativex.advertiser.SharedPreferenceManager;
import com.nativex.common.Log;
import com.nativex.common.billingtracking.BillingInputs;
import com.nativex.monetization.activities.OfferWallActivity;
import com.nativex.monetization.business.Balance;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.listeners.BannerCreated;
import com.nativex.monetization.listeners.ClickListenerV2;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.CurrencyListenerV1;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnInterstitialDownloadComplete;
import com.nativex.monetization.listeners.OnSDKResult;
import com.nativex.monetization.listeners.ResponseListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.manager.SessionManager;
import com.nativex.monetization.theme.OriginalTheme;
import com.nativex.monetization.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/** The publisher side. Its state lives in memory; each answer comes from it and the caller's input. */
public class MonetizationManager {
	private static Context context;
	private static OnSDKResult sdkResultListener;
	private static CurrencyListenerBase currencyListener;
	private static Theme theme = new OriginalTheme();
	private static int bannerThemeId;
	private static int interstitialThemeId;
	private static List<Balance> availableBalances = new ArrayList<Balance>();
	private static boolean featuredOfferCached;
	private static boolean interstitialPending;
	private static View featuredOfferBanner;
	private static final List<View> nonRewardBanners = new ArrayList<View>();

	public static void initialize(Context ctx, ApplicationInputs applicationInputs) {
		context = ctx;
		SharedPreferenceManager.setContext(ctx);
		Log.d("MonetizationManager.initialize " + new Gson().toJson(applicationInputs));
	}

	public static void initialize(Context ctx, String applicationName, int appId, String publisherUserId,
			String packageName) {
		ApplicationInputs applicationInputs = new ApplicationInputs();
		applicationInputs.setApplicationName(applicationName);
		applicationInputs.setAppId(appId);
		applicationInputs.setPublisherUserId(publisherUserId);
		applicationInputs.setPackageName(packageName);
		initialize(ctx, applicationInputs);
	}

	public static boolean isInitialized() {
		return context != null;
	}

	/** Ends the session and forgets the context and the listeners. */
	public static void release() {
		Log.d("MonetizationManager.release");
		SessionManager.endSession();
		context = null;
		sdkResultListener = null;
		currencyListener = null;
	}

	public static void enableLogging(boolean enable) {
		Log.enableLogging(enable);
	}

	public static void createSession() {
		SessionManager.createSession();
	}

	public static void createSession(SessionListener listener) {
		SessionManager.createSession();
		listener.createSessionCompleted(true, false, SessionManager.getSessionId());
	}

	public static void endSession() {
		SessionManager.endSession();
	}

	public static void setSDKResultListener(OnSDKResult listener) {
		sdkResultListener = listener;
	}

	public static OnSDKResult getSDKResultListener() {
		return sdkResultListener;
	}

	public static void setCurrencyListener(CurrencyListenerBase listener) {
		currencyListener = listener;
	}

	public static void setTheme(Theme newTheme) {
		Log.d("setTheme " + newTheme.getClass().getSimpleName());
		theme = newTheme;
	}

	public static Theme getTheme() {
		return theme;
	}

	public static void setNonRewardBannerThemeId(int themeId) {
		Log.d("setNonRewardBannerThemeId " + themeId);
		bannerThemeId = themeId;
	}

	public static void setInterstitialThemeId(int themeId) {
		Log.d("setInterstitialThemeId " + themeId);
		interstitialThemeId = themeId;
	}

	public static void trackInAppPurchase(BillingInputs billingInputs) {
		AdvertiserManager.track("TrackInAppPurchase", billingInputs, AdvertiserManager.getListener());
	}

	/* Offerwalls */

	public static void showOfferWall() {
		if (isInitialized()) {
			startOfferWall(SDKResult.ACTION_OFFERWALL);
		}
	}

	public static boolean showWebOfferWall() {
		return SessionManager.hasSession() && startOfferWall(SDKResult.ACTION_WEB_OFFERWALL);
	}

	public static boolean showNonRewardWebOfferWall() {
		return SessionManager.hasSession() && startOfferWall(SDKResult.ACTION_NON_REWARD_OFFERWALL);
	}

	private static boolean startOfferWall(int actionType) {
		Log.d("Showing " + SDKResult.getActionName(actionType));
		Intent intent = new Intent(context, OfferWallActivity.class).putExtra(OfferWallActivity.EXTRA_ACTION_TYPE, actionType);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	/* Balances */

	public static void redeemCurrency(Activity activity) {
		Log.d("redeemCurrency");
		ServerRequestManager.getInstance().getDeviceBalance(activity, currencyListener, null, true);
	}

	public static void redeemCurrency(Activity activity, CurrencyListenerV2 listener) {
		Log.d("redeemCurrency");
		ServerRequestManager.getInstance().getDeviceBalance(activity, listener, null, true);
	}

	/** Keeps the balances the server answers with, for transferBalances. */
	public static void getAvailableBalances(Activity activity, final ResponseListener listener) {
		Log.d("getAvailableBalances");
		ServerRequestManager.getInstance().getDeviceBalance(activity, new CurrencyListenerV1() {
			public void onRedeem(List<Balance> balances) {
				availableBalances = balances;
				listener.onComplete(!balances.isEmpty());
			}
		}, null, false);
	}

	public static List<Balance> transferBalances(Activity activity, boolean showMessages) {
		List<Balance> balances = availableBalances;
		Log.d("transferBalances " + new Gson().toJson(balances));
		availableBalances = new ArrayList<Balance>();
		return balances;
	}

	/* Featured offers */

	public static void getAndCacheFeaturedOffer(Activity activity, ResponseListener listener) {
		featuredOfferCached = SessionManager.hasSession();
		Log.d("getAndCacheFeaturedOffer: " + featuredOfferCached);
		listener.onComplete(featuredOfferCached);
	}

	public static void showCachedFeaturedOffer(Activity activity) {
		Log.d("showCachedFeaturedOffer: " + featuredOfferCached);
		if (featuredOfferCached) {
			featuredOfferCached = false;
			theme.showDialog(activity, "Cached featured offer");
		}
	}

	public static void showFeaturedOfferDialog(Activity activity) {
		Log.d("showFeaturedOfferDialog");
		theme.showDialog(activity, "Featured offer");
	}

	public static void showFeaturedOfferInterstitial(Activity activity) {
		Log.d("showFeaturedOfferInterstitial");
		theme.showDialog(activity, "Featured offer interstitial");
	}

	public static void showFeaturedOfferBanner(ViewGroup container, ViewGroup.LayoutParams params, int position) {
		Log.d("showFeaturedOfferBanner at " + position);
		dismissFeaturedOfferBanner();
		featuredOfferBanner = theme.createView(container.getContext(), "Featured offer banner");
		container.addView(featuredOfferBanner, params);
	}

	public static void dismissFeaturedOfferBanner() {
		Log.d("dismissFeaturedOfferBanner");
		removeFromParent(featuredOfferBanner);
		featuredOfferBanner = null;
	}

	/* Non-reward (MAAP) ads: each needs a session */

	public static boolean showNonRewardBanner(Activity activity, int containerId, ViewGroup.LayoutParams params,
			int position) {
		Log.d("showNonRewardBanner in " + containerId + " at " + position);
		if (!SessionManager.hasSession()) {
			return false;
		}
		ViewGroup container = (ViewGroup) activity.findViewById(containerId);
		View banner = createNonRewardBanner(activity);
		if (params == null) {
			container.addView(banner);
		} else {
			container.addView(banner, params);
		}
		return true;
	}

	public static boolean showNonRewardBanner(Activity activity, BannerCreated bannerCreated, boolean showNow) {
		Log.d("showNonRewardBanner showNow " + showNow);
		if (!SessionManager.hasSession()) {
			return false;
		}
		View banner = createNonRewardBanner(activity);
		banner.setVisibility(showNow ? View.VISIBLE : View.GONE);
		bannerCreated.bannerCreated(banner);
		return true;
	}

	private static View createNonRewardBanner(Context ctx) {
		View banner = theme.createView(ctx, "MAAP banner (theme " + bannerThemeId + ")");
		nonRewardBanners.add(banner);
		return banner;
	}

	public static void destroyNonRewardBanner() {
		Log.d("destroyNonRewardBanner");
		for (View banner : nonRewardBanners) {
			removeFromParent(banner);
		}
		nonRewardBanners.clear();
	}

	public static boolean showInterstitial(Activity activity) {
		Log.d("showInterstitial");
		if (!SessionManager.hasSession()) {
			return false;
		}
		showInterstitialDialog(activity);
		return true;
	}

	public static boolean showInterstitial(Activity activity, OnInterstitialDownloadComplete downloadComplete,
			boolean showNow) {
		Log.d("showInterstitial showNow " + showNow);
		if (!SessionManager.hasSession()) {
			return false;
		}
		interstitialPending = true;
		downloadComplete.downloadComplete(true);
		if (showNow) {
			showPendingInterstitial(activity);
		}
		return true;
	}

	public static boolean showPendingInterstitial(Activity activity) {
		Log.d("showPendingInterstitial: " + interstitialPending);
		if (!SessionManager.hasSession() || !interstitialPending) {
			return false;
		}
		interstitialPending = false;
		showInterstitialDialog(activity);
		return true;
	}

	private static void showInterstitialDialog(Activity activity) {
		theme.showDialog(activity, "MAAP interstitial (theme " + interstitialThemeId + ")");
	}

	private static void removeFromParent(View view) {
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/* Rate and upgrade */

	public static void rateMyApp(Activity activity, DialogInputs dialogInputs, ClickListenerV2 listener) {
		showActionDialog(activity, dialogInputs, listener, 100, "Rate this app", "Rate");
	}

	public static void upgradeMyApp(Activity activity, DialogInputs dialogInputs, ClickListenerV2 listener) {
		showActionDialog(activity, dialogInputs, listener, 101, "Upgrade this app", "Upgrade");
	}

	private static void showActionDialog(Activity activity, DialogInputs dialogInputs, final ClickListenerV2 listener,
			final int actionType, String title, String action) {
		Log.d(title + ": " + dialogInputs.getCurrencyAmount() + " " + dialogInputs.getCurrencyName());
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(actionType, which == DialogInterface.BUTTON_POSITIVE);
			}
		};
		Dialog dialog = new AlertDialog.Builder(activity).setIcon(dialogInputs.getIcon()).setTitle(title)
				.setView(theme.createView(activity, title + " and earn " + dialogInputs.getCurrencyAmount() + " "
						+ dialogInputs.getCurrencyName() + "."))
				.setPositiveButton(action, answer).setNegativeButton("No, thanks", answer).create();
		dialog.show();
	}
}
