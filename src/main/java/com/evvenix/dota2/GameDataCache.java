/*
 * Process-wide lookup cache for hero, item, attack type and hero locate data read from local JSON
 * files under the guide directory. Each getter loads its table on first use through a loader that
 * reads the file with FileUtils, parses it with GameApiClient and indexes entries by name or id.
 * The result is kept in a static field. clear() nulls every table, so the next getter reloads it
 * from disk. The item file feeds two tables: one keyed by English name, one mapping id to icon
 * data.
 */
package com.evvenix.dota2;

import android.content.Context;
import com.evvenix.support.component.util.FileUtils;
import android.util.SparseArray;

import com.evvenix.BaseCache;
import com.evvenix.corelib.GameApplication;
import com.evvenix.dota2.bean.EquipBriefListBean;
import com.evvenix.dota2.bean.EquipBriefListBean.EquipBriefBean;
import com.evvenix.dota2.bean.HeroAttackTypeListBean;
import com.evvenix.dota2.bean.HeroAttackTypeListBean.HeroAttackTypeBean;
import com.evvenix.dota2.bean.HeroBriefListBean;
import com.evvenix.dota2.bean.HeroBriefListBean.HeroBriefBean;
import com.evvenix.dota2.bean.HeroLocateListBean;
import com.evvenix.dota2.bean.HeroLocateListBean.HeroLocateBean;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.volley.GameApiClient;

import java.util.HashMap;

