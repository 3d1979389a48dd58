package com.evvenix.inmobi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvenix.inmobi.activity.AdvertManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertManagerTest {

    @Test
    public void advertExpiresAfterFortyFiveMinutes() {
        AdvertManager manager = new AdvertManager(Robolectric.buildActivity(Activity.class).get());
        long nowSeconds = System.currentTimeMillis() / 1000;
        assertFalse(manager.isExpired("" + (nowSeconds - 44 * 60)));
        assertTrue(manager.isExpired("" + (nowSeconds - 45 * 60)));
        assertTrue(manager.isExpired("not a time"));
    }
}
