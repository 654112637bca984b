/*
 * Runs the launcher menu. It opens the live wallpaper preview, the preferences, links and a share
 * chooser, and decides on every resume whether to show a banner fragment, a no-connection fragment
 * or no ads, based on the saved purchase flag and the network state. An interstitial is loaded on
 * each online resume. When it has loaded, the preview, preferences and back actions park an intent
 * or set bClosing and call tryShowInterstitial. The pending action then finishes either in the
 * listener's onAdClosed or at once when the roll skips the ad.
 */
package fi.renvafen.parallaxthree.android;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.badlogic.gdx.math.MathUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fi.renvafen.parallaxthree.Config;

public class AndroidLauncher extends Activity
{
					AdView						adView;
					ConnectivityManager 		cm;
					NetworkInfo 				netInfo;
					SharedPreferences 			prefs;
	
	private final 	static String 				admobFragTag 	= "admobFrag";
	private final 	static String 				logTag 			= "LOGGER";
	private final 	static String 				purchasePrefTag = "purchased";
	
	private 		int 	REQUEST_CODE 	= 1;
	/**
	 * Threshold compared with a roll from MathUtils.random(0, 100), which includes both ends. At
	 * 100 the ad shows unless the roll is exactly 100.
	 */
	private 		float 	adRate 			= 100.0f;
	
	private 		boolean interstitialAlreadyShown 	= false;
	/**
	 * Set only by onBackPressed. It is cleared and the activity finished either when the ad closes
	 * or when the roll skips it.
	 */
	private 		boolean bClosing 					= false;
	/**
	 * True once the banner fragment is placed and false after the no-connection fragment replaces
	 * it. onResume rebuilds the banner only while this is false.
	 */
	private 		boolean bAdmobActive 				= false;
    
    private 		InterstitialAd 	interstitial;
	/**
	 * The intent held back while an interstitial is shown. It is started and cleared in
	 * onAdClosed, or straight away when the roll skips the ad.
	 */
	private 		Intent 			postponedIntent;
	private 		Intent 			sharingIntent;
	private 		CountDownTimer 	adSetUpTimer;
	
	@Override 	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The same "preferences" file LiveWallpaper reads for the purchased flag.
		prefs = getSharedPreferences("preferences", MODE_PRIVATE); 			// Sharedpreferences.
		
		setContentView(R.layout.launchermenu);
		
