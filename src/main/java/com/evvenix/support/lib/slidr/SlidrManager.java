/*
 * Attaches Slidr to the given activity with a left-edge position and sensitivity 0.3, and returns
 * the SlidrInterface that controls it.
 */
package com.evvenix.support.lib.slidr;

import android.app.Activity;

import com.evvenix.support.lib.slidr.model.SlidrConfig;
import com.evvenix.support.lib.slidr.model.SlidrInterface;
import com.evvenix.support.lib.slidr.model.SlidrPosition;

public class SlidrManager {
    public static SlidrInterface attach(Activity ac)
    {
        SlidrConfig config = new SlidrConfig.Builder().position(SlidrPosition.LEFT).sensitivity(0.3f).build();
        return Slidr.attach(ac,config);
    }
}
