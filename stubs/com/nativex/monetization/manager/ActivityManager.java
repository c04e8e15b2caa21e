/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.manager;

import android.content.Context;

import com.nativex.common.Log;
import com.nativex.common.OnTaskCompletedListener;
import com.nativex.monetization.business.Balance;
import com.nativex.monetization.business.CTAOffer;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.dialogs.custom.CTADialog;
import com.nativex.monetization.listeners.CurrencyListenerV1;
import com.nativex.monetization.listeners.OnGetCTAOffersCompletedListener;

import java.util.List;

public class ActivityManager {
	/**
	 * There is no video player here: the video is not played, and the offer goes straight to its
	 * call-to-action dialog with the server's CTA offers and, once the action is taken, the balance.
	 */
	public void startComplexVideoOfferActivity(final Context ctx, String videoUrl, String actionUrl, String currencyId,
			long offerId, int actionType) {
		Log.d("Video offer " + offerId + " (" + videoUrl + ") is not played: no video player");
		final CTADialog dialog = new CTADialog(ctx);
		dialog.setTitle("Video offer " + offerId);
		dialog.startProgress();
		dialog.show();
		final ServerRequestManager server = ServerRequestManager.getInstance();
		server.getCTAOffers(offerId, new OnGetCTAOffersCompletedListener() {
			public void getCTAOffersCompleted(List<CTAOffer> offers) {
				dialog.stopProgress();
				dialog.addOffers(offers);
			}
		});
		server.actionTaken(actionUrl, ctx, new OnTaskCompletedListener() {
			public void onTaskCompleted(String result) {
				server.getDeviceBalance(ctx, new CurrencyListenerV1() {
					public void onRedeem(List<Balance> balances) {
						if (!balances.isEmpty()) {
							dialog.setRedeemedBalance(balances.get(0).getDisplayName(), balances.get(0).getAmount());
						}
					}
				}, null, false);
			}
		});
	}
}
