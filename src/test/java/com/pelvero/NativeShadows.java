/*
 * Robolectric shadow classes that replace the native methods of UtilsHelper, CameraManager,
 * AudioJniHandler and NativeCallbackManager, so code that calls them runs without the native
 * library. Each replaced method passes its short name and arguments to record, which appends to
 * the shared calls list. A test class switches on the group it needs through @Config(shadows =
 * ...) and reads the list afterwards.
 */
package com.pelvero;

import com.pelvero.jni.camera.CameraManager;
import com.pelvero.utils.NativeCallbackManager;
import com.pelvero.utils.UtilsHelper;
import com.pelvero.voice.AudioJniHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test helper: shadows of the native side's entry points, recording each call as "name args".
 * Tests clear {@link #calls} in @Before.
 */
public class NativeShadows {
    /**
     * Synchronized, so records added from a thread other than the test's, such as a queued
     * GL-thread event, don't corrupt the list.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Example: record("captured", true, "/c/p.jpg") stores "captured true /c/p.jpg"; a null
     * argument prints as "null", and no arguments leave only the name.
     */
    static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        calls.add(sb.toString());
    }

    @Implements(UtilsHelper.class)
    public static class Utils {
        /**
         * Recorded names are short forms, not the method names (osVersion for nativeSetOSVersion
         * and so on); tests compare against these short names.
         */
        @Implementation protected static void nativeSetOSVersion(String v) { record("osVersion", v); }
        @Implementation protected static void nativeSetDeviceModel(String v) { record("model", v); }
        @Implementation protected static void nativeSetDeviceID(String v) { record("deviceId", v); }
        @Implementation protected static void nativeSetBrand(String v) { record("brand", v); }
        @Implementation protected static void nativeSetNetworkStatus(int v) { record("network", v); }
        @Implementation protected static void nativeSetScreenOrientation(int v) { record("orientation", v); }
        @Implementation protected static void nativeSetMemSize(String v) { record("mem", v); }
        @Implementation protected static void nativeSetRomSize(String v) { record("rom", v); }
        @Implementation protected static void nativeSetCPUCores(String v) { record("cores", v); }
        @Implementation protected static void nativeSetMacAddress(String v) { record("mac", v); }
        @Implementation protected static void nativeSetCPUInfo(String v) { record("cpuInfo", v); }
        @Implementation protected static void receiveLowmemory() { record("lowMemory"); }
    }

    @Implements(CameraManager.class)
    public static class Camera {
        /**
         * Both the success flag and the path are kept, so a test sees which file a report was
         * about.
         */
        @Implementation protected static void nativeCapturedNotify(boolean success, String path) { record("captured", success, path); }
    }

    @Implements(AudioJniHandler.class)
    public static class Audio {
        @Implementation protected static void nativeRecordStatusNotify(boolean success, String path) { record("record", success, path); }
        @Implementation protected static void nativePlayStatusNotify(boolean success, String msg) { record("play", success, msg); }
    }

    @Implements(NativeCallbackManager.class)
    public static class Callback {
        /**
         * action is the USAction ordinal that nativeCallback passes on.
         */
        @Implementation protected static void nativeCallbackFunc(int action, String msg) { record("callback", action, msg); }
    }
}
