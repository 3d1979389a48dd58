/*
 * Provides lookups for heroes, equipment, hero attack types, hero positions and equipment icons,
 * each read from a bundled JSON file the first time it is asked for. One lazily created instance
 * is handed out, but the five caches are static fields, so every caller shares them. Each getter
 * fills its cache through the matching parser on first use and then answers from memory. resetAll
 * clears and nulls all five, so the next getters parse the files again. Parsers swallow read and
 * parse errors and return an empty collection, which then stays cached until resetAll.
 */
package com.evvenix.dota2;

import android.content.Context;
import com.evvenix.support.component.html.StringUtils;
import android.util.SparseArray;

import com.evvenix.BaseGameParser;
import com.evvenix.corelib.GameApplication;
import com.evvenix.dota2.bean.EquipBriefListBean;
import com.evvenix.dota2.bean.HeroAttackTypeListBean;
import com.evvenix.dota2.bean.HeroBriefListBean;
import com.evvenix.dota2.bean.HeroLocateListBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.GameApiClient;

import java.util.HashMap;

public class GameParser extends BaseGameParser {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile GameParser sInstance;
    
    /**
     * Null means not loaded yet; an empty collection means loaded, possibly after a failed read.
     */
    private static HashMap<String, HeroBriefListBean.HeroBriefBean> mHeroMap;
    private static HashMap<String, EquipBriefListBean.EquipBriefBean> mEquipMap;
    private static SparseArray<HeroAttackTypeListBean.HeroAttackTypeBean> mHeroAttackTypeArray;
    private static SparseArray<HeroLocateListBean.HeroLocateBean> mHeroLocateArray;
    private static SparseArray<String> mEquipIconArray;

    /**
     * Taken from GameApplication when the class is initialised, so it holds whatever that field
     * held at that moment.
     */
    protected static Context mContext = GameApplication.mContext;

