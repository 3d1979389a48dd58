/*
 * Delegate type that DrawAdLoader asks a plugin's chain for; it adds no methods.
 */
package com.mob.adsdk.draw;

import com.mob.adsdk.base.Delegate;

public interface DrawVideoAdDelegate extends Delegate {

}
