/* Stand-in for the channel SDK's init callback (sign-in and billing SDK, not served by any registry). */
package com.sqsdk.sdk.inter;

public interface SqInitCallBackListener {
    void onInitSuccess();

    void onInitFail(String errorMsg);
}
