/* Stand-in for the Tencent TIM IM SDK (com.tencent): an in-process IM with no server; see TIMManager. */
package com.tencent;

public class TIMSNSSystemElem extends TIMElem {
    private final TIMSNSSystemType subType;

    public TIMSNSSystemElem(TIMSNSSystemType subType) {
        this.subType = subType;
    }

    public TIMElemType getType() {
        return TIMElemType.SNSTips;
    }

    public TIMSNSSystemType getSubType() {
        return subType;
    }
}
