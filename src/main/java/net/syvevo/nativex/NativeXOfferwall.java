/*
 * Wraps the NativeX monetization SDK so the app can open an offer wall and redeem earned currency.
 * The constructor stores the context and activity in static fields, initializes the SDK, opens a
 * session and registers this object as the result and currency listener. showOffers can then open
 * the offer wall. Each SDK result calls back into onResult, which asks the SDK to redeem currency
 * for the stored activity. onDestroy ends the session and clears the listeners and references.
 */
package net.syvevo.nativex;

import android.app.Activity;
import android.content.Context;

import com.nativex.advertiser.AdvertiserManager;
import com.nativex.monetization.ApplicationInputs;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.Balance;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.listeners.CurrencyListenerV1;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnSDKResult;
import com.nativex.monetization.listeners.SessionListener;

import java.util.List;

public class NativeXOfferwall implements OnSDKResult, CurrencyListenerV1, CurrencyListenerV2, SessionListener {
	private static final int _ApplicationID = 13227;
	/**
	 * These fields are static, so every instance shares them and each new construction overwrites
	 * the previous context and activity.
	 */
	private static Context CONTEXT = null;
	private static Activity ACTIVITY = null;
	private static final String _ApplicationCurrencyID = "2012";
	private static MonetizationManager myMM = null;
	
	public NativeXOfferwall(Context inputContext, Activity inputActivity) {
		CONTEXT = inputContext;
		ACTIVITY = inputActivity;
		boolean initialized = false;
		
		if(CONTEXT != null){
			initialized = initializeW3iInstance();
		}
		
		// Session creation and listener registration happen only after initialization, and are
		// skipped entirely when the context is null.
		if(initialized){
			MonetizationManager.createSession();
			MonetizationManager.setSDKResultListener(this);
			MonetizationManager.setCurrencyListener(this);
		}
	}
	
	/**
	 * Undoes the constructor's setup: ends the session, detaches both listeners and drops the
	 * stored references.
	 */
	public void onDestroy(){
		AdvertiserManager.release();
		MonetizationManager.endSession();
		MonetizationManager.setSDKResultListener(null);
		MonetizationManager.setCurrencyListener(null);
		CONTEXT = null;
		ACTIVITY = null;
	}
	
	/**
	 * Returns true whenever it is called; the constructor only calls it with a non-null CONTEXT,
	 * so the inner check passes on that path.
	 */
	private boolean initializeW3iInstance(){	
		ApplicationInputs inputs = new ApplicationInputs();
		inputs.setAppId(_ApplicationID);
		inputs.setApplicationName("Galaxy on Fire 2 HD");
		inputs.setPackageName("net.syvevo.gof2hdallandroid2012");
		inputs.setPublisherUserId("");
		
		if(CONTEXT != null){
			MonetizationManager.initialize(CONTEXT.getApplicationContext(), inputs);
		}

		MonetizationManager.enableLogging(true);
		return true;
	}
	
	/**
	 * Static; it relies on whatever session the most recently constructed instance opened.
	 */
	public static void showOffers(){
		MonetizationManager.showOfferWall();
	}

	@Override
	public void createSessionCompleted(boolean success, boolean isAFPPOfferwallEnabled, long sessionId) {
	}

	@Override
	public void onRedeem(String receiptId, List<Balance> balances) {
	}

	@Override
	public void onRedeem(List<Balance> balances) {
	}

	// Any SDK result triggers a currency redemption for the current activity
	@Override
	public void onResult(SDKResult result, Integer type) {
		// Uses the activity stored by the latest constructor call.
		MonetizationManager.redeemCurrency(ACTIVITY);
	}
}
