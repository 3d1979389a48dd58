/*
 * Native ad lifecycle: fetch an ad, then release it with destroy.
 */
package com.valretix.adx.comm.pi;

/**
 * <p>功能说明（example）：原生广告的生命周期
 */

public interface NAI {

    void fetchAd();

    void destroy();
}
