/*
 * Express-ad chain link type; the loader casts its chain head to it.
 */
package com.mob.adsdk.nativ.express;

import com.mob.adsdk.base.Delegate;

public interface NativeExpressAdDelegate extends Delegate {

  @Override
  void loadAd();
}
