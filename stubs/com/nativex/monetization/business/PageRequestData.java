/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.business;

/** A request for one page of entries, from offerIndexStart to offerIndexStop. */
public class PageRequestData {
	private int offerIndexStart;
	private int offerIndexStop;

	public PageRequestData(int offerIndexStart, int offerIndexStop) {
		this.offerIndexStart = offerIndexStart;
		this.offerIndexStop = offerIndexStop;
	}

	public int getOfferIndexStart() {
		return offerIndexStart;
	}

	public int getOfferIndexStop() {
		return offerIndexStop;
	}
}
