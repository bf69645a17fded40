/* Stand-in for the channel SDK's pay callback (sign-in and billing SDK, not served by any registry). */
package com.sqsdk.sdk.inter;

public interface SqPayCallBackListener {
    void onSuccess(String successInfo);

    void onFail(String failInfo);
}