public class GameDataCache extends BaseCache{
	private static volatile GameDataCache instance;
	/**
	 * Double-checked locking: the volatile instance makes the fully built object visible to other
	 * threads, and the synchronized block lets only one thread construct it.
	 */
	public static GameDataCache getInstance() {
		if (instance == null) {
			synchronized (GameDataCache.class) {
				if (instance == null) {
					instance = new GameDataCache();
				}
			}
		}
		return instance;
	}
	// 清除缓存
	@Override
	public void clear() {
		// Because the tables are static, clearing through any reference empties them for all
		// callers. Each is set back to null rather than left empty so its getter reloads it on
		// next access.
		if (heroBriefMap != null) {
			heroBriefMap.clear();
			heroBriefMap = null;
		}
		if (equipBriefMap != null) {
			equipBriefMap.clear();
			equipBriefMap = null;
		}
		if (attackTypeArray != null) {
			attackTypeArray.clear();
			attackTypeArray = null;
		}
		if (heroLocateArray != null) {
			heroLocateArray.clear();
			heroLocateArray = null;
		}
		if (equipIconArray != null) {
			equipIconArray.clear();
			equipIconArray = null;
		}
	}
	/**
	 * Captured once from GameApplication.appContext when the class is initialized; every loader
	 * reads its file through it.
	 */
	protected static Context context = GameApplication.appContext;
	/*====================================================================
		英雄列表缓存
	 */
	private static HashMap<String, HeroBriefListBean.HeroBriefBean> heroBriefMap;
	public HeroBriefBean getHeroBrief(String name) {
		// A failed or empty load still returns a non-null empty map, which is cached, so the file
		// is not read again until clear() is called.
		if (heroBriefMap == null) {
			heroBriefMap = loadHeroBriefMap();
		}
		return heroBriefMap.get(name);
	}
	private HashMap<String, HeroBriefBean> loadHeroBriefMap() {
		HashMap<String, HeroBriefBean> map = new HashMap<String, HeroBriefBean>();
		HeroBriefListBean bean = null;
		try {
			String result = FileUtils.getTextFromLocal(context,
								GuideUrls.HERO_LIST_URL);
			bean = GameApiClient.parseJson(result, HeroBriefListBean.class);
		} catch (Exception e) {
		}
		if (bean != null && bean.getData() != null) {
			for (HeroBriefBean briefBean : bean.getData()) {
				// Entries with an empty hero name are skipped; with duplicate names the later
				// entry replaces the earlier one.
				if (!StringUtils.isEmpty(briefBean.getHero_name())) {
					map.put(briefBean.getHero_name(), briefBean);
				}
			}
		}
		return map;
	}
	/*====================================================================
		装备列表缓存
	 */
	private static HashMap<String, EquipBriefListBean.EquipBriefBean> equipBriefMap;
	public EquipBriefBean getEquipBrief(String name) {
		if (equipBriefMap == null) {
			equipBriefMap = loadEquipBriefMap();
		}
		return equipBriefMap.get(name);
	}
	private HashMap<String, EquipBriefBean> loadEquipBriefMap() {
		HashMap<String, EquipBriefBean> map = new HashMap<String, EquipBriefBean>();
		EquipBriefListBean bean = null;
		try {
			String result = FileUtils.getTextFromLocal(context,
							GuideUrls.EQUIP_LIST_URL);
			bean = GameApiClient.parseJson(result, EquipBriefListBean.class);
		} catch (Exception e) {
		}
		if (bean != null && bean.getData() != null) {
			for (EquipBriefBean briefBean : bean.getData()) {
				// Unlike the hero map, there is no empty-name check here: an entry whose en_name
				// is null is stored under the null key, which HashMap accepts.
				map.put(briefBean.getEn_name(), briefBean);
			}
		}
		return map;
	}
	/*====================================================================
		英雄攻击类型缓存
	 */
	private static SparseArray<HeroAttackTypeBean> attackTypeArray;
	public HeroAttackTypeBean getAttackType(int key) {
		if (attackTypeArray == null) {
			attackTypeArray = loadAttackTypeArray();
		}
		return attackTypeArray.get(key);
	}
	private SparseArray<HeroAttackTypeBean> loadAttackTypeArray() {
		SparseArray<HeroAttackTypeBean> val = new SparseArray<HeroAttackTypeBean>();
		HeroAttackTypeListBean listBean = null;
		try {
			String result = FileUtils.getTextFromLocal(context,
							GuideUrls.HERO_ATTACK_TYPE_URL);
			listBean = GameApiClient.parseJson(result, HeroAttackTypeListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listBean != null && listBean.getData() != null) {
			for (HeroAttackTypeBean eachBean : listBean.getData()) {
				// append is cheapest when ids arrive in ascending order; a smaller or repeated id
				// falls back to a normal put, so a duplicate id keeps the last entry.
				val.append(eachBean.getId(), eachBean);
			}
		}
		return val;
	}

	/*====================================================================
		英雄定位缓存
	*/
	private static SparseArray<HeroLocateBean> heroLocateArray;
	public HeroLocateBean getHeroLocate(int key) {
		if (heroLocateArray == null) {
			heroLocateArray = loadHeroLocateArray();
		}
		return heroLocateArray.get(key);
	}
	private SparseArray<HeroLocateBean> loadHeroLocateArray() {
		SparseArray<HeroLocateBean> val = new SparseArray<HeroLocateBean>();
		HeroLocateListBean listBean = null;
		try {
			String result = FileUtils.getTextFromLocal(context,
					GuideUrls.HERO_LOCATE_URL);
			listBean = GameApiClient.parseJson(result, HeroLocateListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listBean != null && listBean.getData() != null) {
			for (HeroLocateBean each : listBean.getData()) {
				val.append(each.getId(), each);
			}
		}
		return val;
	}

    /*====================================================================
		装备ICON
 	*/
	private static SparseArray<String> equipIconArray;
	public String getEquipIcon(int key) {
		if (equipIconArray == null) {
			equipIconArray = loadEquipIconArray();
		}
		return equipIconArray.get(key);
	}
	/**
	 * Parses the same item file as loadEquipBriefMap but keeps only the icon_ossdata string per
	 * id, so getEquipIcon(5) returns the icon value of the item whose id is 5, or null if there is
	 * none.
	 */
	private SparseArray<String> loadEquipIconArray() {
		SparseArray<String> val = new SparseArray<String>();
		EquipBriefListBean listBean = null;
		try {
			String result = FileUtils.getTextFromLocal(context,
							GuideUrls.EQUIP_LIST_URL);
			listBean = GameApiClient.parseJson(result, EquipBriefListBean.class);
		} catch (Exception e) {
		}
		if (listBean != null && listBean.getData() != null) {
			for (EquipBriefBean eachBean : listBean.getData()) {
				val.append(eachBean.getId(), eachBean.getIcon_ossdata());
			}
		}
		return val;
	}
}
