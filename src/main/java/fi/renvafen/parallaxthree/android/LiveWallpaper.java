/*
 * Starts the libGDX wallpaper app and ties ad behaviour to engine pause and resume.
 * onCreateApplication creates a Resolver and hands it to MyLiveWallpaperListener. The listener's
 * previewStateChange writes resolver.isPreview, which the engine callbacks read for unpurchased
 * users who are online: on pause a preview tries to show an interstitial, and on resume a preview
 * creates an ad while a non-preview destroys it, both through RelayActivity. The horizontal pixel
 * offset is kept in a static field.
 */
package fi.renvafen.parallaxthree.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;

import fi.renvafen.parallaxthree.Config;

public class LiveWallpaper extends AndroidLiveWallpaperService
{
	
	ApplicationListener listener;
	Resolver resolver;
	SharedPreferences prefs;
	ConnectivityManager cm;
	NetworkInfo 		netInfo;
	
	/**
	 * Static and written by offsetChange, so any code can read the latest horizontal pixel offset
	 * without holding a reference to the service.
	 */
	public static float pixelOffset = 0;
	
	@Override
    public void onCreateApplication()
	{
		super.onCreateApplication();
		
		prefs = getSharedPreferences("preferences", MODE_PRIVATE);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useCompass 					= false;
		config.useWakelock 					= false;
		config.useAccelerometer 			= true;
		// Passes touch events to the app; the accelerometer is on and the compass and wakelock are
		// off.
		config.getTouchEventsForLiveWallpaper = true;
		// One Resolver is shared by the listener, the game and its screen, so a preview change
		// written by the listener is seen by the engine callbacks.
		resolver							= new Resolver();
		listener = new MyLiveWallpaperListener(resolver);

		initialize(listener, config);
    }
    
    @Override
    public WallpaperService.Engine onCreateEngine()
    {
        class CmEngine extends AndroidLiveWallpaperService.AndroidWallpaperEngine
        {
            @Override
            public void onPause ()
            {
            	// Checks run only for unpurchased users who are online; the interstitial is tried
            	// only when leaving a preview.
            	if (!isPurchased())
            	{
            		if (hasInternetConnection())
		            {
		            	if (resolver.isPreview == true)
		            	{
		            		new RelayActivity().tryShowInterstitial();
		            	}
		            }
            	}
            	super.onPause();
            }
 
            @Override
            public void onResume ()
            {
            	if (!isPurchased())
            	{
            		if (hasInternetConnection())
		            {
		            	// isPreview is read when the timer fires, 300 ms after resume, not at the
		            	// moment of resume.
		            	new CountDownTimer(300, 300)
		            	{
		            		public void onTick(long millisUntilFinished) {}
		            		public void onFinish() 
		            		{
		            			if (resolver.isPreview == true)
		            			{
		            				setUpAd();
		            			}
		            			else
		            			{
		            				nullifyAd();
		            			}
		            		}
		            	}.start();
		            }
            	}
            	super.onResume();
            }
            
            @Override
            public void onDestroy ()
            {
            	super.onDestroy();
            }
        }
        return new CmEngine();
    }
    
   public void setUpAd()
    {
    	new RelayActivity().createAd(getApplicationContext());
    }
   
   public void nullifyAd()
    {
    	new RelayActivity().destroyInterstitial();
    }
   
   /**
    * The same rule as the launcher: a stored "purchased" value wins, and otherwise
    * Config.getPurchasedStatus decides.
    */
   public boolean isPurchased()
	{
		boolean purchased = true;
		
		if(prefs.contains("purchased"))
	 	{
	 		if(prefs.getBoolean("purchased", false) == false)
	 		{
	 			purchased = false;
	 		}
	 	}
	 	else
	 	{
	 		if (!Config.getPurchasedStatus())
		 	{
		 		purchased = false;
		 	}
	 	}
		
		return purchased;
	}
   
   	private boolean hasInternetConnection() 
	{
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = cm.getActiveNetworkInfo();
		
		boolean bConnectionAvailable = true;
		
		if (netInfo == null) bConnectionAvailable=  false;
		else if (!netInfo.isConnected()) bConnectionAvailable = false;
		
		return bConnectionAvailable;	
		
	}
   
	static public class MyLiveWallpaperListener extends LiveWallpaperStarter implements AndroidWallpaperListener
	{
		
		private Resolver r;
		
		public MyLiveWallpaperListener(Resolver r) 
		{
			this.r = r;
		}
		
		@Override
		public void create() 
		{
			// Copies the resolver into the inherited field before super.create, because
			// LiveWallpaperStarter.create passes that field to LiveWallpaperScreen; without this
			// the screen would receive null.
			resolver = r;
			super.create();
		}
		
		@Override
		public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) 
		{
			// The integer pixel offset is stored in the static float field.
			pixelOffset = xPixelOffset;
		}

		@Override
		public void previewStateChange(boolean isPreview) 
		{
			
			// Writes the shared Resolver read by the engine's pause and resume checks.
			resolver.isPreview = isPreview;
		}
		
		@Override
		public void iconDropped(int x, int y) 
		{
		}
		
	}
    
}
