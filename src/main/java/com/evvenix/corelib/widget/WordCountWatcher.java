/*
 * Text watcher that shows how many of 140 words remain; only onTextChanged does anything. It
 * counts the input view's whole text with JsonUtil.getWordCount, not just the changed slice. With
 * a count of zero the counter shows the send label instead of "140". A count of 25 shows "115",
 * and a count above 140 shows a negative number, for example 150 gives "-10".
 */
package com.evvenix.corelib.widget;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.corelib.ResourceIds;
import com.evvenix.support.component.util.JsonUtil;

public class WordCountWatcher implements TextWatcher {
    private TextView counterView;
    private EditText inputView;
    private Activity activity;

    public WordCountWatcher(TextView counterView, EditText inputView, Activity activity) {
        this.counterView = counterView;
        this.inputView = inputView;
        this.activity = activity;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        String et = inputView.getText().toString();
        int num = 140 - JsonUtil.getWordCount(et);
        if (num == 140) {
            counterView.setText(activity.getString(ResourceIds.StringRes.global_send));
        } else {
            counterView.setText(String.valueOf(num));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
