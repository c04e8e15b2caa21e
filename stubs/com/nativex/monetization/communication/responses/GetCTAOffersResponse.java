/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.communication.responses;

import java.io.InputStream;

public class GetCTAOffersResponse {
	private InputStream response;

	public InputStream getResponse() {
		return response;
	}

	public void setResponse(InputStream response) {
		this.response = response;
	}
}
