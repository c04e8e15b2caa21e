/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.business;

public class GetQualifiedOffersRequestData extends PageRequestData {
	public GetQualifiedOffersRequestData(int offerIndexStart, int offerIndexStop) {
		super(offerIndexStart, offerIndexStop);
	}
}
