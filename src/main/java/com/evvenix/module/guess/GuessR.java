package com.evvenix.module.guess;

/**
 * The resource ids that the guess part names through GuessR: each constant takes R's value.
 */
public final class GuessR {

    public static final class DimenRes {
        public static final int text_15_sp = R.dimen.text_15_sp;
        public static final int text_8_sp = R.dimen.text_8_sp;
    }

    public static final class DrawableRes {
        public static final int a_coin = R.drawable.a_coin;
        public static final int b_coin = R.drawable.b_coin;
        public static final int bg_bet_lose_big = R.drawable.bg_bet_lose_big;
        public static final int bg_bet_win_big = R.drawable.bg_bet_win_big;
        public static final int bg_rank_tab_left = R.drawable.bg_rank_tab_left;
        public static final int bg_rank_tab_left_p = R.drawable.bg_rank_tab_left_p;
        public static final int bg_rank_tab_right = R.drawable.bg_rank_tab_right;
        public static final int bg_rank_tab_right_p = R.drawable.bg_rank_tab_right_p;
        public static final int ic_guess_arrow = R.drawable.ic_guess_arrow;
        public static final int ic_guess_failed = R.drawable.ic_guess_failed;
        public static final int ic_guess_no_network = R.drawable.ic_guess_no_network;
        public static final int ic_guess_share = R.drawable.ic_guess_share;
        public static final int ic_guide_btn_guess_detail = R.drawable.ic_guide_btn_guess_detail;
        public static final int ic_guide_des_guess_detail = R.drawable.ic_guide_des_guess_detail;
        public static final int ic_level_0 = R.drawable.ic_level_0;
        public static final int ic_level_1 = R.drawable.ic_level_1;
        public static final int ic_level_2 = R.drawable.ic_level_2;
        public static final int ic_level_3 = R.drawable.ic_level_3;
        public static final int ic_level_4 = R.drawable.ic_level_4;
        public static final int ic_level_5 = R.drawable.ic_level_5;
        public static final int match_0 = R.drawable.match_0;
        public static final int match_1 = R.drawable.match_1;
        public static final int match_2 = R.drawable.match_2;
        public static final int match_3 = R.drawable.match_3;
        public static final int match_4 = R.drawable.match_4;
        public static final int match_5 = R.drawable.match_5;
        public static final int match_6 = R.drawable.match_6;
        public static final int match_7 = R.drawable.match_7;
        public static final int match_8 = R.drawable.match_8;
        public static final int match_9 = R.drawable.match_9;
        public static final int match_alarm = R.drawable.match_alarm;
        public static final int match_record_end = R.drawable.match_record_end;
        public static final int match_recording = R.drawable.match_recording;
    }

    public static final class IdRes {
        public static final int bet_all = R.id.bet_all;
        public static final int bet_cancel = R.id.bet_cancel;
        public static final int bet_confirm = R.id.bet_confirm;
        public static final int bet_entry_text = R.id.bet_entry_text;
        public static final int bet_person_num = R.id.bet_person_num;
        public static final int bet_rank_entry = R.id.bet_rank_entry;
        public static final int bet_rank_unstart_entry = R.id.bet_rank_unstart_entry;
        public static final int bet_result_1 = R.id.bet_result_1;
        public static final int bet_result_2 = R.id.bet_result_2;
        public static final int bet_result_2_content = R.id.bet_result_2_content;
        public static final int bet_result_2_title = R.id.bet_result_2_title;
        public static final int bet_result_3 = R.id.bet_result_3;
        public static final int bet_result_unstart_1 = R.id.bet_result_unstart_1;
        public static final int bet_result_unstart_2 = R.id.bet_result_unstart_2;
        public static final int bet_result_unstart_3 = R.id.bet_result_unstart_3;
        public static final int bet_score_edittext = R.id.bet_score_edittext;
        public static final int button1 = R.id.button1;
        public static final int button2 = R.id.button2;
        public static final int button3 = R.id.button3;
        public static final int coin_image = R.id.coin_image;
        public static final int coin_name = R.id.coin_name;
        public static final int content_tv = R.id.content_tv;
        public static final int empty_hint_layout = R.id.empty_hint_layout;
        public static final int fragment_container = R.id.fragment_container;
        public static final int get_coin = R.id.get_coin;
        public static final int get_reward_help = R.id.get_reward_help;
        public static final int go_bet = R.id.go_bet;
        public static final int guess_count = R.id.guess_count;
        public static final int guess_get_last_reward = R.id.guess_get_last_reward;
        public static final int guess_get_reward_rank = R.id.guess_get_reward_rank;
        public static final int guess_header_view = R.id.guess_header_view;
        public static final int guide_area = R.id.guide_area;
        public static final int ic_guess_result = R.id.ic_guess_result;
        public static final int match_status = R.id.match_status;
        public static final int match_time = R.id.match_time;
        public static final int my_coin_score = R.id.my_coin_score;
        public static final int option_name = R.id.option_name;
        public static final int option_rate = R.id.option_rate;
        public static final int profit = R.id.profit;
        public static final int progressbar = R.id.progressbar;
        public static final int ranking = R.id.ranking;
        public static final int rate_text = R.id.rate_text;
        public static final int result_end_layout = R.id.result_end_layout;
        public static final int result_unstart_layout = R.id.result_unstart_layout;
        public static final int reward = R.id.reward;
        public static final int root_fragment = R.id.root_fragment;
        public static final int score_bet = R.id.score_bet;
        public static final int share_desc = R.id.share_desc;
        public static final int socre_total = R.id.socre_total;
        public static final int step_reward = R.id.step_reward;
        public static final int tab_1 = R.id.tab_1;
        public static final int tab_2 = R.id.tab_2;
        public static final int team_one_icon = R.id.team_one_icon;
        public static final int team_one_score = R.id.team_one_score;
        public static final int team_two_icon = R.id.team_two_icon;
        public static final int team_two_score = R.id.team_two_score;
        public static final int time = R.id.time;
        public static final int view_animator = R.id.view_animator;
        public static final int viewpager = R.id.viewpager;
        public static final int watch_match = R.id.watch_match;
        public static final int win_count = R.id.win_count;
    }

