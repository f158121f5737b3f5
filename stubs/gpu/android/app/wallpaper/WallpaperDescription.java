/*
 * Stand-in (test scope): an empty android.app.wallpaper.WallpaperDescription. Robolectric 4.18.1
 * names this API 36 class in ShadowWallpaperManager, and android-all 15 lacks it.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
