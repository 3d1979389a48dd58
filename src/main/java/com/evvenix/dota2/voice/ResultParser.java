/*
 * Joins the words of a dictation result JSON into one string, taking the first candidate of each
 * entry in the "ws" array.
 */
package com.evvenix.dota2.voice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResultParser {
	/**
	 * 解析听写json
	 */
	public static String  parseWords(String json){
	        StringBuffer result = new StringBuffer();// 最终解析结果
                try {
	                JSONTokener tokener = new JSONTokener(json);
	                JSONObject joResult = new JSONObject(tokener);
	
	                // Each ws entry holds a cw array of candidates. Only the first candidate's w
	                // text is appended, so [{cw:[{w:"a"}]},{cw:[{w:"b"}]}] gives "ab".
	                JSONArray words = joResult.getJSONArray("ws");
	                for (int i = 0; i < words.length(); i++) {
	                    // 转写结果词，默认使用第一个结果
	                    JSONArray items = words.getJSONObject(i).getJSONArray("cw");
	                    JSONObject obj = items.getJSONObject(0);
	                    result.append(obj.getString("w"));
	                }
                } catch (Exception e) {
	                // On malformed JSON or a missing key, the words appended before the failure
	                // are still returned, so the result may be partial or empty but never null.
	                e.printStackTrace();
                }
	        return result.toString();
	}
	
}
