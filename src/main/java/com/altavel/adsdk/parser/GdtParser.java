package com.altavel.adsdk.parser;

import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.net.ParseInfo;

import org.json.JSONObject;

/**
 * Parses {"ret":0,"data":{"clickid":..,"dstlink":..}}.
 */
public class GdtParser implements ParseInfo {
    @Override
    public Object parseInBackgroud(Object data) {
        GdtEntity entity = new GdtEntity();
        try {
            JSONObject json = new JSONObject(String.valueOf(data));
            entity.setRet(json.optString("ret"));
            JSONObject d = json.optJSONObject("data");
            if (d != null) {
                entity.setClickid(d.optString("clickid"));
                entity.setDstlink(d.optString("dstlink"));
            }
        } catch (Exception e) {
        }
        return entity;
    }
}
