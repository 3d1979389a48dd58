package com.valretix.ads.checker.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The checker's floating button; a tap shows or hides its panel below it. */
public class FloatButtonView extends LinearLayout {
    public FloatButtonView(Context context, final FloatValretixInfoView infoView) {
        super(context);
        setOrientation(VERTICAL);
        TextView button = new TextView(context);
        button.setText("Ads checker");
        button.setTextColor(0xFFFFFFFF);
        button.setBackgroundColor(0xFF1565C0);
        button.setPadding(16, 8, 16, 8);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        infoView.setVisibility(GONE);
        addView(infoView);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                infoView.setVisibility(infoView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }
}