    public static GameParser getInstance() {
        // The unsynchronised check skips the lock once the instance exists; the second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (GameParser.class) {
                if (sInstance == null) {
                    sInstance = new GameParser();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void resetAll() {
        // Clearing before nulling also empties the old collection for any code still holding a
        // reference to it.
        if (mHeroMap != null) {
            mHeroMap.clear();
            mHeroMap = null;
        }

        if (mEquipMap != null) {
            mEquipMap.clear();
            mEquipMap = null;
        }
        if (mHeroAttackTypeArray != null) {
            mHeroAttackTypeArray.clear();
            mHeroAttackTypeArray = null;
        }
        if (mHeroLocateArray != null) {
            mHeroLocateArray.clear();
            mHeroLocateArray = null;
        }
        if (mEquipIconArray != null) {
            mEquipIconArray.clear();
            mEquipIconArray = null;
        }
    }

    public HeroBriefListBean.HeroBriefBean getHeroInfo(String name) {
        // The first call parses the hero file; a name not in the file returns null.
        if (mHeroMap == null) {
            mHeroMap = parserAllHeroIcon();
        }
        return mHeroMap.get(name);
    }

    public EquipBriefListBean.EquipBriefBean getEquipInfo(String enName) {
        if (mEquipMap == null) {
            mEquipMap = parserAllEquip();
        }
        return mEquipMap.get(enName);
    }

    public HeroAttackTypeListBean.HeroAttackTypeBean getHeroAttackType(int attackTypeId) {
        if (mHeroAttackTypeArray == null) {
            mHeroAttackTypeArray = parserAllHeroAttackType();
        }
        // Ids with no entry return null from the SparseArray.
        return mHeroAttackTypeArray.get(attackTypeId);
    }

    public HeroLocateListBean.HeroLocateBean getHeroLocate(int locateId) {
        if (mHeroLocateArray == null) {
            mHeroLocateArray = parserAllHeroLocate();
        }
        return mHeroLocateArray.get(locateId);
    }

    public String getEquipIcon(int equipId) {
        if (mEquipIconArray == null) {
            mEquipIconArray = parserAllEquipIcon();
        }
        return mEquipIconArray.get(equipId);
    }

    private HashMap<String, HeroBriefListBean.HeroBriefBean> parserAllHeroIcon() {
        HashMap<String, HeroBriefListBean.HeroBriefBean> attributeMap = new HashMap<String, HeroBriefListBean.HeroBriefBean>();
        HeroBriefListBean heroListBean = null;
        try {
            // Reads the file from local storage through FileUtils and maps it onto the list bean.
            String heroString = FileUtils.getTextFromLocal(mContext, "guide/tblhero/total/total.json");
            heroListBean = GameApiClient.parseJson(heroString,
                    HeroBriefListBean.class);
        } catch (Exception e) {
        }
        // A failed read leaves heroListBean null, so an empty map is returned and cached.
        if (heroListBean != null && heroListBean.getData() != null) {
            for(HeroBriefListBean.HeroBriefBean heroBean : heroListBean.getData()){
                // Heroes with an empty name are skipped; when two share a name, the later one
                // replaces the earlier.
                if (!StringUtils.isEmpty(heroBean.getHero_name())) {
                    attributeMap.put(heroBean.getHero_name(), heroBean);
                }
            }
        }
        return attributeMap;
    }

    private HashMap<String, EquipBriefListBean.EquipBriefBean> parserAllEquip() {
        HashMap<String, EquipBriefListBean.EquipBriefBean> attributeMap = new HashMap<String, EquipBriefListBean.EquipBriefBean>();
        EquipBriefListBean equipListBean = null;
        try {
            String equipString = FileUtils.getTextFromLocal(mContext, "guide/tblequip/total/total.json");
            equipListBean = GameApiClient.parseJson(equipString,
                    EquipBriefListBean.class);
        } catch (Exception e) {

        }
        if (equipListBean != null && equipListBean.getData() != null) {
            for(EquipBriefListBean.EquipBriefBean equipBean : equipListBean.getData()){
                // Keyed by en_name with no empty check, so a later entry with the same name
                // replaces an earlier one.
                attributeMap.put(equipBean.getEn_name(),equipBean);
            }
        }
        return attributeMap;
    }

    private SparseArray<HeroAttackTypeListBean.HeroAttackTypeBean> parserAllHeroAttackType() {
        SparseArray<HeroAttackTypeListBean.HeroAttackTypeBean> attributeMap = new SparseArray<HeroAttackTypeListBean.HeroAttackTypeBean>();
        HeroAttackTypeListBean attackTypeListBean = null;
        try {
            String attackTypeString = FileUtils.getTextFromLocal(mContext, "guide/tblheroattacktype/total/total.json");
            attackTypeListBean = GameApiClient.parseJson(attackTypeString,
                    HeroAttackTypeListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (attackTypeListBean != null && attackTypeListBean.getData() != null) {
            for(HeroAttackTypeListBean.HeroAttackTypeBean attackTypeBean : attackTypeListBean.getData()){
                // append is cheapest when ids arrive in ascending order and still places
                // out-of-order ids in sorted position; a repeated id keeps the later bean.
                attributeMap.append(attackTypeBean.getId(),attackTypeBean);
            }
        }
        return attributeMap;
    }

    private SparseArray<HeroLocateListBean.HeroLocateBean> parserAllHeroLocate() {
        SparseArray<HeroLocateListBean.HeroLocateBean> attributeMap = new SparseArray<HeroLocateListBean.HeroLocateBean>();
        HeroLocateListBean heroLocateListBean = null;
        try {
            String heroLocateString = FileUtils.getTextFromLocal(mContext, "guide/tblherolocate/total/total.json");
            heroLocateListBean = GameApiClient.parseJson(heroLocateString,
                    HeroLocateListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (heroLocateListBean != null && heroLocateListBean.getData() != null) {
            for(HeroLocateListBean.HeroLocateBean heroLocateBean : heroLocateListBean.getData()){
                attributeMap.append(heroLocateBean.getId(),heroLocateBean);
            }
        }
        return attributeMap;
    }

    private SparseArray<String> parserAllEquipIcon() {
        SparseArray<String> attributeMap = new SparseArray<String>();
        EquipBriefListBean equipIconListBean = null;
        try {
            // Reads the same equipment file as parserAllEquip but keeps only each item's id and
            // icon value.
            String equipIconString = FileUtils.getTextFromLocal(mContext, "guide/tblequip/total/total.json");
            equipIconListBean = GameApiClient.parseJson(equipIconString,
                    EquipBriefListBean.class);
        } catch (Exception e) {
            
        }
        if (equipIconListBean != null && equipIconListBean.getData() != null) {
            for(EquipBriefListBean.EquipBriefBean equipBean : equipIconListBean.getData()){
                attributeMap.append(equipBean.getId(), equipBean.getIcon_ossdata());
            }
        }
        return attributeMap;
    }

}
