package com.evvenix.report;

/**
 * The report screens' resource ids, named as their code uses them (values from R).
 */
public final class ResourceIds {

    public static final class LayoutIds {
        public static final int activity_web_view = R.layout.activity_web_view;
        public static final int loading = R.layout.loading;
    }

    public static final class IdIds {
        public static final int alb_detail = R.id.alb_detail;
        public static final int close = R.id.close;
        public static final int game_banner = R.id.game_banner;
        public static final int menu_refresh = R.id.menu_refresh;
        public static final int menu_share_web = R.id.menu_share_web;
        public static final int menu_third_web = R.id.menu_third_web;
        public static final int right_menu = R.id.right_menu;
        public static final int title = R.id.title;
        public static final int topic_detail_banner = R.id.topic_detail_banner;
        public static final int video_view = R.id.video_view;
    }

    public static final class MenuIds {
        public static final int menu_webview = R.menu.menu_webview;
    }

    public static final class DrawableIds {
        public static final int ic_launcher = R.drawable.ic_launcher;
    }

    public static final class StringIds {
        public static final int share_text = R.string.share_text;
        public static final int share_title = R.string.share_title;
    }
}
