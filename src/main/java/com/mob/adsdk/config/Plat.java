/*
 * Contract for a platform entry class: proxyChain returns a class for a given Delegate subtype,
 * and proxyConfig returns a configuration class.
 */
package com.mob.adsdk.config;

import com.mob.adsdk.base.Delegate;

public interface Plat {

    Class proxyChain(Class<? extends Delegate> delegateClass);

    Class proxyConfig();
}
