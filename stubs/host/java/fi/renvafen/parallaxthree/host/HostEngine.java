/*
 * Stand-in for the system's side of a wallpaper engine: an engine that the system never attached
 * has no connection to ask whether it runs in the preview, so the answer is this flag.
 */
package fi.renvafen.parallaxthree.host;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class HostEngine {
	public static boolean preview;

	@Implementation
	protected boolean isPreview() {
		// Same answer for every engine, unlike Android's.
		return preview;
	}
}
