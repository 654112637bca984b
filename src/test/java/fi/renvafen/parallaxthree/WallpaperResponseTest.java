/*
 * Robolectric tests that run a WallpaperHost through hide, show, tilt, touch, scroll and resize.
 * They check which settings rebuild the Universe, how layers move, where ripples rise, and when
 * the preview's interstitial is loaded or dropped. Settings are written through
 * WallpaperTest.settings and loaded, which first reset every key. Config, HostEngine.preview,
 * HostGLES20.maxTextureSize and RelayActivity's ad are static and shared by all tests, so setUp
 * and tearDown put them back.
 */
package fi.renvafen.parallaxthree;

import static fi.renvafen.parallaxthree.WallpaperTest.loaded;
import static fi.renvafen.parallaxthree.WallpaperTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import fi.renvafen.parallaxthree.android.LiveWallpaper;
import fi.renvafen.parallaxthree.android.Preferences;
import fi.renvafen.parallaxthree.android.RelayActivity;
import fi.renvafen.parallaxthree.host.HostEngine;
import fi.renvafen.parallaxthree.host.HostGLES20;
import fi.renvafen.parallaxthree.host.WallpaperHost;
import fi.renvafen.parallaxthree.scenes.SceneFive;
import fi.renvafen.parallaxthree.shading.MeshCreator;

@RunWith(RobolectricTestRunner.class)
public class WallpaperResponseTest {
	@Before
	public void setUp() {
		// Called first so that an interstitial held in RelayActivity's static fields by an earlier
		// test does not leak into this one.
		new RelayActivity().destroyInterstitial();
	}

	@After
	public void tearDown() {
		// Static state outlives the test: the wallpaper grants a stored purchase to Config.
		Config.purchaseConsumed();
		// Returns both to the values the stubs start with, since some tests below change them.
		HostEngine.preview = false;
		HostGLES20.maxTextureSize = 4096;
	}

	private static void frames(WallpaperHost host, int count) {
		for (int i = 0; i < count; i++) {
			host.frame();
		}
	}

	/**
	 * A full down, move, up gesture at a fixed height of 900, followed by one frame so the swipe
	 * is applied before the caller asserts on it.
	 */
	private static void drag(WallpaperHost host, float fromX, float toX) {
		host.touch(MotionEvent.ACTION_DOWN, fromX, 900);
		host.touch(MotionEvent.ACTION_MOVE, toX, 900);
		host.touch(MotionEvent.ACTION_UP, toX, 900);
		host.frame();
	}

	/** Ripple heights of the mesh's vertices within the given distance of the centre, or beyond it. */
	private static float rippleHeight(WallpaperHost host, float distance, boolean within) {
		// The ripple simulation keeps its mesh in a private field, so it is read by reflection.
		MeshCreator mesh = ReflectionHelpers.getField(host.game().universe.sMesh.rSim, "mesh");
		float height = 0;
		// Each vertex takes five floats: the distance is measured from verts[i], verts[i + 1] to
		// the origin, and the height is read at i + 2.
		for (int i = 0; i < mesh.verts.length; i += 5) {
			// within true keeps vertices closer than distance, and false keeps those at or beyond
			// it; the result is the largest absolute height, or 0 if no vertex matches.
			if (Math.hypot(mesh.verts[i], mesh.verts[i + 1]) < distance == within) {
				height = Math.max(height, Math.abs(mesh.verts[i + 2]));
			}
		}
		return height;
	}

	@Test
	public void changedSettingsRebuildTheSceneWhenShownAgain() throws InterruptedException {
		WallpaperHost host = loaded("scene", "0");
		Universe before = host.game().universe;
		// The shader count is compared after the rebuild, so the old Universe's shaders must be
		// gone rather than added to the managed total.
		int shaders = ShaderProgram.getNumManagedShaderPrograms();
		host.hide();
		settings("scene", "4", "quality", false);
		host.show();
		host.drawUntilLoaded();
		assertNotSame(before, host.game().universe);
		assertEquals(shaders, ShaderProgram.getNumManagedShaderPrograms());
		assertTrue(host.scene() instanceof SceneFive);
		assertTrue(host.game().universe.manager.isLoaded("scene5/leaf5low.jpg"));
	}

	@Test
	public void frameRateLimitAppliesWithoutARebuild() throws InterruptedException {
		WallpaperHost host = loaded("fpsLimit", "0");
		// fpsLimit index "0" gives 60 and index "4" gives 15; the same Universe instance
		// afterwards shows the change needed no rebuild.
		assertEquals(60, Config.fpsLimitInt);
		Universe before = host.game().universe;
		host.hide();
		settings("fpsLimit", "4");
		host.show();
		assertEquals(15, Config.fpsLimitInt);
		assertSame(before, host.game().universe);
	}

	@Test
	public void qualityFallsBackUnderTheTextureLimit() throws InterruptedException {
		// With the texture limit lowered to 1024, a request for quality true ends with
		// Config.quality false, and the low star atlas is loaded instead of the full one.
		HostGLES20.maxTextureSize = 1024;
		WallpaperHost host = loaded("quality", true);
		assertFalse(Config.quality);
		host.hide();
		host.show();
		host.drawUntilLoaded();
		assertTrue(host.game().universe.manager.isLoaded("star/low/stars.atlas"));
		assertFalse(host.game().universe.manager.isLoaded("star/stars.atlas"));
	}

	@Test
	public void tiltMovesEachLayerByItsOwnSpeed() {
		WallpaperHost host = loaded();
		host.tilt(3, 3, 9);
		frames(host, 30);
		// After 30 frames of the same tilt, layer 0's camera has moved, and its x keeps the ratio
		// 22 : 9 to layer 2's x, one speed per layer.
		float back = host.game().universe.layerList.get(0).camera.position.x;
		float middle = host.game().universe.layerList.get(2).camera.position.x;
		assertNotEquals(0, back, 0.01f);
		assertEquals(22f / 9f, back / middle, 0.01f);
	}

