/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.common.billingtracking;

public class BillingInputs {
	private String storeProductId;
	private String storeTransactionId;
	private String storeTransactionTimeUTC;
	private float costPerItem;
	private String currencyLocale;
	private int quantity;
	private String productTitle;

	public void setStoreProductId(String storeProductId) {
		this.storeProductId = storeProductId;
	}

	public void setStoreTransactionId(String storeTransactionId) {
		this.storeTransactionId = storeTransactionId;
	}

	public void setStoreTransactionTimeUTC(String storeTransactionTimeUTC) {
		this.storeTransactionTimeUTC = storeTransactionTimeUTC;
	}

	public void setCostPerItem(float costPerItem) {
		this.costPerItem = costPerItem;
	}

	public void setCurrencyLocale(String currencyLocale) {
		this.currencyLocale = currencyLocale;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}
}
