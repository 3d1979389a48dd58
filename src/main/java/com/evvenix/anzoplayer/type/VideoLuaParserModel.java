package com.evvenix.anzoplayer.type;

/**
 * The addresses that the app's Lua video parser found for one video, per quality.
 */
public class VideoLuaParserModel extends VideoInfoModel {

    public String getSd_url() {
        return sd_url;
    }

    public String getHd_url() {
        return hd_url;
    }

    public String getShd_url() {
        return shd_url;
    }
}
