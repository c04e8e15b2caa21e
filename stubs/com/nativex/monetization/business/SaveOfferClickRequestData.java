/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.business;

public class SaveOfferClickRequestData {
	private Long offerId;

	public SaveOfferClickRequestData(Long offerId) {
		this.offerId = offerId;
	}

	public Long getOfferId() {
		return offerId;
	}
}
