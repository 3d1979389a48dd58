/* Stand-in for the Tencent TIM IM SDK (com.tencent): an in-process IM with no server; see TIMManager. */
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
