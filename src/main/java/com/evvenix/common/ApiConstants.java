/*
 * Holds string names in a dotted group.action form, grouped by feature area under the section
 * comments, plus a block of public static fields that are not final. Those fields hold service
 * addresses, a key pair and request defaults. The final constants are compile-time strings, so
 * Java copies them into every class that uses them, and changing one means recompiling those
 * classes. The non-final fields are read at run time and hold whatever was last assigned. Several
 * names share one string, so they are interchangeable wherever that string is compared or sent.
 */
package com.evvenix.common;

/**
 * Declares only static members and no constructor, so Java supplies a public no-argument one whose
 * instances carry no state.
 */
public class ApiConstants {

    /****** 用户信息 ******/
    // 上传新头像
    public static final String USER_NEW_AVATAR = "user.newavatar";
    // 找回密码
    public static final String USER_FIND_PASSWORD = "user.findmypsw";
    // 获取绑定验证码
    public static final String USER_GET_BIND_PHONE_CODE = "user.getbindphonecode";
    // 验证找回密码验证码
    public static final String USER_VERIFY_FIND_PWD_CODE = "user.verifyfindpwdcode";
    // 取消关注接口
    public static final String USER_CANCEL_ATTENTION = "user.canceluserattention";
    // 设置关注接口
    public static final String USER_SET_ATTENTION = "user.setuserattention";
    // 重置密码
    public static final String USER_RESET_PSW_BY_CODE = "user.resetpswbycode";
    // 获取粉丝列表
    public static final String USER_GET_FANS = "user.getuserfans";
    // 获取关注列表
    public static final String USER_GET_ATTENTIONS = "user.getuserattentions";
    // 获取个人信息
    public static final String USER_GET_OTHER_INFO = "user.getotheruserinfo";
    // 获取用户信息
    public static final String USER_GET_INFO = "user.getuserinfo";
    // 保存游戏接口
    public static final String USER_SAVE_GAME_INFO = "user.savegameinfo";
    // 我的UGC接口
    public static final String USER_GET_MY_UGC = "user.getmyugc";
    // 他的UGC接口
    public static final String USER_GET_OTHER_UGC = "user.getotherugc";
    // 我的回帖
    public static final String USER_MY_POST = "user.mypost";
    // 我的发帖
    public static final String USER_MY_TOPIC = "user.mytopic";
    // 我的收藏
    public static final String USER_MY_FAV_ITEM = "user.myfavitem";

    /****** 游戏版 ******/
    // 推荐游戏服务器列表
    public static final String GAME_SERVICE_INFO_LIST = "gameserviceinfo.getservicelist";
    // 附近的游陪
    public static final String AROUND_GAME_GENERAL = "aroundthegame.getaroundbygeneral";

    /****** 赛事 ******/
    public static final String COMPETITION_LIST = "competition.complist";
    /**
     * The competition names all use the competition prefix with a lower-case action, the pattern
     * most strings in this class follow.
     */
    public static final String COMPETITION_TEAM_LIST = "competition.teamlist";
    // 赛事选手列表
    public static final String COMPETITION_PLAYER_LIST = "competition.playerlist";
    // 赛程列表
    public static final String COMPETITION_SCHEDULES = "competition.schedules";
    // 对阵
    public static final String COMPETITION_MATCH = "competition.match";
    // 顶
    public static final String COMPETITION_DING = "competition.ding";

	// 系统标签列表
	public static final String TAG_LIST = "tag.list";

	/** 动态 **/
	public static final String DYNAMIC_DELETE = "dynamic.delete";
	/**
	 * This group mixes the dynamic and topic prefixes; the prefix in the string, not the constant
	 * name, is the group part of the value.
	 */
	public static final String DYNAMIC_GET_BY_ID = "dynamic.getbyid";
    public static final String TOPIC_GET_DYNAMIC = "topic.getdynamic";
    public static final String DYNAMIC_COMMENTS_LIST = "dynamic.getcommentslist";
    /**
     * DYNAMIC_COMMENT_ADD differs from DYNAMIC_ADD further down, although both end in add under
     * the dynamic prefix.
     */
    public static final String DYNAMIC_COMMENT_ADD = "dynamic.commentadd";
    // 删除帖子
    public static final String POST_DELETE = "post.delete";
    // 删除评论
    public static final String DYNAMIC_DELETE_COMMENT = "dynamic.deletecomment";
    // 子评论列表
    public static final String DYNAMIC_CHILD_COMMENTS_LIST = "dynamic.getchildrencommentslist";
    // 添加附件
    public static final String ATTACHMENT_ADD = "attachment.add";
    // 上传带附件的文件
    public static final String FILE_UPLOAD_WITH_ATTACHMENT = "file.uploadwithattachment";
    // 话题搜索
    public static final String TOPIC_SEARCH = "topic.search";
    // 举报
    public static final String REPORT_ADD = "report.add";

