/*
 * Animates and draws the live wallpaper: a background, fading tinted lights and 1500 snowflakes.
 * Each render frame first refreshes Input, then advances flakes and lights through main(), then
 * draws everything in a fixed layer order inside one SpriteBatch pass. A preference listener flips
 * isSnowVisible while the wallpaper runs, which stops both snow movement and snow drawing.
 */
package com.zalrobex;

import static com.zalrobex.TextureDepot.TEXTUREREGION;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.zalrobex.TextureDepot.RegionId;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

public class LiveWallpaperScreen implements Screen{
	public static SpriteBatch spriteBatch;
	
	private Context context;
	public Game game;
	
	public static float screenWidth;
	public static float screenHeight;
	
	public static float screenCenterX;
	public static float screenCenterY;
	List<SnowFlake> listSnowFlakes;
	List<Light> listLights;
	final float windFactor = 1;
	float windSpeed = 0;
	public boolean isSnowVisible = true;
	// SharedPreferences holds its listeners weakly, so the screen keeps its own.
	OnSharedPreferenceChangeListener spChanged;
	
	/**
	 * One flake. xPos starts between -1 and 1 and yPos between 0 and 1. The base speeds stay fixed
	 * for the flake's life, while xSpeed2 and ySpeed2 hold a decaying push added by a shake.
	 */
	class SnowFlake{
		float xPos = (Utils.getRandomNumberFrom(0, 200)-100)/100.0f;
		float yPos = Utils.getRandomNumberFrom(0, 100)/100.0f;
		
		float xSpeed;
		float ySpeed;
		float xSpeed2;
		float ySpeed2;
		float size;
		int texture;
		

		
		  /**
		   * A random r picks one of three kinds. 0 or 1 gives small, slow texture-0 flakes, and 2
		   * or 3 gives texture-1 flakes. Any other value gives faster texture-2 flakes of more
		   * varied size, which render draws in front of the AD region.
		   */
		  SnowFlake(){
			int r = Utils.getRandomNumberFrom(0, 4);
			
			if(r == 0 || r == 1){
				xSpeed = Utils.getRandomNumberFrom(0, 10)/10000.0f*windFactor;
				ySpeed = 0.0006f+Utils.getRandomNumberFrom(0, 5)/10000.0f;
				size = 0.01f;
				
				texture = 0;
			}else if(r == 2 || r == 3){
				xSpeed = Utils.getRandomNumberFrom(0, 10)/10000.0f*windFactor;
				ySpeed = 0.0007f+Utils.getRandomNumberFrom(0, 20)/10000.0f;
				size = 0.01f+Utils.getRandomNumberFrom(0, 5)/1000.0f;
				
				texture = 1;
			}else{
				xSpeed = Utils.getRandomNumberFrom(0, 10)/10000.0f*windFactor;
				ySpeed = 0.0009f+Utils.getRandomNumberFrom(0, 10)/10000.0f;
				size = 0.003f+Utils.getRandomNumberFrom(0, 16)/1000.0f;
				
				texture = 2;
			}
			
		}
		
		 /**
		  * Each frame the flake moves by base plus push, then wraps: x past 1 goes back by 2, and
		  * y past 1.1 goes back by 1.1. Each push component then shrinks by 0.00004 per frame and
		  * is clamped at zero so it never changes sign. A push of 0.01 therefore lasts 250 frames.
		  */
		 void main(){
			xPos+=xSpeed+xSpeed2;
			yPos+=ySpeed+ySpeed2;
			
			if(xPos > 1) xPos-=2;
			if(yPos > 1.1f) yPos-=1.1f;
			if(xSpeed2 != 0){
			if(xSpeed2 > 0){
				xSpeed2-=0.00004f;
				if(xSpeed2 < 0) {
					xSpeed2 = 0;
				}
			}if(xSpeed2 < 0){
				xSpeed2+=0.00004f;
				if(xSpeed2 > 0) {
					xSpeed2 = 0;
				}
			}
			}
			
			if(ySpeed2 != 0){
			if(ySpeed2 > 0){
				ySpeed2-=0.00004f;
				if(ySpeed2 < 0) {
					ySpeed2 = 0;
				}
			}if(ySpeed2 < 0){
				ySpeed2+=0.00004f;
				if(ySpeed2 > 0) {
					ySpeed2 = 0;
				}
			}
			}
		}
	}
	
