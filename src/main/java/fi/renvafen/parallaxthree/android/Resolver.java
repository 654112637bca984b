/*
 * Holds a public preview flag and an interstitial ad unit ID.
 */
package fi.renvafen.parallaxthree.android;

public class Resolver {

	public boolean isPreview;
	
	public String interstitialAdID;
}
