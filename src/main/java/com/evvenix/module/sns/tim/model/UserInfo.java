/*
 * Contact entry keyed by userId, with an optional name, an avatar resource int and a grouping
 * letter. Equality and hash use only userId, so entries with the same id match in sets and maps
 * whatever their names. updateLetter derives the letter from the first character of the name, or
 * of userId when the name is empty.
 */
package com.evvenix.module.sns.tim.model;

import android.text.TextUtils;
import android.util.Log;

import com.evvenix.module.sns.tim.util.PinyinUtil;

public class UserInfo {





	private String userId = null;
	//有设置后优先显示
	private  String name = null;
	private String letter;

	private int avatar;



	public UserInfo() {
	}

	/**
	 * Of the arguments, only avatar, userId and letter are stored.
	 */
	public UserInfo(int init_type, int avatar, int vip_level, String userId, String name, String level, String letter) {

		this.avatar = avatar;
		this.userId = userId;
		this.letter = letter;
	}


	public String getDisplayName() {
		// Only null falls back to userId; an empty name is returned as it is.
		return name != null ? name :userId;
	}

	public int getAvatar() {
		return avatar;
	}

	public void setAvatar(int avatar) {
		this.avatar = avatar;
	}
public  String remark;
	public String nickname;
	private long timestamp;


	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}


	public String getUserId() {
		return userId;
	}

	public void setUserId(String id) {
		this.userId = id;
	}


	public  String getName() {
		return name;
	}

	public  void setName(String name) {
		this.name = name;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}


	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if(null != o) {
			if (o == this) {
				isEqual = true;
			} else {
				if (o instanceof UserInfo) {
					UserInfo in = (UserInfo) o;
					// TextUtils.equals counts two null ids as equal, so two entries without ids
					// are equal.
					if (TextUtils.equals(in.userId, this.userId)) {
						isEqual = true;
					}
				}
			}
		}

		return isEqual;
	}

	@Override
	public int hashCode() {
		// Matches equals: a null id hashes to 0, and the same id gives the same hash.
		return userId != null ? userId.hashCode() : 0;
	}


	public void updateLetter() {
		// The chosen string must be non-empty, since charAt(0) is read next.
		String nameOrId = TextUtils.isEmpty(this.name)?this.userId: this.name;
		char firstChar = nameOrId.charAt(0);
		// A leading digit, as in "3abc", gives "#" without any pinyin lookup.
		if (Character.isDigit(firstChar)) {

			letter = "#";
		}else {

			try {
				// The first character is converted to pinyin without tones and its first letter is
				// upper-cased; for example, pinyin starting with "z" gives "Z".
				String firstLetter = PinyinUtil.getPinyin(nameOrId.substring(0, 1), PinyinUtil.WITHOUT_TONE).substring(0, 1).toUpperCase();
				char [ ]lowerChars =firstLetter.toLowerCase().toCharArray();
				int lowerCode = lowerChars[0];
				// 97 to 122 are 'a' to 'z' in ASCII, so any first letter outside the Latin
				// alphabet becomes "#".
				if ((lowerCode < 97) || (lowerCode > 122)) {
					firstLetter = "#";
				}
				letter = firstLetter;
			} catch (Exception e) {
				Log.e("UserInfo", nameOrId+":"+e.getMessage());
				// Any failure in the lookup is logged with the source string and also falls back
				// to "#".
				letter = "#";
			}
		}
	}



	@Override
	public String toString() {
		return "UserInfo [id=" + userId + ", avatar=" + avatar + ",  name=" + name + "]";
	}
}
