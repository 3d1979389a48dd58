package com.evvenix.corelib;

import com.evvenix.support.component.R;

/**
 * The core screens' resource ids, named as their code uses them (values from R).
 */
public final class ResourceIds {

    public static final class ColorRes {
        public static final int t_1 = R.color.t_1;
        public static final int t_7 = R.color.t_7;
    }

    public static final class DrawableRes {
        public static final int bg_init_skill_video = R.drawable.bg_init_skill_video;
        public static final int ic_launcher = R.drawable.ic_launcher;
    }

    public static final class IdRes {
        public static final int android_plat = R.id.android_plat;
        public static final int buffer = R.id.buffer;
        public static final int change = R.id.change;
        public static final int change_enviro_radiogroup = R.id.change_enviro_radiogroup;
        public static final int content_view = R.id.content_view;
        public static final int cover = R.id.cover;
        public static final int current_environment = R.id.current_environment;
        public static final int duty = R.id.duty;
        public static final int enviro_id_01 = R.id.enviro_id_01;
        public static final int enviro_id_02 = R.id.enviro_id_02;
        public static final int enviro_id_03 = R.id.enviro_id_03;
        public static final int icon = R.id.icon;
        public static final int indicator = R.id.indicator;
        public static final int invite_tv = R.id.invite_tv;
        public static final int ios_plat = R.id.ios_plat;
        public static final int loading = R.id.loading;
        public static final int lol_info = R.id.lol_info;
        public static final int main_content = R.id.main_content;
        public static final int msg_tips = R.id.msg_tips;
        public static final int nickname = R.id.nickname;
        public static final int official_website = R.id.official_website;
        public static final int pager = R.id.pager;
        public static final int playBtn = R.id.playBtn;
        public static final int radio_group = R.id.radio_group;
        public static final int realcontent = R.id.realcontent;
        public static final int select0 = R.id.select0;
        public static final int select1 = R.id.select1;
        public static final int select2 = R.id.select2;
        public static final int select3 = R.id.select3;
        public static final int select4 = R.id.select4;
        public static final int share = R.id.share;
        public static final int title = R.id.title;
        public static final int use_time = R.id.use_time;
    }

    public static final class LayoutRes {
        public static final int activity_about_us = R.layout.activity_about_us;
        public static final int activity_change_enviroment = R.layout.activity_change_enviroment;
        public static final int activity_main_tabhost = R.layout.activity_main_tabhost;
        public static final int activity_server_choose = R.layout.activity_server_choose;
        public static final int activity_user_invite = R.layout.activity_user_invite;
        public static final int activity_user_local_config = R.layout.activity_user_local_config;
        public static final int widget_short_video = R.layout.widget_short_video;
    }

    public static final class StringRes {
        public static final int about = R.string.about;
        public static final int about_share_content = R.string.about_share_content;
        public static final int about_share_invite = R.string.about_share_invite;
        public static final int about_share_site = R.string.about_share_site;
        public static final int about_share_siteurl = R.string.about_share_siteurl;
        public static final int about_share_title = R.string.about_share_title;
        public static final int about_share_titleurl = R.string.about_share_titleurl;
        public static final int about_share_url = R.string.about_share_url;
        public static final int cancel = R.string.cancel;
        public static final int change_enviroment = R.string.change_enviroment;
        public static final int change_environment_talk = R.string.change_environment_talk;
        public static final int current_enviro = R.string.current_enviro;
        public static final int download_not_wifi_attention = R.string.download_not_wifi_attention;
        public static final int download_wifi_attention = R.string.download_wifi_attention;
        public static final int duty = R.string.duty;
        public static final int duty_url = R.string.duty_url;
        public static final int formal_enviro = R.string.formal_enviro;
        public static final int global_send = R.string.global_send;
        public static final int main_tab_game = R.string.main_tab_game;
        public static final int main_tab_message = R.string.main_tab_message;
        public static final int main_tab_personal = R.string.main_tab_personal;
        public static final int main_tab_recommend = R.string.main_tab_recommend;
        public static final int main_tab_square = R.string.main_tab_square;
        public static final int official_website = R.string.official_website;
        public static final int official_website_title = R.string.official_website_title;
        public static final int positive_button = R.string.positive_button;
        public static final int prepare_enviro = R.string.prepare_enviro;
        public static final int test_enviro = R.string.test_enviro;
    }

    public static final class style {
        public static final int Evvenix_Theme_Light = R.style.Evvenix_Theme_Light;
        public static final int Evvenix_Theme_Night = R.style.Evvenix_Theme_Night;
    }
}