		 // Prepare 'Share' intent.
		sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		// Built once here, so share() only has to wrap it in a chooser.
		sharingIntent.setType("text/plain");
		String shareBody = getString(R.string.launcher_share_content);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
	 }

	private void buildAdmobFragment()
	{
		Log.d(logTag, "Setting up Ad Fragment...");
		AdmobFragment adFragment = new AdmobFragment();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// Both fragments use the same tag, so removeAdmobFragment finds whichever one is present.
		fragmentTransaction.replace(R.id.admobFragment_place, adFragment, admobFragTag);
		fragmentTransaction.commit();
		// Fragment commits run asynchronously, so SetUpAds waits 300 ms for the fragment's layout
		// before it looks up R.id.adView. removeAdmobFragment and onDestroy cancel this timer.
		adSetUpTimer = new CountDownTimer(300, 300)
		{
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {SetUpAds();}
		}.start();
		// Set as soon as the fragment is placed, before any ad has loaded.
		bAdmobActive = true;
	}
	
	private void buildNoConnectionFragment()
	{
		if (adView != null)
		{
			// The old banner is destroyed before its fragment is swapped out.
			adView.destroy();
		}
		Log.d(logTag, "Setting up 'No Connection' Fragment...");
		NoConnectionFragment ncFragment = new NoConnectionFragment();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.admobFragment_place, ncFragment, admobFragTag);
		fragmentTransaction.commit();
		bAdmobActive = false;
	}
	
	private void removeAdmobFragment()
	{	
		// A banner that is removed before its wait ends is not set up.
		if (adSetUpTimer != null)
		{
			adSetUpTimer.cancel();
		}
		if (adView != null)
		{
			adView.destroy();
		}
		Fragment fragToDelete = getFragmentManager().findFragmentByTag(admobFragTag);
		if (fragToDelete != null)
		{
			Log.d(logTag, "Clearing banner...");
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.remove(fragToDelete);
			fragmentTransaction.commit();
		}
	}
	
	/**
	 * SDK_INT above ICE_CREAM_SANDWICH_MR1 means API 16 or newer, where this wallpaper's component
	 * can be opened directly. Older devices get the generic picker and a hint toast.
	 */
	public 	void openPreview(View v)
	{
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) //API level 16
		{
			Log.d(logTag, "The device is running API level 16 or higher");
			launchWallpaperDirectly();
		}
		else
		{
			Log.d(logTag, "The device is running API level 15 or lower");
			launchWallpaperPicker();
		}	
	}
	
	/**
	 * With a loaded interstitial, the preferences intent is parked and started after the ad closes
	 * or is skipped. Otherwise it starts at once.
	 */
	public 	void openPreferences(View v)
	{
		Intent preferenceIntent = new Intent(this, Preferences.class);
		if (interstitial != null)
		{
		    if (interstitial.isLoaded())
		    {
		    	Log.i(logTag, "The fullscreen ad was loaded in time. Now we create a 300ms delay.");
		    	postponedIntent = preferenceIntent;
		    	tryShowInterstitial();
		    }
		    else //InterstitialAd is still not loaded.
		    {
		    	Log.i(logTag, "The fullscreen ad was NOT loaded in time. No delay now.");
		    	startActivity(preferenceIntent);
		    }
		}
		else //interstitial ad == null
		{
			startActivity(preferenceIntent);
		}
	}
	
	public 	void moreApps(View v)
	{
		openUrl(R.string.url_moreApps);
	}
	
	public void openSpotlightLeft(View v)
	{
		openUrl(R.string.url_spotlight_left);
	}
	
	public void openSpotlightRight(View v)
	{
		openUrl(R.string.url_spotlight_right);
	}
	
	public void share(View v)
	{
		try 
		{
			// Any failure to start the chooser is reported with an error toast rather than
			// crashing the menu.
			startActivity(Intent.createChooser(sharingIntent, getString(R.string.launcher_share_chooseTitle)));
		} 
		catch (Exception e) 
		{
			Toast.makeText(this, R.string.launcher_toast_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Runs from the 300 ms timer set in buildAdmobFragment. The device ids passed to addTestDevice
	 * mark devices that receive test ads instead of live ones.
	 */
	private void SetUpAds() 
	{
	    adView = findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice("6FD297EB07B4780B4E1E9CD805E6495C")	
	            										 .addTestDevice("14054FDE883743D758BED5F8CFC5E455")
	            										 .addTestDevice("35949A2196D5753D15398A3E2EF738CC").build();  // Android emulator
	    adView.loadAd(adRequest);
	}
	
	private void SetUpInterstitial() 
	{
		// Creates and loads an ad only when none exists. onAdClosed sets the field back to null,
		// so the next online resume loads a fresh one.
		if (interstitial == null)
		{
			Log.i(logTag, "Setting up interstitial (fullscreen) ad.");
		    interstitial = new InterstitialAd(this);
		    interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		    interstitial.setAdListener(new AdListener() 
		    {
		    	@Override public void onAdLoaded() 
		    	{
		        }
		    	
		    	@Override public void onAdClosed() 
		    	{
		    		super.onAdClosed();
		    		// A parked intent takes priority over closing; if both were set, only the
		    		// intent would run and bClosing would stay set.
		    		if (postponedIntent != null)
		    		{
		    			startActivity(postponedIntent);
		    			postponedIntent = null;
		    		}
		    		else if (bClosing)
		    		{
		    			bClosing = false;
		    			superBack();
		    		}
		    		// Dropping the shown ad lets SetUpInterstitial build and load a new one on the
		    		// next resume.
		    		interstitial = null;
		    	}
		    });
		    AdRequest interstitialAdRequest = new AdRequest.Builder().addTestDevice("6FD297EB07B4780B4E1E9CD805E6495C")
		    														 .addTestDevice("14054FDE883743D758BED5F8CFC5E455")
		    														 .addTestDevice("35949A2196D5753D15398A3E2EF738CC").build(); // Android emulator
		    interstitial.loadAd(interstitialAdRequest);
		}
		else
		{
			Log.d(logTag, "Interstitial already exists. We won't SetUp it again. " +
					"This proves that interstitial doesn't go null after user has " +
					"closed it, Or that it didn't load fully last time.");
		}
	}
	
	private void launchWallpaperDirectly()
	{	
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		// Naming LiveWallpaper as the component opens this wallpaper's preview, not the system
		// list.
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LiveWallpaper.class));
		if (interstitial != null)
    	{
		    if (interstitial.isLoaded())
		    {
		    	Log.i(logTag, "The fullscreen ad was loaded in time. Now we create a 300ms delay.");
		    	postponedIntent = intent;
		    	tryShowInterstitial();
		    }
		    else //InterstitialAd is still not loaded.
		    {
		    	Log.i(logTag, "The fullscreen ad was NOT loaded in time. No delay now.");
		    	startActivity(intent);
		    }
    	}
    	else //interstitial ad == null
		{
			startActivity(intent);
		}
	}
	
    /**
     * Does nothing unless the ad exists and has loaded; callers check isLoaded first. When the
     * roll skips the ad, it runs the same pending action that onAdClosed would.
     */
    private void tryShowInterstitial() 
    {
        if (interstitial != null)
        {
	    	if (interstitial.isLoaded()) 
	    	{
	    		Log.i(logTag, "The fullscreen ad was loaded in time.");
	    		// For example, a roll of 37 is below 100 and shows the ad, while a roll of 100
	    		// skips it and starts the parked intent or finishes.
	    		float random = MathUtils.random(0, 100);
	    		if (random < adRate)
	    		{
	    			Log.i(logTag, "Showing the fullscreen ad now.");
	    			interstitial.show();
	    		}
	    		else
	    		{
	    			Log.i(logTag, "No fullscreen ads this time. Activating the postponedActivity if it exists.");
	    			if (postponedIntent != null)
	    			{
	    				startActivity(postponedIntent);
	    				postponedIntent = null;
	    			}
	    			else if (bClosing)
	    			{
	    				bClosing = false;
	    				superBack();
	    			}
	    		}
	        }
    	}
    }
    
	private void launchWallpaperPicker()
	{
		Intent intent = new Intent();
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		startActivity(intent);
		// The generic chooser cannot preselect this wallpaper, so a toast tells the user what to
		// pick.
		Toast.makeText(this, R.string.start_instructionToast, Toast.LENGTH_LONG).show();
	}
	
	private void openUrl(int targetUrl)
	{
		try
		{
			// The link comes from a string resource. Any exception, such as no app being able to
			// open it, shows the unavailable toast.
			Intent intent= new Intent(android.content.Intent.ACTION_VIEW, Uri.parse((String) getText(targetUrl)));
			startActivity(intent);
		}
		catch(Exception e)
		{
			Toast.makeText(this, R.string.settings_toast_unavailable, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override protected void onResume() 
	{
		super.onResume();
		//No cosmetic interstitial
		new RelayActivity().destroyInterstitial();

		Log.d(logTag, "Continuing launcher menu.");
		// Purchased users get no banner, and no interstitial is set up.
		if (bPurchased())
		{
			removeAdmobFragment();
		}
		else
		{
			if (hasInternetConnection())
			{
				if (adView != null)
				{
					Log.d(logTag, "Admob already exists. Now we resume it.");
					adView.resume();
				}
			
				// The remove step runs first so a pending set-up timer is cancelled before a new
				// banner fragment is placed.
				if (!bAdmobActive)
				{
					removeAdmobFragment();
					buildAdmobFragment();
				}
				SetUpInterstitial();
			}
			else
			{
				// When offline, the banner is paused and the no-connection fragment takes the
				// slot, which clears bAdmobActive so the banner is rebuilt once the connection
				// returns.
				if(adView != null)
				{
					adView.pause();
				}
				removeAdmobFragment();
				buildNoConnectionFragment();
			}
		}
	}
	
	@Override protected void onPause() 
	{
		if(adView != null)
		{
			// Pausing the banner before super.onPause keeps it from running in the background.
			adView.pause();
		}
		super.onPause();
	}
	
	private boolean hasInternetConnection() 
	{
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = cm.getActiveNetworkInfo();
		
		boolean bConnectionAvailable = true;
		
		// A null active network counts as no connection, and so does a network that is present but
		// not connected.
		if (netInfo == null) bConnectionAvailable=  false;
		else if (!netInfo.isConnected()) bConnectionAvailable = false;
		
		return bConnectionAvailable;	
	}
	
	 /**
	  * A stored "purchased" value wins when present. Otherwise Config.getPurchasedStatus decides,
	  * so a missing key with a false status gives false.
	  */
	 private boolean bPurchased()
	{
		boolean isPurchased = true;
		
		 if (prefs.contains(purchasePrefTag)) 	//Purchase status has been saved to prefs.
		 {
			 if (prefs.getBoolean(purchasePrefTag, false) == false) 
			 {
				 isPurchased = false;
			 }
		 }
		 else 									//Prefs doesn't have purchased -pref saved.
		 {
			 //Now we make sure.
			 if (!Config.getPurchasedStatus()) 
			 {
				 isPurchased = false;
			 }
		 }
		 return isPurchased;
	}
	
	/**
	 * With an ad loaded, bClosing defers finishing until onAdClosed, or until the roll skips the ad.
	 */
	@Override
    public void onBackPressed() 
	{
		if (interstitial != null)
    	{
		    if (interstitial.isLoaded())
		    {
		    	Log.i(logTag, "The fullscreen ad was loaded in time. Showing ads before closing.");
		    	// The activity stays open here; it finishes later through superBack.
		    	bClosing = true;
		    	tryShowInterstitial();
		    }
		    else //InterstitialAd is still not loaded.
		    {
		    	Log.i(logTag, "The fullscreen ad was NOT loaded in time. Closing.");
		    	super.onBackPressed();
		    }
    	}
    	else //interstitial ad == null
		{
			super.onBackPressed();
		}
	}
    
    private void superBack()
    {
    	finish();
    }
    
	@Override protected void onDestroy() 
	{
	 if (adView != null) 
	 {
		 adView .destroy();
		 adView = null;
	 }
	 if (adSetUpTimer != null)
	 {
		 // Cancelling the timer stops SetUpAds from running after the activity is gone.
		 adSetUpTimer.cancel();
	 }
	 interstitial = null;
	 Log.i(logTag, "Closing app.");
	 super.onDestroy();
	}
}