    /*** IM ***/
    // 消息分组列表
    public static final String MESSAGE_GROUP_LIST = "messagegroup.list";
    // 加入黑名单
    public static final String IM_SNS_ADD_BLACKLIST = "im.snsaddblacklist";
    // 从黑名单移除
    public static final String IM_SNS_DELETE_BLACKLIST = "im.snsdeleteblacklist";
    // 黑名单列表
    public static final String IM_GET_BLACKLIST = "im.getblacklist";
    // 好友列表
    public static final String IM_GET_FRIENDS_LIST = "im.getfriendslist";
    // im注册
    public static final String IM_REGISTER = "im.imregister";
    // 获取IM sig
    public static final String IM_GET_SIG = "im.getimsig";
    // 获取IM用户信息
    public static final String IM_GET_USER_INFO = "im.getuserinfo";
    // 发送消息举报
    public static final String IM_SEND_MSG_REPORT = "im.sendmsgreport";
    // 重置消息数
    public static final String IM_RESET_MSG_NUM = "im.resetmsgnum";
    // 聊天忽略
    public static final String MESSAGE_GROUP_IGNORE = "messagegroup.ignore";

    /** 公告 **/
    // 通知清空
    public static final String NOTIFICATION_TRUNCATE = "notification.truncate";
    // 公告清空
    public static final String ANNOUNCEMENT_TRUNCATE = "announcement.truncate";
    // 公告列表
    public static final String ANNOUNCEMENT_LIST = "announcement.list";

    /** 资讯 **/
    // 推荐列表
    public static final String RECOMMEND_LIST = "recommend.list";
    // 新闻详情
    public static final String NEWS_GET_BY_ID = "news.getbyid";
    // 新闻动态
    public static final String NEWS_GET_DYNAMIC = "news.getdynamic";
    // 新闻热评
    public static final String NEWS_GET_HOT_COMMENT = "news.gethotcomment";
    // 评论列表
    public static final String NEWS_GET_POSTS = "news.getposts";
    // 相关阅读
    public static final String NEWS_GET_ABOUT = "news.getabout";
    // 评论
    public static final String NEWS_DO_POST = "news.dopost";
    // 分享出去
    public static final String NEWS_SHARE_OUT_COUNT = "news.shareoutcount";
    // 浏览量
    public static final String NEWS_VIEW_COUNT = "news.viewcount";
    // 播放量
    public static final String NEWS_VIDEO_PLAY_COUNT = "news.videoplaycount";
    // 动态分享出去
    public static final String DYNAMIC_SHARE_OUT_COUNT = "dynamic.shareoutcount";
    // 添加收藏接口
    public static final String USER_FAV_ADD = "userfav.add";
    // 删除收藏接口
    public static final String USER_FAV_DELETE = "userfav.delete";

    /****** 话题 ******/
    // 话题
    public static final String TOPIC_PLAY_LIST_WITH_IMAGE = "topic.playlistwithimage";
    // 广场热门推荐
    public static final String DYNAMIC_FRONT_TOPIC = "dynamic.getfrontdynamictopic";
    // 热门话题
    public static final String DYNAMIC_HOT_TOPIC = "dynamic.gethotdynamictopic";
    // 根据id获取动态话题
    public static final String DYNAMIC_TOPIC_BY_ID = "dynamic.getdynamictopicbyid";
    // 广场热门列表
    public static final String DYNAMIC_SQUARE_HOT_LIST = "dynamic.getsquarehotlist";
    // 广场此刻列表
    public static final String DYNAMIC_CURRENT_LIST = "dynamic.getcurrentlist";
    // 广场关注列表
    public static final String DYNAMIC_SQUARE_ATTENTION_LIST = "dynamic.getsquareattentionlist";
    // 广场推荐列表
    public static final String DYNAMIC_SQUARE_RECOMMEND_LIST = "dynamic.getsquarerecommendlist";
    // 广场其他列表
    public static final String DYNAMIC_LIST = "dynamic.getlist";
    // 热帖列表
    public static final String DYNAMIC_HOT_LIST = "dynamic.getHotList";
    // 用户动态列表
    public static final String DYNAMIC_USER_LIST = "dynamic.userdynamiclist";

