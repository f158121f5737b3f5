package com.zalrobex;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * The wallpaper service that Android binds. The service itself is the Context, because
 * Utils.isWallpaperActive compares its class with the active wallpaper's component.
 */
public class LiveWallpaperAndroid extends AndroidLiveWallpaperService {
	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// A tap lights a spot, so touches must reach Gdx.input.
		config.getTouchEventsForLiveWallpaper = true;
		initialize(new LiveWallpaperStarter(this), config);
	}
}
