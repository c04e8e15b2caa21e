/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.nonreward;

/** A type only: nothing here calls it. */
public class Interstitial {
}
