package com.valretix.ads.checker.view;

import android.content.Context;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valretix.ads.checker.bean.CacheBean;
import com.valretix.ads.checker.bean.ConfigErrorBean;
import com.valretix.ads.checker.bean.LogBean;

/**
 * The checker window's panel: the app's details, the blocks and check tasks it was given, then
 * every report as one line, newest last.
 */
public class FloatValretixInfoView extends ScrollView implements IValretixInfoView {
    private final TextView mText;

    FloatValretixInfoView(Context context, String header) {
        super(context);
        mText = new TextView(context);
        mText.setText(header);
        addView(mText);
    }

    TextView getTextView() {
        return mText;
    }

    private void append(final String line) {
        post(new Runnable() {
            @Override
            public void run() {
                mText.append("\n" + line);
            }
        });
    }

    @Override
    public void receiveCacheStatus(CacheBean bean) {
        append("Cache: " + bean);
    }

    @Override
    public void receiveConfigError(ConfigErrorBean bean) {
        append(bean.toString());
    }

    @Override
    public void receiveConfigId(String configId) {
        append("Config id: " + configId);
    }

    @Override
    public void receiveLog(LogBean bean) {
        append(bean.getMessage());
    }
}
