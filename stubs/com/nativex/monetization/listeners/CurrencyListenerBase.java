/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.listeners;

/** The common base of the currency listeners. */
public interface CurrencyListenerBase {
}
