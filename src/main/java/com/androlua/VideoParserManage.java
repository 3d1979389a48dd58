package com.androlua;

import android.content.Context;

import org.json.JSONObject;
import org.luaj.vm2.LuaValue;

import java.io.File;
import java.util.HashMap;

/**
 * The video parser script: shipped LZMA-packed as the asset DEFAULT_LUA_PARSER, which the
 * application copies and unpacks into its files folder (name less ".lzma"), and kept current
 * from the Lua server.
 */
public class VideoParserManage {
    public static final String DEFAULT_LUA_PARSER = "videoparser.lua.lzma";

    static VideoParserManage instance;
    private final File parser;

    private VideoParserManage(Context context) {
        parser = new File(context.getFilesDir(),
                DEFAULT_LUA_PARSER.substring(0, DEFAULT_LUA_PARSER.lastIndexOf('.')));
    }

    public static synchronized VideoParserManage getInstance(Context context) {
        if (instance == null) {
            instance = new VideoParserManage(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Replaces the parser when the Lua server has a newer version, in the background; tag names
     * the worker thread.
     */
    public void checkLuaVideoParser(String tag) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    JSONObject update = LuaHelper.checkUpdate(parser, new HashMap<String, String>());
                    if (update != null) {
                        LuaHelper.replace(parser, update.getString("url"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "parser" + tag).start();
    }

    /**
     * Runs the parser's parse(url, id) on the calling thread. Returns its JSON
     * {"code":"200","message":"..","data":{"sd_url","hd_url","shd_url"}}, or null when the parser
     * fails.
     */
    public String parseVideo(String url, String videoId) {
        try {
            LuaValue result = LuaHelper.load(parser).get("parse")
                    .call(LuaHelper.value(url), LuaHelper.value(videoId));
            return result.isnil() ? null : result.tojstring();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The parser's VERSION, "0" when there is none yet.
     */
    public String getLuaVer() {
        return LuaHelper.version(parser);
    }
}
