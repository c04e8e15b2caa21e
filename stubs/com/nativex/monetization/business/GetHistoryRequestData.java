/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.business;

public class GetHistoryRequestData extends PageRequestData {
	public GetHistoryRequestData(int offerIndexStart, int offerIndexStop) {
		super(offerIndexStart, offerIndexStop);
	}
}
