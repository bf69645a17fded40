/*
 * Logs under the GYGame tag. LOGE and LOGD run String.format first, so a bare % in fmt throws;
 * showLog doesn't format.
 */
package com.pelvero;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "GYGame";

    public static void LOGE(String fmt, Object... args) {
        Log.e(TAG, String.format(fmt, args));
    }

    public static void LOGD(String fmt, Object... args) {
        Log.d(TAG, String.format(fmt, args));
    }

    public static void showLog(String msg) {
        Log.d(TAG, msg);
    }
}
