/*
 * Shows a full-screen dialog that lets the user pick a value for one bound field. The kind of
 * picker is chosen from the bind data's template name, and it is filled either from a local JSON
 * template or, for two-stage lists, from a server request. showDialog stores bindData, sourceValue
 * and callback before show and bindContent run, and each call replaces the current templet. A pick
 * made in the templet travels through resultListener to the caller's callback, and then the dialog
 * closes. Server responses arrive through dataListener, which binds the templet only while the
 * dialog is still showing.
 */
package com.evvenix.module.user.templet;

import android.app.Activity;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.common.ThemeManager;
import com.evvenix.module.user.R;
import com.evvenix.bean.GameBindBean;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.module.user.dao.GameBindDao;
import com.evvenix.module.user.templet.data.TempletLoader;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;

public class SelectDialog extends Dialog {
    private Activity activity = null;
    private GameBindBean.GameBindData bindData = null;
    /**
     * Current picker view, replaced on each bindContent; it is cast to ViewGroup when added to or
     * removed from the content wrapper, so every templet must be a ViewGroup.
     */
    private Templet contentTemplet = null;
    private TextView titleView;
    private TextView sureView;
    private ProgressBar progressBar;
    private String sourceValue;
    /**
     * Caller's callback from the latest showDialog; it may be null, in which case a pick only
     * closes the dialog.
     */
    private ResultCallback callback = null;

    /**
     * Every templet receives this listener through bind; it forwards the pick to the caller when a
     * callback is set and then always dismisses.
     */
    private ResultCallback resultListener = new ResultCallback() {

        @Override
        public void onResult(String value, String label, String extra) {
            if (callback != null) {
                callback.onResult(value, label, extra);
            }
            dismiss();
        }
    };

