/*
 * Stand-in for Google Mobile Ads' ad listener (not served by the registries; ad services are not
 * rebuilt).
 */
package com.google.android.gms.ads;

/**
 * Only two callbacks, unlike Mobile Ads' AdListener, which has more.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
