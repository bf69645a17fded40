package com.pelvero.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.pelvero.GYActivity;
import com.pelvero.NativeShadows;
import com.pelvero.jni.Sensor.GYSensor;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDebug;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeShadows.Utils.class, NativeShadows.Callback.class, UtilsHelperTest.Memory.class}, qualifiers = "de")
public class UtilsHelperTest {
    private GYActivity activity;

    /** What the device would report for this process. */
    @Implements(Debug.class)
    public static class Memory extends ShadowDebug {
        @Implementation
        protected static void getMemoryInfo(Debug.MemoryInfo info) {
            info.nativePss = 6;
            info.dalvikPrivateDirty = 60;
            info.otherPrivateClean = 600;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GYActivity.class).setup().get();
        idle();
        NativeShadows.calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceIdTakesTheFirstSourceThatAnswersAndKeepsIt() {
        SharedPreferences stored = activity.getSharedPreferences("gy_device_storage_data", Context.MODE_PRIVATE);
        String id = stored.getString("gy_device_storage_data_key", "");
        assertTrue(id.matches("uuid_[0-9a-f-]{36}"));
        assertEquals(id, new UtilsHelper(activity).getDeviceId(activity));
        String[][] cases = {{"86", "aa:bb", "x9", "imei_86"}, {"", "aa:bb", "x9", "mac_aa_bb"}, {"", "", "x9", "androidid_x9"}};
        for (final String[] c : cases) {
            stored.edit().clear().commit();
            UtilsHelper helper = new UtilsHelper(activity) {
                @Override public String getIMEI(Activity act) { return c[0]; }
                @Override public String getMACAddress(Context context) { return c[1]; }
                @Override public String getAndroidId(Activity act) { return c[2]; }
            };
            assertTrue(helper.getDeviceId(activity).startsWith(c[3]));
        }
    }

    @Test
    public void handlerEventsReachTheScreenAndNative() throws Exception {
        UtilsHelper.makeToast("short", 0);
        UtilsHelper.makeToast("long", 3);
        UtilsHelper.sendHandlerEvent(UtilsHelper.MSG_TYPE_SHOW_DIALOG, new AlertDialog.Builder(activity).setMessage("m"));
        UtilsHelper.sendHandlerEvent(UtilsHelper.MSG_TYPE_SET_NETWORK_STATUS, UtilsHelper.NetworkType.kNetworkTypeWIFI);
        idle();
        List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        assertEquals(Arrays.asList(Toast.LENGTH_SHORT, Toast.LENGTH_LONG), Arrays.asList(toasts.get(0).getDuration(), toasts.get(1).getDuration()));
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Surface.ROTATION_0, 90, 180, 270 and an unknown value.
        int[] rotations = {0, 1, 2, 3, 9};
        int[] orientations = {1, 3, 2, 4, 3};
        for (int i = 0; i < rotations.length; i++) {
            UtilsHelper.sendHandlerEvent(UtilsHelper.MSG_TYPE_SET_SCREEN_ORIENTATION, rotations[i]);
            idle();
            assertEquals(orientations[i], UtilsHelper.getScreenOrientation());
        }
        UtilsHelper.sendHandlerEvent(UtilsHelper.MSG_TYPE_RECEIVELOWMEMORY, null);
        idle();
        List<String> expected = Arrays.asList("network 1", "orientation 1", "orientation 3", "orientation 2",
                "orientation 4", "orientation 3", "lowMemory");
        assertEquals(expected, NativeShadows.calls);

        Field handler = UtilsHelper.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        handler.set(null, null);
        UtilsHelper.sendHandlerEvent(UtilsHelper.MSG_TYPE_RECEIVELOWMEMORY, null);
        idle();
        assertEquals(expected, NativeShadows.calls);
    }

