/*
 * Checks three static helpers on plain JVM: Input.update's touch bookkeeping for pointer 0, the
 * inclusive range of Utils.getRandomNumberFrom, and TextureDepot.create's format choice and failed
 * load. Each test sets the Gdx fields it needs to fakes, and frame stands in for one rendered
 * frame.
 */
package com.zalrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.zalrobex.TextureDepot.TextureId;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

/** The rules the wallpaper's jobs rest on, outside Android: libGDX's parts are faked with proxies. */
public class RulesTest {
    /**
     * Touch state per pointer that the fake input answers from; the tests set only pointer 0.
     */
    private final boolean[] touched = new boolean[2];
    private final int[] x = new int[2];
    private final int[] y = new int[2];

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, InvocationHandler answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, answers);
    }

    private void frame(boolean down, int touchX, int touchY) {
        touched[0] = down;
        x[0] = touchX;
        y[0] = touchY;
        Input.update();
    }

    @Test
    public void inputTracksTouchAndReleaseAndItsDiffLagsAFrameThenDecays() {
        Gdx.input = fake(com.badlogic.gdx.Input.class, (proxy, method, args) -> {
            // Every call is read as taking a pointer index first, and any method other than
            // isTouched and getX answers y.
            int pointer = (Integer) args[0];
            switch (method.getName()) {
                case "isTouched": return touched[pointer];
                case "getX": return x[pointer];
                default: return y[pointer];
            }
        });
        frame(true, 100, 200);
        assertTrue(Input.isTouched[0]);
        assertEquals(Arrays.asList(100, 200, 0, 0), Arrays.asList(Input.touchedX[0], Input.touchedY[0],
                Input.touchDuration[0], Input.diffX[0]));
        frame(true, 130, 190);
        // The diff lags a frame: the second touched frame still shows 0.
        assertEquals(0, Input.diffX[0]);
        frame(true, 135, 185);
        // The third frame shows the second point minus the first, 130 - 100 and 190 - 200, with
        // duration 2.
        assertEquals(Arrays.asList(30, -10, 2), Arrays.asList(Input.diffX[0], Input.diffY[0], Input.touchDuration[0]));

        frame(false, 0, 0);
        assertTrue(Input.justReleased[0]);
        assertFalse(Input.isTouched[0]);
        assertEquals(Arrays.asList(135, 185), Arrays.asList(Input.releasedX[0], Input.releasedY[0]));
        frame(false, 0, 0);
        assertFalse(Input.justReleased[0]);
        // After the release, each frame moves the diff one step toward zero: 30 becomes 29 and -10
        // becomes -9.
        assertEquals(Arrays.asList(29, -9), Arrays.asList(Input.diffX[0], Input.diffY[0]));
        for (int i = 0; i < 29; i++) frame(false, 0, 0);
        assertEquals(Arrays.asList(0, 0), Arrays.asList(Input.diffX[0], Input.diffY[0]));

        // A new touch's second diff starts from its own first point, not from the last release.
        frame(true, 500, 500);
        frame(true, 500, 500);
        assertEquals(Arrays.asList(500, 0, 1), Arrays.asList(Input.touchedX[0], Input.diffX[0], Input.touchDuration[0]));
    }

    @Test
    public void randomNumbersCoverBothInclusiveBounds() {
        Utils.random = new Random(3);
        Set<Integer> seen = new HashSet<>();
        // 1000 seeded draws hit both ends of 2 to 5.
        for (int i = 0; i < 1000; i++) seen.add(Utils.getRandomNumberFrom(2, 5));
        assertEquals(new HashSet<>(Arrays.asList(2, 3, 4, 5)), seen);
        assertEquals(7, Utils.getRandomNumberFrom(7, 7));
    }

    @Test
    public void textureFormatFollowsScreenHeightAndAFailedLoadExitsBeforeAnyRegion() {
        List<String> calls = new ArrayList<>();
        Gdx.app = fake(Application.class, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        });
        // Each file handle points into a folder that does not exist, so the texture load fails.
        Gdx.files = fake(Files.class, (proxy, method, args) -> new FileHandle(new File("missing", (String) args[0])));
        // A height of 600 selects RGBA4444.
        LiveWallpaperScreen.screenHeight = 600;
        TextureDepot.create();
        assertEquals(Pixmap.Format.RGBA4444, TextureDepot.format);
        // The failure calls exit and nothing else, before any region is made.
        assertEquals(Arrays.asList("exit"), calls);
        assertNull(TextureDepot.TEXTUREREGION[0]);
        assertFalse(TextureId.TEXTURE.isLoaded);
    }
}
