/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.business;

public class VirtualCurrency {
	private String amount;
	private String currencyId;
	private String displayName;
	private String id;
	private boolean isDefault;

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
