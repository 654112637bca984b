/*
 * Robolectric tests for the Preferences settings activity. They cover seeding and writing the
 * shared "preferences" file, the link items, the remove-ads and restore items against billing, the
 * offline screen, and the ad shown on back. Billing binds in the background, so purchase tests tap
 * through tapWhenBillingIsReady until the toast changes. setUp seeds MathUtils.random so the
 * back-press ad roll is the same on every run.
 */
package fi.renvafen.parallaxthree.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;

import com.badlogic.gdx.math.MathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fi.renvafen.parallaxthree.Config;
import fi.renvafen.parallaxthree.host.UnpaidStore;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = context.getSharedPreferences("preferences", 0);
		MathUtils.random.setSeed(1);
	}

	private Preferences open() {
		// UnpaidStore is registered with the application before the activity starts; the tests
		// below rely on it refusing purchases and owning nothing.
		UnpaidStore.register(RuntimeEnvironment.getApplication());
		Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	/**
	 * tapWhenBillingIsReady compares toasts to this text exactly, so it must match what the
	 * activity shows.
	 */
	private static final String NOT_READY = "Billing is not ready yet, try again in a moment";

	/** Taps the item as a user would until billing, bound in the background, is ready; returns the toast. */
	private String tapWhenBillingIsReady(Preferences settings, String key) throws InterruptedException {
		// Up to 250 taps 20 ms apart, about 5 seconds. Each round idles the main looper so the
		// binding's callbacks are delivered, and NOT_READY is returned if billing never becomes
		// ready.
		for (int i = 0; i < 250; i++) {
			click(settings, key);
			if (!NOT_READY.equals(ShadowToast.getTextOfLatestToast())) {
				return ShadowToast.getTextOfLatestToast();
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return NOT_READY;
	}

	/**
	 * Calls the click listener directly, so a key that is missing from the screen, or has no
	 * listener, throws NullPointerException.
	 */
	private void click(Preferences settings, String key) {
		Preference preference = settings.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	@Test
	public void firstOpenSeedsTheSettingsAndWritesChanges() {
		Preferences settings = open();
		assertEquals(Config.scene, prefs.getString("scene", null));
		assertEquals(Config.fpsLimit, prefs.getString("fpsLimit", null));
		assertEquals(Config.tint, prefs.getString("tint", null));
		// The fallbacks are the opposite of the expected values, so these assertions pass only if
		// the keys were actually written.
		assertEquals(Config.quality, prefs.getBoolean("quality", !Config.quality));
		assertFalse(prefs.getBoolean("purchased", true));

		// Each list shows its current entry; the values are the entries' indexes.
		ListPreference scene = (ListPreference) settings.findPreference("scene");
		assertEquals(scene.getEntries()[Integer.parseInt(Config.scene)], scene.getSummary());
		ListPreference fpsLimit = (ListPreference) settings.findPreference("fpsLimit");
		assertEquals(fpsLimit.getEntries()[Integer.parseInt(Config.fpsLimit)], fpsLimit.getSummary());
		// The change listener is called by hand with index "3", which must be stored and shown as
		// the fourth entry, "Scene 4".
		scene.getOnPreferenceChangeListener().onPreferenceChange(scene, "3");
		assertEquals("3", prefs.getString("scene", null));
		assertEquals("Scene 4", scene.getSummary().toString());
	}

	@Test
	public void linkButtonsOpenTheirUrls() {
		Preferences settings = open();
		String[] keys = {"appPage", "homepage", "spotlight_first", "spotlight_second", "moreApps"};
		String[] urls = {"https://example.com/app", "https://example.com/", "https://example.com/spotlight1",
				"https://example.com/spotlight2", "https://example.com/apps"};
		for (int i = 0; i < keys.length; i++) {
			click(settings, keys[i]);
			Intent view = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(urls[i], view.getDataString());
		}
	}

	@Test
	public void removeAdsBeforeBillingIsReadyShowsTheToast() {
		// No store to bind, as on a device without one: billing never gets ready.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		// Built without open, so UnpaidStore is not registered, and the tap comes at once without
		// waiting.
		Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
		click(settings, "iapButton");
		assertEquals(NOT_READY, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theUnpaidStoreRefusesThePurchase() throws InterruptedException {
		Preferences settings = open();
		// After a refused purchase, purchased stays unwritten and the settings stay open.
		assertEquals("The purchase failed", tapWhenBillingIsReady(settings, "iapButton"));
		assertFalse(prefs.getBoolean("purchased", true));
		assertFalse(settings.isFinishing());
	}

	@Test
	public void restoreFindsNothingOwned() throws InterruptedException {
		Preferences settings = open();
		assertEquals("Could not restore the purchase", tapWhenBillingIsReady(settings, "retrieveIap"));
		assertFalse(prefs.getBoolean("purchased", true));
	}

	@Test
	public void offlineShowsTheToastAndOnlyTheNoConnectionItem() {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Preferences settings = open();
		// Offline, the screen is cut down to the single noConnection item, and a toast says so.
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals(1, settings.getPreferenceScreen().getPreferenceCount());
		assertNotNull(settings.findPreference("noConnection"));
	}

	@Test
	public void backShowsTheAdAndFinishesWhenItCloses() {
		Preferences settings = open();
		settings.onBackPressed();
		// Back shows the ad first, so the activity finishes only once the looper is idled.
		assertFalse(settings.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aBuyerGetsNeitherAdsNorPurchaseItems() {
		// The settings are opened and finished once before purchased is written, so the second
		// open is not a first open.
		open().finish();
		prefs.edit().putBoolean("purchased", true).commit();
		Preferences settings = open();
		assertNull(settings.findViewById(R.id.adView));
		assertNull(settings.findPreference("iapButton"));
		assertNull(settings.findPreference("retrieveIap"));
		assertNotNull(settings.findPreference("scene"));
		// With no ad to show, back finishes at once.
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
	}
}
