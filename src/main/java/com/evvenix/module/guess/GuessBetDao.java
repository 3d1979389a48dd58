/*
 * Wraps the betting and currency endpoints. Each public method puts an api name into a parameter
 * map and passes it to one of GameApiClient's request variants with a key and a pair of callbacks.
 * The JSON body is turned into a bean for the listener inherited from BaseDao. Every callback
 * reports the caller's requestCode, so one listener can serve many calls. Most methods forward
 * onStart, onSuccess and onError, but checkCurrency and getCoinsInfo send no onStart and
 * shareReport never sends onSuccess. Methods that take a map write the api entry into the caller's
 * own map.
 */
package com.evvenix.module.guess;

import android.content.Context;

import com.evvenix.common.ApiConstants;
import com.evvenix.module.guess.bean.BetInfoBean;
import com.evvenix.module.guess.bean.CurrencyInfoBean;
import com.evvenix.module.guess.bean.CurrencySwitchBean;
import com.evvenix.module.guess.bean.GuessRankListBean;
import com.evvenix.module.guess.bean.GuessRewardMapListBean;
import com.evvenix.module.guess.bean.LastRewardListBean;
import com.evvenix.module.guess.bean.MyBetInfoBean;
import com.evvenix.module.guess.bean.MyBetRecordListBean;
import com.evvenix.module.guess.bean.RewardsRankListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.RequestCallback.ErrorListener;
import com.evvenix.support.component.volley.RequestCallback.SuccessListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

import org.json.JSONObject;

public class GuessBetDao extends BaseDao {

    private Context context;

    public GuessBetDao(Context context) {
        this.context = context;
    }

    /**
     * Uses requestWithCacheV2 under the fixed key betInfo, so every call shares that key whatever
     * else the map holds; false and URL_TYPE.BET are passed through to the client.
     */
    public void getBetInfo(HashMap<String, String> map, final int requestCode) {
        // Overwrites any api value already in the caller's map, so a map reused across these
        // methods keeps the api name of the last call.
        map.put("api", "bet.infov2");
		GameApiClient.requestWithCacheV2(map, "betInfo", new SuccessListener() {
			
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}
			
			public void handleResponse(String response){
				// Whatever parseJsonObject returns goes to onSuccess unchecked; submitBet is the
				// only method here that tests the bean for null.
				BetInfoBean bean = parseJsonObject(response, BetInfoBean.class);
				mIRequestStatusListener.onSuccess(requestCode, bean);
			}
			
			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, false, GameApiClient.URL_TYPE.BET);
    }

