/*
 * Landing screen that wires eight layout buttons to private handlers and shows whether snow is on.
 * Handlers open an outside page or app and log a Google Analytics event through sendEvent. Others
 * toggle the snow preference that the wallpaper screen watches, or open the system live wallpaper
 * picker. The tracker is made in onCreate and again on demand in sendEvent if null, and
 * onStart/onStop report visibility to analytics.
 */
package com.zalrobex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MainActivity extends Activity {
	
		/**
		 * Built from the app_tracker XML config; sendEvent recreates it if it is null.
		 */
		private Tracker mTracker;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_page1);
		
				 mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
		
		// Every id must exist in special_page1; a missing one would return null and its
		// setOnClickListener call would throw.
		LinearLayout set_wallpaper_button = (LinearLayout)findViewById(R.id.set_wallpaper_button);
		LinearLayout watch_on_youtube_button = (LinearLayout)findViewById(R.id.watch_on_youtube_button);
		LinearLayout anna_on_instagram = (LinearLayout)findViewById(R.id.anna_on_instagram);
		LinearLayout get_book_on_google_play_button = (LinearLayout)findViewById(R.id.get_book_on_google_play_button);
		LinearLayout visit_anna_on_facebook_button = (LinearLayout)findViewById(R.id.visit_anna_on_facebook_button);
		LinearLayout google_play_music = (LinearLayout)findViewById(R.id.google_play_music);
		LinearLayout snow_button = (LinearLayout)findViewById(R.id.snow_button);
		LinearLayout society6button = (LinearLayout)findViewById(R.id.society6button);
		 
		set_wallpaper_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	setWallpaper();
            }

        });
		
		anna_on_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	annaOnInstagram();
            }

        });
		
		get_book_on_google_play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	getBookOnGooglePlay();
            }

        });

		visit_anna_on_facebook_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	visitOnFacebook();
            }

        });
		
		watch_on_youtube_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	watchOnYoutube();
            }

        });
			
		google_play_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	google_play_music();
            }

        });
		
		snow_button.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
            	snow_button();
            }

        });
		
		society6button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	society6button();
            }

        });
		
		// The label shows the stored snow state, defaulting to on just as the wallpaper screen
		// does.
		boolean snow = this.getSharedPreferences(Utils.PREFERENCES_NAME,Context.MODE_PRIVATE).getBoolean("snow", true);
		TextView snow_textview = (TextView)findViewById(R.id.snow_textview);
		if(snow)snow_textview.setText(R.string.snow_animation_on);
		else snow_textview.setText(R.string.snow_animation_off);
	}
	
	@SuppressLint("InlinedApi")
	private void setWallpaper(){
		Intent intent = new Intent();
		
		// From API 16 on, the change-live-wallpaper action can name this app's
		// LiveWallpaperAndroid component, so its preview opens directly. Earlier releases only get
		// the general chooser.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			String p = LiveWallpaperAndroid.class.getPackage().getName();
	        String c = LiveWallpaperAndroid.class.getCanonicalName();
	        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(p,c));
		}else{
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		}
		
        // Request code 0; onActivityResult does nothing beyond the superclass.
        startActivityForResult(intent,0);
	}
	
	private void society6button(){
		sendEvent(this, "Link", "ArtistOnSociety6",
                "ArtistOnSociety6", -1);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://society6.com/sampleartist"));
		startActivity(browserIntent);
	}
	
	/**
	 * Flips the stored flag, and commit() writes it synchronously, so a listener on the same
	 * preferences, like the wallpaper screen's, sees the change. The label tests !snow because
	 * snow still holds the old value.
	 */
	private void snow_button(){
		SharedPreferences sp = this.getSharedPreferences(Utils.PREFERENCES_NAME,Context.MODE_PRIVATE);
		boolean snow = sp.getBoolean("snow", true);
		
		SharedPreferences.Editor se = sp.edit();
		se.putBoolean("snow", !snow);
		se.commit();
		
		TextView snow_textview = (TextView)findViewById(R.id.snow_textview);
		if(!snow)snow_textview.setText(R.string.snow_animation_on);
		else snow_textview.setText(R.string.snow_animation_off);
	}
	
	private void watchOnYoutube(){
		sendEvent(this, "Link", "ArtistOnYouTube",
                "ArtistOnYouTube", -1);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/user/sampleartist"));
		startActivity(browserIntent);
	}
	
	private void annaOnInstagram(){
		sendEvent(this, "Link", "ArtistOnInstagram",
                "ArtistOnInstagram", -1);
		try {
		    // getLaunchIntentForPackage returns null when the app is absent, so setComponent
		    // throws and the catch opens the web profile in a browser instead. The catch also runs
		    // if the named activity cannot be started.
		    Intent insta_intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
		    insta_intent.setComponent(new ComponentName("com.instagram.android","com.instagram.android.activity.UrlHandlerActivity"));
		    insta_intent.setData(Uri.parse("http://instagram.com/_u/sampleartist"));
		    startActivity(insta_intent);
		} catch (Exception e) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/sampleartist")));
		}
	}
	
	private void getBookOnGooglePlay(){
		// Locale "de" selects the German listing and event label; every other locale gets the
		// English one.
		if(Utils.getLocaleString().equals("de")){
			sendEvent(this, "Link", "ArtistsSecretDiaryonGooglePlay_DE",
	                "ArtistsSecretDiaryonGooglePlay_DE", -1);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/books/details?id=hZYTCwAAQBAJ"));
			startActivity(browserIntent);
		}else{
			sendEvent(this, "Link", "ArtistsSecretDiaryonGooglePlay_EN",
	                "ArtistsSecretDiaryonGooglePlay_EN", -1);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/books/details?id=YJYTCwAAQBAJ"));
			startActivity(browserIntent);
		}
	}
	
	private void google_play_music(){		
		sendEvent(this, "Link", "GooglePlayMusic",
                "GooglePlayMusic", -1);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/music/artist/Sample_Artist?id=Aed6lox7zyy3xune4yl6qlp5o4y"));
		startActivity(browserIntent);
	}
	
	private void visitOnFacebook(){
		
		final String facebookUrl = "https://www.facebook.com/SampleArtist";

		try    
		{
		    // getPackageInfo throws when the app is not installed, which sends control to the
		    // catch and the plain web page. Versions at or above 3002850 get a URI wrapping the
		    // web URL; older ones get a page URI.
		    final int versionCode = getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;

		    if (versionCode >= 3002850)
		    {
		        final Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
		        startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
		    } 
		    else 
		    { 
		        final Uri uri = Uri.parse( "fb://page/SampleArtist");
		        startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
		    }
		} 
		catch (Exception e)
		{
		    startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( facebookUrl)));
		}
		
		// Unlike the other link handlers, this one logs the event after the launch attempt.
		sendEvent(this, "Link", "VisitOnFacebook",
                "VisitOnFacebook", -1);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        	// Report the activity start to analytics
            GoogleAnalytics.getInstance(this).reportActivityStart(this);

    }

    @Override
    public void onStop() {
        super.onStop();

        	// Report the activity stop to analytics
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }
    
    /**
     * Sends nothing when the context is null. A negative val leaves out the value field; every
     * caller here passes -1, so events carry only category, action and label.
     */
    public void sendEvent(Context mAppContext, String cat, String act, String lab, int val) {
        if (mAppContext != null){
            if (mTracker == null) {
                    mTracker = GoogleAnalytics.getInstance(mAppContext).newTracker(R.xml.app_tracker);
            }
            if (val >= 0) mTracker.send(new HitBuilders.EventBuilder().setCategory(cat).setAction(act).setLabel(lab).setValue(val).build());
            else mTracker.send(new HitBuilders.EventBuilder().setCategory(cat).setAction(act).setLabel(lab).build());  
        }
    }

}
