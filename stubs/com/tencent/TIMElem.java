/* Stand-in for the Tencent TIM IM SDK (com.tencent): an in-process IM with no server; see TIMManager. */
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
