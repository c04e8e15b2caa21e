/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.business;

import java.util.List;

public class GetQualifiedOffersResponseData extends ResponseData {
	private List<OfferBasic> offers;
	private String totalOfferCount;

	public List<OfferBasic> getOffers() {
		return offers;
	}

	public void setOffers(List<OfferBasic> offers) {
		this.offers = offers;
	}

	public void setTotalOfferCount(String totalOfferCount) {
		this.totalOfferCount = totalOfferCount;
	}
}
