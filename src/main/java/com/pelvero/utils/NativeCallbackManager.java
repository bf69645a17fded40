/*
 * Lazily created singleton that forwards user-system callbacks to native code, posting each one
 * onto the Cocos2dx GL thread instead of calling from the caller's thread.
 */
package com.pelvero.utils;

import com.pelvero.usersystem.UserSystemConfig;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeCallbackManager {
    private static NativeCallbackManager s_instance = null;

    public static NativeCallbackManager getInstance() {
        if (s_instance == null) {
            s_instance = new NativeCallbackManager();
        }
        return s_instance;
    }

    /**
     * Hands the action's ordinal and the message to native code on the GL thread.
     */
    public void nativeCallback(final UserSystemConfig.USAction action, final String msg) {
        Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
            @Override
            public void run() {
                // The ordinal crosses into native code, so reordering USAction changes what native
                // code receives.
                nativeCallbackFunc(action.ordinal(), msg);
            }
        });
    }

    public static native void nativeCallbackFunc(int action, String msg);
}
