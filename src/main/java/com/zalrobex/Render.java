/*
 * Draws texture regions onto LiveWallpaperScreen's shared sprite batch, with position and size
 * given as fractions of the screen height so layouts keep their proportions on any resolution. y
 * is measured downward from the top edge. Depending on the method, x is measured from the left
 * edge, the horizontal center or the right edge. Overloads with an orientation rotate around the
 * region's center, and the last one shifts that pivot. If a null is hit while drawing, the
 * application exits.
 */
package com.zalrobex;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public abstract class Render {

    /**
     * x and y offset the region's top-left corner from the screen's top-left, in screen heights.
     * With screenHeight 1000, x 0.05, y 0.1, width 0.2 and height 0.1, the batch gets position
     * (50, 800) and size 200 by 100, so the top edge lands 100 pixels below the top.
     */
    public static final void drawRegionAlignmentLeft(final TextureRegion textureRegion, final float x, final float y, final float width, final float height) {
        try {
            // The y term turns the top-down input into the batch's bottom-up coordinates. Origin
            // 0,0 with rotation 0 draws the region unrotated.
            LiveWallpaperScreen.spriteBatch.draw(textureRegion,
                    LiveWallpaperScreen.screenHeight * x,
                    LiveWallpaperScreen.screenHeight - LiveWallpaperScreen.screenHeight * height - LiveWallpaperScreen.screenHeight * y,
                    0, 0,
                    width * LiveWallpaperScreen.screenHeight,
                    height * LiveWallpaperScreen.screenHeight,
                    1, 1,
                    0);

        } catch (NullPointerException e) {
            // Any null reached while drawing, such as an unset batch or region, ends the
            // application instead of propagating.
            Gdx.app.exit();
        }
    }

    /**
     * x offsets the region's horizontal center from screenCenterX. With x 0, width 0.2 and a
     * 1000-high screen, the region starts 100 pixels left of center.
     */
    public static final void drawRegionAlignmentCenter(final TextureRegion textureRegion, final float x, final float y, final float width, final float height) {
        try {
            LiveWallpaperScreen.spriteBatch.draw(textureRegion,
                    LiveWallpaperScreen.screenCenterX - (LiveWallpaperScreen.screenHeight * width * 0.5f) + LiveWallpaperScreen.screenHeight * x,
                    LiveWallpaperScreen.screenHeight - LiveWallpaperScreen.screenHeight * height - LiveWallpaperScreen.screenHeight * y,
                    0, 0,
                    width * LiveWallpaperScreen.screenHeight,
                    height * LiveWallpaperScreen.screenHeight,
                    1, 1,
                    0);
        } catch (NullPointerException e) {
            Gdx.app.exit();
        }
    }

    /**
     * x 0 puts the region's right edge on the screen's right edge, so negative x moves it inward.
     * With screenWidth 600, screenHeight 1000, width 0.2 and x -0.05, the left edge is 600 - 200 -
     * 50 = 350.
     */
    public static final void drawRegionAlignmentRight(final TextureRegion textureRegion, final float x, final float y, final float width, final float height) {
        try {
            LiveWallpaperScreen.spriteBatch.draw(textureRegion,
                    (LiveWallpaperScreen.screenWidth - (LiveWallpaperScreen.screenHeight * width)) + LiveWallpaperScreen.screenHeight * x,
                    LiveWallpaperScreen.screenHeight - LiveWallpaperScreen.screenHeight * height - LiveWallpaperScreen.screenHeight * y,
                    0, 0,
                    width * LiveWallpaperScreen.screenHeight,
                    height * LiveWallpaperScreen.screenHeight,
                    1, 1,
                    0);
        } catch (NullPointerException e) {
            Gdx.app.exit();
        }
    }

    /**
     * Placement matches the unrotated left overload, but the pivot is the region's center, so
     * orientation, passed as the batch rotation in degrees, spins the region in place.
     */
    public static final void drawRegionAlignmentLeft(final TextureRegion textureRegion, final float x, final float y, final float width, final float height, final float orientation) {
        try {
            LiveWallpaperScreen.spriteBatch.draw(textureRegion,
                    LiveWallpaperScreen.screenHeight * x,
                    LiveWallpaperScreen.screenHeight - LiveWallpaperScreen.screenHeight * height - LiveWallpaperScreen.screenHeight * y,
                    (width * LiveWallpaperScreen.screenHeight) / 2f, (height * LiveWallpaperScreen.screenHeight) / 2f,
                    width * LiveWallpaperScreen.screenHeight,
                    height * LiveWallpaperScreen.screenHeight,
                    1, 1,
                    orientation);
        } catch (NullPointerException e) {
            Gdx.app.exit();
        }
    }

    public static final void drawRegionAlignmentCenter(final TextureRegion textureRegion, final float x, final float y, final float width, final float height, final float orientation) {
        try {
            LiveWallpaperScreen.spriteBatch.draw(textureRegion,
                    LiveWallpaperScreen.screenCenterX - (LiveWallpaperScreen.screenHeight * width * 0.5f) + LiveWallpaperScreen.screenHeight * x,
                    LiveWallpaperScreen.screenHeight - LiveWallpaperScreen.screenHeight * height - LiveWallpaperScreen.screenHeight * y,
                    (width * LiveWallpaperScreen.screenHeight) / 2f, (height * LiveWallpaperScreen.screenHeight) / 2f,
                    width * LiveWallpaperScreen.screenHeight,
                    height * LiveWallpaperScreen.screenHeight,
                    1, 1,
                    orientation);
        } catch (NullPointerException e) {
            Gdx.app.exit();
        }
    }

    /**
     * originX and originY move the pivot away from the region's center, in screen heights. originY
     * is negated so that a positive value moves the pivot down, matching the top-down y of these
     * methods.
     */
    public static final void drawRegionAlignmentCenter(final TextureRegion textureRegion, final float x, final float y, final float width, final float height, final float orientation, final float originX, final float originY) {
        try {
            LiveWallpaperScreen.spriteBatch.draw(textureRegion,
                    LiveWallpaperScreen.screenCenterX - (LiveWallpaperScreen.screenHeight * width * 0.5f) + LiveWallpaperScreen.screenHeight * x,
                    LiveWallpaperScreen.screenHeight - LiveWallpaperScreen.screenHeight * height - LiveWallpaperScreen.screenHeight * y,
                    (LiveWallpaperScreen.screenHeight * width) / 2f + (LiveWallpaperScreen.screenHeight * originX), (LiveWallpaperScreen.screenHeight * height) / 2f + (LiveWallpaperScreen.screenHeight * -originY),
                    width * LiveWallpaperScreen.screenHeight,
                    height * LiveWallpaperScreen.screenHeight,
                    1, 1,
                    orientation);
        } catch (NullPointerException e) {
            Gdx.app.exit();
        }
    }
}
