/*
 * Routes push-service requests that arrive as Android Messages, choosing the work by the message's
 * what code. Most codes read arguments from the message Bundle, start an asynchronous PushApi
 * call, and later reply through the caller's Handler.Callback with a new Bundle. Alias and tag
 * replies carry "result", an "operation" number (0 get, 1 set or add, 2 delete, 3 clear) and, on
 * failure, "errorCode". Those branches also keep PushCache's stored alias and comma-joined tag
 * string in line with what the server accepted. handleMessage returns as soon as a request is
 * dispatched, so its boolean says only whether the code was recognised, not whether the remote
 * call succeeded.
 */
package com.mob.pushsdk.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mob.pushsdk.base.PLog;
import com.mob.pushsdk.utils.StringUtils;
import com.mob.pushsdk.biz.ApiCallback;
import com.mob.pushsdk.biz.PushApi;
import com.mob.pushsdk.biz.PushCache;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Declares no fields, so the handler holds no state of its own; the cached alias, tags and token
 * are read and written through PushCache's static methods.
 */
public class MessageHandler {

    /**
     * Wraps the reply Bundle in a new Message and invokes the callback directly on whatever thread
     * runs the ApiCallback, without posting to a Handler. The reply's what stays at its default of
     * 0, so receivers must tell replies apart by their bundle keys, such as "operation".
     */
    private void sendResult(Bundle aData, Handler.Callback aCallback){
        Message msg = new Message();
        msg.setData(aData);
        aCallback.handleMessage(msg);
    }