    /****** 发现-行为 ******/
    // 添加行为分值
    public static final String USER_ACTION_ADD = "useraction.add";

    /****** 发现-肥宅广场发表动态或图集 ******/
    // 肥宅广场发表动态或图集发表
    public static final String DYNAMIC_ADD = "dynamic.add";

    /****** 发现-英雄 ******/
    // 英雄详情
    public static final String RANK_HERO_DETAIL = "rank.getherodetail";
    // 出装方案
    public static final String RANK_HERO_ITEMS = "rank.getheroitems";
    // 技能加点
    public static final String RANK_HERO_SKILLS = "rank.getheroskills";
    // 各方评价
    public static final String RANK_HERO_COMPARE = "rank.getherocompare";
    // 装备适合的英雄
    public static final String RANK_ITEM_HERO = "rank.getitemhero";

    /****** 发现-游戏绑定 ******/
    // 获取游戏绑定信息
    public static final String USER_GAME_BIND_INFO = "user.getgamebindinfo";
    // 添加游戏绑定信息
    public static final String USER_ADD_GAME_BIND_INFO = "user.addgamebindinfo";
    // 获取服务器列表
    public static final String USER_SERVER_LIST = "user.getserverlist";

    /****** 发现-名人榜 ******/
    // 名人榜列表
    public static final String RANK_GOD_LIST = "rank.getgodlist";

    /****** 签到 ******/
    // 货币类型
    public static final String COINS_NAME_TYPE = "coins.nametype";
    // 金币信息
    public static final String COINS_INFO = "coins.info";

    /****** 免费领取 ******/
    public static final String FREE_GAINS_LIST = "freegains.list";
    /**
     * Together with FREE_GAINS_LIST this forms the whole freegains group.
     */
    public static final String FREE_GAINS_GET = "freegains.get";

    /****** 竞猜 ******/
    // 检查货币
    public static final String BET_CHECK_CURRENCY = "bet.checkcorrency";
    // 查寻当前期
    public static final String BET_MAP = "bet.betmap";
    // 查询当前投注排名状态
    public static final String BET_ISSUE_RANK = "bet.betissuerank";
    // 我的奖品
    public static final String BET_MY_REWARD_RECORDS = "bet.myrewardrecords";

    /****** 版本检测 ******/
    // 版本比较
    public static final String UCM_COMPARE_VERSION = "ucm.compareversion";

    /****** 数据包 ******/
    // 数据包更新检测
    public static final String DATAPACK_CHECK_UPDATE = "datapack.checkupdate";

    // 引导数据推送
    public static final String GUIDE_DATA_PUSH = "guidedata.pushdata";
    // 超话-获取某子超话的所有话题
    public static final String SUPERSUBJECT_SEARCH_TOPIC_BY_SUBID = "supersubject.searchtopicbysubid";

    /**
     * lua更新
     */
    public static final String LUA_UPDATE = "luaupdate";
    /**
     * 数据api
     */
    public static final String DATA_API = "data.api";

    /******
     * 登录相关
     ******/
    // 第三方登录
    public static final String USER_EXIST_THIRD_PARTY_INFO_LOGIN = "user.existthirdpartinfo4login";
    // 第三方登录绑定手机
    public static final String USER_LOGIN_WITH_THIRD_PARTY_INFO = "user.loginwiththirdpartinfo";
    // 获取第三方验证短信码
    public static final String USER_APPLY_VERIFY_CODE_THIRD_PARTY = "user.applyverifycode4thirdpartinfo";

