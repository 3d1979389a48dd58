package com.evvenix.module.sns.topic.widget;

import android.text.TextPaint;
import android.view.View;

/**
 * A user name in a comment: a tap and a long press go to the given listeners. It draws no
 * underline and keeps the colour of the text under it.
 */
public class UserLinkSpan extends LongClickableSpan {

    public UserLinkSpan(View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        super(null, onClickListener, onLongClickListener, null);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
