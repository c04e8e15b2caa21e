/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.communication;

import android.content.Context;

import com.nativex.common.Log;
import com.nativex.common.OnTaskCompletedListener;
import com.nativex.monetization.business.Balance;
import com.nativex.monetization.business.CTAOffer;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.CurrencyListenerV1;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnGetCTAOffersCompletedListener;
import com.nativex.monetization.manager.SessionManager;

import java.util.ArrayList;
import java.util.List;

/** The server calls. There is no ad server: each answers with nothing. */
public class ServerRequestManager {
	/** Replaced by reflection in com.test.TestActivity. */
	private static ServerRequestManager instance;

	protected ServerRequestManager() {
	}

	public static ServerRequestManager getInstance() {
		if (instance == null) {
			instance = new ServerRequestManager();
		}
		return instance;
	}

	/**
	 * Listeners here run on the caller's thread before the method returns, not later on a server's
	 * answer as in the SDK.
	 */
	public void endSession(OnTaskCompletedListener listener, boolean b) {
		SessionManager.endSession();
		if (listener != null) {
			listener.onTaskCompleted(null);
		}
	}

	/** Answers the currency listener with no balances. */
	public void getDeviceBalance(Context context, CurrencyListenerBase currencyListener, OnTaskCompletedListener listener,
			boolean showMessages) {
		Log.d("getDeviceBalance: no server, no balances");
		List<Balance> balances = new ArrayList<Balance>();
		if (currencyListener instanceof CurrencyListenerV1) {
			((CurrencyListenerV1) currencyListener).onRedeem(balances);
		} else if (currencyListener instanceof CurrencyListenerV2) {
			((CurrencyListenerV2) currencyListener).onRedeem(null, balances);
		}
	}

	public void getCTAOffers(long offerId, OnGetCTAOffersCompletedListener listener) {
		Log.d("getCTAOffers " + offerId + ": no server, no offers");
		listener.getCTAOffersCompleted(new ArrayList<CTAOffer>());
	}

	public void actionTaken(String actionURL, Context ctx, OnTaskCompletedListener listener) {
		Log.d("actionTaken " + actionURL + ": no server");
		listener.onTaskCompleted(null);
	}

	/**
	 * With the null result, a CTADialog row tap opens no page.
	 */
	public void ctaOfferClick(CTAOffer offer, OnTaskCompletedListener listener) {
		Log.d("ctaOfferClick " + offer.getOfferId() + ": no server");
		listener.onTaskCompleted(null);
	}
}
