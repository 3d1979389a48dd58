/* Stand-in for the Tencent TIM IM SDK (com.tencent): an in-process IM with no server; see TIMManager. */
package com.tencent;

import java.util.UUID;

public class TIMSoundElem extends TIMElem {
    private final String uuid = UUID.randomUUID().toString();
    private byte[] data;
    private long duration;

    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUuid() {
        return uuid;
    }

    /** Hands the recorded clip back, as the service does after downloading it. */
    public void getSound(TIMValueCallBack<byte[]> cb) {
        if (data == null) {
            TIMManager.getInstance().post(cb, 6004, "no sound data", null);
        } else {
            TIMManager.getInstance().post(cb, 0, null, data);
        }
    }
}
