/*
 * Integer codes recording how a video playback ended: watched in full, ended early by the user, or
 * stopped by an error.
 */
package com.valretix.platform.core;

@SuppressWarnings("all")
public final class FinishState {

    /**
     * 正常结束  （用户正常完整观看）
     */
    public static final int STATE_COMPLETED = 0;

    /**
     * 提前结束 （用户可以提前结束视频）
     */
    public static final int STATE_SKIP = 1;

    /**
     * 播放错误
     */
    public static final int STATE_ERROR = 2;

}
