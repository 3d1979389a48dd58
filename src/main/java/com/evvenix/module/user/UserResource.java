package com.evvenix.module.user;

/**
 * The resource ids that the user part names through UserResource: each constant takes R's value.
 */
public final class UserResource {

    public static final class attr {
        public static final int b_2 = R.attr.b_2;
        public static final int b_3 = R.attr.b_3;
        public static final int l_2 = R.attr.l_2;
        public static final int t_1 = R.attr.t_1;
        public static final int t_3 = R.attr.t_3;
        public static final int t_4 = R.attr.t_4;
        public static final int t_7 = R.attr.t_7;
        public static final int user_avatar_bg = R.attr.user_avatar_bg;
    }

    public static final class color {
        public static final int tv_white_ffffff = R.color.tv_white_ffffff;
    }

    public static final class drawable {
        public static final int fan_sex_bg_m = R.drawable.fan_sex_bg_m;
        public static final int fan_sex_bg_w = R.drawable.fan_sex_bg_w;
        public static final int female_white = R.drawable.female_white;
        public static final int icon_check = R.drawable.icon_check;
        public static final int icon_uncheck = R.drawable.icon_uncheck;
        public static final int male_white = R.drawable.male_white;
    }

    public static final class id {
        public static final int accountInput = R.id.accountInput;
        public static final int avatar_frame = R.id.avatar_frame;
        public static final int avatar_user = R.id.avatar_user;
        public static final int fragment_user_bg = R.id.fragment_user_bg;
        public static final int game_bind_layout = R.id.game_bind_layout;
        public static final int game_bind_left = R.id.game_bind_left;
        public static final int game_bind_right = R.id.game_bind_right;
        public static final int game_bind_warpper = R.id.game_bind_warpper;
        public static final int game_bindinfo_layout = R.id.game_bindinfo_layout;
        public static final int gamebind_career = R.id.gamebind_career;
        public static final int gamebind_duellevel = R.id.gamebind_duellevel;
        public static final int gamebind_icon = R.id.gamebind_icon;
        public static final int gamebind_level = R.id.gamebind_level;
        public static final int gamebind_nickname = R.id.gamebind_nickname;
        public static final int gamebind_serverarea = R.id.gamebind_serverarea;
        public static final int img_user_vip_flag = R.id.img_user_vip_flag;
        public static final int login = R.id.login;
        public static final int loginBtn = R.id.loginBtn;
        public static final int login_find_password = R.id.login_find_password;
        public static final int login_header_layout = R.id.login_header_layout;
        public static final int login_qq = R.id.login_qq;
        public static final int login_sina = R.id.login_sina;
        public static final int login_tencent_weibo = R.id.login_tencent_weibo;
        public static final int login_wechat = R.id.login_wechat;
        public static final int menu_regist = R.id.menu_regist;
        public static final int nike_name = R.id.nike_name;
        public static final int passwordInput = R.id.passwordInput;
        public static final int score_content = R.id.score_content;
        public static final int score_help = R.id.score_help;
        public static final int score_layout = R.id.score_layout;
        public static final int score_title = R.id.score_title;
        public static final int see_wrap = R.id.see_wrap;
        public static final int setting = R.id.setting;
        public static final int sex_wrap = R.id.sex_wrap;
        public static final int show_password_check = R.id.show_password_check;
        public static final int unlogin_header_layout = R.id.unlogin_header_layout;
        public static final int user_age = R.id.user_age;
        public static final int user_comment_count = R.id.user_comment_count;
        public static final int user_comment_layout = R.id.user_comment_layout;
        public static final int user_comment_tv = R.id.user_comment_tv;
        public static final int user_content_ll = R.id.user_content_ll;
        public static final int user_div1 = R.id.user_div1;
        public static final int user_div10 = R.id.user_div10;
        public static final int user_div2 = R.id.user_div2;
        public static final int user_div3 = R.id.user_div3;
        public static final int user_div4 = R.id.user_div4;
        public static final int user_div5 = R.id.user_div5;
        public static final int user_div6 = R.id.user_div6;
        public static final int user_div7 = R.id.user_div7;
        public static final int user_div8 = R.id.user_div8;
        public static final int user_div9 = R.id.user_div9;
        public static final int user_fans = R.id.user_fans;
        public static final int user_fans_lab = R.id.user_fans_lab;
        public static final int user_fav_count = R.id.user_fav_count;
        public static final int user_fav_layout = R.id.user_fav_layout;
        public static final int user_fav_tv = R.id.user_fav_tv;
        public static final int user_follows = R.id.user_follows;
        public static final int user_follows_lab = R.id.user_follows_lab;
        public static final int user_guess_count = R.id.user_guess_count;
        public static final int user_guess_layout = R.id.user_guess_layout;
        public static final int user_guess_tv = R.id.user_guess_tv;
        public static final int user_sex = R.id.user_sex;
        public static final int user_task_count = R.id.user_task_count;
        public static final int user_task_layout = R.id.user_task_layout;
        public static final int user_task_tv = R.id.user_task_tv;
        public static final int user_video_count = R.id.user_video_count;
        public static final int user_video_layout = R.id.user_video_layout;
        public static final int user_video_live_count = R.id.user_video_live_count;
        public static final int user_video_live_layout = R.id.user_video_live_layout;
        public static final int user_video_live_tv = R.id.user_video_live_tv;
        public static final int user_video_tv = R.id.user_video_tv;
    }

    public static final class layout {
        public static final int activity_login = R.layout.activity_login;
        public static final int fragment_user_new = R.layout.fragment_user_new;
    }

    public static final class menu {
        public static final int actionbar_menu_login = R.menu.actionbar_menu_login;
    }

    public static final class string {
        public static final int NETWORK_NOT_CONNECTED = R.string.NETWORK_NOT_CONNECTED;
        public static final int SERVER_ERROR = R.string.SERVER_ERROR;
        public static final int login = R.string.login;
        public static final int login_success = R.string.login_success;
        public static final int share_empty_platform = R.string.share_empty_platform;
        public static final int share_error_login = R.string.share_error_login;
        public static final int share_error_no_qzone_client = R.string.share_error_no_qzone_client;
        public static final int share_error_no_wx_client = R.string.share_error_no_wx_client;
        public static final int share_login_cancel = R.string.share_login_cancel;
        public static final int share_loging = R.string.share_loging;
        public static final int third_login_empty = R.string.third_login_empty;
    }
}
