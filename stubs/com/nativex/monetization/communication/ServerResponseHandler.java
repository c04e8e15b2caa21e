/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.communication;

import com.google.gson.Gson;
import com.nativex.monetization.business.GetCTAOffersResponseData;
import com.nativex.monetization.communication.responses.GetCTAOffersResponse;
import com.nativex.monetization.listeners.OnGetCTAOffersCompletedListener;

import java.io.InputStreamReader;

public class ServerResponseHandler {
	/** Reads the answer's JSON stream and hands its offers to the listener. */
	public void handleGetCTAOffers(GetCTAOffersResponse response, OnGetCTAOffersCompletedListener listener) {
		GetCTAOffersResponseData data = new Gson().fromJson(new InputStreamReader(response.getResponse()),
				GetCTAOffersResponseData.class);
		listener.getCTAOffersCompleted(data.getOffers());
	}
}
