/* Stand-in for the Tencent TIM IM SDK (com.tencent): an in-process IM with no server; see TIMManager. */
package com.tencent;

public enum TIMConversationType {
    C2C, Group, System, Invalid
}
