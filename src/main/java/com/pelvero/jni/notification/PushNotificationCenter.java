package com.pelvero.jni.notification;

import com.pelvero.LogUtil;

public class PushNotificationCenter {
    private static PushNotificationCenter s_instance = null;

    public static PushNotificationCenter getInstance() {
        if (s_instance == null) {
            s_instance = new PushNotificationCenter();
        }
        return s_instance;
    }

    /**
     * Nothing registers notifications yet, so the switch to the background is only logged.
     */
    public void switchToBackstage() {
        // GameStartTest looks for this exact text once every activity is in the background.
        LogUtil.showLog("PushNotificationCenter switchToBackstage");
    }
}
