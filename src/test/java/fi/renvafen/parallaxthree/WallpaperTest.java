/*
 * Robolectric tests that load scenes in a WallpaperHost and check the loading animation and which
 * entities each scene builds on which layer. settings and loaded, which WallpaperResponseTest also
 * uses, write every key to the "preferences" SharedPreferences, first with its default and then
 * with the caller's overrides, so each host reads a known Config.
 */
package fi.renvafen.parallaxthree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.esotericsoftware.spine.Skeleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import fi.renvafen.parallaxthree.entities.Emitter;
import fi.renvafen.parallaxthree.entities.Prop;
import fi.renvafen.parallaxthree.host.WallpaperHost;
import fi.renvafen.parallaxthree.scenes.SceneFive;
import fi.renvafen.parallaxthree.scenes.SceneOne;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/** Every key, as the settings screen writes them, so that nothing of an earlier test's Config remains. */
	static void settings(Object... changes) {
		// Key and value pairs. Boolean values go in through putBoolean and every other value must
		// be a String, or the cast throws.
		Object[] all = {"fpsLimit", "0", "scene", "0", "parallax", "1", "scrolling", "2", "filtering", "1", "resolution", "0",
				"pStyle", "1", "tint", "1", "zoomedView", false, "quality", true};
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).edit();
		// all is written before changes, so a key in changes wins over its default; an odd-length
		// changes array throws at pairs[i + 1].
		for (Object[] pairs : new Object[][] {all, changes}) {
			for (int i = 0; i < pairs.length; i += 2) {
				if (pairs[i + 1] instanceof Boolean) {
					editor.putBoolean((String) pairs[i], (Boolean) pairs[i + 1]);
				} else {
					editor.putString((String) pairs[i], (String) pairs[i + 1]);
				}
			}
		}
		// commit writes before it returns, so the host built next reads these values.
		editor.commit();
	}

	static WallpaperHost loaded(Object... changes) {
		settings(changes);
		WallpaperHost host = new WallpaperHost(1080, 1920, true);
		host.drawUntilLoaded();
		return host;
	}

	private static String names(List<?> layer) {
		StringBuilder names = new StringBuilder();
		for (Object entity : layer) {
			names.append(entity.getClass().getSimpleName()).append(' ');
		}
		// Simple class names joined by spaces, for example "Emitter Prop Prop".
		return names.toString().trim();
	}

	@Test
	public void drawsTheLoadingAnimationWhileAssetsLoad() {
		settings();
		WallpaperHost host = new WallpaperHost(1080, 1920, true);
		// Only two frames are drawn, so loading is still unfinished, yet the gear bone of the
		// loading skeleton must already have turned.
		host.frame();
		host.frame();
		assertFalse(host.game().universe.manager.isFinished());
		Skeleton gears = ReflectionHelpers.getField(ReflectionHelpers.getField(host.game().universe, "loadingGraphics"), "skeleton");
		assertNotEquals(0, gears.findBone("gear").getRotation(), 0);
	}

	@Test
	public void atlasSceneHoldsItsEntitiesOnTheirLayers() {
		// pStyle "1" puts two Emitters and two Props on layer 1, while pStyle "0" below gives one
		// Emitter and two Props.
		WallpaperHost host = loaded("scene", "0", "quality", true, "pStyle", "1");
		assertTrue(host.scene() instanceof SceneOne);
		List<List<Object>> layers = host.layers();
		assertEquals("CloudAnimation StarAnimation", names(layers.get(0)));
		assertEquals("Emitter Emitter Prop Prop", names(layers.get(1)));
		assertEquals("Prop", names(layers.get(2)));
		assertTrue(host.game().universe.manager.isLoaded("mountain/mountainAtlas.atlas"));

		host = loaded("scene", "0", "pStyle", "0");
		assertEquals("Emitter Prop Prop", names(host.layers().get(1)));
		assertTrue(host.layers().get(1).get(0) instanceof Emitter);
	}

	@Test
	public void textureSceneAtLowQualityHoldsItsLeaf() {
		WallpaperHost host = loaded("scene", "4", "quality", false);
		assertTrue(host.scene() instanceof SceneFive);
		Prop leaf = (Prop) host.layers().get(0).get(0);
		// At low quality the leaf texture is 64 pixels wide.
		assertEquals(64, leaf.texture.getWidth());
		assertTrue(host.game().universe.manager.isLoaded("scene5/leaf5low.jpg"));
	}

	@Test
	public void everySceneLoadsAndBuildsAtBothQualities() {
		// Expected total entities over all layers for scene indexes 0 to 9; the same counts must
		// hold at high and low quality.
		int[] entities = {7, 6, 6, 6, 1, 1, 1, 1, 1, 1};
		for (boolean quality : new boolean[] {true, false}) {
			for (int scene = 0; scene < 10; scene++) {
				WallpaperHost host = loaded("scene", String.valueOf(scene), "quality", quality);
				int count = 0;
				for (List<Object> layer : host.layers()) {
					count += layer.size();
				}
				assertEquals("scene " + scene + (quality ? " high" : " low"), entities[scene], count);
				// Each host is stopped before the next iteration builds another.
				host.stop();
			}
		}
	}
}
