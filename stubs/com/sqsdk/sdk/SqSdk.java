/*
 * Stand-in for the channel's sign-in and billing SDK (not served by any registry). It signs in a
 * local player, logs what the game hands it, and never takes money: pay answers unpaid unless a
 * test's own call to setPayAnswer says otherwise.
 */
package com.sqsdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.sqsdk.sdk.bean.SqPayParams;
import com.sqsdk.sdk.bean.SqUser;
import com.sqsdk.sdk.inter.SqExitCallBackListener;
import com.sqsdk.sdk.inter.SqInitCallBackListener;
import com.sqsdk.sdk.inter.SqPayCallBackListener;
import com.sqsdk.sdk.inter.SqUserCallBackListener;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

public class SqSdk {
    private static final String TAG = "SqSdk";
    private static SqSdk sInstance;

    private final Context mContext;
    private boolean mInited = false;
    private boolean mPaid = false;
    private SqUserCallBackListener mUserListener;

    private SqSdk(Context context) {
        mContext = context.getApplicationContext();
    }

    public static SqSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SqSdk(context);
        }
        return sInstance;
    }

    private static void log(String msg) {
        Log.d(TAG, msg);
    }

    public void onCreate(Activity activity) { log("onCreate"); }

    public void onStart(Activity activity) { log("onStart"); }

    public void onRestart(Activity activity) { log("onRestart"); }

    public void onResume(Activity activity) { log("onResume"); }

    public void onPause(Activity activity) { log("onPause"); }

    public void onStop(Activity activity) { log("onStop"); }

    public void onDestroy(Activity activity) { log("onDestroy"); }

    public void onNewIntent(Intent intent) { log("onNewIntent"); }

    public void onConfigurationChanged(Configuration newConfig) { log("onConfigurationChanged"); }

    public void onSaveInstanceState(Bundle outState) { log("onSaveInstanceState"); }

    public void onRestoreInstanceState(Bundle savedInstanceState) { log("onRestoreInstanceState"); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode);
    }

    public void onBackPressed() { log("onBackPressed"); }

    public void setUserListener(Activity activity, SqUserCallBackListener listener) {
        mUserListener = listener;
    }

    public void initSDK(Activity activity, SqInitCallBackListener listener) {
        mInited = true;
        log("initSDK");
        listener.onInitSuccess();
    }

    public void login(Activity activity, Object customParams) {
        if (!mInited) {
            mUserListener.onLoginFailed("登录失败：SDK未初始化", customParams);
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences("sqsdk_local_player", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uid", uid).apply();
        }
        long tstamp = System.currentTimeMillis() / 1000L;
        mUserListener.onLoginSuccess(new SqUser(uid, tstamp, md5(uid + tstamp)), customParams);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void logout(Activity activity, Object customParams) {
        log("logout");
        mUserListener.onLogout(customParams);
    }

    public void setUserInfo(Activity activity, String json) {
        log("setUserInfo " + json);
    }

    /** Test-only: whether pay answers paid. Nothing in the app calls it. */
    public void setPayAnswer(boolean paid) {
        mPaid = paid;
    }

    public void pay(Activity activity, SqPayParams params, SqPayCallBackListener listener) {
        log("pay " + params);
        if (mPaid) {
            listener.onSuccess("支付成功");
        } else {
            listener.onFail("支付失败：未支付");
        }
    }

    public void exit(Activity activity, SqExitCallBackListener listener) {
        log("exit");
        listener.onGameExit();
    }

    public void applicationDestory(Activity activity) {
        mInited = false;
        log("applicationDestory");
    }
}
