package com.evvenix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * The app's database jobs: the response cache, the match reminders and the read states.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTasksTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cacheServesEntriesWithinTheirAgeAndClears() {
        NetCacheDBTask.saveCache("http://h/a?api=1", "one", context);
        NetCacheDBTask.saveCache("http://h/a?api=1", "two", context);
        assertEquals("two", NetCacheDBTask.getCache("http://h/a?api=1", 60, context));

        ContentValues old = new ContentValues();
        old.put("_id", "http://h/b");
        old.put("value", "stale");
        old.put("time", System.currentTimeMillis() - 120000);
        DatabaseHelper.getInstance(context).getDB().insert("cache", "", old);
        assertNull(NetCacheDBTask.getCache("http://h/b", 60, context));
        assertEquals("stale", NetCacheDBTask.getCache("http://h/b", 300, context));
        assertEquals("stale", NetCacheDBTask.getCache("http://h/b", context));

        NetCacheDBTask.clearCache(context);
        assertNull(NetCacheDBTask.getCache("http://h/a?api=1", context));
        assertNull(NetCacheDBTask.getCache("http://h/b", context));
    }

    @Test
    public void matchRemindersAreSavedOnceAndDeleted() {
        assertTrue(MatchRemindDBTask.saveRemind("m1", "2024-01-01 20:00"));
        assertFalse(MatchRemindDBTask.saveRemind("m1", "2024-01-01 20:00"));
        assertTrue(MatchRemindDBTask.isRemind("m1"));
        assertFalse(MatchRemindDBTask.isRemind("m2"));
        MatchRemindDBTask.deleteRemind("m1");
        assertFalse(MatchRemindDBTask.isRemind("m1"));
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
