/* Stand-in for the channel SDK's user callback (sign-in and billing SDK, not served by any registry). */
package com.sqsdk.sdk.inter;

import com.sqsdk.sdk.bean.SqUser;

public interface SqUserCallBackListener {
    void onLogout(Object customParams);

    void onLoginSuccess(SqUser user, Object customParams);

    void onLoginFailed(String errorMsg, Object customParams);
}
