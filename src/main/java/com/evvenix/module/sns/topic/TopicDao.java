/*
 * Wraps each social-feed server endpoint (posts, news, comments, likes, favorites, reports,
 * uploads and video lookups) in a method that writes an "api" name into the caller's parameter
 * map, sends the map through GameApiClient and turns the JSON reply into a bean. Every method
 * builds its own anonymous success and error listeners. These forward the caller's requestCode to
 * the inherited mIRequestStatusListener through onStart, then onSuccess or onError, so one
 * listener can tell which request has finished. List and detail reads mostly go through
 * requestWithCache and pass on the caller's isUpdate flag. Deletions, likes, favorites, posting
 * and report.add go through postRequest or postRequestTask. A few methods send with empty
 * callbacks and drop the reply, and getCommentList can send its results to its own CommentCallback
 * instead of the shared listener.
 */
package com.evvenix.module.sns.topic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.anzoplayer.type.VideoInfoModel;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BaseObjectBean;
import com.evvenix.bean.Params;
import com.evvenix.bean.UpLoadPicBean;
import com.evvenix.common.ApiConstants;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.bean.CommentDetailDataBean;
import com.evvenix.module.sns.topic.bean.CommentResultBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.SubjectFullBean;
import com.evvenix.module.sns.topic.bean.SubjectListBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.bean.TopicLabelListBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.network.NetworkSetting;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The only instance field is the log tag. Each anonymous listener captures its own requestCode,
 * position and other final arguments, so overlapping calls on one instance keep their results
 * apart, although all of them report to the same mIRequestStatusListener.
 */
public class TopicDao extends BaseDao {

    /**
     * Used only as the Log.i tag when raw responses are printed. GameApiClient never receives this
     * value; it gets screen-name strings such as "SquareHotFragment" as request tags instead.
     */
    private String tag = "TopicDao";

    //动态单图
    public static final String ATTACHMENT_TYPE_DYNAMIC_SINGLE_IMAGE = "8";
    //动态多图
    public static final String ATTACHMENT_TYPE_DYNAMIC_MULTI_IMAGE = "9";
    //评论图片
    public static final String ATTACHMENT_TYPE_DYNAMIC_COMMENT_IMAGE = "10";

    /**
     * ACTION_UP and ACTION_DOWN are plain int codes. Neither upTopic overload checks its action
     * argument against them; each passes the int on exactly as the caller gives it.
     */
    public static final int ACTION_UP = 0;

    public static final int ACTION_DOWN = 1;

    /**
     * The context is ignored and nothing is set here. mIRequestStatusListener must already be
     * non-null when any callback below runs, or that callback throws NullPointerException.
     */
    public TopicDao(Context context) {
    }