    /**
     * Returns false for a null message, an unknown what code, or code 2107 with an empty token,
     * and true for every other dispatched request. The callback may be invoked later, after this
     * method has returned.
     */
    public boolean handleMessage(Message message, final Handler.Callback callback) {
        boolean result = false;
        if (message != null) {
            int what = message.what;
            // The registration ids are forwarded with a null ApiCallback, so this code never
            // replies through the callback.
            if (what == 2108) {//设置MOBRegId for huawei
                String mobRegId = message.getData().getString("mobRegId");
                String[] hmsId = message.getData().getStringArray("hwId");
                PushApi.setHuaweiRegId(hmsId, mobRegId, null);
            } else if (what == 2107) {//获取deviceToken
                String deviceToken = message.getData().getString("pluginRegId");
                PLog.getInstance().d("MobPush ServerWorker deviceToken:"+deviceToken);
                // An empty or null token returns false before the cache is touched, so a stored
                // token is never overwritten with an empty one.
                if(TextUtils.isEmpty(deviceToken)){
                    return result;
                }
                PushCache.setDeviceToken(deviceToken);
            } else if (what == 3001) {//获取RegId
                // Only onSuccess is overridden, so this branch's own code sends no reply when the
                // lookup fails. The success payload is cast straight to String.
                PushApi.getRegId(new ApiCallback() {
                    @Override
                    protected void onSuccess(Object aData) {
                        Bundle data = new Bundle();
                        data.putString("data", (String) aData);
                        sendResult(data, callback);
                    }
                });
            } else if (what == 3002) {//设置别名
                final String alias = message.getData().getString("alias");
                PushApi.setAlias(alias, new ApiCallback() {
                    @Override
                    protected void onSuccess(Object aData) {
                        // The cache is updated before the reply goes out, so a callback that reads
                        // PushCache already sees the new alias.
                        PushCache.setAlias(alias);
                        Bundle data = new Bundle();
                        data.putString("alias", alias);
                        data.putInt("operation", 1);
                        data.putBoolean("result", true);
                        sendResult(data, callback);
                    }

                    @Override
                    protected void onFailure(int errorCode, Throwable throwable) {
                        // The base class handling runs first, then the failure is reported with
                        // the requested alias echoed back.
                        super.onFailure(errorCode, throwable);
                        Bundle data = new Bundle();
                        data.putString("alias", alias);
                        data.putInt("operation", 1);
                        data.putInt("errorCode", errorCode);
                        data.putBoolean("result", false);
                        sendResult(data, callback);
                    }
                });
            } else if (what == 3003) {//获取别名
                PushApi.getAlias(new ApiCallback() {
                    @Override
                    protected void onSuccess(Object aData) {
                        try {
                            // The unchecked cast means a payload that is not a HashMap throws
                            // inside the try and becomes onFailure with error code 0. A null
                            // payload still reports success, with a null alias.
                            HashMap<String, Object> returnMap = (HashMap<String, Object>) aData;
                            String alias = null;
                            if(returnMap != null){
                                alias = (String) returnMap.get("alias");
                            }
                            Bundle data = new Bundle();
                            data.putString("alias", alias);
                            data.putInt("operation", 0);
                            data.putBoolean("result", true);
                            sendResult(data, callback);
                        }catch (Throwable t){
                            onFailure(0, t);
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, Throwable throwable) {
                        super.onFailure(errorCode, throwable);
                        Bundle data = new Bundle();
                        data.putInt("operation", 0);
                        data.putInt("errorCode", errorCode);
                        data.putBoolean("result", false);
                        sendResult(data, callback);
                    }
                });
            } else if (what == 3004) {//删除别名
                // Deleting an alias is done by setting the server alias to null.
                PushApi.setAlias(null, new ApiCallback() {
                    @Override
                    protected void onSuccess(Object aData) {
                        Bundle data = new Bundle();
                        // The previous alias is read before the cache is cleared and is returned
                        // as "last_alias". The clear comes after sendResult, so the callback still
                        // sees the old cached value.
                        String lastAlias = PushCache.getAlias();
                        data.putString("last_alias", lastAlias);
                        data.putInt("operation", 2);
                        data.putBoolean("result", true);
                        sendResult(data, callback);
                        // The cleared alias is stored as an empty string, not null.
                        PushCache.setAlias("");
                    }

                    @Override
                    protected void onFailure(int errorCode, Throwable throwable) {
                        super.onFailure(errorCode, throwable);
                        Bundle data = new Bundle();
                        data.putInt("operation", 2);
                        data.putBoolean("result", false);
                        data.putInt("errorCode", errorCode);
                        sendResult(data, callback);
                    }
                });
            } else if (what == 3005) {//设置标签
                final String[] tags = message.getData().getStringArray("tags");
                // Mode 1 is used for setting tags here; code 3007 passes mode 2 to the same call
                // to delete them.
                PushApi.updateTags(tags, 1, new ApiCallback() {
                    @Override
                    protected void onSuccess(Object aData) {
                        try {
                            String lastTagStr = PushCache.getTags();
                            List<String> lastTags = StringUtils.splitToList(lastTagStr, ",");
                            ArrayList<String> newTagList = new ArrayList<String>(lastTags);
                            // A list holding only a single empty entry is emptied, so an empty
                            // cache does not leave a leading empty tag that would join into ",a".
                            if(newTagList!=null && !newTagList.isEmpty() && newTagList.size()==1 && TextUtils.isEmpty(newTagList.get(0))){
                                newTagList.clear();
                            }
                            if (tags != null && tags.length > 0) {
                                // Existing tags keep their order and only new ones are appended,
                                // so duplicates in the request are added once. For example, cache
                                // "a,b" and request {"b","c","c"} give "a,b,c".
                                for (String s : tags) {
                                    if (!newTagList.contains(s)) {
                                        newTagList.add(s);
                                    }
                                }
                            }
                            PushCache.setTags(StringUtils.join(newTagList, ","));

                            Bundle data = new Bundle();
                            // The reply echoes the requested tags, not the merged list that was
                            // cached.
                            data.putStringArray("tags", tags);
                            data.putInt("operation", 1);
                            data.putBoolean("result", true);
                            sendResult(data, callback);
                        }catch (Throwable t){
                            onFailure(0, t);
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, Throwable throwable) {
                        super.onFailure(errorCode, throwable);
                        Bundle data = new Bundle();
                        data.putStringArray("tags", tags);
                        data.putInt("operation", 1);
                        data.putBoolean("result", false);
                        data.putInt("errorCode", errorCode);
                        sendResult(data, callback);
                    }
                });
            } else if (what == 3006) {//获取标签
                PushApi.getTags(new ApiCallback() {
                    @Override
                    protected void onSuccess(Object aData) {
                        try {
                            HashMap<String, Object> returnMap = (HashMap<String, Object>) aData;
                            ArrayList<String> tagList = null;
                            if(returnMap != null){
                                tagList = (ArrayList<String>) returnMap.get("tags");
                            }
                            Bundle data = new Bundle();
                            // An empty or missing server list is still reported as success, with
                            // "tags" present but holding null.
                            if (tagList != null && tagList.size() > 0) {
                                String[] tagArray = tagList.toArray(new String[tagList.size()]);
                                data.putStringArray("tags", tagArray);
                            } else {
                                data.putStringArray("tags", null);
                            }
                            data.putInt("operation", 0);
                            data.putBoolean("result", true);
                            sendResult(data, callback);
                        }catch (Throwable t){
                            onFailure(0, t);
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, Throwable throwable) {
                        super.onFailure(errorCode, throwable);
                        Bundle data = new Bundle();
                        data.putInt("operation", 0);
                        data.putInt("errorCode", errorCode);
                        data.putBoolean("result", false);
                        sendResult(data, callback);
                    }
                });
            } else if (what == 3007) {//删除标签
                final String[] tags = message.getData().getStringArray("tags");
                PushApi.updateTags(tags, 2, new ApiCallback() {
                    @Override
                    protected void onSuccess(Object aData) {
                        try {
                            String lastTagStr = PushCache.getTags();
                            // The cache changes only when the request has tags and the cached
                            // string is non-empty. Otherwise success is reported and the cache is
                            // left as it was.
                            if (tags != null && !TextUtils.isEmpty(lastTagStr)) {
                                String[] deleteTags = tags;
                                // String.split drops trailing empty strings, so a cached "a,b,"
                                // yields just {"a","b"}.
                                String[] existedTags = lastTagStr.split(",");

                                List<String> targetExistedTags = Arrays.asList(existedTags);
                                ArrayList<String> targetExistedList = new ArrayList<String>();
                                targetExistedList.addAll(targetExistedTags);

                                // remove(Object) drops only the first match, so a tag cached twice
                                // keeps one copy. For example, cache "a,b,c" and delete {"b","x"}
                                // leave [a, c]; "x" is ignored.
                                for (String t : deleteTags) {
                                    if (targetExistedList.contains(t)) {
                                        targetExistedList.remove(t);
                                    }
                                }
                                if (!targetExistedList.isEmpty()) {
                                    String[] afterTags = targetExistedList.toArray(new String[0]);
                                    // This string result is local to the callback and separate
                                    // from handleMessage's boolean result. The loop joins with no
                                    // trailing comma, so [a, c] becomes "a,c".
                                    String result = "";
                                    int length = afterTags.length;
                                    for (int i = 0; i < length; i++) {
                                        result += afterTags[i] + (i == (length - 1) ? "" : ",");
                                    }
                                    PushCache.setTags(result);
                                } else {
                                    // When every cached tag is deleted, the cache is stored as an
                                    // empty string.
                                    PushCache.setTags("");
                                }
                            }
                            Bundle data = new Bundle();
                            data.putStringArray("tags", tags);
                            data.putInt("operation", 2);
                            data.putBoolean("result", true);
                            sendResult(data, callback);
                        }catch (Throwable t){
                            onFailure(0, t);
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, Throwable throwable) {
                        super.onFailure(errorCode, throwable);
                        Bundle data = new Bundle();
                        data.putStringArray("tags", tags);
                        data.putInt("operation", 2);
                        data.putInt("errorCode", errorCode);
                        data.putBoolean("result", false);
                        sendResult(data, callback);
                    }
                });
            } else if (what == 3008) {//清空标签
                // Clearing takes two server calls: first fetch the current tags, then delete
                // exactly those with mode 2. The second call is skipped when the server has none.
                PushApi.getTags(new ApiCallback() {
                    @Override
                    protected void onSuccess(Object aData) {
                        try {
                            HashMap<String, Object> returnMap = (HashMap<String, Object>) aData;
                            ArrayList<String> tagList = null;
                            if(returnMap != null){
                                tagList = (ArrayList<String>) returnMap.get("tags");
                            }
                            if (tagList != null && tagList.size() > 0) {
                                final String[] oldTagsArray = tagList.toArray(new String[0]);
                                PushApi.updateTags(oldTagsArray, 2, new ApiCallback() {
                                    @Override
                                    protected void onSuccess(Object aData) {
                                        Bundle data = new Bundle();
                                        data.putInt("operation", 3);
                                        // "last_tags" comes from the local cache, not from the
                                        // server list just deleted, and is read before the cache
                                        // is cleared.
                                        String lastTagStr = PushCache.getTags();
                                        data.putString("last_tags", lastTagStr);
                                        data.putBoolean("result", true);
                                        sendResult(data, callback);

                                        PushCache.setTags("");
                                    }

                                    @Override
                                    protected void onFailure(int errorCode, Throwable throwable) {
                                        super.onFailure(errorCode, throwable);
                                        Bundle data = new Bundle();
                                        data.putInt("operation", 3);
                                        data.putInt("errorCode", errorCode);
                                        data.putBoolean("result", false);
                                        sendResult(data, callback);
                                    }
                                });
                            } else {
                                // With no server tags there is nothing to delete remotely, so
                                // success is reported at once with empty "last_tags" and the cache
                                // is cleared.
                                Bundle data = new Bundle();
                                data.putInt("operation", 3);
                                data.putString("last_tags", "");
                                data.putBoolean("result", true);
                                sendResult(data, callback);
                                PushCache.setTags("");
                            }
                        }catch (Throwable t){
                            // A bad payload cast, or an exception while starting the nested
                            // update, is reported through this outer onFailure with code 0 and
                            // operation 3.
                            onFailure(0, t);
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, Throwable throwable) {
                        super.onFailure(errorCode, throwable);
                        Bundle data = new Bundle();
                        data.putInt("operation", 3);
                        data.putInt("errorCode", errorCode);
                        data.putBoolean("result", false);
                        sendResult(data, callback);
                    }
                });
            } else if (what == 3009) {//绑定手机号码
                // Binding needs the registration id, so the id is fetched first and the phone
                // number is sent only from its success callback.
                final String phoneNum = message.getData().getString("phoneNum");
                PushApi.getRegId(new ApiCallback() {
                    @Override
                    protected void onSuccess(Object aData) {
                        String rid = ResHelper.forceCast(aData, null);
                        // A null or empty id takes the else branch, which replies with null "data"
                        // instead of calling the server.
                        if (!TextUtils.isEmpty(rid)) {
                            PushApi.bindMobile(rid, phoneNum, new ApiCallback() {
                                @Override
                                protected void onSuccess(Object aData) {
                                    PLog.getInstance().w("MobPush: bind mobile success, result is " + aData);
                                    HashMap<String, String> result = ResHelper.forceCast(aData);
                                    // A reply is sent only when the bind result casts to a
                                    // non-null map, and "data" holds its "mobile" entry. Neither
                                    // nested callback overrides onFailure, so failed calls send
                                    // nothing from this branch.
                                    if (result != null) {
                                        Bundle b = new Bundle();
                                        b.putString("data", result.get("mobile"));
                                        sendResult(b, callback);
                                    }
                                }
                            });
                        } else {
                            PLog.getInstance().w("MobPush: bind mobile failed, rid is null!");
                            Bundle b = new Bundle();
                            b.putString("data", null);
                            sendResult(b, callback);
                        }
                    }
                });
            } else if (what == 3010) {//添加标签
                final String[] tags = message.getData().getStringArray("tags");
                // The server call is addTags, but the cache merge and the reply match code 3005,
                // including operation 1. A receiver therefore cannot tell an add from a set by the
                // bundle alone.
                PushApi.addTags(tags, new ApiCallback() {
                    @Override
                    protected void onSuccess(Object aData) {
                        try {
                            String lastTagStr = PushCache.getTags();
                            List<String> lastTags = StringUtils.splitToList(lastTagStr, ",");
                            ArrayList<String> newTagList = new ArrayList<String>(lastTags);
                            // Same rule as in 3005: a lone empty entry is removed so it is not
                            // joined into the cached string.
                            if(newTagList!=null && !newTagList.isEmpty() && newTagList.size()==1 && TextUtils.isEmpty(newTagList.get(0))){
                                newTagList.clear();
                            }
                            if (tags != null && tags.length > 0) {
                                for (String s : tags) {
                                    if (!newTagList.contains(s)) {
                                        newTagList.add(s);
                                    }
                                }
                            }
                            PushCache.setTags(StringUtils.join(newTagList, ","));

                            Bundle data = new Bundle();
                            data.putStringArray("tags", tags);
                            data.putInt("operation", 1);
                            data.putBoolean("result", true);
                            sendResult(data, callback);
                        }catch (Throwable t){
                            onFailure(0, t);
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, Throwable throwable) {
                        super.onFailure(errorCode, throwable);
                        Bundle data = new Bundle();
                        data.putStringArray("tags", tags);
                        data.putInt("operation", 1);
                        data.putBoolean("result", false);
                        data.putInt("errorCode", errorCode);
                        sendResult(data, callback);
                    }
                });
            } else {
                // Unrecognised codes return false without calling PushApi or the callback.
                return result;
            }
            // Set as soon as a request is dispatched, before any asynchronous reply.
            result = true;
        }
        return result;
    }
}
