/*
 * Holds string constants that name remote service methods, grouped by area, plus the base URLs of
 * several services. Most method names follow a dotted group.action pattern, while METHOD_API and
 * METHOD_LUA_UPDATE have no group part. The class holds only static fields and no methods. Several
 * constants share a value, so two names select the same remote method.
 */
package com.evvenix.base;

public class URLHelper {
	public static final String METHOD_DATA_UPDATE = "datapack.checkupdate";
	public static final String METHOD_DATA_UPDATE_NEW = "guidedata.pushdata";
    public static final String METHOD_API = "api";
	public static final String METHOD_UCM = "ucm.compareversion";
	/**
	 * Final, unlike the base URLs at the end of the class, so this report endpoint cannot be
	 * changed at runtime.
	 */
	public static final String REPORT_API_URL = "http://report.host.example/service/rest";

	//user methods
	public static final String METHOD_USER_FAV_ITEM = "user.myfavitem";
	public static final String METHOD_USER_REPLY = "user.mypost";
	public static final String METHOD_USER_TOPIC = "user.mytopic";
	public static final String METHOD_USER_LOGINE = "user.login";
	public static final String METHOD_USER_BIND_PHONE = "user.bindphone";
	public static final String METHOD_REGIST = "user.register";
	public static final String METHOD_GET_USER_INFO = "user.getuserinfo";

	public static final String METHOD_SET_USER_INFO = "user.setuserinfo";
	public static final String METHOD_RESET_PWD_BY_CODE = "user.resetpswbycode";
	public static final String METHOD_GET_FINDPWD_CODE = "user.findmypsw";
	public static final String METHOD_VERTIFY_FIND_PWD_CODE = "user.verifyfindpwdcode";
	public static final String METHOD_GET_REGIST_CODE = "user.getregistcode";

	// content methods
    public static final String METHOND_AD_LIST = "ad.list";
	public static final String METHOND_TAG_LIST = "tag.list";

	public static final String METHOND_MESSAGE_IGNORE = "messagegroup.ignore";
	public static final String METHOND_MESSAGE_LIST = "messagegroup.list";

	public static final String METHOND_SQUARE_LIST = "square.list";
	public static final String METHOND_RECOMMEND_LIST = "recommend.list";
	public static final String METHOND_SUBJECT_LIST = "subject.list";
	public static final String METHOND_SUBJECT_DETAIL_LIST = "subject.detail";
	
	public static final String METHOND_POST_LISTONLY = "post.listonly";
	public static final String METHOND_NEWS_LIST = "news.getlist";
	public static final String METHOND_NEWS_CONTENT = "news.getbyid";
	public static final String METHOND_NEWS_ABOUTS = "news.getabout";
	public static final String METHOND_NEWS_COMMENTS = "news.getposts";
	public static final String METHOND_NEWS_HOT_COMMENTS = "news.gethotcomment";
	public static final String METHOND_NEWS_SEND_COMMENT = "news.dopost";
	public static final String METHOND_NEWS_ACTIONS = "news.getdynamic";

	public static final String METHOND_POST_DELETE = "post.delete";

	public static final String METHOND_COMPETITION_LIST = "competition.complist";
	public static final String METHOND_COMPETITION_SCHEDULES = "competition.schedules";
	public static final String METHOND_COMPETITION_MATCH = "competition.match";
	public static final String METHOND_COMPETITION_TEAM_LIST = "competition.teamlist";
	public static final String METHOND_COMPETITION_PLAYER_LIST = "competition.playerlist";
	public static final String METHOND_COMPETITION_SUPPORT_MATCH = "competition.ding";

	/**
	 * In this rank group the values say skills and items where the constant names say POINTSCHEME
	 * and EQUIP, so match by value when tracing a server call.
	 */
	public static final String METHOND_RANK_GET_HEROLIST = "rank.getherolist";
	public static final String METHOND_RANK_GET_HEROPOINTSCHEMELIST = "rank.getheroskills";
	public static final String METHOND_RANK_GET_HEROCOMPARELIST = "rank.getherocompare";
	public static final String METHOND_RANK_GET_HEROEQUIPLIST = "rank.getheroitems";
	public static final String METHOND_RANK_GET_EQUIPLIST = "rank.getitemlist";
	public static final String METHOND_RANK_GET_EQUIPHEROLIST = "rank.getitemhero";
	public static final String METHOND_RANK_GET_HERODETAIL = "rank.getherodetail";

	public static final String METHOND_CHAPER_PLAY_BLOCK = "topic.playblock";

	public static final String METHOND_ROLE_AROUNDTHEAGME = "aroundthegame.getaroundbygeneral";

	/**
	 * Its value belongs to the notification group, alongside METHOND_NOTIFICATION_LIST.
	 */
	public static final String METHOND_TOPIC_TIP_DEL = "notification.truncate";

	/**
	 * METHOND_GAME_TOPIC_LIST further down holds a separate value, topic.playlistwithimage.
	 */
	public static final String METHOND_ROLE_PLAY_LIST = "topic.playlist";

