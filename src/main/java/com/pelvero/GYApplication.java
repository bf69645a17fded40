/*
 * Hands the Application to ActivityLifecycleManager's singleton at process start, before any
 * activity is created.
 */
package com.pelvero;

import android.app.Application;

import com.pelvero.extensions.ActivityLifecycleManager;

public class GYApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ActivityLifecycleManager.getInstance().init(this);
    }
}
