/*
 * Relative paths of the bundled guide data, all under GUIDE_DIR; GameDataCache passes the list
 * files to FileUtils.getTextFromLocal to load its tables.
 */
package com.evvenix.dota2;

public class GuideUrls {
    /**
     * Changing this value moves every path below, since each is built by string concatenation when
     * the class is initialized.
     */
    public static final String GUIDE_DIR = "guide";

    // 英雄
    public static final String HERO_LIST_URL = GUIDE_DIR + "/tblhero/total/total.json";
    /**
     * Names ending in a slash are directory prefixes, so a caller appends a file name directly
     * with no extra separator.
     */
    public static final String HERO_DETAIL_DIR = GUIDE_DIR + "/tblhero/single/";
    /**
     * Constants ending in total/total.json name one file that holds a whole table.
     */
    public static final String HERO_ATTACK_TYPE_URL = GUIDE_DIR + "/tblheroattacktype/total/total.json";
    public static final String HERO_MAIN_ATTR_URL = GUIDE_DIR + "/tblheromainattr/total/total.json";
    public static final String HERO_LOCATE_URL = GUIDE_DIR + "/tblherolocate/total/total.json";
    // 技能
    public static final String SKILL_BY_HERO_DIR = GUIDE_DIR + "/tblskills/group/groupby_hero_id/";
    //英雄玩法
    public static final String PLAY_FUN_BY_HERO_DIR = GUIDE_DIR + "/tblplayfun/group/groupby_hero_id/";
    // 天赋信息
    public static final String POINT_SCHEME_RELATION_DIR = GUIDE_DIR + "/tblpointschemerelation/group/groupby_point_scheme_id/";

    // 装备
    public static final String EQUIP_LIST_URL = GUIDE_DIR + "/tblequip/total/total.json";
    /**
     * The item list file is read twice by GameDataCache, once for the name table and once for the
     * icon table.
     */
    public static final String EQUIP_DETAIL_DIR = GUIDE_DIR + "/tblequip/single/";
    public static final String EQUIP_TYPE_URL = GUIDE_DIR + "/tblequiptype/total/total.json";
    public static final String EQUIP_ATTR_URL = GUIDE_DIR + "/tblequipattr/total/total.json";
    public static final String EQUIP_LOCATE_URL = GUIDE_DIR + "/tblequiplocate/total/total.json";
    public static final String EQUIP_COMPOUND_BY_ID_DIR = GUIDE_DIR + "/tblequipcompound/group/groupby_equip_compound_id/";
    public static final String EQUIP_COMPOUND_BY_EQUIP_DIR = GUIDE_DIR + "/tblequipcompound/group/groupby_equip_id/";
    public static final String EQUIP_GROUP_RELATION_DIR = GUIDE_DIR + "/tblequipgrouprelation/group/groupby_equip_group_id/";
    // 其他
    public static final String RANK_PARAM_URL = GUIDE_DIR + "/tblrankparam/total/total.json";
}
