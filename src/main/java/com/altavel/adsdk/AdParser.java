package com.altavel.adsdk;

import com.altavel.adsdk.net.ParseInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Parses the ad response: a JSON object whose keys are AdEntity's field names. Unparsable data
 * gives an entity with res -1 and the text as msg.
 */
public class AdParser implements ParseInfo {

    @Override
    public Object parseInBackgroud(Object data) {
        AdEntity ad = new AdEntity();
        try {
            JSONObject json = new JSONObject(String.valueOf(data));
            for (Field f : AdEntity.class.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName())) continue;
                Class<?> t = f.getType();
                if (t == int.class) f.setInt(ad, json.optInt(f.getName()));
                else if (t == boolean.class) f.setBoolean(ad, json.optBoolean(f.getName()));
                else if (t == String.class) f.set(ad, json.optString(f.getName()));
                else if (t == ArrayList.class) {
                    ArrayList<String> list = new ArrayList<>();
                    JSONArray arr = json.optJSONArray(f.getName());
                    for (int i = 0; arr != null && i < arr.length(); i++) list.add(arr.optString(i));
                    f.set(ad, list);
                }
            }
        } catch (Exception e) {
            ad.res = -1;
            ad.msg = String.valueOf(data);
        }
        return ad;
    }
}
