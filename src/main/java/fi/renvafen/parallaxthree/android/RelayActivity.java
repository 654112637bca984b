/*
 * Sits between an ad and the settings screen: it waits for a shown interstitial to be closed, then
 * opens Preferences and finishes. The ad and the adLoaded flag are static, so they are shared by
 * every instance. createAd builds or reloads the ad, tryShowInterstitial shows it and sets
 * adLoaded, and closing the ad calls destroyInterstitial, which clears both. With no ad showing,
 * onCreate opens Preferences immediately.
 */
package fi.renvafen.parallaxthree.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RelayActivity extends Activity {
	public static InterstitialAd interstitial;
	/**
	 * True only while a shown ad is open; it is set by tryShowInterstitial and cleared by
	 * destroyInterstitial.
	 */
	public static boolean adLoaded = false;
	private CountDownTimer adPoll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (adLoaded && interstitial != null) {
			// Keep polling until the shown ad is closed, then open the preferences
			adPoll = new CountDownTimer(100, 100) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					// start() reruns the same 100 ms timer. Polling has no upper bound and ends
					// only when closing the ad clears adLoaded, or when the screen is destroyed.
					if (adLoaded) {
						start();
					} else {
						startPreferenceActivity();
					}
				}
			}.start();
		} else {
			System.out.println("Preview mode ads didn't load in time, or the user has purchased the IAP.");
			startPreferenceActivity();
		}
	}

	public void startPreferenceActivity() {
		Intent intent = new Intent(this, Preferences.class);
		this.startActivity(intent);
		// Finishing here means that going back from Preferences does not return to this screen.
		finish();
	}

	public void createAd(Context context) {
		// The first call builds the ad and its listener using the given context; later calls only
		// request a new ad on the existing object.
		if (interstitial == null) {
			interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					destroyInterstitial();
				}

			});

			AdRequest interstitialAdRequest = new AdRequest.Builder()
					.addTestDevice("6FD297EB07B4780B4E1E9CD805E6495C")
					.addTestDevice("14054FDE883743D758BED5F8CFC5E455")
					.addTestDevice("35949A2196D5753D15398A3E2EF738CC").build();
			interstitial.loadAd(interstitialAdRequest);
		} else {
			AdRequest interstitialAdRequest = new AdRequest.Builder()
					.addTestDevice("6FD297EB07B4780B4E1E9CD805E6495C")
					.addTestDevice("14054FDE883743D758BED5F8CFC5E455")
					.addTestDevice("35949A2196D5753D15398A3E2EF738CC").build();
			interstitial.loadAd(interstitialAdRequest);
		}
	}

	public void tryShowInterstitial() {
		if (interstitial != null) {
			if (interstitial.isLoaded()) {
				interstitial.show();
				adLoaded = true;
			}
		}
	}

	public void destroyInterstitial() {
		if (interstitial != null) {
			interstitial.setAdListener(null);
			interstitial = null;
		}
		// Cleared even when the ad is already null, which lets the polling timer move on to
		// Preferences.
		adLoaded = false;
	}

	@Override
	protected void onDestroy() {
		// A rotated or closed screen stops its polling, so only one opens the preferences.
		if (adPoll != null) {
			adPoll.cancel();
		}
		super.onDestroy();
	}

}
