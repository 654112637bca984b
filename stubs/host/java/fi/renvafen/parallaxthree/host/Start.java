/*
 * The start: plays Android's part under Robolectric (there is no device here). It starts the
 * launcher menu as the system would, opens the settings through its Settings button, then starts
 * the wallpaper through WallpaperHost, and prints what each shows. Run it with
 * mvn -q test -Dtest=Start, adding -Dscene=N ("0" to "9") to choose the wallpaper's scene.
 */
package fi.renvafen.parallaxthree.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import fi.renvafen.parallaxthree.android.AndroidLauncher;
import fi.renvafen.parallaxthree.android.Preferences;
import fi.renvafen.parallaxthree.android.R;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		UnpaidStore.register(RuntimeEnvironment.getApplication());
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class, launcherIntent()).setup().get();
		// idleFor moves Robolectric's clock on 300 ms at once and runs what falls due, instead of
		// waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

		System.out.println("Launcher menu:");
		ViewGroup menu = (ViewGroup) launcher.findViewById(R.id.openPreview).getParent();
		for (int i = 0; i < menu.getChildCount(); i++) {
			View child = menu.getChildAt(i);
			if (child instanceof Button) {
				System.out.println("  [" + ((Button) child).getText() + "]");
			}
		}
		Fragment placed = launcher.getFragmentManager().findFragmentById(R.id.admobFragment_place);
		System.out.println("  below the buttons: " + (placed == null ? "nothing" : placed.getClass().getSimpleName()));

		launcher.findViewById(R.id.openPreferences).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records the started intent, unlike Android, which would open the
		// settings activity, so the settings are built from that intent next.
		Intent settingsIntent = shadowOf(launcher).getNextStartedActivity();
		Preferences settings = Robolectric.buildActivity(Preferences.class, settingsIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Settings (opened by the Settings button):");
		PreferenceScreen screen = settings.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference item = screen.getPreference(i);
			CharSequence state = item instanceof CheckBoxPreference ? (((CheckBoxPreference) item).isChecked() ? "on" : "off")
					: item.getSummary();
			System.out.println("  " + item.getTitle() + (state == null ? "" : ": " + state));
		}

		// The wallpaper, with the scene given as -Dscene=N ("0" to "9") or the one the settings hold.
		String scene = System.getProperty("scene");
		if (scene != null) {
			settings.getSharedPreferences("preferences", 0).edit().putString("scene", scene).commit();
		}
		WallpaperHost wallpaper = new WallpaperHost(1080, 1920, true);
		wallpaper.drawUntilLoaded();
		for (int i = 0; i < 5; i++) {
			wallpaper.frame();
		}
		Object shown = wallpaper.scene();
		System.out.println("Wallpaper (1080x1920): " + (shown == null ? "no scene of that number" : shown.getClass().getSimpleName()));
		List<List<Object>> layers = wallpaper.layers();
		for (int i = 0; i < layers.size(); i++) {
			StringBuilder entities = new StringBuilder();
			for (Object entity : layers.get(i)) {
				entities.append(' ').append(entity.getClass().getSimpleName());
			}
			System.out.println("  layer " + i + ":" + (entities.length() == 0 ? " empty" : entities));
		}
		System.out.println("  frames drawn: " + wallpaper.frames);
		wallpaper.stop();
	}

	private static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}
}
