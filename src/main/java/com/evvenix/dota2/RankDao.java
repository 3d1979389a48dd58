/*
 * Wraps seven rank endpoints of the game API, turning a parameter map from the caller into a
 * request whose JSON reply is parsed into a rank bean. Every public method takes the same path: it
 * writes the endpoint name under the "api" key and passes the map, a label string, a success
 * listener, an error listener and the pause flag to GameApiClient.requestWithCache. Results are
 * then reported to the mIRequestStatusListener inherited from BaseDao. The requestId given by the
 * caller is echoed on every callback, so one listener can serve several requests and tell their
 * results apart.
 */
package com.evvenix.dota2;

import android.content.Context;

import com.evvenix.dota2.bean.rank.EquipRankListBean;
import com.evvenix.dota2.bean.rank.HeroDataDetailBean;
import com.evvenix.dota2.bean.rank.HeroRankListBean;
import com.evvenix.dota2.bean.rank.PointSchemeRankListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.Response;

import java.util.HashMap;

public class RankDao extends BaseDao{
	private Context context;
	
	public RankDao(Context context) {
		this.context = context;
	}
	
	/**
	 * Requests the hero rank list. The param map is changed in place: any "api" entry the caller
	 * put there is overwritten, and the map keeps the new entry afterwards. requestId is final
	 * because the anonymous listeners capture it.
	 */
	public void getHeroList(HashMap<String, String> param, final int requestId, boolean pause) {
        param.put("api", "rank.getherolist");
        // "HeroList" is the label handed to requestWithCache; each of the seven methods passes its
        // own distinct label.
        GameApiClient.requestWithCache(param, "HeroList", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                // The response arrives as Object and must be a String; any other type throws
                // ClassCastException here, before parsing starts.
                parseResponse((String) response);
            }

            // A helper inside the anonymous listener, not an override. It deserialises the JSON
            // into HeroRankListBean through BaseDao.parseJsonObject and hands the bean, tagged
            // with requestId, to the shared listener.
            public void parseResponse(String response) {
                HeroRankListBean heroListBean = parseJsonObject(response, HeroRankListBean.class);
                mIRequestStatusListener.onSuccess(requestId, heroListBean);
            }

            @Override
            public void onStart() {
                // Forwards the start notification with the same requestId, so the listener can
                // pair it with the later success or error callback.
                mIRequestStatusListener.onStart(requestId);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are forwarded untouched; the argument order here is (error, requestId),
                // the reverse of onSuccess(requestId, bean).
                mIRequestStatusListener.onError(error, requestId);
            }
        },pause);
     }
	
	/**
	 * Same flow as getHeroList against "rank.getitemlist", producing an EquipRankListBean.
	 */
	public void getEquipList(HashMap<String, String> param, final int requestId, boolean pause) {
        param.put("api", "rank.getitemlist");
        GameApiClient.requestWithCache(param, "EquipList", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                EquipRankListBean equipRankBean = parseJsonObject(response, EquipRankListBean.class);
                mIRequestStatusListener.onSuccess(requestId, equipRankBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        },pause);
	}
	
	/**
	 * Same flow for a single hero's detail, parsed into HeroDataDetailBean under the label
	 * "HeroDetail".
	 */
	public void getHeroDetail(HashMap<String, String> param, final int requestId, boolean pause) {
        param.put("api", "rank.getherodetail");
        GameApiClient.requestWithCache(param, "HeroDetail", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                HeroDataDetailBean heroDataDetailBean = parseJsonObject(response, HeroDataDetailBean.class);
                mIRequestStatusListener.onSuccess(requestId, heroDataDetailBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        },pause);
     }
	
	/**
	 * Produces EquipRankListBean, the same type as getEquipList, so callers must tell the two
	 * results apart by requestId rather than by bean type.
	 */
	public void getHeroEquips(HashMap<String, String> param, final int requestId, boolean pause) {
        param.put("api", "rank.getheroitems");
        GameApiClient.requestWithCache(param, "HeroEquipList", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                EquipRankListBean equipRankBean = parseJsonObject(response, EquipRankListBean.class);
                mIRequestStatusListener.onSuccess(requestId, equipRankBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        },pause);
     }
	
	/**
	 * The label "PointSchemeList" does not echo the endpoint name "rank.getheroskills"; the reply
	 * is parsed into PointSchemeRankListBean.
	 */
	public void getHeroSkills(HashMap<String, String> param, final int requestId, boolean pause) {
        param.put("api", "rank.getheroskills");
        GameApiClient.requestWithCache(param, "PointSchemeList", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                PointSchemeRankListBean rankListBean = parseJsonObject(response, PointSchemeRankListBean.class);
                mIRequestStatusListener.onSuccess(requestId, rankListBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        },pause);
     }
	
	/**
	 * Comparison results come back as HeroRankListBean, the same type that getHeroList and
	 * getEquipHeroes produce, so only requestId separates them.
	 */
	public void getHeroCompare(HashMap<String, String> param, final int requestId, boolean pause) {
        param.put("api", "rank.getherocompare");
        GameApiClient.requestWithCache(param, "HeroCompareList", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                HeroRankListBean heroListBean = parseJsonObject(response, HeroRankListBean.class);
                mIRequestStatusListener.onSuccess(requestId, heroListBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        },pause);
     }
	
	/**
	 * Heroes ranked for an item, from "rank.getitemhero", also parsed into HeroRankListBean.
	 */
	public void getEquipHeroes(HashMap<String, String> param, final int requestId, boolean pause) {
        param.put("api", "rank.getitemhero");
        GameApiClient.requestWithCache(param, "EquipHeroList", new Response.SuccessListener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                HeroRankListBean heroListBean = parseJsonObject(response, HeroRankListBean.class);
                mIRequestStatusListener.onSuccess(requestId, heroListBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        },pause);
     }
}
