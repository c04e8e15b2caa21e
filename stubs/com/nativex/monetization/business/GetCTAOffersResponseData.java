/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.business;

import java.util.List;

public class GetCTAOffersResponseData extends ResponseData {
	private List<String> log;
	private List<CTAOffer> offers;

	public void setLog(List<String> log) {
		this.log = log;
	}

	public List<CTAOffer> getOffers() {
		return offers;
	}

	public void setOffers(List<CTAOffer> offers) {
		this.offers = offers;
	}
}
