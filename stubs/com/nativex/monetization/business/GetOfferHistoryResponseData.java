/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.business;

import com.nativex.monetization.enums.ConversionStatus;

public class GetOfferHistoryResponseData {
	private String id;
	private String displayName;
	private String displayStatus;
	private ConversionStatus status;
	private String clickDate;
	private VirtualCurrency devicePayoutCurrency;
	private String purchasePrice;
	private String shortConversionActionMessage;
	private String fullConversionActionMessage;
	private String smallIconURL;
	private String redirectUrl;
	private String packageName;
	private String videoUrl;
	private String actionUrl;

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayStatus() {
		return displayStatus;
	}

	public void setDisplayStatus(String displayStatus) {
		this.displayStatus = displayStatus;
	}

	public void setStatus(ConversionStatus status) {
		this.status = status;
	}

	public void setClickDate(String clickDate) {
		this.clickDate = clickDate;
	}

	public void setDevicePayoutCurrency(VirtualCurrency devicePayoutCurrency) {
		this.devicePayoutCurrency = devicePayoutCurrency;
	}

	public void setPurchasePrice(String purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public void setShortConversionActionMessage(String shortConversionActionMessage) {
		this.shortConversionActionMessage = shortConversionActionMessage;
	}

	public void setFullConversionActionMessage(String fullConversionActionMessage) {
		this.fullConversionActionMessage = fullConversionActionMessage;
	}

	public String getsmallIconURL() {
		return smallIconURL;
	}

	public void setsmallIconURL(String smallIconURL) {
		this.smallIconURL = smallIconURL;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
}
