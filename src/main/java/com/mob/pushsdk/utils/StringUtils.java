package com.mob.pushsdk.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {

	/** The parts of str between separators; null gives an empty list and "" a list of one "". */
	public static List<String> splitToList(String str, String separator) {
		if (str == null) {
			return new ArrayList<String>();
		}
		return Arrays.asList(str.split(Pattern.quote(separator), -1));
	}

	public static String join(List<String> parts, String separator) {
		return TextUtils.join(separator, parts);
	}
}