    /**
     * Places a bet; a reply that does not parse into a BetInfoBean is reported as an error, not a
     * success.
     */
    public void submitBet(HashMap<String, String> map, final int requestCode) {
        map.put("api", "bet.bet");
        GameApiClient.requestWithCacheType(map, "submitBet", new SuccessListener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BetInfoBean bean = parseJsonObject(response, BetInfoBean.class);
                // A null bean counts as a rejection: the body's code field becomes the status of a
                // built NetworkResponse, so onError can read it.
                if (bean != null) {
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                } else {
                    try {
                        // optString gives an empty string when code is absent, and Integer.valueOf
                        // then throws. For example, a body of {"code":"1002"} gives status 1002,
                        // while a body with no code, a non-numeric code or no valid JSON ends in
                        // the catch.
                        String errorCode =  new JSONObject(response).optString("code");
                        VolleyError error = new VolleyError(new NetworkResponse(Integer.valueOf(errorCode).intValue(), null, null, false, 0));
                        mIRequestStatusListener.onError(error, requestCode);
                    } catch (Exception e) {
                        // Any failure while reading the code still reports an error, but with no
                        // NetworkResponse attached, so the listener must handle a VolleyError
                        // whose response is null.
                        mIRequestStatusListener.onError(new VolleyError((NetworkResponse) null), requestCode);
                    }
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, false, GameApiClient.URL_TYPE.BET);
    }

    /**
     * Same pattern as getBetInfo, but through requestWithCacheType under the fixed key myBetInfo,
     * and the reply is parsed as a MyBetInfoBean.
     */
    public void getMyBetInfo(HashMap<String, String> map, final int requestCode) {
        map.put("api", "bet.mybetinfo");
        GameApiClient.requestWithCacheType(map, "myBetInfo", new SuccessListener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                MyBetInfoBean bean = parseJsonObject(response, MyBetInfoBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, false, GameApiClient.URL_TYPE.BET);
    }

    public void getBetRecord(HashMap<String, String> map, final int requestCode) {
        // Sends bet.betrecord; getBetRecordNew sends bet.betrecordnew under the same key.
        map.put("api", "bet.betrecord");
        GameApiClient.requestWithCacheType(map, "betrecord", new SuccessListener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BetInfoBean bean = parseJsonObject(response, BetInfoBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, false, GameApiClient.URL_TYPE.BET);
    }

    public void getBetRecordNew(HashMap<String, String> map, final int requestCode) {
        map.put("api", "bet.betrecordnew");
		// Shares the key betrecord with getBetRecord, which uses requestWithCacheType instead.
		// Both parse the reply as a BetInfoBean, so only the api name and the client variant
		// differ.
		GameApiClient.requestWithCacheV2(map, "betrecord", new SuccessListener() {
			
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}
			
			public void handleResponse(String response){
				BetInfoBean bean = parseJsonObject(response, BetInfoBean.class);
				mIRequestStatusListener.onSuccess(requestCode, bean);
			}
			
			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, false, GameApiClient.URL_TYPE.BET);
    }

    public void getMyBetRecords(HashMap<String, String> map, final int requestCode) {
        map.put("api", "bet.mybetrecords");
		// This is the only method here that goes through requestWithCacheV3, and its reply is a
		// MyBetRecordListBean.
		GameApiClient.requestWithCacheV3(map, "myBetRecords", new SuccessListener() {
			
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}
			
			public void handleResponse(String response){
				MyBetRecordListBean bean = parseJsonObject(response, MyBetRecordListBean.class);
				mIRequestStatusListener.onSuccess(requestCode, bean);
			}
			
			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, false, GameApiClient.URL_TYPE.BET);
    }

    public void shareReport(HashMap<String, String> map, final int requestCode) {
        map.put("api", "taskcenter.quizzesshare");
        // Uses the requestWithCache overload, which takes no URL_TYPE argument, unlike the other
        // bet calls.
        GameApiClient.requestWithCache(map, "shareReport", new SuccessListener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            // The body is ignored, so a caller gets onStart and possibly onError for this
            // requestCode but never onSuccess.
            public void handleResponse(String response) {
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, false);
    }

    public void getRankList(HashMap<String, String> map, final int requestCode) {

        // No api entry is added here, so the caller's map must already name the endpoint.
        GameApiClient.requestWithCacheType(map, "getRankList", new SuccessListener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                GuessRankListBean bean = parseJsonObject(response, GuessRankListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, false, GameApiClient.URL_TYPE.BET);

    }

    /**
     * Builds its own map, so api is the only parameter sent from here; key and isReCache come from
     * the caller and reach the client unchanged.
     */
    public void checkCurrency(final int requestCode, String key, boolean isReCache) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("api", "bet.checkcorrency");
        GameApiClient.requestWithCacheType(map, key, new SuccessListener() {

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}
			
			public void handleResponse(String response){
			    CurrencySwitchBean bean = parseJsonObject(response, CurrencySwitchBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
			}
			
			// Left empty, so the listener gets no onStart for this request and sees only the
			// success or error callback.
			@Override
			public void onStart() {
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, isReCache, GameApiClient.URL_TYPE.BET);
    }
    
    public void getCoinsInfo(final int requestCode, String key, boolean isCache){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("api", "coins.info");
        // Goes through requestWithCacheAndVersion, with ApiConstants.lolAccountUrl in place of a
        // URL_TYPE argument.
        GameApiClient.requestWithCacheAndVersion(map, key, new SuccessListener() {
			
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}
			
			public void handleResponse(String response){
				CurrencyInfoBean bean = parseJsonObject(response, CurrencyInfoBean.class);
	            mIRequestStatusListener.onSuccess(requestCode, bean);
			}
			
			// As in checkCurrency, no onStart is reported.
			@Override
			public void onStart() {
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, isCache, ApiConstants.lolAccountUrl);
    }

	/**
	 * 获取奖励点列表
	 *
	 * @param requestCode
	 * @param tag
	 * @param refresh
	 */
	public void getBetMap(final int requestCode, String tag, boolean refresh) {
		// tag becomes the key handed to the client, so the caller decides which calls share a key;
		// refresh is passed through as the client's boolean argument.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("api", "bet.betmap");
		GameApiClient.requestWithCacheType(map, tag, new SuccessListener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {
				// The reward map reply is parsed as a GuessRewardMapListBean and forwarded without
				// a null check.
				GuessRewardMapListBean bean = parseJsonObject(response, GuessRewardMapListBean.class);
				mIRequestStatusListener.onSuccess(requestCode, bean);
			}

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, refresh, GameApiClient.URL_TYPE.BET);
	}

	/**
	 * 获取奖励点排名
	 *
	 * @param requestCode
	 * @param tag
	 * @param type
	 * @param refresh
	 */
	public void getBetIssueRank(final int requestCode, String tag, String type, boolean refresh) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("api", "bet.betissuerank");
		// type is sent as the field params[type]. The map is new on each call, so no entry from an
		// earlier call carries over.
		map.put("params[type]", type);
		GameApiClient.requestWithCacheType(map, tag, new SuccessListener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {
				RewardsRankListBean bean = parseJsonObject(response, RewardsRankListBean.class);
				mIRequestStatusListener.onSuccess(requestCode, bean);
			}

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, refresh, GameApiClient.URL_TYPE.BET);
	}

	/**
	 * 获取我的中奖记录
	 * @param requestCode
	 * @param tag
	 * @param sort
	 * @param refresh
	 */
	public void getMyRewardRecords(final int requestCode, String tag, String sort, boolean refresh) {
		HashMap<String, String> map = new HashMap<String, String>();
		// sort is sent as params[sort] alongside the api name, so the new map holds two entries.
		map.put("params[sort]", sort);
		map.put("api", "bet.myrewardrecords");
		GameApiClient.requestWithCacheType(map, tag, new SuccessListener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {
				LastRewardListBean bean = parseJsonObject(response, LastRewardListBean.class);
				mIRequestStatusListener.onSuccess(requestCode, bean);
			}

			@Override
			public void onStart() {
				mIRequestStatusListener.onStart(requestCode);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, refresh, GameApiClient.URL_TYPE.BET);
	}

}
