/*
 * A libGDX Game that creates one LiveWallpaperScreen from its resolver field and makes it the
 * active screen, so resolver must be set before create. Pause and preview commands are passed on
 * to that screen.
 */
package fi.renvafen.parallaxthree.android;

import com.badlogic.gdx.Game;

public class LiveWallpaperStarter extends Game
{	
	public Resolver resolver = null;
	public LiveWallpaperScreen lwpScreen;
	
	@Override
	public void create() 
	{
		lwpScreen = new LiveWallpaperScreen(resolver);
		setScreen(lwpScreen);
	}
	
	@Override
	public void dispose() 
	{
		super.dispose();
		resolver = null;
		getScreen().dispose();
	}
	
	public void commandPause() 
	{
		lwpScreen.pause();
	}
	
	public void enteringPreview() 
	{
		lwpScreen.checkIfPreview();
	}
	
}
