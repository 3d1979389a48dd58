/*
 * Parses a JSON response envelope: when code is "200" the subclass's parseData builds the
 * VideoInfoModel, otherwise the server's code and message become a ParseException.
 */
package com.evvenix.anzoplayer.parser;

import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.type.VideoInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser {
	
	/** 请求成功码 */
	protected static final String SUCCESS_CODE = "200";
	
	public VideoInfoModel parse(String jsonStr) throws ParseException {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String code = jsonObject.getString("code");
			String message = jsonObject.getString("message");
			if (!SUCCESS_CODE.equals(code)) {
				throw new ParseException(code, message);
			} else {
				return parseData(jsonObject);
			}
		} catch (JSONException e) {
			throw new ParseException("0", "解析错误");
		}
	}
	
	protected abstract VideoInfoModel parseData(JSONObject jsonObject) throws JSONException;
}
