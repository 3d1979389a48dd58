/*
 * Delegate type that FullScreenAdLoader asks a plugin's chain for; it adds no methods.
 */
package com.mob.adsdk.fullscreen;

import com.mob.adsdk.base.Delegate;

public interface FullVideoAdDelegate extends Delegate {

}
