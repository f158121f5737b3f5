/*
 * Launches MainActivity under Robolectric and checks its page: eight labelled buttons, the snow
 * toggle that writes the shared "snow" preference and its label, the live-wallpaper picker for
 * this service, and link buttons that open pages and send analytics events. Link intents are read
 * with getNextStartedActivity, and events are read back from the log, where the tracker writes
 * each hit as a sorted map. Links that depend on an installed app or the locale are checked on
 * both sides. The default locale is restored after each test because one test changes it.
 */
package com.zalrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Captured once when the class loads, before any test changes the locale.
     */
    private static final Locale DEFAULT_LOCALE = Locale.getDefault();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void restoreLocale() {
        Locale.setDefault(DEFAULT_LOCALE);
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private Intent click(int id) {
        // performClick returns true only when the view has a click listener, so an unwired button
        // fails here.
        assertTrue(activity.findViewById(id).performClick());
        return shadowOf(activity).getNextStartedActivity();
    }

    private String snowLabel() {
        return ((TextView) activity.findViewById(R.id.snow_textview)).getText().toString();
    }

    private List<ShadowLog.LogItem> analytics() {
        return ShadowLog.getLogsForTag("GoogleAnalytics");
    }

    /** The last hit is a "Link" event with this action and label, from the app_tracker tracker. */
    private void assertLinkEvent(String action) {
        List<ShadowLog.LogItem> logs = analytics();
        assertEquals("hit {&ea=" + action + ", &ec=Link, &el=" + action + ", &t=event, &tid=UA-00000000-0}",
                logs.get(logs.size() - 1).msg);
    }

    private void assertOpens(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void pageShowsEightButtonsWithWordsAndTheStoredSnowFlag() {
        launch();
        int[] buttons = {R.id.set_wallpaper_button, R.id.watch_on_youtube_button, R.id.anna_on_instagram,
                R.id.get_book_on_google_play_button, R.id.visit_anna_on_facebook_button, R.id.google_play_music,
                R.id.snow_button, R.id.society6button};
        for (int id : buttons) {
            ViewGroup button = activity.findViewById(id);
            assertTrue(button.isShown());
            // The first child must show at least two word characters in a row, so an empty or
            // one-letter label fails.
            assertTrue(((TextView) button.getChildAt(0)).getText().toString().matches(".*\\w\\w.*"));
        }
        assertEquals("Snow: on", snowLabel());
        prefs().edit().putBoolean("snow", false).commit();
        launch();
        // A fresh launch reads the stored flag, so the label follows the preference.
        assertEquals("Snow: off", snowLabel());
    }

    private static android.content.SharedPreferences prefs() {
        // The same preference file the wallpaper listens to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void setWallpaperOpensThePickerOnThisWallpaper() {
        launch();
        activity.findViewById(R.id.set_wallpaper_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
        assertEquals(new ComponentName("com.zalrobex", "com.zalrobex.LiveWallpaperAndroid"),
                started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Started for a result with request code 0.
        assertEquals(0, started.requestCode);
    }

    @Test
    public void snowToggleFlipsTheFlagAndTheLabel() {
        launch();
        click(R.id.snow_button);
        // Each click flips the stored flag and the label together.
        assertEquals(false, prefs().getBoolean("snow", true));
        assertEquals("Snow: off", snowLabel());
        click(R.id.snow_button);
        assertEquals(true, prefs().getBoolean("snow", false));
        assertEquals("Snow: on", snowLabel());
    }

    @Test
    public void linksOpenTheirPagesAndSendTheirEvents() {
        launch();
        assertOpens(click(R.id.watch_on_youtube_button), "https://www.youtube.com/user/sampleartist");
        assertLinkEvent("ArtistOnYouTube");
        assertOpens(click(R.id.society6button), "https://society6.com/sampleartist");
        assertLinkEvent("ArtistOnSociety6");
        assertOpens(click(R.id.google_play_music),
                "https://play.google.com/store/music/artist/Sample_Artist?id=Aed6lox7zyy3xune4yl6qlp5o4y");
        assertLinkEvent("GooglePlayMusic");
    }

    @Test
    public void instagramOpensTheAppWhenInstalledAndTheWebOtherwise() throws Exception {
        launch();
        // Without the app installed, the web address opens.
        assertOpens(click(R.id.anna_on_instagram), "http://instagram.com/sampleartist");
        assertLinkEvent("ArtistOnInstagram");

        ComponentName launcher = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Adding a launcher activity for the package makes the button target the app's URL
        // handler, with "_u/" in the path.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Intent app = click(R.id.anna_on_instagram);
        assertEquals(new ComponentName("com.instagram.android", "com.instagram.android.activity.UrlHandlerActivity"),
                app.getComponent());
        assertEquals("http://instagram.com/_u/sampleartist", app.getDataString());
        assertLinkEvent("ArtistOnInstagram");
    }

    @Test
    public void bookListingFollowsTheLocale() {
        Locale.setDefault(Locale.GERMANY);
        launch();
        assertOpens(click(R.id.get_book_on_google_play_button),
                "https://play.google.com/store/books/details?id=hZYTCwAAQBAJ");
        assertLinkEvent("ArtistsSecretDiaryonGooglePlay_DE");
        // Changed after launch, so the listing is chosen at click time; Germany gets the _DE
        // listing and France the _EN one.
        Locale.setDefault(Locale.FRANCE);
        assertOpens(click(R.id.get_book_on_google_play_button),
                "https://play.google.com/store/books/details?id=YJYTCwAAQBAJ");
        assertLinkEvent("ArtistsSecretDiaryonGooglePlay_EN");
    }

    private void installFacebook(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void facebookLinkFollowsTheInstalledAppVersion() {
        launch();
        assertOpens(click(R.id.visit_anna_on_facebook_button), "https://www.facebook.com/SampleArtist");
        assertLinkEvent("VisitOnFacebook");
        // 3002849 gives the page link and 3002850 the facewebmodal link, so the version test lies
        // between these two codes.
        installFacebook(3002849);
        assertOpens(click(R.id.visit_anna_on_facebook_button), "fb://page/SampleArtist");
        assertLinkEvent("VisitOnFacebook");
        installFacebook(3002850);
        assertOpens(click(R.id.visit_anna_on_facebook_button),
                "fb://facewebmodal/f?href=https://www.facebook.com/SampleArtist");
        assertLinkEvent("VisitOnFacebook");
    }

    @Test
    public void analyticsReportsStartAndStopAndSendsThroughTheConfiguredTracker() {
        launch();
        // The first log line is the activity start.
        assertEquals("activity start com.zalrobex.MainActivity", analytics().get(0).msg);
        click(R.id.society6button);
        assertLinkEvent("ArtistOnSociety6");
        // Pausing and stopping makes the activity stop the last log line.
        controller.pause().stop();
        List<ShadowLog.LogItem> logs = analytics();
        assertEquals("activity stop com.zalrobex.MainActivity", logs.get(logs.size() - 1).msg);
    }
}
