/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.ui): the dictation dialog. The
 * device's speech service is out of reach here, so the utterance is what the run enters in the
 * dialog's text field; "完成" hands it to the listener the way the service does: one segment
 * per word (sn counting from 1), the last flagged isLast, or error 10118 when nothing was said.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {
    private RecognizerDialogListener listener;
    private final EditText speechInput;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        setTitle("请说话");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        speechInput = new EditText(context);
        Button done = new Button(context);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recognize(speechInput.getText().toString());
            }
        });
        layout.addView(speechInput);
        layout.addView(done);
        setContentView(layout);
        if (initListener != null) {
            initListener.onInit(0);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        speechInput.setText("");
        super.show();
    }

    private void recognize(String speech) {
        if (listener == null) {
            return;
        }
        String[] words = speech.trim().split("\\s+");
        if (speech.trim().length() == 0) {
            dismiss();
            listener.onError(new SpeechError(10118, "您好像没有说话哦"));
            return;
        }
        for (int i = 0; i < words.length; i++) {
            boolean last = i == words.length - 1;
            listener.onResult(new RecognizerResult(segment(i + 1, last, words[i])), last);
        }
        if (isShowing()) {
            dismiss();
        }
    }

    private static String segment(int sn, boolean last, String word) {
        try {
            JSONObject candidate = new JSONObject().put("w", word);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(candidate));
            return new JSONObject().put("sn", sn).put("ls", last)
                    .put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
