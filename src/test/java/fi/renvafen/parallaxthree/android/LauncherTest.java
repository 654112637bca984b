/*
 * Robolectric tests for the AndroidLauncher menu: its button texts, which fragment fills the ad
 * place when online, offline or bought, and which activity each button starts. Whether the
 * fullscreen ad shows before an action depends on MathUtils.random, so setUp seeds it. With an ad,
 * the action's intent appears only after the main looper is idled; without one, it appears at
 * once.
 */
package fi.renvafen.parallaxthree.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.badlogic.gdx.math.MathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The first draw from this seed is under the ad rate of 100: the fullscreen ad shows.
		MathUtils.random.setSeed(1);
	}

	private AndroidLauncher open() {
		// Builds and resumes the launcher, then advances the main looper by 300 ms so the delayed
		// work posted during setup has run before the test looks.
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return launcher;
	}

	private void goOffline() {
		// With no active network info the launcher sees no connection; this must run before open,
		// because the launcher checks during setup.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private Fragment placed(AndroidLauncher launcher) {
		return launcher.getFragmentManager().findFragmentById(R.id.admobFragment_place);
	}

	/**
	 * Returns the intent the click started, or null when it started none yet, as when the ad shows
	 * first.
	 */
	private Intent click(AndroidLauncher launcher, int id) {
		launcher.findViewById(id).performClick();
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void menuShowsItsButtonsAndALoadedBanner() {
		AndroidLauncher launcher = open();
		int[] ids = {R.id.openPreview, R.id.openPreferences, R.id.moreApps, R.id.openSpotlightLeft, R.id.openSpotlightRight, R.id.share};
		String[] words = {"Set wallpaper", "Settings", "More apps", "Spotlight 1", "Spotlight 2", "Share"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(words[i], ((Button) launcher.findViewById(ids[i])).getText().toString());
		}
		// Online and not bought, the ad place holds an AdmobFragment whose view shows "Ad".
		assertTrue(placed(launcher) instanceof AdmobFragment);
		assertEquals("Ad", ((TextView) launcher.findViewById(R.id.adView)).getText().toString());
	}

	@Test
	public void offlineShowsTheNoConnectionFragment() {
		goOffline();
		assertTrue(placed(open()) instanceof NoConnectionFragment);
	}

	@Test
	public void boughtShowsNeitherBannerNorPlaceholder() {
		// The purchase is stored before the launcher opens, so setup leaves the ad place empty.
		context.getSharedPreferences("preferences", 0).edit().putBoolean("purchased", true).commit();
		AndroidLauncher launcher = open();
		assertNull(placed(launcher));
		assertNull(launcher.findViewById(R.id.adView));
	}

	@Test
	public void setWallpaperShowsTheAdThenOpensThePreview() {
		AndroidLauncher launcher = open();
		// The first click starts nothing; only after the main looper is idled is the
		// change-live-wallpaper intent naming LiveWallpaper started.
		assertNull(click(launcher, R.id.openPreview));
		shadowOf(Looper.getMainLooper()).idle();
		Intent preview = shadowOf(launcher).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(launcher, LiveWallpaper.class),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	@Test
	public void settingsOpenAtOnceWithoutAnAd() {
		// Offline there is no ad, so the click starts Preferences at once.
		goOffline();
		AndroidLauncher launcher = open();
		assertEquals(Preferences.class.getName(), click(launcher, R.id.openPreferences).getComponent().getClassName());
	}

	@Test
	public void linksOpenTheirUrlsOrShowTheToast() {
		AndroidLauncher launcher = open();
		assertEquals("https://example.com/apps", click(launcher, R.id.moreApps).getDataString());
		assertEquals("https://example.com/spotlight1", click(launcher, R.id.openSpotlightLeft).getDataString());
		assertEquals("https://example.com/spotlight2", click(launcher, R.id.openSpotlightRight).getDataString());

		// checkActivities(true) makes startActivity throw when no activity resolves the intent;
		// the launcher then starts nothing and shows the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(click(launcher, R.id.moreApps));
		assertEquals("Could not open the link", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOpensAChooserAroundTheShareText() {
		// The chooser wraps an ACTION_SEND intent with plain text.
		Intent chooser = click(open(), R.id.share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Try the Parallax Three"));
	}

	@Test
	public void backShowsTheAdThenFinishes() {
		AndroidLauncher launcher = open();
		launcher.onBackPressed();
		// The back press shows the ad first, so the activity finishes only after the looper is
		// idled.
		assertFalse(launcher.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void aSkippedAdLeavesNoNavigationForTheNextAd() {
		AndroidLauncher launcher = open();
		// From this seed the roll first skips the ad (100), then shows it.
		MathUtils.random.setSeed(34);
		assertEquals(Preferences.class.getName(), click(launcher, R.id.openPreferences).getComponent().getClassName());
		launcher.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Once the ad shown on back closes, nothing is started: the earlier click that skipped the
		// ad must leave no navigation behind.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void closingBeforeTheBannerIsSetUpLeavesNothingToLoad() {
		// The launcher is destroyed before the 300 ms of delayed work runs; the test passes as
		// long as running that work afterwards does not throw.
		Robolectric.buildActivity(AndroidLauncher.class).setup().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void backWithoutAnAdFinishesAtOnce() {
		// Offline there is no ad, so back finishes without idling the looper.
		goOffline();
		AndroidLauncher launcher = open();
		launcher.onBackPressed();
		assertTrue(launcher.isFinishing());
	}
}