		/**
		 * A glow that fades by 0.005 per frame, so a full one lasts 200 frames. On reaching zero
		 * it restarts at full opacity, at a new random x and a y between 0.6 and 1, with a new
		 * colour index.
		 */
		class Light{
			boolean willRespawn = true;
			boolean isDone = false;
			float xPos = (Utils.getRandomNumberFrom(0, 100)-50)/100.0f;
			float yPos = Utils.getRandomNumberFrom(60, 100)/100.0f;
			int texture = Utils.getRandomNumberFrom(0, 1);
			float size = 0.08f;
			float transparency = Utils.getRandomNumberFrom(0, 100)/100.0f;
			int color = Utils.getRandomNumberFrom(0, 4);
			
			void main(){
				transparency-=0.005f;
				
				if(transparency <= 0){
					// A one-shot light is flagged done but still reset here. handleLights removes
					// it in the same frame, before it is drawn.
					if(!willRespawn) isDone = true;
					transparency = 1;
					xPos = (Utils.getRandomNumberFrom(0, 100)-50)/100.0f;
					yPos = Utils.getRandomNumberFrom(60, 100)/100.0f;
					color = Utils.getRandomNumberFrom(0, 4);
				}
			}
		}
		
	public LiveWallpaperScreen(Game game, Context c){
		this.context = c;
		this.game = game;
		
		
		try{
		spriteBatch = new SpriteBatch();
		
		}catch (IllegalArgumentException e){
			Gdx.app.exit();
		}
		
		
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		
		screenCenterX = screenWidth/2.0f;
		screenCenterY = screenHeight/2.0f;

		// Maps batch coordinates one to one onto screen pixels, with the origin at bottom left.
		spriteBatch.getProjectionMatrix().setToOrtho2D(0, 0, screenWidth, screenHeight);
		
		TextureDepot.create();
		
		listSnowFlakes = new ArrayList<SnowFlake>();
		
		for(int i = 0;i < 1500;i++){
			listSnowFlakes.add(new SnowFlake());
		}
		
		
		listLights = new ArrayList<LiveWallpaperScreen.Light>();
	
		for(int i = 0;i < 10;i++){
			listLights.add(new Light());
		}
		
		SharedPreferences sharedPref = c.getSharedPreferences(Utils.PREFERENCES_NAME,Context.MODE_PRIVATE);
		isSnowVisible = sharedPref.getBoolean("snow", true);
		
		spChanged = new OnSharedPreferenceChangeListener() {
		    @Override
		    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
		       // Only the snow key matters here; MainActivity's snow button writes it.
		       if(key.equals("snow")){
		    	   isSnowVisible = sharedPreferences.getBoolean("snow", true);
		       }
		    }
		};
		
		
		c.getSharedPreferences(Utils.PREFERENCES_NAME,Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(spChanged);
		
		Utils.isWallpaperActive(c);


	}

	@Override
	public void dispose() {
		if (spriteBatch != null) spriteBatch.dispose();
		spriteBatch = null;
		TextureDepot.dispose();
	}

	@Override
	public void hide() {
		 
		
	}

	@Override
	public void pause() {
	
	}
	
	/**
	 * Main method, calls subroutines
	 */
	public void main(){
		handleSnowFlakes();
		handleLights();
	}

	/**
	 * Handles snow flake movement and accelerometer input
	 */
	public void handleSnowFlakes(){
		if(!isSnowVisible) return;
		
		// A shake is any accelerometer axis beyond 14 in magnitude. It gives every flake a fresh
		// random push on each axis between -0.01 and 0.01, e.g. a draw of 75 gives (75-50)/5000 =
		// 0.005, and it repeats every frame the shake lasts.
		if(Math.abs(Gdx.input.getAccelerometerX()) > 14 || Math.abs(Gdx.input.getAccelerometerY()) > 14 || Math.abs(Gdx.input.getAccelerometerZ()) > 14){
			for(int i = 0;i < listSnowFlakes.size();i++){
				listSnowFlakes.get(i).xSpeed2 = (Utils.getRandomNumberFrom(0, 100) - 50)/5000.0f;
				listSnowFlakes.get(i).ySpeed2 = (Utils.getRandomNumberFrom(0, 100) - 50)/5000.0f;
			}
		}
		
		
		for(SnowFlake sf : listSnowFlakes){
			sf.main();
		}
	}
	