    /**
     * 获取首页帖子
     * @param param
     * @param requestCode
     * @param isUpdate
     */
    public void fetchHomeTopics(HashMap<String, String> param, final int requestCode, boolean isUpdate) {
        // Map.put replaces any existing "api" entry in the caller's own map. A map reused across
        // two of these methods keeps only the last api name written into it, and the same holds
        // for every method in this class.
        param.put("api", "dynamic.getfrontdynamictopic");
        // The second argument is the request tag given to GameApiClient. Several methods here pass
        // this same "SquareHotFragment" string, and cancelRequest hands a string of this kind to
        // GameApiClient.cancelRequests.
        GameApiClient.requestWithCache(param, "SquareHotFragment", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                // The response arrives typed as Object and is cast to String before parsing. Any
                // other runtime type throws ClassCastException here, inside the network callback.
                handleResponse((String) response);
            }

            // handleResponse is not an override. It is a helper declared inside the anonymous
            // listener and can only be reached through onResponse above; every listener in this
            // class repeats the same shape.
            public void handleResponse(String response) {
                // Prints the whole response body at info level, so large feeds produce long log
                // lines.
                Log.i(TopicDao.this.tag, "fetchHomeTopics:" + response);
                // No null check follows the parse. The listener receives whatever parseJsonObject
                // returns for this body, null included if it gives null, so handlers for this
                // requestCode must allow for that.
                SubjectListBean data = (SubjectListBean) parseJsonObject(response, SubjectListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                // onStart passes the same requestCode that the later onSuccess or onError will
                // carry. That lets the listener pair the start of this request with its end.
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError is passed through untouched, with no parsing of any error body,
                // together with the requestCode.
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * 获取热门帖子
     * @param param
     * @param requestCode
     * @param isUpdate
     */
    public void fetchHotTopics(HashMap<String, String> param, final int requestCode, boolean isUpdate) {
        // Follows the same flow as fetchHomeTopics, without logging and under the
        // "HotTopicsActivity" tag, and also parses a SubjectListBean.
        param.put("api", "dynamic.gethotdynamictopic");
        GameApiClient.requestWithCache(param, "HotTopicsActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                SubjectListBean data = (SubjectListBean) parseJsonObject(response, SubjectListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * 获取话题详情
     * @param params
     * @param requestCode
     * @param isUpdate
     */
    public void fetchTopicDetail(HashMap<String, String> params, final int requestCode, boolean isUpdate) {
        params.put("api", "dynamic.getdynamictopicbyid");
        // Always overwrites the tag filter with ApiConstants.defaultTagId, so any filter the
        // caller placed in the map is replaced. The same forced value appears in the feed lists,
        // square lists, hot feeds, news comments, topic comments and child-comment requests.
        params.put(ApiConstants.tagsFilterParam, ApiConstants.defaultTagId);
        GameApiClient.requestWithCache(params, "TopicFilterActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // A detail request, so the reply is parsed as SubjectFullBean rather than the
                // SubjectListBean used by the two list methods above.
                SubjectFullBean data = (SubjectFullBean) parseJsonObject(response, SubjectFullBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * Asks for the label list under NewsTabFragment.TAG and delivers a TopicLabelListBean.
     * updateLabelsList sends the same api name under the same tag.
     */
    public void getTopicLabelsList(HashMap<String, String> params , final int requestCode, boolean isUpdate){
        params.put("api", "tag.list");
        GameApiClient.requestWithCache(params, NewsTabFragment.TAG, new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                TopicLabelListBean data = (TopicLabelListBean) parseJsonObject(response, TopicLabelListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * Sends the same api name and tag as getTopicLabelsList, but every callback is empty and
     * isUpdate is fixed to false. No listener hears that the request started, succeeded or failed,
     * and the reply is dropped.
     */
    public void updateLabelsList(HashMap<String,String> params){
        params.put("api", "tag.list");
        GameApiClient.requestWithCache(params, NewsTabFragment.TAG, new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                // The cast still runs even though the result is discarded, so a non-String
                // response throws here just as it does in the reporting methods.
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
            }

            @Override
            public void onStart() {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false);
    }

    /**
     * 游戏话题
     * @param param
     * @param requestCode
     * @param isUpdate
     */
    public void getGameTopicList(HashMap<String,String> param,final int requestCode,boolean isUpdate){
        // Sends topic.playlistwithimage under the "GameTopic" tag and parses the reply into a
        // TopicListBean, the same bean type used by getRecommendList and searchTopics.
        param.put("api", "topic.playlistwithimage");
        GameApiClient.requestWithCache(param, "GameTopic", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                TopicListBean data = (TopicListBean) parseJsonObject(response, TopicListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * 资讯推荐话题
     * @param param
     * @param requestCode
     * @param isUpdate
     */
    public void getRecommendList(HashMap<String, String> param, final int requestCode, boolean isUpdate) {
        // Uses the "NewsListFragment" tag and the recommend.list api, which updateRecommendCache
        // also sends, but only this method reports back to the listener.
        param.put("api", "recommend.list");
        GameApiClient.requestWithCache(param, "NewsListFragment", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                TopicListBean data = (TopicListBean) parseJsonObject(response, TopicListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * 获取动态列表
     * @param param
     * @param requestCode
     * @param isUpdate
     */
    public void getFeedsList(HashMap<String, String> param, final int requestCode, boolean isUpdate) {
        // Both the api name and the forced tag filter match updateFeedsCache. This is the
        // reporting version of that request.
        param.put("api", "dynamic.getlist");
        param.put(ApiConstants.tagsFilterParam,ApiConstants.defaultTagId);
        GameApiClient.requestWithCache(param, "SquareHotFragment", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // Logs the raw body with a "getFeedsList:" prefix. The four square-list methods
                // below print the same prefix.
                Log.i(TopicDao.this.tag, "getFeedsList:" + response);
                FeedsListBean data = (FeedsListBean) parseJsonObject(response, FeedsListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * The first of four square-list requests (hot, recommend, current and attention). They differ
     * only in the api name. All four force the default tag filter, share the "SquareHotFragment"
     * tag and parse a FeedsListBean.
     */
    public void getSquareListHot(HashMap<String,String> param, final int requestCode, boolean isUpdate){
        param.put("api", "dynamic.getsquarehotlist");
        param.put(ApiConstants.tagsFilterParam,ApiConstants.defaultTagId);
        GameApiClient.requestWithCache(param, "SquareHotFragment", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // The log prefix is copied from getFeedsList, so log lines from the square lists
                // cannot show which endpoint answered.
                Log.i(TopicDao.this.tag, "getFeedsList:" + response);
                FeedsListBean data = (FeedsListBean) parseJsonObject(response, FeedsListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * Same flow as getSquareListHot, with dynamic.getsquarerecommendlist as the api name.
     */
    public void getSquareListRecommend(HashMap<String,String> param, final int requestCode, boolean isUpdate){
        param.put("api", "dynamic.getsquarerecommendlist");
        param.put(ApiConstants.tagsFilterParam,ApiConstants.defaultTagId);
        GameApiClient.requestWithCache(param, "SquareHotFragment", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Log.i(TopicDao.this.tag, "getFeedsList:" + response);
                FeedsListBean data = (FeedsListBean) parseJsonObject(response, FeedsListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * Same flow as getSquareListHot, with dynamic.getcurrentlist as the api name.
     */
    public void getSquareListCurrent(HashMap<String,String> param, final int requestCode, boolean isUpdate){
        param.put("api", "dynamic.getcurrentlist");
        param.put(ApiConstants.tagsFilterParam,ApiConstants.defaultTagId);
        GameApiClient.requestWithCache(param, "SquareHotFragment", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Log.i(TopicDao.this.tag, "getFeedsList:" + response);
                FeedsListBean data = (FeedsListBean) parseJsonObject(response, FeedsListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * Same flow as getSquareListHot, with dynamic.getsquareattentionlist as the api name.
     */
    public void getSquareListAttention(HashMap<String,String> param, final int requestCode, boolean isUpdate){
        param.put("api", "dynamic.getsquareattentionlist");
        param.put(ApiConstants.tagsFilterParam,ApiConstants.defaultTagId);
        GameApiClient.requestWithCache(param, "SquareHotFragment", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Log.i(TopicDao.this.tag, "getFeedsList:" + response);
                FeedsListBean data = (FeedsListBean) parseJsonObject(response, FeedsListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * 获取热门动态列表
     * @param param
     * @param requestCode
     * @param isUpdate
     */
    public void getHotFeedsList(HashMap<String, String> param, final int requestCode, boolean isUpdate) {
        // The api string is sent exactly as written, camel case included. The tag
        // "TopicFilterActivity" is the one fetchTopicDetail also uses.
        param.put("api", "dynamic.getHotList");
        param.put(ApiConstants.tagsFilterParam,ApiConstants.defaultTagId);
        GameApiClient.requestWithCache(param, "TopicFilterActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                FeedsListBean data = (FeedsListBean) parseJsonObject(response, FeedsListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * Builds exactly the request that getFeedsList builds (api, tag filter and tag) but with empty
     * callbacks and isUpdate false, so nothing is reported and the reply is discarded.
     */
    public void updateFeedsCache(HashMap<String,String> param){
        param.put("api", "dynamic.getlist");
        param.put(ApiConstants.tagsFilterParam,ApiConstants.defaultTagId);
        GameApiClient.requestWithCache(param, "SquareHotFragment", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
            }

            @Override
            public void onStart() {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false);
    }

    /**
     * Builds the same request as getRecommendList with empty callbacks and isUpdate false. Its
     * outcome, success or failure, never reaches any listener.
     */
    public void updateRecommendCache(HashMap<String,String> param){
        param.put("api", "recommend.list");
        GameApiClient.requestWithCache(param, "NewsListFragment", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
            }

            @Override
            public void onStart() {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false);
    }

    /**
     * 删除动态
     * @param param
     * @param requestCode
     * @param pos
     */
    public void delFeeds(HashMap<String, String> param, final int requestCode, final int pos) {
        param.put("api", "dynamic.delete");
        // postRequest takes no isUpdate argument, so deletions cannot be steered by that flag the
        // way the cached reads are.
        GameApiClient.postRequest(param, "SquareHotFragment", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                CommentResultBean data = (CommentResultBean) parseJsonObject(response, CommentResultBean.class);
                // The list position is attached to the reply so the listener knows which row to
                // remove. For example, pos 3 makes data carry 3. If parsing gives null, no
                // position is attached and the listener receives null.
                if (data != null) {
                    data.setParams(pos);
                }
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * Bundles a like direction with a list position so that one setParams value can carry both. As
     * a non-static inner class, each instance keeps a reference to its enclosing TopicDao.
     */
    public class ActionParam {

        public int action;
        public int pos;
    }

    /**
     * 热度点赞
     * @param param
     * @param requestCode
     * @param pos
     * @param action
     */
    public void upTopic(HashMap<String, String> param, final int requestCode, final int pos, final int action) {
        // Shares the useraction.add api with the other upTopic overload and with upComment. This
        // version is tagged "SquareHotFragment" and reports both the action and the position.
        param.put("api", "useraction.add");
        GameApiClient.postRequest(param, "SquareHotFragment", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                CommentResultBean data = (CommentResultBean) parseJsonObject(response, CommentResultBean.class);
                if (data != null) {
                    // For example, action 1 at pos 5 yields an ActionParam with action 1 and pos
                    // 5. The listener can read both to update the right row in the right
                    // direction.
                    ActionParam actionParam = new ActionParam();
                    actionParam.action = action;
                    actionParam.pos = pos;
                    data.setParams(actionParam);
                }
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * 点赞
     * @param param
     * @param requestCode
     * @param action
     */
    public void upTopic(HashMap<String, String> param, final int requestCode, final int action) {
        // This overload has no position and is tagged "TopicDetailActivity". What gets attached to
        // the reply depends on the action value, as the branch below shows.
        param.put("api", "useraction.add");
        GameApiClient.postRequest(param, "TopicDetailActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                CommentResultBean data = (CommentResultBean) parseJsonObject(response, CommentResultBean.class);
                if (data != null) {
                    // An action of -2 is attached as the String "-2", so a listener can tell this
                    // case from the others by the type of the attached value alone.
                    if (action == -2) {
                        data.setParams(String.valueOf(action));
                    } else if (action != -1) {
                        data.setParams(action);
                    }
                }
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * Fetches a single post by id. The is_economize flag is added here, and the reply is delivered
     * only when showDialog is true.
     */
    public void fetchTopicContent(HashMap<String, String> param, final int requestCode, boolean isUpdate, final boolean showDialog) {
        param.put("api", "dynamic.getbyid");
        // Sends "1" when NetworkSetting.isEnabledForCurrentActivity(true) returns true and "0"
        // otherwise, and overwrites any value the caller set for that key.
        param.put("params[is_economize]", NetworkSetting.isEnabledForCurrentActivity(true) ? "1" : "0");
        GameApiClient.requestWithCache(param, "TopicDetailActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Log.i(TopicDao.this.tag, "fetchTopicContent:" + response);
                // When showDialog is false, the body is logged and then dropped. The listener has
                // already seen onStart for this code but never gets onSuccess, though a failure
                // still reaches onError. The news fetchers and the comment and action fetchers
                // below behave the same way.
                if(showDialog) {
                    TopicContentBean data = (TopicContentBean) parseJsonObject(response, TopicContentBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, data);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * Same shape as fetchTopicContent, with the news.getbyid api and the "NewsDetailActivity" tag.
     * It also parses a TopicContentBean.
     */
    public void fetchNewsContent(HashMap<String, String> param, final int requestCode, boolean isUpdate ,final boolean showDialog) {
        param.put("api", "news.getbyid");
        param.put("params[is_economize]", NetworkSetting.isEnabledForCurrentActivity(true) ? "1" : "0");
        GameApiClient.requestWithCache(param, "NewsDetailActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Log.i(TopicDao.this.tag, "fetchNewsContent:" + response);
                if(showDialog) {
                    TopicContentBean data = (TopicContentBean) parseJsonObject(response, TopicContentBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, data);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * Unlike the two content fetches, this method adds neither the is_economize flag nor the tag
     * filter. Its reply is parsed as a TopicListBean.
     */
    public void fetchNewsRecommends(HashMap<String, String> param, final int requestCode, boolean isUpdate , final boolean showDialog) {
        param.put("api", "news.getabout");
        GameApiClient.requestWithCache(param, "NewsDetailActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                if(showDialog) {
                    TopicListBean data = (TopicListBean) parseJsonObject(response, TopicListBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, data);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * Hot comments for a news item use the forced tag filter and parse a TopicCommentsBean, the
     * same bean type as fetchNewsComments and fetchTopicComments.
     */
    public void fetchNewsHotComments(HashMap<String, String> param, final int requestCode, boolean isUpdate , final boolean showDialog) {
        param.put("api", "news.gethotcomment");
        param.put(ApiConstants.tagsFilterParam,ApiConstants.defaultTagId);
        GameApiClient.requestWithCache(param, "NewsDetailActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Log.i(TopicDao.this.tag, "fetchNewsHotComments:" + response);
                if(showDialog) {
                    TopicCommentsBean data = (TopicCommentsBean) parseJsonObject(response, TopicCommentsBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, data);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * Requests the full news comment list under the "NewsCommentsActivity" tag. This is the only
     * request here that uses that tag.
     */
    public void fetchNewsComments(HashMap<String, String> param, final int requestCode, boolean isUpdate , final boolean showDialog) {
        param.put("api", "news.getposts");
        param.put(ApiConstants.tagsFilterParam,ApiConstants.defaultTagId);
        GameApiClient.requestWithCache(param, "NewsCommentsActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                if(showDialog) {
                    TopicCommentsBean data = (TopicCommentsBean) parseJsonObject(response, TopicCommentsBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, data);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * Requests the comment list of a post under the "TopicDetailActivity" tag, the tag shared by
     * most post-detail actions below.
     */
    public void fetchTopicComments(HashMap<String, String> param, final int requestCode, boolean isUpdate , final boolean showDialog) {
        param.put("api", "dynamic.getcommentslist");
        param.put(ApiConstants.tagsFilterParam,ApiConstants.defaultTagId);
        GameApiClient.requestWithCache(param, "TopicDetailActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // The log label is the generic "response:" rather than the method name, unlike the
                // other logging methods.
                Log.i(TopicDao.this.tag, "response:" + response);
                if(showDialog) {
                    TopicCommentsBean data = (TopicCommentsBean) parseJsonObject(response, TopicCommentsBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, data);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * Requests topic.getdynamic and parses a TopicActionBean. fetchNewsActions mirrors it for
     * news.
     */
    public void fetchTopicActions(HashMap<String, String> param, final int requestCode, boolean isUpdate, final boolean showDialog) {
        param.put("api", "topic.getdynamic");
        GameApiClient.requestWithCache(param, "TopicDetailActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Log.i(TopicDao.this.tag, "fetchTopicActions:" + response);
                if(showDialog) {
                    TopicActionBean data = (TopicActionBean) parseJsonObject(response, TopicActionBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, data);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    /**
     * Mirrors fetchTopicActions with news.getdynamic and the "NewsDetailActivity" tag.
     */
    public void fetchNewsActions(HashMap<String, String> param, final int requestCode, boolean isUpdate, final boolean showDialog) {
        param.put("api", "news.getdynamic");
        GameApiClient.requestWithCache(param, "NewsDetailActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Log.i(TopicDao.this.tag, "fetchNewsActions:" + response);
                if(showDialog) {
                    TopicActionBean data = (TopicActionBean) parseJsonObject(response, TopicActionBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, data);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isUpdate);
    }

    public void delNewsComment(HashMap<String, String> param, final int requestCode,final int pos) {
        // Deletes a news comment through post.delete under the "TopicDetailActivity" tag, then
        // attaches the list position to the reply as delFeeds does.
        param.put("api", "post.delete");
        GameApiClient.postRequest(param, "TopicDetailActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                CommentResultBean data = (CommentResultBean) parseJsonObject(response, CommentResultBean.class);
                if (data != null) {
                    data.setParams(pos);
                }
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    public void delCommentItem(HashMap<String,String> param,final int requestCode,final int pos){
        // Deletes a first-level comment and attaches its int position. delSecondCommentItem calls
        // the same api.
        param.put("api", "dynamic.deletecomment");
        GameApiClient.postRequest(param, "TopicDetailActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                CommentResultBean data = (CommentResultBean) parseJsonObject(response, CommentResultBean.class);
                if (data != null) {
                    data.setParams(pos);
                }
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * Calls the same delete api as delCommentItem. The difference is that the caller's Params
     * object is attached to the reply as is, instead of a plain int position.
     */
    public void delSecondCommentItem(HashMap<String,String> param,final int requestCode,final Params params){
        param.put("api", "dynamic.deletecomment");
        GameApiClient.postRequest(param, "TopicDetailActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                CommentResultBean data = (CommentResultBean) parseJsonObject(response, CommentResultBean.class);
                if (data != null) {
                    data.setParams(params);
                }
                mIRequestStatusListener.onSuccess(requestCode,data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error,requestCode);
            }
        });
    }

    public void favTopic(HashMap<String,String> param,final int requestCode,final String params){
        // Only the exact string "1" selects userfav.add. Any other value selects userfav.delete,
        // and so does null, because "1".equals(null) is false.
        if("1".equals(params)){
            param.put("api", "userfav.add");
        }else{
            param.put("api", "userfav.delete");
        }
        GameApiClient.postRequest(param, "TopicDetailActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                CommentResultBean data = (CommentResultBean) parseJsonObject(response,CommentResultBean.class);
                if (data != null) {
                    // The same "1" or other string is attached to the reply, so the listener
                    // learns whether the favorite was added or removed.
                    data.setParams(params);
                }
                mIRequestStatusListener.onSuccess(requestCode,data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error,requestCode);
            }
        });
    }

    /**
     * Uses useraction.add, like upTopic, to like a comment. What gets attached to the reply
     * depends on position.
     */
    public void upComment(HashMap<String, String> param, final int requestCode, final int position, final String info) {
        param.put("api", "useraction.add");
        GameApiClient.postRequest(param, "TopicDetailActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                CommentResultBean data = (CommentResultBean) parseJsonObject(response, CommentResultBean.class);
                if (data != null) {
                    // A position of -1 attaches the info string. Any other position attaches the
                    // int; for example, position 2 attaches 2 and info is ignored.
                    if(position == -1) {
                        data.setParams(info);
                    } else {
                        data.setParams(position);
                    }
                }
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * The requestCode is a long here, unlike the other methods. When a CommentCallback is given,
     * it receives every outcome in place of the shared listener.
     */
    public void getCommentList(HashMap<String, String> params, final long requestCode, boolean isUpdate, final CommentCallback callback) {
        params.put("api", "dynamic.getchildrencommentslist");
        params.put(ApiConstants.tagsFilterParam,ApiConstants.defaultTagId);
        GameApiClient.requestWithCache(params, "SecondCommentListActivity", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                CommentDetailDataBean data = (CommentDetailDataBean) parseJsonObject(response,
                        CommentDetailDataBean.class);
                // The callback takes precedence. The shared listener is used only when callback is
                // null, and the two are never both notified.
                if (callback != null) {
                    callback.onSuccess(requestCode, data);
                } else {
                    // The narrowing cast keeps only the low 32 bits. For example, 4294967297L
                    // becomes 1, so long codes beyond the int range can collide with other codes
                    // on the shared listener.
                    mIRequestStatusListener.onSuccess((int)requestCode, data);
                }
            }

            @Override
            public void onStart() {
                // 有回调时不通知通用监听器
                if (callback == null) {
                    // CommentCallback declares no start method, so callers that use it get no
                    // start signal at all.
                    mIRequestStatusListener.onStart((int)requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // The callback receives the full long requestCode with no narrowing, unlike
                    // the shared listener path.
                    callback.onError(error, requestCode);
                } else {
                    mIRequestStatusListener.onError(error, (int)requestCode);
                }
            }
        }, isUpdate);
    }

    /**
     * Used only by getCommentList. It reports success or failure with the untruncated long
     * requestCode.
     */
    public interface CommentCallback {
        void onError(VolleyError error, long requestCode);

        /**
         * info is typed as BaseBean. getCommentList passes whatever parseJsonObject returned for
         * CommentDetailDataBean, which may be null.
         */
        void onSuccess(long requestCode, BaseBean info);
    }

    public void sendTopic(final Map<String, String> param, final int requestCode) {
        // The map is final and typed as Map, but put still mutates the caller's map. The send goes
        // through postRequestTask under TopicSendActivity.TAG.
        param.put("api", "dynamic.add");
        GameApiClient.postRequestTask(param, TopicSendActivity.TAG, new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                CommentResultBean data = (CommentResultBean) parseJsonObject(response, CommentResultBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    // 取消指定标签的请求
    public void cancelRequest(String tag) {
        // Forwards the tag to GameApiClient.cancelRequests. The strings passed as tags elsewhere
        // in this class ("SquareHotFragment", "TopicDetailActivity" and others) are shared by many
        // methods.
        GameApiClient.cancelRequests(tag);
    }

    /**
     * Argument order differs from the other methods: requestCode comes first, then the file and
     * the params. The caller chooses the request tag.
     */
    public void upLoadImage(final int requestCode, File file, Map<String, String> params, String requestTag) {
        params.put("api", "attachment.add");
        GameApiClient.uploadFile(new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                //服务器没有返回数据时回调null
                if(!TextUtils.isEmpty(response)) {
                    // Parsed as a generic BaseObjectBean, whereas upLoadImageNew parses an
                    // UpLoadPicBean.
                    BaseObjectBean data = (BaseObjectBean) parseJsonObject(response, BaseObjectBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, data);
                } else {
                    mIRequestStatusListener.onSuccess(requestCode, null);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        },
                file,
                params,
                requestTag);
    }

    public void upLoadImageNew(final int requestCode, File file, Map<String, String> params, String requestTag) {
        // Sends file.uploadwithattachment through uploadFileWithVersion, which takes
        // ApiConstants.chatUrlBackup as an extra final argument. An empty reply is handled as in
        // upLoadImage.
        params.put("api", "file.uploadwithattachment");
        GameApiClient.uploadFileWithVersion(new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                //服务器没有返回数据时回调null
                if(!TextUtils.isEmpty(response)) {
                    UpLoadPicBean upLoadPicBean = (UpLoadPicBean) parseJsonObject(response, UpLoadPicBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, upLoadPicBean);
                } else {
                    mIRequestStatusListener.onSuccess(requestCode, null);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        },
                file,
                params,
                requestTag, ApiConstants.chatUrlBackup);
    }

    /**
     * Posts a comment on a post through postRequestTask under a caller-chosen tag, and delivers a
     * CommentResultBean with nothing attached.
     */
    public void sendTopicComment(Map<String, String> param, final int requestCode, String requestTag) {
        param.put("api", "dynamic.commentadd");
        GameApiClient.postRequestTask(param, requestTag, new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                CommentResultBean data = (CommentResultBean) parseJsonObject(response, CommentResultBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * Same flow as sendTopicComment, with the news.dopost api for news comments.
     */
    public void sendNewsComment(Map<String, String> param, final int requestCode, String requestTag) {
        param.put("api", "news.dopost");
        GameApiClient.postRequestTask(param, requestTag, new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                CommentResultBean data = (CommentResultBean) parseJsonObject(response, CommentResultBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    public void sendVideoError(Map<String, String> param, String requestTag) {
        // Fire-and-forget: all callbacks are empty, so neither success nor failure of video.report
        // reaches any listener.
        param.put("api", "video.report");
        GameApiClient.postRequest(param, requestTag, new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
            }

            @Override
            public void onStart() {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    public void getVideoUrl(HashMap<String, String> param,final int requestCode,String cacheVersion) {
        param.put("api", "video.get");
        // Uses requestWithCacheAndVersion with isUpdate fixed to false and passes the caller's
        // cacheVersion as the last argument. The reply is parsed into a VideoInfoModel.
        GameApiClient.requestWithCacheAndVersion(param, TopicSendActivity.TAG, new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                VideoInfoModel data = (VideoInfoModel) parseJsonObject(response, VideoInfoModel.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, false, cacheVersion);
    }

    /**
     * 创建主题时搜索话题
     * @param param
     * @param requestCode
     */
    public void searchTopics(Map<String, String> param, final int requestCode){
        param.put("api", "topic.search");
        // Searching goes through postRequest rather than a cached request, so it takes no isUpdate
        // flag. The matches arrive as a TopicListBean.
        GameApiClient.postRequest(param, TopicSendActivity.TAG, new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                TopicListBean topicListBean = (TopicListBean) parseJsonObject(response,TopicListBean.class);
                mIRequestStatusListener.onSuccess(requestCode,topicListBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error,requestCode);
            }
        });
    }

    /**
     * 举报
     * @param param
     * @param requestCode
     */
    public void sendReport(Map<String, String> param, final int requestCode) {
        param.put("api", "report.add");
        // Posts report.add under TopicSendActivity.TAG and delivers the parsed CommentResultBean
        // without attaching anything.
        GameApiClient.postRequest(param, TopicSendActivity.TAG, new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                CommentResultBean data = (CommentResultBean) parseJsonObject(response, CommentResultBean.class);
                mIRequestStatusListener.onSuccess(requestCode, data);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }

    /**
     * 分享上报
     * @param param
     * @param requestCode
     */
    public void shareReport(HashMap<String, String> param, final int requestCode) {
        param.put("api", "taskcenter.itemshare");
        // Sends taskcenter.itemshare through requestWithCache with the "shareReport" tag, isUpdate
        // false and empty callbacks, so its outcome is never reported.
        GameApiClient.requestWithCache(param, "shareReport", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
            }

            @Override
            public void onStart() {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false);
    }
}