	@Test
	public void noAccelerometerNoMovement() {
		settings();
		// Built with false as its third argument, where loaded uses true; under this host the same
		// tilt leaves every layer camera at exactly x 0.
		WallpaperHost host = new WallpaperHost(1080, 1920, false);
		host.drawUntilLoaded();
		host.tilt(3, 3, 9);
		frames(host, 10);
		for (CameraLayer layer : host.game().universe.layerList) {
			assertEquals(0, layer.camera.position.x, 0);
		}
	}

	@Test
	public void swipePansWithinTwelve() {
		WallpaperHost host = loaded("scrolling", "2");
		drag(host, 500, 700);
		// Scrolling mode "2": a 200-pixel drag gives 200 × 0.012 = 2.4. A later 1000-pixel drag,
		// which would be 12 by the same factor, still leaves 2.4.
		assertEquals(200 * 0.012f, host.game().universe.parallax.swipeOffsetX, 0.001f);
		drag(host, 0, 1000);
		assertEquals(200 * 0.012f, host.game().universe.parallax.swipeOffsetX, 0.001f);
	}

	@Test
	public void touchRipplesWhereTouched() {
		WallpaperHost host = loaded("tint", "1");
		// A tap at the centre of the 1080 × 1920 host raises vertices within 150 of the mesh
		// origin after three frames, while all vertices 400 or more out stay flat.
		host.touch(MotionEvent.ACTION_DOWN, 540, 960);
		host.touch(MotionEvent.ACTION_UP, 540, 960);
		frames(host, 3);
		assertTrue(rippleHeight(host, 150, true) > 0);
		assertEquals(0, rippleHeight(host, 400, false), 0);
	}

	@Test
	public void aDragBegunWhileLoadingRipplesOnceLoaded() {
		settings("tint", "1");
		WallpaperHost host = new WallpaperHost(1080, 1920, true);
		// The touch begins before assets finish loading, and the move and up arrive after loading;
		// the ripple must still appear.
		host.touch(MotionEvent.ACTION_DOWN, 540, 960);
		host.drawUntilLoaded();
		host.touch(MotionEvent.ACTION_MOVE, 540, 960);
		host.touch(MotionEvent.ACTION_UP, 540, 960);
		frames(host, 3);
		assertTrue(rippleHeight(host, 150, true) > 0);
	}

	@Test
	public void automaticRipplesStartByThemselves() {
		WallpaperHost host = loaded("tint", "2");
		// With tint "2" and no touch at all, some vertex nearer than 10000 must rise within 300
		// frames; the loop stops at the first nonzero height.
		for (int i = 0; i < 300 && rippleHeight(host, 10000, true) == 0; i++) {
			host.frame();
		}
		assertTrue(rippleHeight(host, 10000, true) > 0);
	}

	@Test
	public void noTintDrawsAPlainQuad() {
		// With tint "0" no ripple simulation is created, so the test expects rSim to be null.
		assertNull(loaded("tint", "0").game().universe.sMesh.rSim);
	}

	@Test
	public void blurPassesOnlyBelowFullResolution() {
		// Resolution "0" leaves sMesh.batch null, while "1" creates it.
		assertNull(loaded("resolution", "0").game().universe.sMesh.batch);
		WallpaperHost host = loaded("resolution", "1");
		assertNotNull(host.game().universe.sMesh.batch);
		frames(host, 2);
		// libGDX keeps its frame buffers per Application in this private static map; the count
		// after two frames must be the same after a resize and two more frames.
		Map<Application, Array<GLFrameBuffer>> buffers = ReflectionHelpers.getStaticField(GLFrameBuffer.class, "buffers");
		int count = buffers.get(Gdx.app).size;
		host.resize(1920, 1080);
		frames(host, 2);
		assertEquals(count, buffers.get(Gdx.app).size);
	}

	@Test
	public void previewPreparesTheAdThatLeavingShows() {
		// In preview the interstitial is loaded within 300 ms of main-looper time. Hiding the host
		// marks adLoaded, and a RelayActivity built afterwards starts Preferences once the looper
		// has run for 100 ms.
		HostEngine.preview = true;
		WallpaperHost host = loaded();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(RelayActivity.interstitial.isLoaded());

		host.hide();
		assertTrue(RelayActivity.adLoaded);
		RelayActivity relay = Robolectric.buildActivity(RelayActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Preferences.class.getName(), shadowOf(relay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void outsidePreviewThePendingAdIsDropped() {
		// An ad is created as the preview would create it, but this host runs with preview false,
		// and after 300 ms the static interstitial is null.
		new RelayActivity().createAd(RuntimeEnvironment.getApplication());
		loaded();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertNull(RelayActivity.interstitial);
	}

	@Test
	public void aBuyerGetsNoPreviewAd() {
		HostEngine.preview = true;
		// A stored purchase keeps the preview from creating or loading any interstitial, even
		// after hide.
		WallpaperHost host = loaded("purchased", true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		host.hide();
		assertNull(RelayActivity.interstitial);
		assertFalse(RelayActivity.adLoaded);
	}

	@Test
	public void homeScreenScrollingReachesPixelOffset() {
		WallpaperHost host = loaded();
		// A home-screen scroll to a pixel offset of -540 reaches LiveWallpaper.pixelOffset after
		// one frame.
		host.scroll(0.5f, -540);
		host.frame();
		assertEquals(-540, LiveWallpaper.pixelOffset, 0);
	}
}
