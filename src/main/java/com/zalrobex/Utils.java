/*
 * Small helpers: a random number in an inclusive range, a two-language locale code, and a one-time
 * analytics event sent when the wallpaper is found active.
 */
package com.zalrobex;

import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;
import java.util.Random;

public abstract class Utils {

    static Random random = new Random();
    
    /**
     * Both bounds are inclusive. For min 3 and max 5 the call is nextInt(3), which gives 0 to 2,
     * so the result is 3 to 5. If max is below min, the bound is not positive and Random throws an
     * exception.
     */
    public static final int getRandomNumberFrom(final int min, final int max) {
        return ((random.nextInt((max + 1) - min)) + min);
    }
    
    public static final String getLocaleString() {
        String codeString = Locale.getDefault().toString();
        // Any locale whose string begins with de, such as de_AT, yields de. All others yield en.
        if (codeString.toLowerCase().startsWith("de")) {
            codeString = "de";
        } else {
            codeString = "en";
        }
        return codeString;
    }
    
    public static final String PREFERENCES_NAME = "AppPreferences";
    
    @SuppressLint("ServiceCast")
    public static final void isWallpaperActive(final Context context) {
        //IS WALLPAPER ACTIVE TRACKER
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The flag stays true until the event is sent, so each call checks again until the
        // wallpaper is seen active, and never after that.
        if (prefs.getBoolean("firstTimeActive", true)) {
            try {
                WallpaperManager wpm = (WallpaperManager) context.getSystemService(Context.WALLPAPER_SERVICE);
                WallpaperInfo mWallpaperInfo = wpm.getWallpaperInfo();
                // This matches only when the active wallpaper component is the class of the given
                // context, so the caller must pass the wallpaper service itself.
                if (mWallpaperInfo != null && mWallpaperInfo.getComponent().equals(new ComponentName(context, context.getClass()))) {
                    Tracker mTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("wallpaper").setAction("set_as_active").setLabel("true").build());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("firstTimeActive", false);
                    editor.commit();
                }
            } catch (Exception e) {
            }
        }
    }
}
