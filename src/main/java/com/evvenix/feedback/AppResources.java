package com.evvenix.feedback;

/**
 * The feedback screens' resources, taken from R.
 */
public final class AppResources {

    public static final class drawable {
        public static final int btn__toolbar_keyboard_selector = R.drawable.btn__toolbar_keyboard_selector;
        public static final int global_bottom_tool_more = R.drawable.global_bottom_tool_more;
    }

    public static final class id {
        public static final int bar_bottom = R.id.bar_bottom;
        public static final int btn_camera = R.id.btn_camera;
        public static final int btn_media_pls = R.id.btn_media_pls;
        public static final int btn_send_msg = R.id.btn_send_msg;
        public static final int btn_send_photo = R.id.btn_send_photo;
        public static final int et_msg_input = R.id.et_msg_input;
        public static final int feedback_content_input = R.id.feedback_content_input;
        public static final int feedback_type_listview = R.id.feedback_type_listview;
        public static final int global_retry_loading = R.id.global_retry_loading;
        public static final int list_view = R.id.list_view;
        public static final int ll_media = R.id.ll_media;
        public static final int loading_status = R.id.loading_status;
        public static final int menu_myfeedback = R.id.menu_myfeedback;
        public static final int pb_load_more = R.id.pb_load_more;
        public static final int root_fragment = R.id.root_fragment;
    }

    public static final class layout {
        public static final int activity_container_fragment = R.layout.activity_container_fragment;
        public static final int activity_feed_back = R.layout.activity_feed_back;
        public static final int activity_feed_back_chat = R.layout.activity_feed_back_chat;
        public static final int activity_feed_back_content = R.layout.activity_feed_back_content;
        public static final int global_empty_loading = R.layout.global_empty_loading;
        public static final int global_retry_loading = R.layout.global_retry_loading;
    }

    public static final class menu {
        public static final int actionbar_menu_myfeedback = R.menu.actionbar_menu_myfeedback;
    }

    public static final class string {
        public static final int chat_attention = R.string.chat_attention;
        public static final int feedback_chat = R.string.feedback_chat;
        public static final int feedback_list_attention = R.string.feedback_list_attention;
        public static final int max_text_length = R.string.max_text_length;
        public static final int my_feedback = R.string.my_feedback;
        public static final int negative_text = R.string.negative_text;
        public static final int positive_text = R.string.positive_text;
        public static final int resend_attention = R.string.resend_attention;
        public static final int sd_no_exist = R.string.sd_no_exist;
        public static final int select_feedback_title = R.string.select_feedback_title;
        public static final int send_msg_attention = R.string.send_msg_attention;
        public static final int start_camera_failed = R.string.start_camera_failed;
        public static final int transition_view_hd = R.string.transition_view_hd;
    }
}
