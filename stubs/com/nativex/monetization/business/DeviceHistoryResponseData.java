/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.business;

import java.util.List;

public class DeviceHistoryResponseData extends ResponseData {
	private List<Balance> earnings;
	private List<GetOfferHistoryResponseData> offerHistories;
	private int totalOfferCount;

	public void setEarnings(List<Balance> earnings) {
		this.earnings = earnings;
	}

	public List<GetOfferHistoryResponseData> getOfferHistories() {
		return offerHistories;
	}

	public void setOfferHistories(List<GetOfferHistoryResponseData> offerHistories) {
		this.offerHistories = offerHistories;
	}

	public void setTotalOfferCount(int totalOfferCount) {
		this.totalOfferCount = totalOfferCount;
	}
}
