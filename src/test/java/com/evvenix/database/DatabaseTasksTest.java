package com.evvenix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The app's database jobs: the response cache and the read states.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTasksTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cacheServesEntriesWithinTheirAgeAndClears() {
        ContentValues old = new ContentValues();
        old.put("_id", "http://h/b");
        old.put("value", "stale");
        old.put("time", System.currentTimeMillis() - 120000);
        DatabaseHelper.getInstance(context).getDB().insert("cache", "", old);
        assertNull(NetCacheDBTask.getCache("http://h/b", 60, context));
        assertEquals("stale", NetCacheDBTask.getCache("http://h/b", 300, context));
        assertEquals("stale", NetCacheDBTask.getCache("http://h/b", context));

        NetCacheDBTask.clearCache(context);
        assertNull(NetCacheDBTask.getCache("http://h/b", context));
    }

    @Test
    public void readAndDownloadStatesAreKeptPerType() {
        StatusDBTask.addTopicStatus(context, "t'1");
        StatusDBTask.addVideoStatus(context, "t'1");
        assertEquals(Boolean.TRUE, StatusDBTask.getTopicStatusMap(context, Arrays.asList("t'1", "t2")).get("t'1"));
        assertNull(StatusDBTask.getTopicStatusMap(context, Arrays.asList("t2")).get("t2"));
        StatusDBTask.clearVideoStatus(context, "t'1");
        assertTrue(StatusDBTask.getVideoStatusMap(context).isEmpty());
        assertEquals(1, StatusDBTask.getTopicStatusMap(context, Arrays.asList("t'1")).size());
    }
}
