/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.advertiser;

public interface AdvertiserListener {
	void onActionComplete(Boolean status);
}
