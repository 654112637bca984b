/*
 * Runs the settings screen and its ad and in-app purchase handling. Settings are stored in the
 * private shared preferences file "preferences": they are seeded from Config when any key is
 * missing, and each change on screen is written back at once. onCreate reads the stored
 * "purchased" flag and, for non-purchasers, the network state, then loads ads and starts
 * BillingProcessor; onPostCreate uses the same flag and connectivity to pick which preference
 * resources to show. A bought or restored ad removal sets Config and the stored flag, then
 * finishes the screen. For non-purchasers, the back key may first show the preloaded interstitial.
 */
package fi.renvafen.parallaxthree.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.badlogic.gdx.math.MathUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fi.renvafen.parallaxthree.Config;

public class Preferences extends PreferenceActivity {
	private static final String logTag = "LOGGER";

	/**
	 * Product ID used for purchase, restore and consume; it is reassigned from string resources in
	 * every onCreate, before billing starts.
	 */
	private static String AD_REMOVAL_ID;
	private static String LICENSE_KEY = null;
	private ListPreference fpsLimit, scene, parallax, scrolling, filtering, resolution, pStyle, tint;
	private CheckBoxPreference quality, zoomedView;
	/**
	 * Shared by every change listener and purchase path; each write is followed by a synchronous
	 * commit so the file is current before the screen can finish.
	 */
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	final private String prefTag_purchased = "purchased";
	/**
	 * Set only by the onBillingInitialized callback, and checked before any purchase or restore is
	 * attempted.
	 */
	private boolean readyToPurchase = false;
	AdView adView;
	private InterstitialAd interstitial;
	/**
	 * Tested only for non-purchasers; for purchasers it stays false, which onBackPressed treats as
	 * a plain exit.
	 */
	boolean hasInternetConnection = false;
	/**
	 * Ensures the interstitial is shown at most once, even when the back-press timer calls
	 * displayInterstitial on several ticks.
	 */
	private boolean interstitialAlreadyShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AD_REMOVAL_ID = getString(R.string.ad_removal_id);
		LICENSE_KEY = getString(R.string.license_key);

		prefs = getSharedPreferences("preferences", Activity.MODE_PRIVATE);
		editor = prefs.edit();

		// Must run before the checks below so that the "purchased" key is guaranteed to exist.
		initializePreferenceValues();

		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if (!prefs.getBoolean(prefTag_purchased, false)) {
			Log.d(logTag, "Testing internet connection...");
			
			// getActiveNetworkInfo returns null when there is no default network, which counts as
			// offline.
			if (ni == null) {
				hasInternetConnection = false;
			} else {
				hasInternetConnection = ni.isConnected();
			}

			if (!hasInternetConnection) {
				Log.d(logTag, "No internet connection.");
				Toast.makeText(
						this,
						R.string.settings_toast_no_internet_connection,
						Toast.LENGTH_LONG).show();
				// Returning here skips both the ad layout and launchBilling, so bp stays null and
				// readyToPurchase stays false for the rest of this screen.
				return;
			}
		}else{
			Log.d(logTag, "No need to test internet connection because the user has purchased something.");
		}

