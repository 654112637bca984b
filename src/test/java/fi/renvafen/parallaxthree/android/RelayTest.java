/*
 * Robolectric tests for RelayActivity, which starts Preferences and finishes. It does so at once
 * when no ad was shown, or only after the main looper has run for 100 ms when the preview's
 * interstitial was shown.
 */
package fi.renvafen.parallaxthree.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RelayTest {
	@Before
	public void setUp() {
		// Clears any interstitial left in RelayActivity's static fields, so the first test sees no
		// shown ad.
		new RelayActivity().destroyInterstitial();
	}

	private void assertOpensSettings(Activity relay) {
		assertEquals(Preferences.class.getName(), shadowOf(relay).getNextStartedActivity().getComponent().getClassName());
		assertTrue(relay.isFinishing());
	}

	@Test
	public void opensTheSettingsAtOnceWithoutAShownAd() {
		assertOpensSettings(Robolectric.buildActivity(RelayActivity.class).setup().get());
	}

	@Test
	public void opensTheSettingsOnceTheShownAdCloses() {
		// Leaving the preview shows the ad that the wallpaper prepared.
		RelayActivity wallpapersRelay = new RelayActivity();
		wallpapersRelay.createAd(RuntimeEnvironment.getApplication());
		wallpapersRelay.tryShowInterstitial();
		assertTrue(RelayActivity.adLoaded);

		RelayActivity relay = Robolectric.buildActivity(RelayActivity.class).setup().get();
		// With the ad shown, nothing has started yet; the settings open only after the looper
		// runs.
		assertNull(shadowOf(relay).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertOpensSettings(relay);
	}
}
