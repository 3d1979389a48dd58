/*
 * Turns timestamps given as seconds in a string into formatted dates or into an elapsed-time text.
 * Empty or unparsable string input yields an empty string. The age text comes from a
 * year/month/day difference that subtracts calendar fields and borrows when a field goes negative.
 */
package com.evvenix.dota2.util;

import com.evvenix.support.component.html.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 格式化日期的工具类
 */
public class DateUtils {
	public static SimpleDateFormat sdf1 = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());


	/**
	 * 格式化 date-doubleString（单位秒）
	 */
	public static String dateToString(final String time, SimpleDateFormat sdf) {
		if (StringUtils.isEmpty(time))
			return "";
		String strDate = "";
		try {
			// Seconds may carry a fraction: "1.5" becomes 1500 milliseconds.
			final long date = (long) (Double.valueOf(time) * 1000);

			strDate = dateToString(Long.valueOf(date), sdf);
		} catch (Exception e) {
		}
		return strDate;

	}

	/**
	 * 将long型数字格式为字符串
	 */
	public static String dateToString(final long time, SimpleDateFormat sdf) {
		return sdf.format(new Date(time));
	}

	public static String getAge(String createTime) {
		if (StringUtils.isEmpty(createTime)) {
			return "";
		}
		String strDate = "";
		try {
			final long date = (long) (Double.valueOf(createTime) * 1000);
			strDate = getAgeDesc(new Date(date), new Date());
		} catch (Exception e) {
		}
		return strDate;
	}

	public static String getAgeDesc(Date birthday, Date now) {
		StringBuilder _ageDesc = new StringBuilder();
		int[] age = getAge(birthday, now);
		if (age[0] > 0) {
			_ageDesc.append(age[0] + "年");
		}
		if (age[1] > 0) {
			_ageDesc.append(age[1] + "月");
		}
		if (age[2] > 0) {
			_ageDesc.append(age[2] + "天");
		}
		// Zero parts are skipped, so two equal dates give "0天".
		return _ageDesc.toString().equals("") ? "0天" : _ageDesc.toString();
	}

	/**
	 * 计算天数差要算上闰年等出现的日期增加天数的情况；
	 */
	public static int[] getAge(Date birthday, Date now) {
		int age[] = new int[3];
		Calendar _now = Calendar.getInstance();
		Calendar _birthday = Calendar.getInstance();
		// _birthday 保存较晚的日期，_now 保存较早的日期
		if (birthday.getTime() >= now.getTime()) {
			_birthday.setTime(birthday);
			_now.setTime(now);
		} else {
			_now.setTime(birthday);
			_birthday.setTime(now);
		}
		int ageday = _birthday.get(Calendar.DAY_OF_MONTH) - _now.get(Calendar.DAY_OF_MONTH);
		int agemonth = _birthday.get(Calendar.MONTH) - _now.get(Calendar.MONTH);
		int ageyear = _birthday.get(Calendar.YEAR) - _now.get(Calendar.YEAR);

		// Borrows a month: with the later date on day 5 and the earlier on day 20, -15 plus the
		// length of the month before the later date's month (say 30) gives 15 days.
		if (ageday < 0) {
			agemonth = agemonth - 1;
			_birthday.add(Calendar.MONTH, -1);
			ageday = ageday + _birthday.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		// Borrows a year: a month difference of -3 becomes 9 and the year difference drops by one.
		if (agemonth < 0) {
			agemonth = (agemonth + 12) % 12;
			ageyear = ageyear - 1;
		}
		age[0] = ageyear;
		age[1] = agemonth;
		age[2] = ageday;
		return age;
	}

}