    /**
     * 通知列表
     **/
    public static final String NOTIFICATION_LIST = "notification.list";
    // 附近游陪
    public static final String AROUND_GAME_GET = "aroundthegame.getaround";
    // 广告列表
    public static final String AD_LIST = "ad.list";
    // 专题列表
    public static final String SUBJECT_LIST = "subject.list";
    // 专题详情
    public static final String SUBJECT_DETAIL = "subject.detail";
    // 超话头接口
    public static final String SUPERSUBJECT_HEADER_BY_ALIAS = "supersubject.getheaderbyalias";
    // 超话列表
    public static final String SUPERSUBJECT_LIST = "supersubject.list";
    /**
     * Differs from SUPERSUBJECT_INFO further down, which uses the action info rather than
     * getsubjectinfo.
     */
    public static final String SUPERSUBJECT_SUBJECT_INFO = "supersubject.getsubjectinfo";

    /**
     * From here on some strings repeat: VIDEO_REPORT, VIDEO_REPORT_2 and VIDEO_REPORT_3 all hold
     * video.report. LUA_UPDATE_2 equals LUA_UPDATE, and SUPERSUBJECT_LIST_2 and
     * SUPERSUBJECT_HEADER_BY_ALIAS_2 equal their unsuffixed names. REPORT_ADD_METHOD equals
     * REPORT_ADD. TOPIC_PLAY_LIST itself is distinct from TOPIC_PLAY_LIST_WITH_IMAGE and
     * TOPIC_PLAY_BLOCK.
     */
    public static final String TOPIC_PLAY_LIST = "topic.playlist";
    /**
     * 可播放板块接口
     */
    public static final String TOPIC_PLAY_BLOCK = "topic.playblock";
    /**
     * 视频上报
     */
    public static final String VIDEO_REPORT = "video.report";
    /**
     * 视频解析
     */
    public static final String VIDEO_PARSE = "video.parse";
    /**
     * 视频上报
     */
    public static final String VIDEO_REPORT_2 = "video.report";
    /**
     * 错误报告
     */
    public static final String VIDEO_ERROR_REPORT = "video.errorReport";
    /**
     * 获取视频
     */
    public static final String VIDEO_GET = "video.get";
    /**
     * 下载上报
     */
    public static final String VIDEO_DOWNLOAD_REPORT = "video.downloadReport";
    /**
     * lua更新
     */
    public static final String LUA_UPDATE_2 = "luaupdate";
    /**
     * 视频上报
     */
    public static final String VIDEO_REPORT_3 = "video.report";
    /**
     * 超话列表
     */
    public static final String SUPERSUBJECT_LIST_2 = "supersubject.list";
    /**
     * 获取超话信息
     */
    public static final String SUPERSUBJECT_INFO = "supersubject.info";
    /**
     * 超话头接口
     */
    public static final String SUPERSUBJECT_HEADER_BY_ALIAS_2 = "supersubject.getheaderbyalias";
    /**
     * 获取子超话信息
     */
    public static final String SUPERSUBJECT_SUB = "supersubject.getsub";
    /**
     * A few actions use mixed case, such as video.errorReport, video.downloadReport and
     * dynamic.getHotList; Java string comparison is case-sensitive, so these must be kept exactly
     * as written.
     */
    public static final String SUPERSUBJECT_SEARCH = "supersubject.search";
    /**
     * 视频热搜接口
     */
    public static final String VIDEO_HOT_SEARCH = "video.hotsearch";
    /**
     * 英雄列表
     */
    public static final String RANK_HERO_LIST = "rank.getherolist";
    /**
     * 装备列表
     */
    public static final String RANK_ITEM_LIST = "rank.getitemlist";

    /******
     * 注册相关
     ******/
    // 第三方注册
    public static final String USER_REGIST_THIRD_PARTY_INFO = "user.registthirdpartinfo";
    // 判断昵称是否被占用
    public static final String USER_CHECK_NICKNAME_ENABLE = "user.checknicknameenable";
    // 第三方注册绑定手机
    public static final String USER_REGIST_WITH_THIRD_PARTY_INFO = "user.registwiththirdpartinfo";
    // 获取第三方注册验证码
    public static final String USER_VERIFY_CODE_THIRD_PARTY = "user.verifycode4thirdpartinfo";
    // 获取常规注册验证码
    public static final String USER_VERIFY_CODE_REGIST = "user.verifycode4regist";

