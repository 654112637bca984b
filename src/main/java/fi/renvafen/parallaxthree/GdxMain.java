/*
 * Drives a Universe through the libGDX lifecycle. create opens the "preferences" store and builds
 * the Universe. Each render clears the screen to black, advances the Universe by the frame's delta
 * time and sleeps off what is left of the frame. resize and reCreateUniverse pass the screen size
 * on to the Universe's viewports.
 */
package fi.renvafen.parallaxthree;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Runs the Universe. prefs is the "preferences" file that the settings screen writes.
 */
public class GdxMain extends ApplicationAdapter {
	public Preferences prefs;
	Universe universe;
	
	@Override
	public void create() {
		prefs = Gdx.app.getPreferences("preferences");
		universe = new Universe();
	}
	
	@Override
	public void render() {
		long frameStart = TimeUtils.millis();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		universe.update(Gdx.graphics.getDeltaTime());
		
		// Sleeps the rest of the frame, so frames come no faster than Config.fpsLimitInt.
		long rest = 1000 / Config.fpsLimitInt - TimeUtils.timeSinceMillis(frameStart);
		// Example: at 60 the budget is 1000 / 60 = 16 ms by integer division, so a 10 ms frame
		// sleeps 6 ms and a 20 ms frame gives -4 and skips the sleep.
		if(rest > 0) {
			try {
				Thread.sleep(rest);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set for whoever owns the thread.
				Thread.currentThread().interrupt();
			}
		}
	}
	
	@Override
	public void resize(int width, int height) {
		universe.resizeViewports(width, height);
	}
	
	/**
	 * A new Universe reads the freshly parsed Config, so a changed scene or layer setting shows.
	 */
	public void reCreateUniverse() {
		universe.dispose();
		universe = new Universe();
		// The fresh Universe has had no resize call, so it gets the current screen size here.
		universe.resizeViewports(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	@Override
	public void dispose() {
		universe.dispose();
	}
}
