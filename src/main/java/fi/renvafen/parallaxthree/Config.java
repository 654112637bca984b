/*
 * Static global settings: each option is stored as a choice string such as "0" to "5", and a parse
 * method turns it into the numeric value the rendering code reads. A parse method must run after
 * its string changes, because nothing else updates the number. An unrecognised string falls back
 * to a default, and a null string makes equals throw NullPointerException.
 */
package fi.renvafen.parallaxthree;

public class Config {
	public static boolean changesHappened = false;
	
	public static String fpsLimit = "2";
	public static int fpsLimitInt = 30;
	public static String scene = "0";
	
	public static String parallax = "1";
	public static float parallaxMultiplier = 0.7f;
	public static String filtering = "1";
	public static int filterInt = 1;
	public static String pStyle = "1";
	public static String tint = "1";
	public static int tintInt = 1;
	public static boolean zoomedView = false;
	public static boolean quality = true;
	public static boolean swipePan = true;
	public static String scrolling = "2";
	public static float scrollingMultiplier = 0.01f;
	
	public static String resolution = "0";
	public static int fboQuality = 1;
	
	/**
	 * Private, so it changes only through purchaseSuccessful and purchaseConsumed.
	 */
	private static boolean purchased = false;
	
	public static boolean portraitMode = true;
	
	public static void purchaseSuccessful() {
		purchased = true;
	}
	
	public static boolean getPurchasedStatus() {
		return purchased;
	}
	
	public static void purchaseConsumed() {
		purchased = false;
	}
	
	public static void parseFpsLimit() {
		if(fpsLimit.equals("0")) {
			fpsLimitInt = 60;
		}else if(fpsLimit.equals("1")) {
			fpsLimitInt = 40;
		}else if(fpsLimit.equals("2")) {
			fpsLimitInt = 30;
		}else if(fpsLimit.equals("3")) {
			fpsLimitInt = 20;
		}else if(fpsLimit.equals("4")) {
			fpsLimitInt = 15;
		}else {
			fpsLimitInt = 60;
		}
	}
	
	public static void parseScrolling() {
		if(scrolling.equals("0")) {
			scrollingMultiplier = 0;
		}else if(scrolling.equals("1")) {
			scrollingMultiplier = 0.006f;
		}else if(scrolling.equals("2")) {
			scrollingMultiplier = 0.012f;
		}else if(scrolling.equals("3")) {
			scrollingMultiplier = 0.023f;
		}else if(scrolling.equals("4")) {
			scrollingMultiplier = 0.046f;
		}else {
			scrollingMultiplier = 0;
		}
	}
	
	/**
	 * Read when Universe builds its layers, where it scales each layer's first factor: "1" gives
	 * 0.7, so -22 becomes -15.4.
	 */
	public static void parseParallaxStrength() {
		if(parallax.equals("0")) {
			parallaxMultiplier = 0.4f;
		}else if(parallax.equals("1")) {
			parallaxMultiplier = 0.70f;
		}else if(parallax.equals("2")) {
			parallaxMultiplier = 0.9f;
		}else if(parallax.equals("3")) {
			parallaxMultiplier = 1.35f;
		}else {
			parallaxMultiplier = 0.70f;
		}
	}
	
	/**
	 * The result divides the window size in CameraLayer.update, so "3" gives 8 and a
	 * 1080-pixel-wide window renders 135 pixels wide. CameraLayer copies the value when it is
	 * constructed, so a later change takes effect only in new layers.
	 */
	public static void parseResolution() {
		if(resolution.equals("0")) {
			fboQuality = 1;
		}else if(resolution.equals("1")) {
			fboQuality = 2;
		}else if(resolution.equals("2")) {
			fboQuality = 4;
		}else if(resolution.equals("3")) {
			fboQuality = 8;
		}else if(resolution.equals("4")) {
			fboQuality = 16;
		}else if(resolution.equals("5")) {
			fboQuality = 32;
		}else {
			fboQuality = 1;
		}
	}
	
	public static void parseTint() {
		if(tint.equals("0")) {
			tintInt = 0;
		}else if(tint.equals("1")) {
			tintInt = 1;
		}else if(tint.equals("2")) {
			tintInt = 2;
		}else {
			tintInt = 0;
		}
	}
	
	/**
	 * EntityManager treats filter mode 0 as nearest-neighbour and any other value as linear.
	 */
	public static void parseFiltering() {
		if(filtering.equals("0")) {
			filterInt = 0;
		}else if(filtering.equals("1")) {
			filterInt = 1;
		}else {
			filterInt = 0;
		}
	}
}
