/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.listeners;

public interface BannerCreated {
	void bannerCreated(android.view.View banner);
}
