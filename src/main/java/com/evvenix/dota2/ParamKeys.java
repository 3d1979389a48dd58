/*
 * String constants shared across screens. They cover keys for parameters and passed values such as
 * hero, item, match and player ids. They also cover Chinese labels for the hero and item filter
 * categories, and two image references.
 */
package com.evvenix.dota2;

public class ParamKeys {
    /* 攻略Params */
    public static final String MATCH_UP_COMB_PARAM = "match_up_comb";
    /**
     * A separate key from MATCH_UP_COMB_PARAM, not a negated value of it.
     */
    public static final String MATCH_UP_COMB_NOT_PARAM = "match_up_comb_not";
    public static final String ICE_SEARCH_ENABLE_KEY = "g_ice_search_enable";
    /**
     * A bare file name rather than the full address that SKILL_ADD_IMAGE_URL holds.
     */
    public static final String DEFAULT_HERO_IMAGE = "fef49e7fa7e1997310d705b2a6158ff8dc1cdfeb_full.jpg";
    public static final String SKILL_ADD_IMAGE_URL = "http://www.dota2.com.cn/event/201401/herodata/images/skill_add.jpg";
    public static final String HERO_ID_KEY = "hero_id";
    public static final String EQUIP_ID_KEY = "equip_id";
    public static final String EQUIP_DESC_KEY = "equip_desc";
    public static final String PLAY_DETAIL_KEY = "play_detail";
    public static final String HERO_NAME_KEY = "hero_name";
    public static final String SEARCH_BY_VOICE_KEY = "search_by_voice";
    public static final String STEAM_ID_KEY = "steam_id";
    public static final String PLAYER_GAME_INFO_KEY = "player_gameinfo";
    public static final String PLAYER_SUMMARY_KEY = "player_summary";
    public static final String PLAYER_SUMMARY_ALL_KEY = "player_summary_all";
    public static final String MATCH_ID_KEY = "match_id";
    /**
     * These six values are Chinese labels: attack type, main attribute, hero locate, shop type,
     * item attribute and item locate.
     */
    public static final String FILTER_ATTACK_TYPE = "攻击类型";
    public static final String FILTER_MAIN_ATTR = "主要属性";
    public static final String FILTER_HERO_LOCATE = "英雄定位";
    public static final String FILTER_SHOP_TYPE = "商店类型";
    public static final String FILTER_EQUIP_ATTR = "装备属性";
    public static final String FILTER_ITEM_LOCATE = "物品定位";
    public static final String RANK_KEY = "rank";
    public static final String TIME_KEY = "time";
    public static final String SERVER_KEY = "server";
    public static final String LADDER_KEY = "ladder";
    public static final String ANTI_KEY = "anti";
    public static final String COMB_KEY = "comb";
    public static final String MATCH_UP_TYPE_KEY = "match_up_type";
    public static final String MATCH_UP_ANTI_KEY = "match_up_anti";
    public static final String MATCH_UP_ANTI_BY_KEY = "match_up_anti_by";

}
