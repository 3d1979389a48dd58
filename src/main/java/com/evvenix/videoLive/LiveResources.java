package com.evvenix.videoLive;

import com.evvenix.video.R;

/**
 * The live rooms' resources, taken from R.
 */
public final class LiveResources {

    public static final class drawable {
        public static final int default_video_waitting = R.drawable.default_video_waitting;
        public static final int news_advert_dot_d = R.drawable.news_advert_dot_d;
        public static final int news_advert_dot_p = R.drawable.news_advert_dot_p;
        public static final int room_empty_icon = R.drawable.room_empty_icon;
        public static final int room_popu_close = R.drawable.room_popu_close;
        public static final int room_popu_open = R.drawable.room_popu_open;
    }

    public static final class id {
        public static final int ad_item_v = R.id.ad_item_v;
        public static final int anchor_detail_header = R.id.anchor_detail_header;
        public static final int anchor_detail_info = R.id.anchor_detail_info;
        public static final int anchor_detail_name = R.id.anchor_detail_name;
        public static final int anchor_empty_layout = R.id.anchor_empty_layout;
        public static final int anchor_honor = R.id.anchor_honor;
        public static final int anchor_profile = R.id.anchor_profile;
        public static final int attention_anchor_container = R.id.attention_anchor_container;
        public static final int attention_anchor_empty = R.id.attention_anchor_empty;
        public static final int attention_anchor_list = R.id.attention_anchor_list;
        public static final int attention_anchor_name = R.id.attention_anchor_name;
        public static final int banner_point_layout = R.id.banner_point_layout;
        public static final int focus_rooms_empty = R.id.focus_rooms_empty;
        public static final int focus_rooms_listview = R.id.focus_rooms_listview;
        public static final int fragment_live_video_banner = R.id.fragment_live_video_banner;
        public static final int fragment_live_video_empty = R.id.fragment_live_video_empty;
        public static final int fragment_live_video_grid = R.id.fragment_live_video_grid;
        public static final int popu_item_head = R.id.popu_item_head;
        public static final int popu_item_name = R.id.popu_item_name;
        public static final int remind_item_name = R.id.remind_item_name;
        public static final int remind_item_switch = R.id.remind_item_switch;
        public static final int room_banner_viewpager = R.id.room_banner_viewpager;
        public static final int room_empty_image = R.id.room_empty_image;
        public static final int room_empty_text = R.id.room_empty_text;
        public static final int room_item_anchor = R.id.room_item_anchor;
        public static final int room_item_cover = R.id.room_item_cover;
        public static final int room_item_name = R.id.room_item_name;
        public static final int room_item_online = R.id.room_item_online;
        public static final int rooms_container = R.id.rooms_container;
        public static final int rooms_popu_grid = R.id.rooms_popu_grid;
        public static final int title_live_video_center = R.id.title_live_video_center;
        public static final int title_live_video_layout = R.id.title_live_video_layout;
        public static final int title_live_video_right = R.id.title_live_video_right;
        public static final int video_live_dialog_cancel = R.id.video_live_dialog_cancel;
        public static final int video_live_dialog_message = R.id.video_live_dialog_message;
        public static final int video_live_dialog_title = R.id.video_live_dialog_title;
        public static final int video_live_dialog_yes = R.id.video_live_dialog_yes;
        public static final int video_tab_group = R.id.video_tab_group;
        public static final int video_waitting_rb = R.id.video_waitting_rb;
    }

    public static final class layout {
        public static final int activity_anchor_detail = R.layout.activity_anchor_detail;
        public static final int activity_attention_anchor = R.layout.activity_attention_anchor;
        public static final int activity_remind = R.layout.activity_remind;
        public static final int activity_rooms = R.layout.activity_rooms;
        public static final int attention_anchor_item = R.layout.attention_anchor_item;
        public static final int fragment_attention_anchor = R.layout.fragment_attention_anchor;
        public static final int fragment_rooms = R.layout.fragment_rooms;
        public static final int news_advert_point = R.layout.news_advert_point;
        public static final int remind_item = R.layout.remind_item;
        public static final int room_empty_layout = R.layout.room_empty_layout;
        public static final int rooms_banner = R.layout.rooms_banner;
        public static final int rooms_grid_item = R.layout.rooms_grid_item;
        public static final int rooms_popu = R.layout.rooms_popu;
        public static final int rooms_popu_item = R.layout.rooms_popu_item;
        public static final int video_live_dialog = R.layout.video_live_dialog;
        public static final int video_live_loading = R.layout.video_live_loading;
    }

    public static final class string {
        public static final int NETWORK_NOT_CONNECTED = R.string.NETWORK_NOT_CONNECTED;
        public static final int anchor_info = R.string.anchor_info;
        public static final int anchor_info_none = R.string.anchor_info_none;
        public static final int loading_failed = R.string.loading_failed;
        public static final int no_more_content = R.string.no_more_content;
        public static final int pull_to_refresh_pull_label = R.string.pull_to_refresh_pull_label;
        public static final int pull_to_refresh_refreshing_label = R.string.pull_to_refresh_refreshing_label;
        public static final int pull_to_refresh_release_label = R.string.pull_to_refresh_release_label;
        public static final int remind_room_none = R.string.remind_room_none;
        public static final int room_empty_mess = R.string.room_empty_mess;
        public static final int room_net_error = R.string.room_net_error;
        public static final int video_live = R.string.video_live;
        public static final int video_live_attention = R.string.video_live_attention;
        public static final int video_play_remind = R.string.video_play_remind;
    }

    public static final class style {
        public static final int custom_dialog = R.style.custom_dialog;
    }
}
