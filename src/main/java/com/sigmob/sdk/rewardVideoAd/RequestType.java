/*
 * Lists the reasons an ad request is made, each tied to a fixed integer code from 1 to 5 that
 * getValue returns.
 */
package com.sigmob.sdk.rewardVideoAd;

public enum RequestType {

    /**
     * 启动App的请求
     **/
    AppSWith(1),
    /**
     * 自动加载的请求
     */
    AutoNextPreload(2),
    /**
     * 普通的播放请求
     */
    NormalRequest(3),
    /**
     * 其它的请求
     */
    OtherRequest(4),
    /**
     * 开屏跳转的请求
     */
    SplashCloseRequest(5);

    private Integer value;

    RequestType(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
