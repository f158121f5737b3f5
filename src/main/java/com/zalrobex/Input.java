/*
 * Tracks touch state for pointers 0 and 1 in static arrays. update() refreshes them once per
 * frame: the wallpaper screen calls it at the start of each render. Readers get where a touch
 * began and ended, how long it has lasted, a one-frame release flag, and a movement delta that
 * eases back to zero after release.
 */
package com.zalrobex;

import com.badlogic.gdx.Gdx;

public abstract class Input {
	public static boolean[] isTouched = new boolean[2];
	public static int[] touchX = new int[2];
	public static int[] touchY = new int[2];
	public static int[] touchedX = new int[2];
	public static int[] touchedY = new int[2];
	public static int[] releasedX = new int[2];
	public static int[] releasedY = new int[2];
	
	public static int[] diffX = new int[2];
	public static int[] diffY = new int[2];
	private static int[] tempX = new int[2];
	private static int[] tempY = new int[2];
	
	public static boolean[] justReleased = new boolean[2];
	public static int[] touchDuration = new int[2];
	
	
		public static final void update(){
		for(int i = 0;i <= 1;i++){
		if(Gdx.input.isTouched(i)){
			touchDuration[i]++;
			justReleased[i] = false;
			diffX[i] = touchX[i] - tempX[i];
			diffY[i] = touchY[i] - tempY[i];
			
			tempX[i] = touchX[i];
			tempY[i] = touchY[i];
			
			touchX[i] = Gdx.input.getX(i);
			touchY[i] = Gdx.input.getY(i);
			
			// On the first touched frame the duration restarts at 0 and temp takes the new point,
			// so the next frame's delta starts at zero rather than measuring from the previous
			// touch.
			if(!isTouched[i]) {
				touchDuration[i] = 0;
				touchedX[i] = touchX[i];
				touchedY[i] = touchY[i];
				
				tempX[i] = touchX[i];
				tempY[i] = touchY[i];
			}
			
			isTouched[i] = true;
		}else if(isTouched[i]){
			justReleased[i] = true;

			isTouched[i] = false;
			releasedX[i] = touchX[i];
			releasedY[i] = touchY[i];
		}else{
			justReleased[i] = false;
			// While idle the delta drops by one per frame toward zero, so a diffX of 3 becomes 2,
			// 1, then 0.
			if(diffX[i] > 0) diffX[i]--;
			else if(diffX[i] < 0) diffX[i]++;
			if(diffY[i] > 0) diffY[i]--;
			else if(diffY[i] < 0) diffY[i]++;
		}
		}
	}
}