		if (!prefs.getBoolean(prefTag_purchased, false)) {
			// The admob layout supplies the adView that SetUpAds looks up, so it must be set
			// before that call.
			setContentView(R.layout.admob);
			SetUpAds();
		}
		launchBilling();
	}

	private void initializePreferenceValues() {
		// If even one of the eleven keys is missing, the whole file is wiped and rewritten from
		// Config, so a partial store also loses the choices it still held.
		if (!prefs.contains("fpsLimit")
				|| !prefs.contains("scene")
				|| !prefs.contains("parallax")
				|| !prefs.contains("scrolling")
				|| !prefs.contains("filtering")
				|| !prefs.contains("resolution")
				|| !prefs.contains("pStyle")
				|| !prefs.contains("tint")
				|| !prefs.contains("zoomedView")
				|| !prefs.contains("quality")
				|| !prefs.contains(prefTag_purchased)) {
			// Clearing and committing first also drops any keys that are not in the list below.
			editor.clear();
			editor.commit();

			editor.putString("fpsLimit", Config.fpsLimit);
			editor.putString("scene", Config.scene);
			editor.putString("parallax", Config.parallax);
			editor.putString("scrolling", Config.scrolling);
			editor.putString("filtering", Config.filtering);
			editor.putString("resolution", Config.resolution);
			editor.putString("pStyle", Config.pStyle);
			editor.putString("tint", Config.tint);
			editor.putBoolean("zoomedView", Config.zoomedView);
			editor.putBoolean("quality", Config.quality);
			editor.putBoolean(prefTag_purchased, Config.getPurchasedStatus());
			editor.commit();
			Log.d(logTag,
					"First time preferences-initialization SUCCESSFUL from default values (from Config.java)");
		} else {
			Log.d(logTag, "All preference data already stored. No need to reset to default values.");
			// quality is forced back to Config.quality on every launch; for example, a stored true
			// becomes false when Config.quality is false.
			if (prefs.getBoolean("quality", false) != Config.quality) {
				editor.putBoolean("quality", Config.quality);
				editor.commit();
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle bundle) {
		super.onPostCreate(bundle);

		// Three cases: offline non-purchasers get only the no-connection screen, online
		// non-purchasers get the IAP items followed by the settings, and purchasers get only the
		// settings.
		if (!hasInternetConnection && !prefs.getBoolean(prefTag_purchased, false)) {
			addPreferencesFromResource(R.layout.noconnectionpreferences);
		} else {
			if (!prefs.getBoolean(prefTag_purchased, false)) {
				addPreferencesFromResource(R.layout.iapfragment);
			}

			addPreferencesFromResource(R.layout.preferences);
			initializeListPref(fpsLimit, "fpsLimit");
			initializeListPref(scene, "scene");
			initializeListPref(parallax, "parallax");
			initializeListPref(scrolling, "scrolling");
			initializeListPref(filtering, "filtering");
			initializeListPref(resolution, "resolution");
			initializeListPref(pStyle, "pStyle");
			initializeListPref(tint, "tint");
			initializeCheckBox(zoomedView, "zoomedView");
			initializeCheckBox(quality, "quality");
			initializePrefsLinkButton("appPage", R.string.url_appPage);
			initializePrefsLinkButton("homepage", R.string.url_homepage);
			initializePrefsLinkButton("spotlight_first",
					R.string.url_spotlight_left);
			initializePrefsLinkButton("spotlight_second",
					R.string.url_spotlight_right);
			initializePrefsLinkButton("moreApps", R.string.url_moreApps);

			// iapButton and retrieveIap are defined only in the iapfragment resource, so listeners
			// are attached only when that resource was added above.
			if (!prefs.getBoolean(prefTag_purchased, false)) {
				

				Preference iapButton = findPreference("iapButton");
				iapButton
						.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							public boolean onPreferenceClick(
									Preference preference) {
								handleIAP();
								return true;
							}
						});
				Preference retrieveIap = findPreference("retrieveIap");
				retrieveIap
						.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							public boolean onPreferenceClick(
									Preference preference) {
								handleRetrieve();
								return true;
							}
						});
			}
		}
	}

	/**
	 * Looks the checkbox up by key, mirrors each toggle into shared preferences, then shows the
	 * stored state, which defaults to unchecked when the key is absent.
	 */
	private void initializeCheckBox(CheckBoxPreference checkBox,
			final String prefName) {
		CheckBoxPreference checkBoxPref = (CheckBoxPreference) getPreferenceManager()
				.findPreference(prefName);
		checkBoxPref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						editor.putBoolean(prefName, (Boolean) newValue);
						editor.commit();
						return true;
					}
				});
		checkBoxPref.setChecked(prefs.getBoolean(prefName, false));
	}

	/**
	 * The stored string is written on each change, and the summary is reset to the chosen entry's
	 * label.
	 */
	private void initializeListPref(ListPreference list, final String prefName) {
		ListPreference listPref = (ListPreference) getPreferenceManager()
				.findPreference(prefName);
		listPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				editor.putString(prefName, newValue.toString());
				editor.commit();

				String stringValue = newValue.toString();
				if (preference instanceof ListPreference) {
					ListPreference listPreference = (ListPreference) preference;
					int prefIndex = listPreference.findIndexOfValue(stringValue);
					// findIndexOfValue returns -1 for a value that is not in the list, and in that
					// case the summary is cleared.
					preference.setSummary(prefIndex >= 0 ? listPreference
							.getEntries()[prefIndex] : null);
				}
				return true;
			}
		});

		// The stored value is parsed as a position, so list values must be "0", "1", and so on in
		// entry order; for example, "2" selects the third entry, and a missing key gives "0", the
		// first entry.
		listPref.setValueIndex(Integer.valueOf(prefs.getString(prefName, "0")));
		listPref.setSummary(listPref.getEntry());
	}

	private void initializePrefsLinkButton(String key, final int url) {
		Preference linkButton = findPreference(key);
		linkButton
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						openUrl(url);
						return true;
					}
				});
	}

	private void openUrl(int urlRes) {
		try{			
			// Any failure, including having no app that can open the link, is caught and reported
			// as a short toast.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) getText(urlRes))));
		}catch(Exception e){
			Toast.makeText(this, R.string.settings_toast_unavailable, Toast.LENGTH_SHORT).show();
		}
			
	}

	private int RESULT_OKAY = 10;

	// Billing stuff
	private BillingProcessor bp;

	/**
	 * The purchase result comes back through onActivityResult, where bp turns it into
	 * onProductPurchased or onBillingError.
	 */
	private void handleIAP() {
		if (!readyToPurchase) {
			Log.d(logTag, "Billing system has not been loaded yet");
			Toast.makeText(this, R.string.settings_toast_billing_not_ready,
					Toast.LENGTH_LONG).show();
		} else {
			bp.purchase(this, AD_REMOVAL_ID);
		}
	}

	private void handleRetrieve() {
		if (!readyToPurchase) {
			Log.d(logTag, "Billing system has not been loaded yet");
			Toast.makeText(this, R.string.settings_toast_billing_not_ready,
					Toast.LENGTH_LONG).show();
		} else {
			// Owned purchases are refreshed before the product check, so a purchase made on
			// another install can be found.
			bp.loadOwnedPurchasesFromGoogle();
			if (bp.isPurchased(AD_REMOVAL_ID)) {
				// This mirrors successfulPurchase apart from the toast text.
				Config.purchaseSuccessful();

				editor.putBoolean(prefTag_purchased, true);
				editor.commit();

				Toast.makeText(this, R.string.settings_toast_retrieve_ok,
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				Log.d(logTag, "Failed to retrieve purchase data from Google. Null.");
				Toast.makeText(this, R.string.settings_toast_retrieve_failed,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The callbacks link the billing library to this screen: purchase success and failure go to
	 * the handlers below, and initialization enables the purchase buttons.
	 */
	private void launchBilling() {
		bp = new BillingProcessor(this, LICENSE_KEY,
				new BillingProcessor.IBillingHandler() {
					@Override
					public void onProductPurchased(String productId,
							TransactionDetails details) {
						Log.d(logTag, "Product purchased!");
						successfulPurchase();
					}

					@Override
					public void onBillingError(int errorCode,
							Throwable error) {
						Log.d(logTag, "Billing Error!");
						failedPurchase();
					}

					@Override
					public void onBillingInitialized() {
						Log.d(logTag, "Billing initiated!");
						readyToPurchase = true;
					}

					@Override
					public void onPurchaseHistoryRestored() {
						Log.d(logTag, "Product history restored!");
					}
				});
	}

	/**
	 * Config and the stored flag are both updated before finishing, so the next opening shows no
	 * ads and no IAP items.
	 */
	private void successfulPurchase() {
		Config.purchaseSuccessful();

		editor.putBoolean(prefTag_purchased, true);
		editor.commit();
		Toast.makeText(this, R.string.settings_toast_iap_ok, Toast.LENGTH_LONG).show();
		finish();
	}

	private void failedPurchase() {
		Toast.makeText(this, R.string.settings_toast_iap_failed,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Reverses ad removal: it consumes the product, clears Config and the stored flag, and closes
	 * the screen; without a stored purchase it only shows a toast.
	 */
	private void consumeIAP() {
		if (prefs.getBoolean(prefTag_purchased, false)) {
			bp.consumePurchase(AD_REMOVAL_ID);
			Config.purchaseConsumed();
			editor.putBoolean(prefTag_purchased, false);
			editor.commit();
			Toast.makeText(this, R.string.settings_toast_iap_removed,
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(this, R.string.settings_toast_no_purchases,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Loads the banner and preloads the interstitial so the interstitial can be ready by the time
	 * the user presses back.
	 */
	private void SetUpAds() {
		if (hasInternetConnection) {
			adView = this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("6FD297EB07B4780B4E1E9CD805E6495C")
					.addTestDevice("14054FDE883743D758BED5F8CFC5E455")
					.addTestDevice("35949A2196D5753D15398A3E2EF738CC").build();
			adView.loadAd(adRequest);

			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Dropping the reference sends later back presses to the plain exit branch,
					// and finishing here ends a back press that showed the ad.
					interstitial = null;
					finish();
				}

			});

			AdRequest interstitialAdRequest = new AdRequest.Builder()
					.addTestDevice("6FD297EB07B4780B4E1E9CD805E6495C")
					.addTestDevice("14054FDE883743D758BED5F8CFC5E455")
					.addTestDevice("35949A2196D5753D15398A3E2EF738CC").build();
			interstitial.loadAd(interstitialAdRequest);
		}
	}

	@SuppressWarnings("unused")
    private String GetDeviceId() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Threshold for the roll in displayInterstitial; an ad shows only when the roll is below it,
	 * so a rate of 30 shows one for rolls 0 through 29.
	 */
	private float adRate  = 100;

	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			// Both arguments are ints, so the roll is a whole number drawn by MathUtils from 0 to
			// 100.
			float random = MathUtils.random(0, 100);
			if (random < adRate) {
				if(!interstitialAlreadyShown){
					Log.i(logTag, "Showing the fullscreen ad now.");
					interstitialAlreadyShown = true;
					interstitial.show();
				}
			} else {
				Log.i(logTag, "No fullscreen ads this time.");
			}
		} 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing results are consumed by bp; any other result goes to the default handling.
		if (!bp.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The banner's lifecycle follows the activity: pause, resume and destroy are forwarded to
		// it, and billing is released on destroy.
		if (adView != null) {
			adView.destroy();
		}
		if (bp != null) {
			bp.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onBackPressed() {
		// Offline users, purchasers (who have no interstitial) and anyone who has already closed
		// the ad leave straight away.
		if (!hasInternetConnection || prefs == null || interstitial == null) {
			super.onBackPressed();
			finish();
			return;
		}
		if (!prefs.getBoolean(prefTag_purchased, false)) {
			// When the ad is shown, the screen stays open; onAdClosed finishes it. A roll that
			// skips the ad leaves at once.
			if (interstitial.isLoaded()) {
				Log.i(logTag,"The fullscreen ad was loaded in time. Now we create a 300ms delay.");
				displayInterstitial();
				// If the roll skipped the ad, nothing else will close the screen, so it finishes
				// here.
				if (!interstitialAlreadyShown) {
					finish();
				}
			} else {
				Toast.makeText(this,
						R.string.settings_toast_loading_ads,
						Toast.LENGTH_SHORT).show();
				Log.i(logTag,
				"The fullscreen ad was not loaded in time. We wait a little longer (3000ms).");
				// Ticks every 500 ms for 3 s, trying to show the ad once it loads; onFinish closes
				// the screen after 3 s whether or not an ad appeared.
				new CountDownTimer(3000, 500) {
					@Override
					public void onTick(long millisUntilFinished) {
						// The null check is needed because onAdClosed may clear interstitial while
						// the countdown is still running.
						if (interstitial != null) {
							if (interstitial.isLoaded()) {
								displayInterstitial();
							} else {
								Log.i(logTag, "*TICK* Not yet ready...");
							}
						}
					}

					@Override
					public void onFinish() {
						finish();
					}

				}.start();
			}
		}
	}
}
