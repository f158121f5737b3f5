/*
 * Loads each image listed in TextureId from data/graphics/ and cuts the sub-images named in
 * RegionId out of it, keeping both in static arrays indexed by enum ordinal. create must run after
 * LiveWallpaperScreen.screenHeight is set, because that value picks the pixel format. dispose
 * releases the textures and the font and clears the loaded flags.
 */
package com.zalrobex;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;

public abstract class TextureDepot {

    public enum TextureId {

        /**
         * The file name comes from the lowercased constant name and format, so TEXTURE loads
         * data/graphics/texture.png.
         */
        TEXTURE(Format.PNG);

        public enum Format {

            JPG,
            PNG
        }

        public final String NAME;
        public final Format FORMAT;
        /**
         * Set only after the texture has loaded, and reset by dispose.
         */
        public boolean isLoaded;

        TextureId(Format imageFormat) {
            NAME = name();
            FORMAT = imageFormat;
            isLoaded = false;
        }
    }

    public static final String PATH = "data/graphics/";
    public static Pixmap.Format format;

    public static final int TEXTURE_COUNT = TextureId.values().length;
    public static final Texture TEXTURE[] = new Texture[TEXTURE_COUNT];

    public enum RegionId {

        /**
         * Arguments are the source texture and the pixel rectangle x, y, width, height inside it,
         * so adding a region needs only a new constant here.
         */
        BACKGROUND(TextureId.TEXTURE, 0, 0, 897, 1024), AD(TextureId.TEXTURE, 898, 0+1, 942, 932), SNOW_FLAKE_1(TextureId.TEXTURE, 1962, 20, 25, 25), SNOW_FLAKE_2(TextureId.TEXTURE, 1959, 20, 71, 25), SNOW_FLAKE_3(TextureId.TEXTURE, 1945, 114, 53, 53),
        LIGHT_1(TextureId.TEXTURE, 1925, 271, 98, 98), LIGHT_2(TextureId.TEXTURE, 1914, 387, 119, 119);
        public final TextureId TEXTURE_ID;
        public final int X, Y, WIDTH, HEIGHT;

        RegionId(final TextureId sourceTextureId, final int x, final int y, final int width, final int height) {
            TEXTURE_ID = sourceTextureId;
            X = x;
            Y = y;
            WIDTH = width;
            HEIGHT = height;
        }
    }

    public static final int TEXTURE_REGION_COUNT = RegionId.values().length;
    public static final TextureRegion TEXTUREREGION[] = new TextureRegion[TEXTURE_REGION_COUNT];
    
    public static BitmapFont font;

    private static final void setupTexturesAndRegions() {
        // Screens taller than 600 pixels get 8-bit channels. Smaller ones use 4-bit channels,
        // which halves texture memory.
        if (LiveWallpaperScreen.screenHeight > 600) {
            format = Pixmap.Format.RGBA8888;
        } else {
            format = Pixmap.Format.RGBA4444;
        }

        for (int i = 0; i < TEXTURE_COUNT; i++) {
            try {
                TEXTURE[i] = new Texture(
                        Gdx.files.internal(PATH
                                + TextureId.values()[i].NAME.toLowerCase()
                                + "."
                                + TextureId.values()[i].FORMAT.name().toLowerCase()),
                        format,
                        false);
            } catch (GdxRuntimeException e) {
                // A missing or unreadable file exits the application and returns before any region
                // is built, leaving the TEXTUREREGION entries null.
                Gdx.app.exit();
                return;
            }
            TextureId.values()[i].isLoaded = true;
            TEXTURE[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        }

        for (int i = 0; i < TEXTURE_REGION_COUNT; i++) {
            // Each region finds its texture by the source TextureId's ordinal, which matches the
            // index used in the loading loop.
            TEXTUREREGION[i] = new TextureRegion(TEXTURE[RegionId.values()[i].TEXTURE_ID.ordinal()],
                    RegionId.values()[i].X,
                    RegionId.values()[i].Y,
                    RegionId.values()[i].WIDTH,
                    RegionId.values()[i].HEIGHT);
        }
    }

    public static final void create() {
        setupTexturesAndRegions();
    }

    public static final void dispose() {
        for (int i = 0; i < TEXTURE_COUNT; i++) {
            // Each texture is disposed in its own try, so a null or failing entry does not stop
            // the rest from being released.
            try {
                TextureId.values()[i].isLoaded = false;
                TEXTURE[i].dispose();
            } catch (Exception e) {
            }
        }
        try {
            font.dispose();
        } catch (Exception e) {
        }
    }
}
