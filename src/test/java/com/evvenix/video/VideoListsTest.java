package com.evvenix.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.corelib.Steps;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.video.activity.VideoDetailActivity;
import com.evvenix.video.activity.VideoSearchActivity;
import com.evvenix.viewtemplet.MediaSteps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;

/** A subject's videos, whose rows open their topic, and the video search by word; neither leaves its 加载中… once answered. */
@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {

    @BeforeClass
    public static void server() throws Exception {
        Steps.server();
    }

    @Test
    public void subjectListsItsVideosAndSearchFindsByWordOrSaysNoneFound() {
        // the extras a templet grid hands on for a tapped subject
        Intent subject = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("VIEWTEMPLET_PARAM_ID", "612").putExtra("VIEWTEMPLET_PARAM_TITLE", "敏捷英雄")
                .putExtra("VIEWTEMPLET_PARAM_PIC", "http://127.0.0.1:8080/files/media_album.png");
        Activity detail = Robolectric.buildActivity(VideoDetailActivity.class, subject).setup().get();
        AbsListView videos = detail.findViewById(Steps.id(detail, "video_list"));
        Steps.waitFor("the videos", () -> videos.getAdapter() != null && videos.getAdapter().getCount() == 2);
        assertTrue(Steps.texts(videos).contains("敌法师打钱路线"));
        assertFalse(Steps.texts(detail.getWindow().getDecorView()).contains("加载中…"));
        Intent opened = MediaSteps.tap(detail, videos, 1);
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("topic_id"));

        Activity search = Robolectric.buildActivity(VideoSearchActivity.class).setup().get();
        EditText word = search.findViewById(Steps.id(search, "search_edittext"));
        word.setText("教学");
        Steps.tap(search.findViewById(Steps.id(search, "search")));
        AbsListView found = search.findViewById(Steps.id(search, "video_list"));
        assertEquals("[斧王出装教学, 帕吉钩子教学]", MediaSteps.rows(found, "the videos found", 2));

        word.setText("zzz");
        Steps.tap(search.findViewById(Steps.id(search, "search")));
        Steps.waitFor("the empty answer", () -> Steps.texts(search.getWindow().getDecorView()).contains("没有找到相关视频"));
        assertFalse(Steps.texts(search.getWindow().getDecorView()).contains("加载中…"));
    }

    /** A subject that has no videos yet (a sub-subject the server holds, under 英雄专辑) says so once answered. */
    @Test
    public void aSubjectWithNoVideosSaysNoneFoundInsteadOfLoading() throws Exception {
        AppServer server = Steps.server();
        JSONObject subject = JSONObject.parseObject("{\"parent_id\":\"601\",\"name\":\"智力英雄\",\"title\":\"智力英雄\"}");
        subject.put("id", server.nextId());
        server.table("supersubjects").add(subject);
        try {
            Activity detail = Robolectric.buildActivity(VideoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    VideoDetailActivity.class).putExtra("VIEWTEMPLET_PARAM_ID", subject.getString("id"))
                    .putExtra("VIEWTEMPLET_PARAM_TITLE", "智力英雄")
                    .putExtra("VIEWTEMPLET_PARAM_PIC", "http://127.0.0.1:8080/files/media_album.png")).setup().get();
            Steps.waitFor("the empty answer", () -> Steps.texts(detail.getWindow().getDecorView()).contains("没有找到相关视频"));
            assertFalse(Steps.texts(detail.getWindow().getDecorView()).contains("加载中…"));
        } finally {
            server.table("supersubjects").remove(subject);
        }
    }
}
