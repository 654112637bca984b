/*
 * Stand-in for Google Mobile Ads' ad request (not served by the registries; ad services are not
 * rebuilt). It carries nothing: the stand-in ads need no targeting.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		/**
		 * Ignores deviceId, unlike Mobile Ads.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
