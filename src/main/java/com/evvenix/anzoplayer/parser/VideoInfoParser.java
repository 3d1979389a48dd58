/*
 * Fills a VideoInfoModel from the response's data object, choosing the URL layout by video_type.
 */
package com.evvenix.anzoplayer.parser;

import com.evvenix.anzoplayer.type.VideoInfoModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频信息解析
 * 
 */
public class VideoInfoParser extends BaseParser {

	@Override
	protected VideoInfoModel parseData(JSONObject jsonObject)
			throws JSONException {
		VideoInfoModel videoInfo = new VideoInfoModel();
		JSONObject data = jsonObject.getJSONObject("data");
		videoInfo.id = data.optString("id");
		videoInfo.title = data.optString("title");
		videoInfo.sd_url = data.optString("sd_url");
		videoInfo.hd_url = data.optString("hd_url");
		videoInfo.shd_url = data.optString("shd_url");
		videoInfo.published = data.optString("published");
		videoInfo.video_length = data.optString("video_length");
		videoInfo.from_url = data.optString("from_url");
		
		JSONArray mSdUrlArray, mHdUrlArray, mShdUrlArray;
		JSONObject urlObj;
		int i; 
		// type becomes "2" for section, "3" for single and "1" for m3u8; any other value leaves
		// type and the URL arrays unassigned.
		String vidoType = data.optString("video_type");
			// 切片视频
			if ("section".equals(vidoType)) {
				videoInfo.type = "2";
				// All three arrays are required here: a missing one throws JSONException, which
				// BaseParser.parse turns into code "0". Each element's furl is copied in order, so
				// sdUrls[i] matches sd_addr[i].
				mSdUrlArray = data.getJSONArray("sd_addr");
				videoInfo.sdUrls = new String[mSdUrlArray.length()];
				for (i = 0; i < mSdUrlArray.length(); i++) {
					urlObj = mSdUrlArray.optJSONObject(i);
					videoInfo.sdUrls[i] = urlObj.optString("furl");
				}
				mHdUrlArray = data.getJSONArray("hd_addr");
				videoInfo.hdUrls = new String[mHdUrlArray.length()];
				for (i = 0; i < mHdUrlArray.length(); i++) {
					urlObj = mHdUrlArray.optJSONObject(i);
					videoInfo.hdUrls[i] = urlObj.optString("furl");
				}
				mShdUrlArray = data.getJSONArray("shd_addr");
				videoInfo.shdUrls = new String[mShdUrlArray.length()];
				for (i = 0; i < mShdUrlArray.length(); i++) {
					urlObj = mShdUrlArray.optJSONObject(i);
					videoInfo.shdUrls[i] = urlObj.optString("furl");
				}
				
			// 单文件视频
			} else if ("single".equals(vidoType)) {
				videoInfo.type = "3";
				// Replaces the sd_url, hd_url and shd_url values read above with the _addr
				// strings; optString gives "" for a missing key, so the earlier values are
				// overwritten even then.
				videoInfo.sd_url = data.optString("sd_addr");
				videoInfo.hd_url = data.optString("hd_addr");
				videoInfo.shd_url = data.optString("shd_addr");
				
			// m3u8视频	
			} else if ("m3u8".equals(vidoType)) {
				videoInfo.type = "1";
				// Same mapping as single; only the type code differs.
				videoInfo.sd_url = data.optString("sd_addr");
				videoInfo.hd_url = data.optString("hd_addr");
				videoInfo.shd_url = data.optString("shd_addr");
			}

		return videoInfo;
	}

}
