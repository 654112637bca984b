/*
 * Stand-in for the Android system and the GL thread around LiveWallpaper (no device and no GPU
 * here). It starts the service, its engine and a surface of a given size as the system does, and
 * plays the GL thread by calling libGDX's renderer: show and hide the wallpaper, draw frames, turn
 * the screen, touch, tilt, scroll the home screen, stop. Preview is HostEngine.preview, set before
 * the start.
 */
package fi.renvafen.parallaxthree.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.AndroidWallpaperEngine;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

import fi.renvafen.parallaxthree.GdxMain;
import fi.renvafen.parallaxthree.android.LiveWallpaper;
import fi.renvafen.parallaxthree.android.LiveWallpaperStarter;
import fi.renvafen.parallaxthree.scenes.Scene;

public class WallpaperHost {
	public final LiveWallpaper service;
	public final AndroidWallpaperEngine engine;
	public int frames;
	private final ServiceController<LiveWallpaper> controller;
	private final SurfaceHolder holder;
	private final GLSurfaceView.Renderer renderer;
	private final SensorManager sensors;
	private final Sensor accelerometer;
	/**
	 * Every GL10 call does nothing and answers null, unlike a GPU context, and glGetString gives
	 * one string for any name.
	 */
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0 host" : null);

	/** Starts the wallpaper on a surface of this size and shows it, with or without an accelerometer. */
	public WallpaperHost(int width, int height, boolean withAccelerometer) {
		controller = Robolectric.buildService(LiveWallpaper.class).create();
		service = controller.get();
		sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		if (withAccelerometer) {
			shadowOf(sensors).addSensor(accelerometer);
		}
		engine = (AndroidWallpaperEngine) service.onCreateEngine();
		holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		setVisible(true);
		renderer = (GLSurfaceView.Renderer) Gdx.graphics;
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, width, height);
	}

	private void setVisible(boolean visible) {
		// Engine.isVisible reads mReportedVisible, which the system sets itself before reporting
		// visibility, so it is set here to keep isVisible, as stop reads it, in step.
		ReflectionHelpers.setField(engine, "mReportedVisible", visible);
		engine.onVisibilityChanged(visible);
	}

	public void hide() {
		setVisible(false);
	}

	/** Shows the wallpaper again: libGDX waits until the GL thread has drawn, so this draws from a thread of its own. */
	public void show() throws InterruptedException {
		AtomicBoolean shown = new AtomicBoolean();
		Thread glThread = new Thread(() -> {
			while (!shown.get()) {
				frame();
			}
		});
		glThread.start();
		setVisible(true);
		shown.set(true);
		glThread.join();
	}

	public synchronized void frame() {
		renderer.onDrawFrame(gl);
		frames++;
	}

	/** Draws until the scene's assets are loaded; the frame that finds them loaded builds the scene. */
	public void drawUntilLoaded() {
		do {
			frame();
		} while (!((AssetManager) ReflectionHelpers.getField(universe(), "manager")).isFinished());
	}

	/** Turns the screen: the surface takes the new size, and the GL thread hands it on. */
	public void resize(int width, int height) {
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		renderer.onSurfaceChanged(gl, width, height);
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// downTime equals eventTime each time, while Android keeps a gesture's ACTION_DOWN time
		// for its later events.
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	public void tilt(float x, float y, float z) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, z}).build());
	}

	public void scroll(float xOffset, int xPixelOffset) {
		// The 0.25 step is fixed, as for five home pages (0, 0.25 up to 1), where Android passes
		// the launcher's own steps.
		engine.onOffsetsChanged(xOffset, 0, 0.25f, 0, xPixelOffset, 0);
	}

	public void stop() {
		if (engine.isVisible()) {
			hide();
		}
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		controller.destroy();
	}

	public GdxMain game() {
		Object listener = ReflectionHelpers.getField(service, "listener");
		return ReflectionHelpers.getField(((LiveWallpaperStarter) listener).lwpScreen, "peli");
	}

	private Object universe() {
		return ReflectionHelpers.getField(game(), "universe");
	}

	public Scene scene() {
		Object world = ReflectionHelpers.getField(universe(), "world");
		return ReflectionHelpers.getField(ReflectionHelpers.getField(world, "wInit"), "scene");
	}

	/** The entities of each camera layer, back to front. */
	public List<List<Object>> layers() {
		Object world = ReflectionHelpers.getField(universe(), "world");
		return ReflectionHelpers.getField(ReflectionHelpers.getField(world, "entityManager"), "listOfEntityLists");
	}
}
