/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.listeners;

import com.nativex.monetization.business.CTAOffer;

import java.util.List;

public interface OnGetCTAOffersCompletedListener {
	void getCTAOffersCompleted(List<CTAOffer> offers);
}
