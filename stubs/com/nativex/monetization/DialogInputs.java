/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization;

import android.graphics.drawable.Drawable;

/** What the rate and upgrade dialogs offer. */
public class DialogInputs {
	private int currencyAmount;
	private String currencyName;
	private Drawable icon;

	public int getCurrencyAmount() {
		return currencyAmount;
	}

	public void setCurrencyAmount(int currencyAmount) {
		this.currencyAmount = currencyAmount;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
