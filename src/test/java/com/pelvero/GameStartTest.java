/*
 * Robolectric tests of the game's start: the splash screen and its hand-off to GYActivity, the
 * device facts GYActivity passes to native code through NativeShadows.Utils, and
 * ActivityLifecycleManager's tracking of activities across going to the background and closing.
 * setUp clears NativeShadows.calls so that only this test's native calls are checked.
 */
package com.pelvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.brabetia.jhsdk.BaseTest;
import com.pelvero.extensions.ActivityLifecycleManager;
import com.sqsdk.sdk.SqSplashActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeShadows.Utils.class)
public class GameStartTest {
    @Before
    public void setUp() {
        NativeShadows.calls.clear();
    }

    private static boolean logged(String msg) {
        // Matches whole messages under GYGame, the tag LogUtil writes with.
        return ShadowLog.getLogsForTag("GYGame").stream().anyMatch(item -> item.msg.equals(msg));
    }

    @Test
    public void splashShowsWhiteThenStartsTheGame() {
        GYSplash splash = Robolectric.buildActivity(GYSplash.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // Nothing has started before the splash delay; idling the looper for SPLASH_MILLIS runs
        // the delayed start.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SqSplashActivity.SPLASH_MILLIS));
        assertEquals(GYActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gameActivityHandsTheDeviceFactsToNative() {
        GYActivity activity = Robolectric.buildActivity(GYActivity.class).setup().get();
        // Runs any work posted during setup before the recorded calls are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity, Cocos2dxHelper.getActivity());
        List<String> names = new ArrayList<>();
        for (String call : NativeShadows.calls) {
            // Each call is recorded as "name args", so its first word is its name; the expected
            // list fixes both which setters run at start and their order.
            names.add(call.split(" ")[0]);
        }
        assertEquals(Arrays.asList("model", "deviceId", "brand", "osVersion", "network", "mem", "rom", "cores", "mac", "cpuInfo"), names);
        assertEquals("model " + Build.MANUFACTURER + " " + Build.MODEL, NativeShadows.calls.get(0));
        // The device id is "uuid_" followed by a 36-character UUID of hex digits and dashes.
        assertTrue(NativeShadows.calls.get(1).matches("deviceId uuid_[0-9a-f-]{36}"));
    }

    @Test
    public void lifecycleManagerTracksEveryActivityAndClosesAfterTheLast() throws Exception {
        // Earlier tests leave the singleton holding their activities: start from a new one, handed
        // the Application the way the app does it.
        Field instance = ActivityLifecycleManager.class.getDeclaredField("s_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Re-runs the application's onCreate, which hands the Application to the new singleton.
        RuntimeEnvironment.getApplication().onCreate();

        ActivityController<GYActivity> game = Robolectric.buildActivity(GYActivity.class).setup();
        ActivityController<BaseTest> other = Robolectric.buildActivity(BaseTest.class).setup();
        other.pause().stop();
        // Stopping one of two activities logs nothing; only when the last one stops do the
        // all-in-background message and the notification center's log appear.
        assertFalse(logged("所有activity都进入后台了"));
        game.pause().stop();
        assertTrue(logged("所有activity都进入后台了"));
        assertTrue(logged("PushNotificationCenter switchToBackstage"));

        // Brought back to the front first, so both activities are live when finishAllActivities
        // marks them finishing.
        game.start().resume();
        ActivityLifecycleManager.getInstance().finishAllActivities();
        assertTrue(game.get().isFinishing() && other.get().isFinishing());
        other.destroy();
        // Destroying one of the two tracked activities doesn't close the game; only the last
        // destroy does.
        assertFalse(logged("Game closed!!!"));
        game.pause().stop().destroy();
        long closedAt = SystemClock.uptimeMillis();
        assertTrue(logged("Game closed!!!"));
        // The close message (System.exit) waits 500 ms: it must never run here.
        shadowOf(Looper.getMainLooper()).idle();
        // idle runs only tasks already due, so the delayed close stays as the next scheduled task,
        // 500 ms after the destroy.
        assertEquals(closedAt + 500, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }
}
