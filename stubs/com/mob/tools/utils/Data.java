// Stand-in for MobTech's runtime (com.mob.tools.utils.Data): URL encoding.
package com.mob.tools.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Data {
	public static String urlEncode(String value, String charset) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, charset);
	}
}