	public static final String METHOND_ANNOUNCEMENT_LIST = "announcement.list";
	public static final String METHOND_ANNOUNCEMENT_DEL = "announcement.truncate";
	public static final String METHOND_NOTIFICATION_LIST = "notification.list";

	public static final String METHOND_ATTACHMENT_ADD = "attachment.add";

	public final static String METHOD_NEW_AVATAR = "user.newavatar";
	public final static String METHOD_SAVE_GAME_INFO = "user.savegameinfo";

	public final static String METHOD_THIRD_LOGIN = "user.thirdpartylogin";

	public final static String METHOD_GET_OTHER_USER_INFO = "user.getotheruserinfo";

	public final static String METHOD_SET_ATTENTION = "user.setuserattention";

	public final static String METHOD_CANCEL_ATTENTION = "user.canceluserattention";

	public final static String METHOD_GET_USER_ATTENTIONS = "user.getuserattentions";

	public final static String METHOD_GET_USER_FANS = "user.getuserfans";

    public final static String METHOD_GET_SERVER_LIST = "gameserviceinfo.getservicelist";

    public final static String METHOD_GET_BIND_PHONE_CODE = "user.getbindphonecode";

	public static final String METHOD_SAVE_THIRD_TOKEN = "user.savethirdpartytoken";
    
	/**
	 * Paired with METHOND_POST_UNFAV: both target the userfav group, one with add and one with
	 * delete.
	 */
	public static final String METHOND_POST_FAV = "userfav.add";
	public static final String METHOND_POST_UNFAV = "userfav.delete";
	public static final String METHOND_POST_ADD = "post.add";
	public static final String METHOND_POST_COMMENTS = "post.comments";

	 //topic methods
    public static final String METHOND_TOPIC_ADD = "topic.add";
	public static final String METHOND_TOPIC_GET = "topic.get";
	/**
	 * Its value is in the user group and equals METHOD_USER_REPLY, so both constants select one
	 * remote method.
	 */
	public static final String METHOND_TOPIC_SEND = "user.mypost";
	/**
	 * This and METHOND_TOPIC_UP differ only in the delete versus add action of the useraction
	 * group.
	 */
	public static final String METHOND_TOPIC_CANCEL_UP = "useraction.delete";
	public static final String METHOND_TOPIC_UP = "useraction.add";
	public static final String METHOND_TOPIC_ACTION = "topic.getdynamic";
	public static final String METHOND_TOPIC_DEL = "topic.delete";
	public static final String METHOND_TOPIC_SEARCH = "topic.search";

	// video methods

	public static final String METHOND_VIDEO_LIST = "supersubject.list";
	public static final String METHOND_VIDEO_REPORT = "video.report";
	public static final String METHOND_SEND_REPORT = "report.add";

	public static final String METHOND_VIDEO_HEADERTAG = "supersubject.getheaderbyalias";
	public static final String METHOND_VIDEO_SUBTAG = "supersubject.getsub";
	public static final String METHOND_VIDEO_SEARCH = "supersubject.search";
	/**
	 * Equals METHOND_VIDEO_REPORT; METHOND_VIDEO_PARSE further down holds video.parse, a different
	 * method.
	 */
	public static final String METHOND_VIDEO_PARSE_NEW = "video.report";


    public static final String METHOND_SUPERUBJECT_GETINFO = "supersubject.getsubjectinfo";

    /**
     * Equals METHOND_VIDEO_HEADERTAG.
     */
    public static final String METHOND_SUPERUBJECT_GET_HEADER_BY_ALIAS = "supersubject.getheaderbyalias";

	public static final String METHOND_SUPERUBJECT_LIST = "supersubject.list";

	public static final String METHOND_AROUNDTHEAGME = "aroundthegame.getaround";

	public static final String METHOND_GAME_TOPIC_LIST = "topic.playlistwithimage";

    public static final String METHOD_LUA_DATA_API_UPDATE = "data.api";

    public static final String METHOD_LUA_UPDATE = "luaupdate";

	/**
	 * Equals METHOND_SEND_REPORT, so both constants select the same remote method.
	 */
	public static final String METHOD_APP_REPORT = "report.add";


	public static final String METHOND_VIDEO_HOTSEARCH = "video.hotsearch";

	public static final String METHOND_VIDEO_PARSE = "video.parse";

	public static final String METHOND_SEARCH_TOPIC_BY_SUBID = "supersubject.searchtopicbysubid";


	/**
	 * These base URLs are static but not final, so any code can reassign them at runtime and every
	 * later reader sees the new value.
	 */
	public static  String RD_TEST_API_URL = "";
    public static  String LUA_API_URL = "http://lua.host.example/server/rest";
	/**
	 * Unlike the other URLs, this one carries an explicit port, 8082, inside the string.
	 */
	public static  String VIDEO_WORK_API_URL = "http://video.host.example:8082/service/rest";
    public static String UCM_API_URL = "";
}
