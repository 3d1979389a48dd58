/*
 * Shows a title-less purchase dialog with a tip, a coin amount and two button labels, all supplied
 * at construction. onCreate inflates the layout, and findView binds the views, applies the stored
 * texts and wires the handlers. The left button notifies the listener before dismissing, while the
 * right button dismisses first and then notifies. Any dismissal sets the owning Activity's soft
 * input mode to always hidden. The setters reach views that exist only after onCreate.
 */
package com.evvenix.module.sns.topic.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvenix.module.sns.SnsResources;

public class BuyFacesDialog extends Dialog {
    /**
     * The owning Activity is kept so the dismiss handler can reach its window.
     */
    private Activity context;
    private BuyFacesDialogListener eventListener;
    /**
     * The texts are held until findView, because the views do not exist at construction time.
     */
    private String tipText;
    private String leftText;
    private String rightText;
    private String coinsText;

    private TextView tv_dlg_text;
    private TextView tv_dlg_left;
    private TextView tv_dlg_right;
    private TextView tv_coins;

    /**
     * Callbacks for the two buttons; the listener may be null, which each click handler checks.
     */
    public interface BuyFacesDialogListener {
        void onLeftClick();

        void onRightClick();
    }

    public BuyFacesDialog(Activity act, String dialogText, String coins,
                          String left, String right, BuyFacesDialogListener listener) {
        super(act);
        this.eventListener = listener;
        this.tipText = dialogText;
        this.leftText = left;
        this.context = act;
        this.rightText = right;
        this.coinsText = coins;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(SnsResources.LayoutIds.dialog_buy_faces_layout);

        findView();
    }

    /**
     * Calling this before onCreate has run throws a NullPointerException, since tv_dlg_text is
     * assigned only in findView; the same holds for the other setters.
     */
    public void setDialogText(String text) {
        tv_dlg_text.setText(text);
    }

    public void setLeftText(String text) {
        tv_dlg_left.setText(text);
    }

    public void setRightText(String text) {
        tv_dlg_right.setText(text);
    }

    public void setCoinsText(String text) {
        tv_coins.setText(text);
    }

    private void findView() {
        tv_dlg_text = (TextView) findViewById(SnsResources.IdRes.tv_dlg_text);
        tv_dlg_left = (TextView) findViewById(SnsResources.IdRes.tv_dlg_left);
        tv_dlg_right = (TextView) findViewById(SnsResources.IdRes.tv_dlg_right);
        tv_coins = (TextView)findViewById(SnsResources.IdRes.tv_coins);

        setDialogText(tipText);
        setLeftText(leftText);
        setRightText(rightText);
        setCoinsText(coinsText);

        // Hides the keyboard in the underlying Activity, whichever button or back action closed
        // the dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        tv_dlg_left.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != eventListener)
                    eventListener.onLeftClick();
                dismiss();
            }
        });
        tv_dlg_right.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the left button, the dialog is dismissed before the listener runs.
                dismiss();
                if (null != eventListener)
                    eventListener.onRightClick();
            }
        });
    }
}
