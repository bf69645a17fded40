/* Stand-in for the channel SDK's exit callback (sign-in and billing SDK, not served by any registry). */
package com.sqsdk.sdk.inter;

public interface SqExitCallBackListener {
    void onGameExit();

    void onChannelExit();
}
