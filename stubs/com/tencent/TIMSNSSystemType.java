/* Stand-in for the Tencent TIM IM SDK (com.tencent): an in-process IM with no server; see TIMManager. */
package com.tencent;

public enum TIMSNSSystemType {
    TIM_SNS_SYSTEM_ADD_FRIEND, TIM_SNS_SYSTEM_DEL_FRIEND, TIM_SNS_SYSTEM_ADD_BLACKLIST, TIM_SNS_SYSTEM_DEL_BLACKLIST
}
