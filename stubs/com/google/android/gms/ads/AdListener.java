/*
 * Stand-in for the ad service's listener (com.google.android.gms.ads is not served here): only the
 * callback MainActivity overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