    /******
     * 直播相关
     ******/
    // 获取房间列表
    public static final String LIVESHOW_ROOMS = "liveshow.getrooms";
    /**
     * All liveshow names share the liveshow prefix, and every action except enableroomremind,
     * isfocusroom and focusroom begins with get.
     */
    public static final String LIVESHOW_STAR_ANCHORS = "liveshow.getstaranchors";
    public static final String LIVESHOW_ROOM_DETAIL = "liveshow.getroomdetail";
    public static final String LIVESHOW_USER_FOCUS_ROOMS = "liveshow.getuserfocusrooms";
    public static final String LIVESHOW_ENABLE_ROOM_REMIND = "liveshow.enableroomremind";
    public static final String LIVESHOW_USER_FOCUS_ROOM_NUM = "liveshow.getuserfocusroomnum";
    public static final String LIVESHOW_IS_FOCUS_ROOM = "liveshow.isfocusroom";
    public static final String LIVESHOW_FOCUS_ROOM = "liveshow.focusroom";

    /******** 反馈接口 *********/
    // 问题类型列表
    public static final String FEEDBACK_QUESTION_LIST = "feedback.getquestionlist";
    // 反馈列表
    public static final String FEEDBACK_USER_LIST = "feedback.getuserfeedbacklist";
    // 添加反馈
    public static final String FEEDBACK_ADD_USER = "feedback.adduserfeedback";
    // 反馈沟通消息列表
    public static final String FEEDBACK_USER_POST = "feedback.getuserfeedbackpost";
    // 获取设备号
    public static final String DEVICE_GET_ID = "device.getdeviceid";
    // 添加沟通消息
    public static final String FEEDBACK_ADD_USER_POST = "feedback.adduserfeedbackpost";

    /** ------------------------表情包接口BEGIN-----------------------------------------------**/
    /** 表情包列表 */
    public static final String STAGE_FACE_PACKAGE_LIST = "stageproperty.facepackagelist";
    /** 表情包兑换 */
    public static final String STAGE_FACE_PACKAGE_EXCHANGE = "stageproperty.facepackageexchange";
    /** 表情包下载量 */
    public static final String STAGE_FACE_PACKAGE_DOWNLOAD_COUNT = "stageproperty.facepackagedownloadcount";
    /** ------------------------表情包接口END-----------------------------------------------**/


    /******** 业务调用方法 *********/
    //接口路径类型
    public static final String API_PATH = "api";
    // 举报接口
    public static final String REPORT_ADD_METHOD = "report.add";
    // 注册接口
    public static final String USER_REGISTER = "user.register";
    // 获取验证码接口
    public static final String USER_GET_REGIST_CODE = "user.getregistcode";
    // 常规登录接口
    public static final String USER_LOGIN = "user.login";
    // 第三方登录接口
    public static final String USER_THIRD_PARTY_LOGIN = "user.thirdpartylogin";
    // 保存第三方授权token
    public static final String USER_SAVE_THIRD_PARTY_TOKEN = "user.savethirdpartytoken";
    // 设置个人信息接口
    public static final String USER_SET_INFO = "user.setuserinfo";
    // 绑定手机
    public static final String USER_BIND_PHONE = "user.bindphone";
    // 手机号登录
    public static final String USER_LOGIN_WITH_CODE = "user.loginwithcode";

    /** 接口相关的key. **/
    public static String appKey = "";
    /**
     * appKey and appSecret are mutable statics, not constants, so their run-time value is whatever
     * code last assigned; because they are not final, the compiler does not copy them into
     * callers.
     */
    public static String appSecret = "";

    // 项目的主要服务url
    public static String lolServiceUrl = "http://lol.service.gameapp.example/service/rest";
    /**
     * Primary and backup fields come in pairs for the service, account, IM and chat addresses;
     * every one is a plain mutable static that can be reassigned at run time.
     */
    public static String lolServiceUrlBackup = "";
    public static String lolAccountUrl = "http://lol.account.gameapp.example/service/rest";
    public static String lolAccountUrlBackup = "";
    public static String imServiceUrl = "";
    public static String imServiceUrlBackup = "";
    public static String chatUrl = "";
    public static String chatUrlBackup = "";
    // 上传地址
    public static String uploadUrl = "";

    /**
     * The upload, download and web addresses have no backup field beside them.
     */
    public static String downloadUrl = "";

    public static String webUrl = "";

    /**
     * A request parameter name written in bracket form, kept as a mutable static like the
     * addresses.
     */
    public static String tagsFilterParam = "params[tagsFilter]";
    /**
     * The default tag id is stored as a string, not a number.
     */
    public static String defaultTagId = "0";
    public static String adListAlias = "inmobi.adlist";

}
