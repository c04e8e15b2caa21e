/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.listeners;

import com.nativex.monetization.business.Balance;

import java.util.List;

public interface CurrencyListenerV2 extends CurrencyListenerBase {
	void onRedeem(String receiptId, List<Balance> balances);
}
