/*
 * Holds a lazily created singleton that maps bracketed emoji names to drawable ids, groups the
 * names into picker pages, and renders names in text as image spans. buildPages fills the map and
 * rebuilds emojiPages, so it must run before the span methods can find any name. replaceEmojis
 * locates each bracketed token and applySpans attaches an image only to tokens present in the map.
 */
package com.evvenix.module.sns.tim.util;

import android.content.Context;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.evvenix.module.sns.SnsResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {
	public static final String DELETE_NAME = "EMOJI_DELETE_NAME";
	private static EmojiManager instance = null;
	//key为表情名称,Integer为图片
	public HashMap<String, Integer> emojiMap = new LinkedHashMap<String, Integer>();
	/**
	 * Each page holds names in map order, padded with empty strings to whole rows of 7 and ending
	 * with DELETE_NAME.
	 */
	public List<List<String>> emojiPages = new ArrayList<List<String>>();
	private int pageSize = 20;

	private EmojiManager() {
	}

	public static EmojiManager getInstance() {
		if (null == instance) {
			instance = new EmojiManager();
		}

		return instance;
	}

	public void buildPages() {
		// Calling buildPages again overwrites the same keys, so the map keeps its 33 entries in
		// their first insertion order.
		emojiMap.put("[尴尬]", SnsResources.DrawableRes.emoji01);
		emojiMap.put("[可爱]", SnsResources.DrawableRes.emoji02);

		emojiMap.put("[生气]", SnsResources.DrawableRes.emoji03);
		emojiMap.put("[害羞]", SnsResources.DrawableRes.emoji04);

		emojiMap.put("[忧郁]", SnsResources.DrawableRes.emoji05);
		emojiMap.put("[坏笑]", SnsResources.DrawableRes.emoji06);

		emojiMap.put("[哭]", SnsResources.DrawableRes.emoji07);
		emojiMap.put("[汗]", SnsResources.DrawableRes.emoji08);

		emojiMap.put("[难过]", SnsResources.DrawableRes.emoji09);
		emojiMap.put("[惊讶]", SnsResources.DrawableRes.emoji10);

		emojiMap.put("[高兴]", SnsResources.DrawableRes.emoji11);
		emojiMap.put("[招呼]", SnsResources.DrawableRes.emoji12);

		emojiMap.put("[心动]", SnsResources.DrawableRes.emoji13);
		emojiMap.put("[装酷]", SnsResources.DrawableRes.emoji14);

		emojiMap.put("[飞吻]", SnsResources.DrawableRes.emoji15);
		emojiMap.put("[惊恐]", SnsResources.DrawableRes.emoji16);

		emojiMap.put("[大笑]", SnsResources.DrawableRes.emoji17);
		emojiMap.put("[无语]", SnsResources.DrawableRes.emoji18);

		emojiMap.put("[存钱]", SnsResources.DrawableRes.emoji19);
		emojiMap.put("[恶魔]", SnsResources.DrawableRes.emoji20);

		emojiMap.put("[书呆子]", SnsResources.DrawableRes.emoji21);
		emojiMap.put("[喷嚏]", SnsResources.DrawableRes.emoji22);

		emojiMap.put("[海盗]", SnsResources.DrawableRes.emoji23);
		emojiMap.put("[嘲笑]", SnsResources.DrawableRes.emoji24);

		emojiMap.put("[生病]", SnsResources.DrawableRes.emoji25);
		emojiMap.put("[微笑]", SnsResources.DrawableRes.emoji26);

		emojiMap.put("[调皮]", SnsResources.DrawableRes.emoji27);
		emojiMap.put("[踩]", SnsResources.DrawableRes.emoji28);

		emojiMap.put("[顶]", SnsResources.DrawableRes.emoji29);
		emojiMap.put("[撇嘴]", SnsResources.DrawableRes.emoji30);

		emojiMap.put("[愤怒]", SnsResources.DrawableRes.emoji31);
		emojiMap.put("[眨眼]", SnsResources.DrawableRes.emoji32);

		emojiMap.put("[开心]", SnsResources.DrawableRes.emoji33);

		emojiPages.clear();
		// With 33 names, 33 / 20 is integer 1, plus 0.1 rounds up to 2 pages.
		int pageCount = (int) Math.ceil(emojiMap.size() / pageSize + 0.1);
		for (int i = 0; i < pageCount; i++) {
			// Page 0 takes indexes 0 to 19, page 1 takes 20 to 32 after clamping to the map size.
			int from = i * pageSize;
			int to = from + pageSize;
			if (to > emojiMap.size()) {
				to = emojiMap.size();
			}
			List<String> page = new ArrayList<>();
			int index = 0;
			// Insertion order decides which names land on each page.
			// Every page rescans from the first entry.
			for (Map.Entry<String, Integer> entry : emojiMap.entrySet()) {
				if (index >= from) {
					page.add(entry.getKey());
					if (index == to - 1) {
						break;
					}
				}
				index++;
			}
			// A short page is padded to the next multiple of 7 with DELETE_NAME last; e.g. 13
			// names: 13 % 7 = 6, fillCount 1, no blanks, then the delete entry gives 14 slots.
			if (page.size() < pageSize) {
				int fillCount = 7 - page.size() % 7;
				for (int j = 1; j < fillCount; j++) {
					page.add(new String());
				}
				page.add(DELETE_NAME);
			}
			// A full page of 20 names gets DELETE_NAME as the 21st slot, three rows of 7.
			if (page.size() == pageSize) {
				page.add(DELETE_NAME);
			}
			emojiPages.add(page);
		}
	}

	public SpannableString createEmojiSpan(Context context, String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		// name must be a key of emojiMap; a missing key returns null and unboxing it throws.
		int resourceId = emojiMap.get(name);
		Drawable drawable = context.getResources().getDrawable(resourceId);
		int size = AndroidApiUtils.DipToPixels(context, 20);
		drawable.setBounds(0, 0, size, size);
		ImageSpan span = new ImageSpan(drawable);
		SpannableString spannableString = new SpannableString(name);
		// The span covers the whole name, so the text keeps the name while showing the image.
		spannableString.setSpan(span, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Spans the first known name starting at or after from, then recurses with from set past it,
	 * so each call level handles one emoji and earlier matches are skipped; e.g. "[微笑]hi[哭]" spans
	 * 0 to 4, then 6 to 9, where end equals the length and recursion stops.
	 */
	private void applySpans(final Context context, final SpannableString sb, final Pattern pattern, final int from) throws Exception {
		final Matcher m = pattern.matcher(sb);
		while (m.find()) {
			final String resource = m.group();
			// make sure we don't re-insert same image second time
			if (m.start() < from) {
				continue;
			}

			final Integer drawableId = emojiMap.get(resource);
			// Bracketed text that is not a known name gets no span and the search moves on.
			if (drawableId == null || drawableId == 0) {
				continue;
			}
			ImageSpan span = new ImageSpan(context, drawableId);
			int end = m.start() + resource.length();
			sb.setSpan(span, m.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			if (end < sb.length()) {
				// there is still something, recurse
				applySpans(context, sb, pattern, end);
			}
			return; // recursed
		}
	}

	/**
	 * 匹配表情
	 *
	 * @param context
	 * @param str
	 * @return
	 */
	public SpannableString replaceEmojis(final Context context, final String str) {
		final SpannableString sb = new SpannableString(str);

		final Pattern pattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
		try {
			applySpans(context, sb, pattern, 0);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return sb;
	}

}
