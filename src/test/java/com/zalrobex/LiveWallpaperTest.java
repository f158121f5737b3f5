/*
 * Drives the real wallpaper service under Robolectric through the engine calls Android makes:
 * create, surface created, surface size, then visible. Continuous rendering is off, so a frame
 * renders only when one is requested. Each helper posts a task that runs on the GL thread at the
 * start of the next requested frame and waits for it, so two reads in a row are exactly one render
 * apart. The tests cover texture loading, motion and draw order, taps, accelerometer gusts, the
 * snow preference, the first-active analytics hit, resizing and placement, and the single-step
 * rules of SnowFlake and Light. Statics that outlive a test are reset before each one.
 */
package com.zalrobex;

import static com.zalrobex.TextureDepot.RegionId.AD;
import static com.zalrobex.TextureDepot.RegionId.BACKGROUND;
import static com.zalrobex.TextureDepot.RegionId.LIGHT_1;
import static com.zalrobex.TextureDepot.RegionId.SNOW_FLAKE_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.AndroidWallpaperEngine;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.zalrobex.TextureDepot.RegionId;
import com.zalrobex.TextureDepot.TextureId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    /**
     * Null before start and after stop, so start builds a fresh service; the shake test creates it
     * early to add a sensor before the engine starts.
     */
    private LiveWallpaperAndroid service;
    private AndroidWallpaperEngine engine;
    private SurfaceHolder holder;
    private AndroidLiveWallpaper app;
    private LiveWallpaperScreen screen;

    /** Records each region drawn, with the position and size the batch was given. */
    static class RecordingBatch extends SpriteBatch {
        /**
         * Holds the regions in draw order; the draw-order tests map them back to RegionId.
         */
        final List<TextureRegion> regions = new ArrayList<>();
        /**
         * Each entry is x, y, width, height, originX, originY, rotation, the order the placement
         * test compares against.
         */
        final List<float[]> boxes = new ArrayList<>();

        /**
         * Only this draw overload is recorded, and it never calls super, so nothing reaches the
         * GPU while a recorder is installed.
         */
        @Override
        public void draw(TextureRegion region, float x, float y, float originX, float originY, float width,
                float height, float scaleX, float scaleY, float rotation) {
            regions.add(region);
            boxes.add(new float[] {x, y, width, height, originX, originY, rotation});
        }
    }

    /**
     * The fixed seed makes flake and light placement repeat in every test. Emptying TEXTUREREGION
     * and clearing isLoaded makes each start load the texture again, so the region checks see
     * regions made in that test.
     */
    @Before
    public void resetSharedStatics() {
        Utils.random = new Random(7);
        Arrays.fill(TextureDepot.TEXTUREREGION, null);
        TextureId.TEXTURE.isLoaded = false;
    }

    /** Creates the service if needed, gives its engine a surface and makes it visible, as Android does. */
    private void start(int width, int height) throws Exception {
        // Reuses a service made beforehand, so a sensor registered on it is there when the engine
        // starts.
        if (service == null) createService();
        engine = (AndroidWallpaperEngine) service.onCreateEngine();
        holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        app = service.getLiveWallpaper();
        // Must come before onSurfaceChanged, so every later frame comes only from requestRendering
        // in frame.
        app.getGraphics().setContinuousRendering(false);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        // Robolectric shows no window, so the visibility the framework would report is set by
        // hand; the engine's isVisible reads this field and then agrees with the call below.
        ReflectionHelpers.setField(engine, "mReportedVisible", true);
        engine.onVisibilityChanged(true);
        // Read on the GL thread after the listener has been set up, so the screen it returns
        // exists.
        screen = frame(() -> (LiveWallpaperScreen) ((LiveWallpaperStarter) app.getApplicationListener()).getScreen());
    }

    private void createService() {
        service = Robolectric.buildService(LiveWallpaperAndroid.class).create().get();
    }

    /**
     * Tears down in the order Android uses: hidden, surface gone, service destroyed. Nulling
     * engine makes a second call a no-op, which matters where a test calls stop itself before this
     * runs.
     */
    @After
    public void stop() {
        if (engine == null) return;
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
        service.onDestroy();
        engine = null;
        service = null;
    }

    /** Runs read on the GL thread at the start of the next frame, after the previous one rendered. */
    private <T> T frame(Callable<T> read) throws Exception {
        FutureTask<T> task = new FutureTask<>(read);
        app.postRunnable(task);
        app.getGraphics().requestRendering();
        // The timeout turns a stalled GL thread into a failed test instead of a hang.
        return task.get(10, TimeUnit.SECONDS);
    }

    /** Runs event at the start of the next frame, so that frame's render is the first to see it. */
    private void frame(Runnable event) throws Exception {
        frame(() -> {
            event.run();
            return null;
        });
    }

    /**
     * Needs two frames: the first installs the recorder at the start of a frame, so that frame's
     * whole render draws into it; the second reads the list after that render. The recorder stays
     * installed afterwards.
     */
    private List<RegionId> drawnInOneFrame() throws Exception {
        RecordingBatch batch = frame(() -> {
            RecordingBatch recorder = new RecordingBatch();
            LiveWallpaperScreen.spriteBatch = recorder;
            return recorder;
        });
        return frame(() -> {
            List<RegionId> drawn = new ArrayList<>();
            for (TextureRegion region : batch.regions) {
                // indexOf finds the region by equals, so each drawn region must be one held in
                // TEXTUREREGION; a region from elsewhere gives -1 and the lookup throws.
                drawn.add(RegionId.values()[Arrays.asList(TextureDepot.TEXTUREREGION).indexOf(region)]);
            }
            return drawn;
        });
    }

    private float[] flakeHeights() throws Exception {
        return frame(() -> {
            float[] y = new float[screen.listSnowFlakes.size()];
            // Copied on the GL thread, so the values are not read while a render moves them.
            for (int i = 0; i < y.length; i++) y[i] = screen.listSnowFlakes.get(i).yPos;
            return y;
        });
    }

    private float[] lightTransparencies() throws Exception {
        return frame(() -> {
            float[] t = new float[screen.listLights.size()];
            for (int i = 0; i < t.length; i++) t[i] = screen.listLights.get(i).transparency;
            return t;
        });
    }

    /** Android hands touches only to an engine that has enabled them. */
    private void touch(int action, float x, float y) {
        // The flag stays set unless the service turned touch events on, so a tap is dropped and
        // the tap test fails if that setting is missing.
        int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
        if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
            engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    private int hits(String action) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            // The log text comes from a sorted map, so &ea is followed by ", &ec"; the trailing
            // comma keeps one action from matching a longer one that starts with it.
            if (item.msg.contains("&ea=" + action + ",")) count++;
        }
        return count;
    }

    @Test
    public void wallpaperLoadsItsTextureAndAnimatesAndDrawsEachFrame() throws Exception {
        start(1080, 1920);
        assertSame(service, ((LiveWallpaperStarter) app.getApplicationListener()).context);
        assertEquals(Pixmap.Format.RGBA8888, TextureDepot.TEXTURE[0].getTextureData().getFormat());
        assertTrue(TextureId.TEXTURE.isLoaded);
        for (RegionId id : RegionId.values()) {
            TextureRegion region = TextureDepot.TEXTUREREGION[id.ordinal()];
            assertEquals(Arrays.asList(id.X, id.Y, id.WIDTH, id.HEIGHT), Arrays.asList(region.getRegionX(),
                    region.getRegionY(), region.getRegionWidth(), region.getRegionHeight()));
        }
        // Starting counts: 1500 flakes and 10 lights.
        assertEquals(1500, screen.listSnowFlakes.size());
        assertEquals(10, screen.listLights.size());

        float[] heights = flakeHeights();
        float[] transparencies = lightTransparencies();
        float[] moved = flakeHeights();
        float[] faded = lightTransparencies();
        // Every flake has moved after one render.
        for (int i = 0; i < heights.length; i++) assertNotEquals(heights[i], moved[i], 0);
        // A light either faded or has just respawned, which resets its transparency to 1.
        for (int i = 0; i < 10; i++) assertTrue(faded[i] < transparencies[i] || faded[i] == 1);

        List<RegionId> drawn = drawnInOneFrame();
        List<RegionId> expected = frame(() -> {
            // Expected order: the background twice, each light, every flake not using texture 2,
            // the AD region, then the texture-2 flakes last so they lie on top. The ordinal
            // offsets assume the light and flake ids are consecutive in RegionId.
            List<RegionId> order = new ArrayList<>(Arrays.asList(BACKGROUND, BACKGROUND));
            for (LiveWallpaperScreen.Light l : screen.listLights) order.add(RegionId.values()[LIGHT_1.ordinal() + l.texture]);
            for (LiveWallpaperScreen.SnowFlake f : screen.listSnowFlakes) {
                if (f.texture != 2) order.add(RegionId.values()[SNOW_FLAKE_1.ordinal() + f.texture]);
            }
            order.add(AD);
            for (LiveWallpaperScreen.SnowFlake f : screen.listSnowFlakes) {
                if (f.texture == 2) order.add(RegionId.SNOW_FLAKE_3);
            }
            return order;
        });
        assertEquals(expected, drawn);
    }

    @Test
    public void tapInTheLowerHalfAddsALightThatFadesAndGoes() throws Exception {
        start(1080, 1920);
        // Touch y counts from the top, so y 500 of 1920 is in the upper part and the tap adds
        // nothing.
        frame(() -> touch(MotionEvent.ACTION_DOWN, 270, 500));
        frame(() -> touch(MotionEvent.ACTION_UP, 270, 500));
        assertEquals(10, (int) frame(() -> screen.listLights.size()));

        frame(() -> touch(MotionEvent.ACTION_DOWN, 270, 1500));
        // Press and release go in separate frames; the seed is set in the release frame before
        // that frame's render makes the light.
        frame(() -> {
            touch(MotionEvent.ACTION_UP, 270, 1500);
            // With this seed the new light starts at transparency 0.12.
            Utils.random = new Random(20);
        });
        LiveWallpaperScreen.Light light = frame(() -> screen.listLights.get(10));
        assertFalse(light.willRespawn);
        // Positions are in screen-height units from the centre: (270 - 540) / 1920.
        assertEquals(270 / 1920f - 540 / 1920f, light.xPos, 1e-6);
        assertEquals(1500 / 1920f - 0.04f, light.yPos, 1e-6);
        // The light loses 0.005 per frame (see the last test), so 0.12 is gone within 24 frames;
        // willRespawn is false, so it is removed rather than reborn.
        int frames = 0;
        while (frame(() -> screen.listLights.contains(light))) {
            assertTrue(++frames <= 24);
        }
        assertEquals(10, (int) frame(() -> screen.listLights.size()));
    }

    @Test
    public void shakeGivesFlakesAGustThatDecaysToZero() throws Exception {
        // The sensor must be registered before start, when the wallpaper looks for an
        // accelerometer.
        createService();
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        start(1080, 1920);
        // One reading of 14 starts no gust; the readings 14.5 then 0 then set more than 1400 of
        // the 1500 flakes moving.
        frame(() -> accelerate(sensors, accelerometer, 14));
        assertEquals(0, (int) frame(this::flakesInAGust));
        frame(() -> accelerate(sensors, accelerometer, 14.5f));
        frame(() -> accelerate(sensors, accelerometer, 0));
        assertTrue(frame(this::flakesInAGust) > 1400);
        // After 250 idle frames every gust has decayed to exactly zero.
        for (int i = 0; i < 250; i++) frame(() -> null);
        assertEquals(0, (int) frame(this::flakesInAGust));
    }

    private void accelerate(SensorManager sensors, Sensor accelerometer, float z) {
        // Gravity stays on y at 9.8; only z changes between readings.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0, 9.8f, z}).setTimestamp(System.nanoTime()).build());
    }

    private int flakesInAGust() {
        int count = 0;
        for (LiveWallpaperScreen.SnowFlake f : screen.listSnowFlakes) {
            // A flake counts as gusting while either of its second speed parts is nonzero.
            if (f.xSpeed2 != 0 || f.ySpeed2 != 0) count++;
        }
        return count;
    }

    @Test
    public void snowFlagFromTheLauncherHidesAndShowsTheSnow() throws Exception {
        start(1080, 1920);
        SharedPreferences prefs = service.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        // SharedPreferences keeps its change listeners only weakly, so collecting first shows that
        // the wallpaper still holds its listener strongly.
        System.gc();
        prefs.edit().putBoolean("snow", false).commit();
        assertFalse(screen.isSnowVisible);
        float[] heights = flakeHeights();
        // Hidden flakes do not move between frames.
        assertArrayEquals(heights, flakeHeights(), 0);
        List<RegionId> drawn = drawnInOneFrame();
        assertEquals(Arrays.asList(BACKGROUND, BACKGROUND), drawn.subList(0, 2));
        // Indices 2 to 11 are the ten lights, and after them comes only AD, with no flakes.
        assertEquals(Arrays.asList(AD), drawn.subList(12, drawn.size()));

        prefs.edit().putBoolean("snow", true).commit();
        assertTrue(screen.isSnowVisible);
        // 2 backgrounds, 10 lights, 1500 flakes and AD give 1513.
        assertEquals(1513, drawnInOneFrame().size());
    }

    @Test
    public void firstTimeActiveIsReportedOnceTheWallpaperIsActive() throws Exception {
        start(1080, 1920);
        Context context = service.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        // Before the service is the active wallpaper, no hit is sent and no flag is stored.
        assertEquals(0, hits("set_as_active"));
        assertFalse(prefs.contains("firstTimeActive"));
        stop();

        shadowOf((android.app.Application) context).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // Makes this service the active wallpaper; two later starts must still send exactly one
        // hit.
        WallpaperManager.getInstance(context).setWallpaperComponent(new ComponentName(context, LiveWallpaperAndroid.class));
        for (int i = 0; i < 2; i++) {
            start(1080, 1920);
            stop();
        }
        assertEquals(1, hits("set_as_active"));
        assertFalse(prefs.getBoolean("firstTimeActive", true));
    }

    @Test
    public void resizeRereadsTheSizeAndResetsTheProjection() throws Exception {
        start(1080, 1920);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1920, 1080);
        // Read one frame after the size change, once the resize has run on the GL thread.
        float[] size = frame(() -> new float[] {LiveWallpaperScreen.screenWidth, LiveWallpaperScreen.screenHeight,
                LiveWallpaperScreen.screenCenterX, LiveWallpaperScreen.screenCenterY});
        assertArrayEquals(new float[] {1920, 1080, 960, 540}, size, 0);
        assertArrayEquals(new Matrix4().setToOrtho2D(0, 0, 1920, 1080).val,
                frame(() -> LiveWallpaperScreen.spriteBatch.getProjectionMatrix().val.clone()), 0);
    }

    @Test
    public void renderPlacesRegionsInHeightUnitsAboutTheCentre() throws Exception {
        start(1080, 1920);
        float[] box = frame(() -> {
            SpriteBatch real = LiveWallpaperScreen.spriteBatch;
            RecordingBatch recorder = new RecordingBatch();
            LiveWallpaperScreen.spriteBatch = recorder;
            // Arguments are x, y, width and height in screen-height units: 0.2 and 0.25 of 1920
            // give 384 by 480 pixels.
            Render.drawRegionAlignmentCenter(TextureDepot.TEXTUREREGION[0], 0.1f, 0.1f, 0.2f, 0.25f);
            LiveWallpaperScreen.spriteBatch = real;
            return recorder.boxes.get(0);
        });
        // x: 540 - 384 / 2 + 192; y: 1920 - 480 - 192, in pixels from the bottom.
        assertArrayEquals(new float[] {540, 1248, 384, 480, 0, 0, 0}, box, 1e-3f);
    }

    @Test
    public void flakesWrapAndTheirGustsDecayToZero() throws Exception {
        start(1080, 1920);
        // A lone flake stepped by hand, away from the screen's list.
        LiveWallpaperScreen.SnowFlake flake = screen.new SnowFlake();
        flake.xPos = 0.999f;
        flake.yPos = 1.099f;
        flake.xSpeed = 0.002f;
        flake.ySpeed = 0.002f;
        flake.xSpeed2 = 0.0001f;
        flake.ySpeed2 = -0.0001f;
        // x gains 0.002 + 0.0001 and y gains 0.002 - 0.0001; both end past their edges, so x drops
        // by 2 and y by 1.1. Each gust part shrinks from 0.0001 to 0.00006.
        flake.main();
        assertEquals(0.999f + 0.0021f - 2, flake.xPos, 1e-6);
        assertEquals(1.099f + 0.0019f - 1.1f, flake.yPos, 1e-6);
        assertEquals(0.00006f, flake.xSpeed2, 1e-9);
        assertEquals(-0.00006f, flake.ySpeed2, 1e-9);
        // Two more steps bring both gust parts to exactly zero.
        flake.main();
        flake.main();
        assertEquals(0, flake.xSpeed2, 0);
        assertEquals(0, flake.ySpeed2, 0);
    }

    @Test
    public void lightsFadeThenRespawnOrAreDone() throws Exception {
        start(1080, 1920);
        LiveWallpaperScreen.Light light = screen.new Light();
        light.transparency = 0.5f;
        // One step fades 0.005.
        light.main();
        assertEquals(0.495f, light.transparency, 1e-6);
        light.transparency = 0.004f;
        light.xPos = 5;
        // Fading below zero respawns the light at full opacity in the upper area, x in -0.5 to 0.5
        // and y in 0.6 to 1, leaving xPos 5 behind.
        light.main();
        assertEquals(1, light.transparency, 0);
        assertFalse(light.isDone);
        assertTrue(light.xPos >= -0.5f && light.xPos <= 0.5f && light.yPos >= 0.6f && light.yPos <= 1);

        LiveWallpaperScreen.Light oneShot = screen.new Light();
        // A light that will not respawn is marked done instead.
        oneShot.willRespawn = false;
        oneShot.transparency = 0.004f;
        oneShot.main();
        assertTrue(oneShot.isDone);
    }
}
