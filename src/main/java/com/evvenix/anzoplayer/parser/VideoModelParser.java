package com.evvenix.anzoplayer.parser;

import com.evvenix.anzoplayer.type.VideoInfoModel;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the Lua video parser's result:
 * {"code":"200","message":"...","data":{"sd_url":"...","hd_url":"...","shd_url":"..."}}.
 */
public class VideoModelParser extends BaseParser {

    @Override
    protected VideoInfoModel parseData(JSONObject jsonObject) throws JSONException {
        JSONObject data = jsonObject.getJSONObject("data");
        VideoLuaParserModel model = new VideoLuaParserModel();
        model.sd_url = data.optString("sd_url");
        model.hd_url = data.optString("hd_url");
        model.shd_url = data.optString("shd_url");
        return model;
    }
}
