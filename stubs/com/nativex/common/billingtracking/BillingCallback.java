/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.common.billingtracking;

import com.nativex.advertiser.AdvertiserManager;

public class BillingCallback {
	public static void trackPurchase(String storeProductId, String storeTransactionId, String purchaseDate,
			float costPerItem, String currencyLocale, int quantity, String productTitle) {
		BillingInputs inputs = new BillingInputs();
		inputs.setStoreProductId(storeProductId);
		inputs.setStoreTransactionId(storeTransactionId);
		inputs.setStoreTransactionTimeUTC(purchaseDate);
		inputs.setCostPerItem(costPerItem);
		inputs.setCurrencyLocale(currencyLocale);
		inputs.setQuantity(quantity);
		inputs.setProductTitle(productTitle);
		AdvertiserManager.track("TrackPurchase", inputs, null);
	}
}
