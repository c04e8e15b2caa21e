/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.listeners;

public interface ClickListenerV2 {
	void onClick(int actionType, boolean userPerformedAction);
}