    @Test
    public void appFactsComeFromTheManifestAndTheNetwork() {
        assertEquals(Arrays.asList("1.0", "1", "jhsdk", "com.brabetia.jhsdk", ""), Arrays.asList(UtilsHelper.getAppVersionName(),
                UtilsHelper.getAppVersionCode(), UtilsHelper.getAppName(), UtilsHelper.getBundleId(), UtilsHelper.getMetaDataByKey("channel")));
        Bundle meta = new Bundle();
        meta.putString("channel", "c7");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.brabetia.jhsdk").applicationInfo.metaData = meta;
        assertEquals("c7", UtilsHelper.getMetaDataByKey("channel"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
        for (int i = 0; i < types.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(i + 1, UtilsHelper.getNetworkType());
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, UtilsHelper.getNetworkType());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void directoriesFilesAndStorage() throws Exception {
        File top = new File(activity.getCacheDir(), "a");
        File deep = new File(top, "b/c");
        assertTrue(UtilsHelper.createDirectory(deep.getPath()) && deep.isDirectory());
        File text = new File(deep, "f.txt");
        Files.write(text.toPath(), "not a picture".getBytes());
        assertNull(UtilsHelper.file2Bitmap(text.getPath()));
        assertTrue(UtilsHelper.removeDirectory(top.getPath()));
        assertFalse(top.exists());
        assertTrue(UtilsHelper.removeDirectory(top.getPath()));

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 300, 20, 7);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(UtilsHelper.checkSDCard());
        assertEquals(String.valueOf(10L * ShadowStatFs.BLOCK_SIZE), UtilsHelper.getAvailableExternalSize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(UtilsHelper.checkSDCard());
        assertEquals(String.valueOf(7L * ShadowStatFs.BLOCK_SIZE), UtilsHelper.getAvailableExternalSize());
        assertEquals(String.valueOf(300L * ShadowStatFs.BLOCK_SIZE), UtilsHelper.getRomSpace());
    }

    @Test
    public void systemFacts() throws Exception {
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1];
        assertEquals(String.format(Locale.US, "%.2f", Long.parseLong(memTotal) / 1048576.0), UtilsHelper.getTotalMemory());
        String[] cpus = new File("/sys/devices/system/cpu").list((dir, name) -> name.matches("cpu\\d+"));
        assertEquals(String.valueOf(cpus.length), UtilsHelper.getCPUCores());
        assertEquals(6, UtilsHelper.getPssMemory());
        assertEquals(660, UtilsHelper.getUssMemory());
        ActivityManager.RunningAppProcessInfo a = new ActivityManager.RunningAppProcessInfo("a", 1, null);
        ActivityManager.RunningAppProcessInfo b = new ActivityManager.RunningAppProcessInfo("b", 2, null);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(a, b));
        assertEquals("a#b#", UtilsHelper.getProcessList());
        UtilsHelper helper = new UtilsHelper(activity);
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", helper.getMd5String(""));
        assertEquals(PackageManager.PERMISSION_DENIED, helper.checkAndroidPermission(activity, Manifest.permission.CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, helper.checkAndroidPermission(activity, Manifest.permission.CAMERA));
    }

    @Test
    public void brightnessIsScaledAndClamped() throws Exception {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        assertEquals(0.2f, UtilsHelper.getScreenBrightness(), 1e-6);
        float[] asked = {1.5f, -1f, 0.3f};
        float[] set = {1f, 0f, 0.3f};
        for (int i = 0; i < asked.length; i++) {
            UtilsHelper.setScreenBrightness(asked[i]);
            idle();
            assertEquals(set[i], activity.getWindow().getAttributes().screenBrightness, 0);
        }
        UtilsHelper.setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void batteryFollowsTheBroadcast() {
        int[][] cases = {{45, 100, BatteryManager.BATTERY_STATUS_CHARGING, 2}, {100, 100, BatteryManager.BATTERY_STATUS_FULL, 3},
                {5, 100, BatteryManager.BATTERY_STATUS_NOT_CHARGING, 1}, {-1, 100, BatteryManager.BATTERY_STATUS_UNKNOWN, 0}};
        float[] levels = {0.45f, 1f, 0.05f, -1f};
        for (int i = 0; i < cases.length; i++) {
            activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, cases[i][0])
                    .putExtra(BatteryManager.EXTRA_SCALE, cases[i][1]).putExtra(BatteryManager.EXTRA_STATUS, cases[i][2]));
            idle();
            assertEquals(levels[i], UtilsHelper.getBatteryLevel(), 1e-6);
            assertEquals(cases[i][3], UtilsHelper.getBatteryState());
        }
    }

    @Test
    public void clipboardAndUrl() {
        assertNull(UtilsHelper.getClipboardStr());
        assertTrue(UtilsHelper.setClipboardStr("abc"));
        idle();
        assertEquals("abc", UtilsHelper.getClipboardStr());
        UtilsHelper.openURL("https://example.org/x");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/x"), view.getData());
    }

    @Test
    public void readingsReachNativeAsJsonAndRepeatsAreIgnored() {
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);

        GYSensor.registerSensor(Sensor.TYPE_ACCELEROMETER);
        GYSensor.registerSensor(Sensor.TYPE_ACCELEROMETER);
        GYSensor.registerSensor(Sensor.TYPE_GYROSCOPE);
        assertEquals(Collections.singletonList(GYSensor.getInstance()), sensors.getListeners());

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {9.80665f, 0f, -1.5f}).build());
        idle();
        assertEquals(Collections.singletonList("callback 0 {\"type\":1,\"value1\":\"9.807\",\"value2\":\"0.000\",\"value3\":\"-1.500\"}"),
                NativeShadows.calls);

        GYSensor.unregisterSensor(Sensor.TYPE_ACCELEROMETER);
        GYSensor.unregisterSensor(Sensor.TYPE_ACCELEROMETER);
        assertFalse(sensors.hasListener(GYSensor.getInstance()));
        GYSensor.registerSensor(Sensor.TYPE_ACCELEROMETER);
        assertTrue(sensors.hasListener(GYSensor.getInstance(), accelerometer));
    }
}
