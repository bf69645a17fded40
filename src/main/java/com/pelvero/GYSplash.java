/*
 * Shows the SDK splash screen on a white background, then starts GYActivity and finishes itself
 * once the splash stops.
 */
package com.pelvero;

import android.content.Intent;
import android.graphics.Color;

import com.sqsdk.sdk.SqSplashActivity;

public class GYSplash extends SqSplashActivity {
    @Override
    public void onSqSplashStop() {
    	startActivity(new Intent(this, GYActivity.class));
    	finish();
    }

    @Override
    public int getSqBackgroundColor() {
        return Color.WHITE;
    }
}