    /**
     * Receives GameBindDao results for the API branch of bindContent, where contentTemplet has
     * already been created and added before the request is sent.
     */
    private ApiResultListener dataListener = new ApiResultListener() {

        @Override
        public void onSuccess(int what, BaseBean response) {
            // Skips binding when the dialog was dismissed before the response came, so a closed
            // dialog is not filled.
            if (isShowing()) {
                progressBar.setVisibility(View.GONE);
                contentTemplet.bind(bindData.getSourcekeyfield(), sourceValue, response, resultListener);
            }
        }

        @Override
        public void onStart(int what) {
            // Runs without the isShowing check, so the spinner is shown even if the dialog is
            // already closed.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(VolleyError error, int what) {
            if (isShowing()) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    public SelectDialog(Activity activity) {
        super(activity, R.style.FullScreenDialog);
        this.activity = activity;
        initViews();
    }

    /**
     * A null bindData returns without showing anything. show() runs before bindContent so that
     * isShowing() is already true by the time dataListener gets a server response.
     */
    public void showDialog(GameBindBean.GameBindData bindData, String sourceValue, ResultCallback callback) {
        if (bindData == null) {
            return;
        }
        this.bindData = bindData;
        this.sourceValue = sourceValue;
        this.callback = callback;
        show();
        bindContent();
    }

    private void initViews() {
        setContentView(R.layout.dialog_select);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        if (ThemeManager.isNightMode()) {
            // Dim overlay on top of the dialog in night mode
            View view = new View(activity);
            // ARGB colour, black with alpha 0x7F; the view is added last to the decor view so it
            // draws over the dialog content.
            view.setBackgroundColor(0x7F000000);
            ((FrameLayout) getWindow().getDecorView()).addView(view);
        }
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        titleView = (TextView) findViewById(R.id.title);
        sureView = (TextView) findViewById(R.id.sure);
        TextView cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Only an ImageGridTemplet can confirm a multiple pick; for any other templet, or a null
        // one, the failed cast is caught and the tap does nothing.
        sureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    ((ImageGridTemplet) contentTemplet).notifyListener();
                } catch (Exception ex) {
                }
            }
        });
        // A tap on the root layout closes the dialog without a result.
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root);
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
    }

    private void bindContent() {
        // The title is a fixed prefix followed by the bound field's name.
        titleView.setText("选择" + bindData.getName());
        FrameLayout contentwrapper = (FrameLayout) findViewById(R.id.contentWrapper);
        // Removes the previous templet so that showing the dialog again does not stack a second
        // picker in the wrapper.
        if (contentTemplet != null) {
            contentwrapper.removeView((ViewGroup) contentTemplet);
        }
        // Non-empty simpledata shows no picker. Otherwise a local table name takes precedence over
        // an API name; if both are empty, the content area stays empty.
        if (TextUtils.isEmpty(bindData.getSimpledata())) {
            if (!TextUtils.isEmpty(bindData.getDatasourcetable())) {
                if ("SimpleGrid".equals(bindData.getGototemplate())) {
                    BaseBean tempBean = TempletLoader.parseTemplet(activity, bindData.getDatasourcetable(),
                            GridTempletBean.class);
                    contentTemplet = new SimpleGridTemplet(activity);
                    contentTemplet.bind(bindData.getSourcekeyfield(), sourceValue, tempBean, resultListener);
                } else if ("ImageGrid".equals(bindData.getGototemplate())) {
                    BaseBean tempBean = TempletLoader.parseTemplet(activity, bindData.getDatasourcetable(),
                            GridTempletBean.class);
                    contentTemplet = new ImageGridTemplet(activity);
                    try {
                        // Parses the maximum pick count. For "3", maxSelNum is 3, so it is passed
                        // to the grid and the confirm button becomes visible. For "1" the button
                        // keeps its current visibility. A null or non-numeric value throws, is
                        // caught, and skips both steps.
                        int maxSelNum = Integer.parseInt(bindData.getMaxchoosenum());
                        ((ImageGridTemplet) contentTemplet).setMaxSelect(maxSelNum);
                        if (1 < maxSelNum) {
                            sureView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                    ((ImageGridTemplet) contentTemplet).setSeparator(bindData.getValuesplit());

                    contentTemplet.bind(bindData.getSourcekeyfield(), sourceValue, tempBean, resultListener);
                } else if ("TwoStageList".equals(bindData.getGototemplate())) {
                    BaseBean tempBean = TempletLoader
                            .loadTwoStageTemplet(activity, bindData.getDatasourcetable(),
                                    bindData.getSubdatasourcetable());
                    contentTemplet = new TwoStageListTemplet(activity);
                    ((TwoStageListTemplet) contentTemplet).setSeparator(bindData.getValuesplit());
                    contentTemplet.bind(bindData.getSourcekeyfield(), sourceValue, tempBean, resultListener);
                } else {
                    // An unknown template name returns before addView, which leaves the content
                    // area empty.
                    return;
                }
                contentwrapper.addView((ViewGroup) contentTemplet);
            } else if (!TextUtils.isEmpty(bindData.getApiname())) {
                GameBindDao dao = new GameBindDao();
                dao.setListener(dataListener);
                // The API branch only handles TwoStageList; any other template name adds nothing
                // and sends no request.
                if ("TwoStageList".equals(bindData.getGototemplate())) {
                    contentTemplet = new TwoStageListTemplet(activity);
                    ((TwoStageListTemplet) contentTemplet).setSeparator(bindData.getValuesplit());
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Sends an empty parameter map under the tag "SelectDialog" with what 0; the
                    // result is bound later in dataListener.onSuccess.
                    dao.getGameServerData(params, "SelectDialog", 0, true);
                    ViewGroup container = (ViewGroup) contentTemplet;
                    // Keeps 300dp of height for the still-empty templet so the area does not
                    // collapse while the data loads.
                    container.setMinimumHeight(AndroidApiUtils.DipToPixels(activity, 300.0f));
                    contentwrapper.addView(container);
                }
            }
        }
    }

    /**
     * Receives the chosen value, label and extra from the templet, as passed through
     * resultListener.
     */
    public static interface ResultCallback {
        void onResult(String value, String label, String extra);
    }
}
