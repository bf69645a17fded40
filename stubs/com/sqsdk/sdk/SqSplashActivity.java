/*
 * Stand-in for the channel SDK's splash screen: a plain view in the game's background colour,
 * then onSqSplashStop() after a short delay.
 */
package com.sqsdk.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class SqSplashActivity extends Activity {
    public static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getSqBackgroundColor());
        setContentView(view);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onSqSplashStop();
            }
        }, SPLASH_MILLIS);
    }

    public abstract void onSqSplashStop();

    public abstract int getSqBackgroundColor();
}
