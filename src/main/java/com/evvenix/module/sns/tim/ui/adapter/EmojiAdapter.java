package com.evvenix.module.sns.tim.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.tim.util.EmojiManager;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.List;

/**
 * One page of the chat emoji grid: the items are emoji names of EmojiManager, blanks ("") and the
 * delete key (EmojiManager.DELETE_NAME).
 */
public class EmojiAdapter extends AbstractAppListAdapter<String> {

    public EmojiAdapter(Context context, List<String> names) {
        super(context, names);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(SnsResources.LayoutIds.item_emoji, parent, false);
        }
        ImageView face = (ImageView) view.findViewById(SnsResources.IdRes.item_iv_face);
        String name = getItem(position);
        Integer res = EmojiManager.getInstance().emojiMap.get(name);
        if (EmojiManager.DELETE_NAME.equals(name)) {
            face.setImageResource(SnsResources.DrawableRes.emoji_delete);
        } else if (res != null) {
            face.setImageResource(res);
        } else {
            face.setImageDrawable(null);
        }
        return view;
    }
}