    public static final class LayoutRes {
        public static final int activity_guess_rank_single = R.layout.activity_guess_rank_single;
        public static final int activity_guess_rank_total = R.layout.activity_guess_rank_total;
        public static final int activity_last_reward = R.layout.activity_last_reward;
        public static final int activity_match_guess_record = R.layout.activity_match_guess_record;
        public static final int activity_my_guess = R.layout.activity_my_guess;
        public static final int bet_entry_layout = R.layout.bet_entry_layout;
        public static final int match_header_layout = R.layout.match_header_layout;
        public static final int my_guess_header_layout = R.layout.my_guess_header_layout;
        public static final int popup_guess_bet_input = R.layout.popup_guess_bet_input;
    }

    public static final class SizeRes {
        public static final int t_1 = R.attr.t_1;
        public static final int t_17 = R.attr.t_17;
        public static final int t_4 = R.attr.t_4;
        public static final int t_7 = R.attr.t_7;
    }

    public static final class StringRes {
        public static final int bet_record_draw_hint = R.string.bet_record_draw_hint;
        public static final int bet_record_lose_hint = R.string.bet_record_lose_hint;
        public static final int guess_btn_get = R.string.guess_btn_get;
        public static final int guess_reward_help_title = R.string.guess_reward_help_title;
        public static final int guess_reward_user_help = R.string.guess_reward_user_help;
        public static final int record_info_currency = R.string.record_info_currency;
        public static final int text_guess_profit = R.string.text_guess_profit;
        public static final int text_guess_ranking = R.string.text_guess_ranking;
        public static final int text_guess_reward = R.string.text_guess_reward;
        public static final int text_guess_time_space = R.string.text_guess_time_space;
    }

    public static final class StyleableRes {
        public static final int[] GuessHeaderView = R.styleable.GuessHeaderView;
        public static final int GuessHeaderView_needBaseInfo = R.styleable.GuessHeaderView_needBaseInfo;
        public static final int GuessHeaderView_needBetEntry = R.styleable.GuessHeaderView_needBetEntry;
        public static final int[] RewardView = R.styleable.RewardView;
        public static final int RewardView_line_color = R.styleable.RewardView_line_color;
        public static final int RewardView_line_width = R.styleable.RewardView_line_width;
        public static final int RewardView_padding = R.styleable.RewardView_padding;
    }

    public static final class color {
        public static final int t_1 = R.attr.t_1;
        public static final int t_17 = R.attr.t_17;
    }

    public static final class drawable {
        public static final int bg_bet_option_p = R.drawable.bg_bet_option_p;
        public static final int ic_guess_share = R.drawable.ic_guess_share;
    }

    public static final class id {
        public static final int add_bet = R.id.add_bet;
        public static final int bet_confirm = R.id.bet_confirm;
        public static final int bet_failed_tv = R.id.bet_failed_tv;
        public static final int bet_option0 = R.id.bet_option0;
        public static final int bet_option1 = R.id.bet_option1;
        public static final int bet_option2 = R.id.bet_option2;
        public static final int bet_option3 = R.id.bet_option3;
        public static final int bet_rank_entry = R.id.bet_rank_entry;
        public static final int bet_result_1 = R.id.bet_result_1;
        public static final int bet_result_2 = R.id.bet_result_2;
        public static final int bet_result_3 = R.id.bet_result_3;
        public static final int bet_score_edittext = R.id.bet_score_edittext;
        public static final int content_tv = R.id.content_tv;
        public static final int guess_header_view = R.id.guess_header_view;
        public static final int my_bet_score = R.id.my_bet_score;
        public static final int score_help = R.id.score_help;
        public static final int selected_team_icon = R.id.selected_team_icon;
        public static final int selected_team_name = R.id.selected_team_name;
        public static final int share = R.id.share;
        public static final int useable_score = R.id.useable_score;
        public static final int useable_score_lab = R.id.useable_score_lab;
        public static final int view_animator = R.id.view_animator;
    }

    public static final class layout {
        public static final int activity_match_guess_bet = R.layout.activity_match_guess_bet;
    }

    public static final class string {
        public static final int not_enough = R.string.not_enough;
        public static final int task_cell_text = R.string.task_cell_text;
        public static final int task_cell_text2 = R.string.task_cell_text2;
        public static final int useable_coin_lab = R.string.useable_coin_lab;
    }
}
