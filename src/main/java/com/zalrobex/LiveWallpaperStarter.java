/*
 * Holds the Android context and, on create(), builds the wallpaper screen with it and makes that
 * screen current.
 */
package com.zalrobex;

import android.content.Context;

import com.badlogic.gdx.Game;

public class LiveWallpaperStarter extends Game {
	Context context;
	LiveWallpaperStarter(Context c) {
		context = c;
	}
	
	@Override
	public void create() {
		LiveWallpaperScreen gameScreen = new LiveWallpaperScreen(this, context);

		setScreen(gameScreen);
	}

}
