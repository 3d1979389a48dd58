package com.valretix.platform.core;

/**
 * Reports the init outcome; fail carries the cause as a Throwable.
 */
@SuppressWarnings("WeakerAccess")
public interface InitCallback {
    /**
     * 成功
     */
    void success();

    /**
     * 失败
     *
     * @param t 异常
     */
    void fail(Throwable t);
}
