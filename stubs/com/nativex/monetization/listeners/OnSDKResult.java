/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.listeners;

import com.nativex.monetization.enums.SDKResult;

public interface OnSDKResult {
	void onResult(SDKResult result, Integer actionType);
}
