package com.evvenix.module.sns.tim.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.tim.util.EmojiManager;

import java.util.List;

/**
 * One page of the chat emoji grid: the items are emoji names of EmojiManager, blanks ("") and the
 * delete key (EmojiManager.DELETE_NAME).
 */
public class EmojiAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> names;

    public EmojiAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(SnsResources.LayoutIds.item_emoji, parent, false);
        }
        ImageView face = (ImageView) view.findViewById(SnsResources.IdRes.item_iv_face);
        String name = names.get(position);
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