	/**
	 * Handle creation and movement of lights
	 */
	public void handleLights(){
		// Releasing pointer 0 in the lower half of the screen adds a light there that does not
		// respawn; touch y grows downward.
		if(Input.justReleased[0] && Input.releasedY[0] > 0.5f*screenHeight){
			float x = Input.releasedX[0]/screenHeight;
			float y = Input.releasedY[0]/screenHeight;
			
			Light l = new Light();
			l.willRespawn = false;
			// Converts pixels to screen-height units centred on 0. On a 1080x1920 screen, a
			// release at x 540 gives 540/1920 - 540/1920 = 0, the middle.
			l.xPos = x - screenWidth/2.0f/screenHeight;
			l.yPos = y-0.04f;
			listLights.add(l);
		}
		
		// After a removal i is decremented, so the element that slides into slot i is not skipped.
		for(int i = 0;i < listLights.size();i++){
			listLights.get(i).main();
			
			if(listLights.get(i).isDone){
				listLights.remove(i);
				i--;
			}
		}
	}
	
	@Override
	public void render(float delta) {
		// Input must update before main() so a release seen this frame is handled this frame.
		Input.update();
		main();
		// Draw order sets the layers: background, tinted lights, texture-0 and texture-1 flakes at
		// 70% alpha, the AD region, then texture-2 flakes at 80% alpha in front.
		spriteBatch.begin();
		Render.drawRegionAlignmentCenter(TEXTUREREGION[RegionId.BACKGROUND.ordinal()], 0.0f, 0.0f, 2, 1);
		Render.drawRegionAlignmentCenter(TEXTUREREGION[RegionId.BACKGROUND.ordinal()], 0.02f, 0.0f, 0.87597656f, 1);
		
		for(Light l : listLights){
			// The colour index picks a tint, and the light's current transparency is the alpha.
			// Indexes outside 0 to 3 fall back to light grey, and l.texture offsets the region
			// from LIGHT_1.
			if(l.color == 0) spriteBatch.setColor(220/255.0f, 232/255.0f, 0/255.0f, l.transparency);
			else if(l.color == 1) spriteBatch.setColor(203/255.0f, 125/255.0f, 73/255.0f, l.transparency);
			else if(l.color == 2) spriteBatch.setColor(153/255.0f, 174/255.0f, 185/255.0f, l.transparency);
			else if(l.color == 3) spriteBatch.setColor(123/255.0f, 17/255.0f, 68/255.0f, l.transparency);
			else spriteBatch.setColor(0.8f, 0.8f, 0.8f, l.transparency);
			
			Render.drawRegionAlignmentCenter(TEXTUREREGION[RegionId.LIGHT_1.ordinal()+l.texture], l.xPos, l.yPos, l.size, l.size);
		}
		
		// Batch colour persists between draws, so it is reset to opaque white before the next
		// layer.
		spriteBatch.setColor(1,1,1,1);
		
		if(isSnowVisible){
			spriteBatch.setColor(1,1,1,0.7f);
			for(SnowFlake sf : listSnowFlakes){
				if(sf.texture != 2) Render.drawRegionAlignmentCenter(TEXTUREREGION[RegionId.SNOW_FLAKE_1.ordinal()+sf.texture], sf.xPos, sf.yPos, sf.size, sf.size);
			}
			spriteBatch.setColor(1,1,1,1);
		}
		
		
		Render.drawRegionAlignmentCenter(TEXTUREREGION[RegionId.AD.ordinal()], 0.08f, 0.25f, 0.7580472f, 0.75f);
		
		if(isSnowVisible){
			spriteBatch.setColor(1,1,1,0.8f);
			for(SnowFlake sf : listSnowFlakes){
				if(sf.texture != 0 && sf.texture != 1) Render.drawRegionAlignmentCenter(TEXTUREREGION[RegionId.SNOW_FLAKE_1.ordinal()+sf.texture], sf.xPos, sf.yPos, sf.size, sf.size);
			}
			spriteBatch.setColor(1,1,1,1);
		}
		
		
	
		spriteBatch.end();
	}

	@Override
	public void resize(int width, int height) {
		// Sizes are read back from Gdx.graphics rather than from the arguments. The projection is
		// then rebuilt to match, and a failure there asks the app to exit.
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		
		screenCenterX = screenWidth/2.0f;
		screenCenterY = screenHeight/2.0f;
		
		try{
			spriteBatch.getProjectionMatrix().setToOrtho2D(0, 0, screenWidth, screenHeight);
		}catch(Exception e){
			Gdx.app.exit();
		}
	}

	@Override
	public void resume() {
		 
		
	}

	@Override
	public void show() {
		 
		
	}

	 
}
