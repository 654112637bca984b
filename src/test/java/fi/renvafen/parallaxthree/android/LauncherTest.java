package fi.renvafen.parallaxthree.android;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void menuShowsItsButtons() {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		int[] ids = {R.id.openPreview, R.id.openPreferences, R.id.moreApps, R.id.openSpotlightLeft, R.id.openSpotlightRight, R.id.share};
		String[] words = {"Set wallpaper", "Settings", "More apps", "Spotlight 1", "Spotlight 2", "Share"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(words[i], ((Button) launcher.findViewById(ids[i])).getText().toString());
		}
	}
}
