/*
 * A libGDX screen that drives the wallpaper. It builds a GdxMain and passes render and resize on
 * to it. On show and resume it reloads settings from peli.prefs into Config, parses them and
 * limits quality to what the GPU's maximum texture size allows. It rebuilds the scene only when
 * Config.changesHappened is set. firstStep makes the first render after show or resume call
 * checkIfPreview once.
 */
package fi.renvafen.parallaxthree.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;

import fi.renvafen.parallaxthree.Config;
import fi.renvafen.parallaxthree.GdxMain;

import java.nio.IntBuffer;

public class LiveWallpaperScreen implements Screen
{
	private static final String loggerTag = "LOGGER";
	
	GdxMain peli;
	
	public Resolver resolver;
	int deviceResX;
	int deviceResY;
	
	float aspectRatio;
	
	private boolean firstStep = true;
	
	public LiveWallpaperScreen(Resolver r) 
	{
		this.resolver = r; 
		peli = new GdxMain();
		// GdxMain.create runs in the constructor, before setScreen triggers show and its reads of
		// peli.prefs.
		peli.create();
		
		deviceResX = Gdx.graphics.getWidth();
		deviceResY = Gdx.graphics.getHeight();
	}

	@Override
	public void dispose() 
	{
	}

	@Override
	public void hide() 
	{
	}

	@Override
	public void pause() 
	{
	}

	public void checkIfPreview()
	{
		 
		// The stored flag wins, with Config.getPurchasedStatus as the default when the key is
		// absent.
		boolean purchased = peli.prefs.getBoolean("purchased", Config.getPurchasedStatus());
		
			if (!purchased)
			 {
			 	if (resolver.isPreview == true)
			 	{
			 	}
			 }
	}
	
	private void draw(float delta)
	{
		peli.render();
	}
	
	private void update(float delta)
	{
		if(firstStep == true)
		{
			checkIfPreview();
			firstStep = false;
		}
		
	}
	
	private boolean checkIfLandscape()
	{
		boolean bIsLandscape = false;
		
		// The float cast avoids integer division. For example, 1080x1920 gives 0.5625, which is
		// portrait, while a square screen gives 1.0 and counts as landscape.
		aspectRatio = (float)Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
		
		if (aspectRatio < 1)
		{
			Config.portraitMode = true;
		}
		else
		{
			Config.portraitMode = false;
			bIsLandscape = true;
		}
		
		return bIsLandscape;
	}

	@Override
	public void render(float delta) 
	{
		update(delta);
		draw(delta);
	}

	@Override
	public void resize(int width, int height) 
	{
		checkIfLandscape();
		Gdx.input.getRotation();
		peli.resize(width, height);
	}

	@Override
	public void resume() 
	{
		System.out.println("Resuming");
		firstStep = true;
		// updateConfig runs before the parse calls, so they see fresh values. checkTextureLimit
		// runs afterwards, so quality may be switched off before the rebuild check.
		updateConfig();
		Config.parseFpsLimit();
		Config.parseParallaxStrength();
		Config.parseScrolling();
		Config.parseTint();
		Config.parseFiltering();
		Config.parseResolution();
		checkTextureLimit();
		
		// The flag is reset before the rebuild, so later resumes rebuild only after another
		// change.
		if (Config.changesHappened == true)
		{
			Config.changesHappened = false;
			peli.reCreateUniverse();
		}
	}

	@Override
	public void show() 
	{
		System.out.println("Show");
		firstStep = true;
		updateConfig();
		Config.parseFpsLimit();
		Config.parseParallaxStrength();
		Config.parseTint();
		Config.parseFiltering();
		Config.parseScrolling();
		Config.parseResolution();
		checkTextureLimit();
		
		if (Config.changesHappened == true)
		{
			Config.changesHappened = false;
			peli.reCreateUniverse();
		}
	}
	
	/**
	 * Each default is the current Config value, so a missing key never counts as a change. Only
	 * when one of the nine settings differs are all nine copied and changesHappened set. fpsLimit
	 * is copied every time without causing a rebuild.
	 */
	public void updateConfig()
	{
		if (!Config.scene.equals(peli.prefs.getString("scene", Config.scene)) ||
			!Config.parallax.equals(peli.prefs.getString("parallax", Config.parallax)) ||
			!Config.scrolling.equals(peli.prefs.getString("scrolling", Config.scrolling)) ||
			!Config.filtering.equals(peli.prefs.getString("filtering", Config.filtering)) ||
			!Config.resolution.equals(peli.prefs.getString("resolution", Config.resolution)) ||
			!Config.pStyle.equals(peli.prefs.getString("pStyle", Config.pStyle)) ||
			!Config.tint.equals(peli.prefs.getString("tint", Config.tint)) ||
			!Config.zoomedView == peli.prefs.getBoolean("zoomedView", Config.zoomedView) ||
			!Config.quality == peli.prefs.getBoolean("quality", Config.quality))
		{
			Config.changesHappened = true;
			
			Config.scene = peli.prefs.getString("scene", Config.scene);
			Config.parallax = peli.prefs.getString("parallax", Config.parallax);
			Config.scrolling = peli.prefs.getString("scrolling", Config.scrolling);
			Config.filtering = peli.prefs.getString("filtering", Config.filtering);
			Config.resolution = peli.prefs.getString("resolution", Config.resolution);
			Config.pStyle =peli. prefs.getString("pStyle", Config.pStyle);
			Config.tint = peli.prefs.getString("tint", Config.tint);
			Config.zoomedView = peli.prefs.getBoolean("zoomedView", Config.zoomedView);
			Config.quality = peli.prefs.getBoolean("quality", Config.quality);
		}
		
		Config.fpsLimit = peli.prefs.getString("fpsLimit", Config.fpsLimit);
	
		// A stored true only ever sets the purchased state through Config.purchaseSuccessful; a
		// stored false leaves Config as it is.
		if(peli.prefs.getBoolean("purchased", false))
		{
			Config.purchaseSuccessful();
		}
	}
	
    /**
     * For example, a reported limit of 1024 switches quality off, while 4096 keeps it on.
     */
    private void checkTextureLimit()
    {	
		if (Config.quality == true)
		{
			IntBuffer intBuf = BufferUtils.newIntBuffer(16);					// These lines will get user's hardware specs.
			Gdx.gl20.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, intBuf);			// In other words; Maximum possible 'quality'.
			if (intBuf.get() < 2048)											// 2048 is needed for larger textures.
			{
				System.out.println("Device doesn't support big textures. Restoring value.");	// User doesn't support big textures.
				Config.quality = false;
			}
		}
    }
}
