package com.androlua.listener;

/**
 * Answers of LuaDao, delivered on the main thread.
 */
public interface ILuaScriptStateListener {

    /**
     * A script or the Lua server answered; key is the request id, or the api when there is none.
     */
    void resultLuaData(String result, String key);

    /**
     * The newer script is stored at path.
     */
    void updateLuaResult(String path);

    /**
     * The server has version ver of the script name.
     */
    void checkLuaUpdateResult(String ver, String name);

    /**
     * The script or the request failed with message.
     */
    void runLuaDataError(String message, String key);
}
