/*
 * Builds a game-binding form from a field configuration and submits the user's values to the
 * server. The configuration from UserDataProvider decides which rows go into the required or
 * optional layout and which click handler each row gets: a text input dialog or a SelectDialog
 * template. Once the rows are built, the user's current binding is loaded under action 100, from
 * the network or from cache when offline, and its first JSON object fills every row. Edits update
 * the modified flag, which decides whether leaving asks for confirmation. Submitting checks the
 * required rows, turns all rows into a "params[...]" map and sends it under action 101; on success
 * it sets the result, broadcasts the change and finishes.
 */
package com.evvenix.module.user.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BindGameOkBean;
import com.evvenix.bean.GameBindBean;
import com.evvenix.bean.GameBindInfoBean;
import com.evvenix.module.user.dao.GameBindDao;
import com.evvenix.module.user.data.UserDataProvider;
import com.evvenix.module.user.templet.SelectDialog;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.RequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.InputDialogFragment;
import com.evvenix.support.lib.dialogs.InputDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 绑定游戏引导页面
 */
public class GameBindActivity extends BaseActivity implements RequestStatusListener, DialogButtonListener,
        InputDialogListener {
    private String tag = "GameBindActivity";
    private GameBindDao bindDao;
    private GameBindBean bindData;
    private LinearLayout requiredLayout;
    private LinearLayout optionalLayout;
    /**
     * The user's bound game data; only element 0 is read, both for filling rows and for
     * params[key].
     */
    private JSONArray userGameInfo;
    public final static int REQUEST_INPUT_DIALOG = 1;
    public final static int DIALOG_EXIT = 2;
    /**
     * The three input types are compared against each field's inputtype string; a row of any other
     * type gets no click handler.
     */
    public final static String TYPE_TEXT_INPUT = "1";
    public final static String TYPE_MULTI_LINE_INPUT = "4";
    public final static String TYPE_LIST_SELECT = "2";
    public final static String REQUIRED_YES = "1";
    public final static String SOURCE_KEY_ID = "id";
    private LoadingDialog progressDialog;
    /**
     * Turns true once any edit changes a row's value and is never reset; while true, leaving
     * through home or back shows the save/exit dialog.
     */
    private boolean modified;
    /**
     * The row text before the current input dialog opened; onInputConfirmed compares against it to
     * decide whether the input counts as a change.
     */
    private String originalValue;
    private String inputValue;
    /**
     * Shared by every template row, so a click on any of them blocks the others for 500 ms.
     */
    private long lastClickTime;
    /**
     * The value TextView of the row whose input dialog is open; onInputConfirmed reads that row's
     * config back from its tag.
     */
    private TextView currentItemView;
    /**
     * The row value before the select dialog opened: the stored tag if there is one, otherwise the
     * shown text.
     */
    private String selectedValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_bind);
        initViews();
        loadBindInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.actionbar_menu_bind_game_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        int itemId = item.getItemId();
        // 返回
        if (itemId == android.R.id.home) {
            // 取消绑定游戏页面（点击返回图标）
            MobclickAgent.onEvent(this, "user_gamebind_cancel");
            if (modified) {
                showConfirmDialog("", getString(R.string.game_bind_text1),
                        DIALOG_EXIT);
            } else {
                // Leaving without changes still reports RESULT_OK.
                setResult(RESULT_OK);
                ActivityUtil.finishActivity(this);
            }
            ret = true;
            // 提交绑定
        } else if (itemId == R.id.menu_bind) {
            // 绑定游戏页面（点击绑定）
            MobclickAgent.onEvent(this, "user_gamebind_bind");
            // This returns false both when a required row is empty and when there are no required
            // rows; in the second case checkRequiredFilled has already shown its own toast, so two
            // toasts appear.
            if (checkRequiredFilled()) {
                submitBind();
            } else {
                ToastUtils.show(getApplicationContext(),
                        this.getString(R.string.game_bind_text2));
            }
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (modified) {
                showConfirmDialog("", getString(R.string.game_bind_text1),
                        DIALOG_EXIT);
            } else {
                setResult(RESULT_OK);
                ActivityUtil.finishActivity(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The positive button is labelled save and the negative exit. Only the negative button has an
     * effect (it finishes in onNegativeButtonClicked), so save just closes the dialog and leaves
     * the page open.
     */
    public void showConfirmDialog(String title, CharSequence msg,
                                  int requestCode) {
        SimpleDialogFragment.Builder builder = SimpleDialogFragment
                .createBuilder(this, getSupportFragmentManager()).setTitle(title).setMessage(msg)
                .setPositiveButtonText(R.string.positive_save).setNegativeButtonText(R.string.negative_exit)
                .setRequestCode(requestCode);
        builder.show();
    }

    private void loadBindInfo() {
        bindDao = new GameBindDao();
        bindDao.setListener(this);
        bindData = UserDataProvider.getGameBindBean();
        // Rows are built only when the cached configuration has entries; otherwise the page stays
        // empty and no binding info is requested.
        if (bindData != null && bindData.getData() != null
                && bindData.getData().size() > 0) {
            addBindItems();
            if (NetworkUtils.isNetworkAvailable(this)) {
                requestBindInfo(false);
            } else {
                // Offline, the request asks the dao for its cached copy instead of the network.
                requestBindInfo(true);
            }
        }
    }

    private void addBindItems() {
        if (bindData != null && bindData.getData() != null
                && bindData.getData().size() > 0) {
            for (GameBindBean.GameBindData data : bindData.getData()) {
                View view;
                // A field goes to the required section only when inputrequired equals "1",
                // ignoring case; any other value, including null, makes it optional.
                if (REQUIRED_YES.equalsIgnoreCase(data.getInputrequired())) {
                    view = LayoutInflater.from(this).inflate(
                            R.layout.gamebind_layout_item, null);
                    addItemView(requiredLayout, view, data);
                } else {
                    view = LayoutInflater.from(this).inflate(
                            R.layout.gamebind_layout_item_option, null);
                    addItemView(optionalLayout, view, data);
                }
                setItemClick(view, data);
            }
        }
    }

    private void addItemView(ViewGroup parent, View view,
                             GameBindBean.GameBindData data) {
        // The row's config is kept as the row view's tag; fillLayoutValues and collectLayoutParams
        // read it back from there.
        view.setTag(data);
        ((TextView) view.findViewById(R.id.game_bind_item_left)).setText(data
                .getName());
        parent.addView(view);
    }

    private void fillAllValues() {
        fillLayoutValues(requiredLayout);
        fillLayoutValues(optionalLayout);
    }

    /**
     * Turns a JSON value into display text: null becomes an empty string and anything else its
     * string form, for example 5 becomes "5".
     */
    private String textOf(Object value) {
        return value == null ? "" : "" + value;
    }

    /**
     * The caller must ensure userGameInfo is non-empty, because this always reads element 0.
     */
    private void fillLayoutValues(LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            TextView textView = (TextView) child
                    .findViewById(R.id.game_bind_item_right);
            // For rows whose source key is "id", the stored id (bindinputfield) goes into the
            // TextView tag and the readable name (showfield) is shown. Other rows show the
            // bindinputfield value directly.
            if (SOURCE_KEY_ID
                    .equalsIgnoreCase(((GameBindBean.GameBindData) child.getTag())
                            .getSourcekeyfield())) {
                textView.setTag(((JSONObject) userGameInfo.get(0))
                        .get(((GameBindBean.GameBindData) child.getTag())
                                .getBindinputfield()));
                textView.setText(textOf(((JSONObject) userGameInfo.get(0))
                        .get(((GameBindBean.GameBindData) child.getTag())
                                .getShowfield())));
            } else {
                textView.setText(textOf(((JSONObject) userGameInfo.get(0))
                        .get(((GameBindBean.GameBindData) child.getTag())
                                .getBindinputfield())));
            }
        }
    }

    /**
     * Returns true only when there is at least one required row and none of them has empty text.
     */
    private boolean checkRequiredFilled() {
        boolean ret = false;
        if (requiredLayout.getChildCount() > 0) {
            for (int i = 0; i < requiredLayout.getChildCount(); i++) {
                View child = requiredLayout.getChildAt(i);
                TextView textView = (TextView) child
                        .findViewById(R.id.game_bind_item_right);
                if (StringUtils.isEmpty(textView.getText())) {
                    return ret;
                }
            }
            return true;

        } else {
            ToastUtils.show(getApplicationContext(),
                    getString(R.string.game_bind_nocontent));
        }

        return ret;
    }

    private HashMap<String, String> collectParams(
            HashMap<String, String> params) {
        collectLayoutParams(params, requiredLayout);
        collectLayoutParams(params, optionalLayout);
        return params;
    }

    /**
     * Each row becomes an entry "params[<bindinputfield>]". For example a row with field "server"
     * showing "S1" gives params[server]=S1, while an id-sourced row sends its tag, the stored id,
     * instead of the shown name.
     */
    private void collectLayoutParams(HashMap<String, String> params,
                                     LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            TextView textView = (TextView) child
                    .findViewById(R.id.game_bind_item_right);
            GameBindBean.GameBindData data = (GameBindBean.GameBindData) child.getTag();
            String key = data.getBindinputfield();
            if (SOURCE_KEY_ID.equalsIgnoreCase(data.getSourcekeyfield())) {
                params.put("params[" + key + "]", "" + textView.getTag());
            } else {
                params.put("params[" + key + "]", textView.getText().toString());
            }
            // params[key] is rewritten on every row with the same value: the id of the first user
            // game record, or "0" when there is no record.
            if (userGameInfo == null || userGameInfo.isEmpty()
                    || userGameInfo.size() <= 0) {
                params.put("params[key]", "0");
            } else {
                params.put("params[key]", ((JSONObject) userGameInfo.get(0))
                        .getString("id"));
            }
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show(getString(R.string.game_binding));
        // Cancelling the loading dialog cancels all of this page's requests, since they share the
        // same tag.
        progressDialog.setOnCancelListener(cancelListener);
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            bindDao.cancelRequest(tag);
        }
    };

    private void setItemClick(View view, GameBindBean.GameBindData data) {
        // 下拉选择类型
        if (TYPE_LIST_SELECT.equalsIgnoreCase(data.getInputtype())) {
            if ("TwoStageList".equalsIgnoreCase(data.getGototemplate())) {
                view.setOnClickListener(new TemplateClickListener(data));
            } else if ("SimpleGrid".equalsIgnoreCase(data.getGototemplate())) {
                view.setOnClickListener(new TemplateClickListener(data));
            } else if ("ImageGrid".equalsIgnoreCase(data.getGototemplate())) {
                view.setOnClickListener(new TemplateClickListener(data));
            }
            // 输入框类型
        } else if (TYPE_TEXT_INPUT.equalsIgnoreCase(data.getInputtype())) {
            view.setOnClickListener(new InputClickListener(data, false));
        } else if (TYPE_MULTI_LINE_INPUT.equalsIgnoreCase(data.getInputtype())) {
            view.setOnClickListener(new InputClickListener(data, true));
        }
    }

    private void showInputDialog(String title, String content, String tips,
                                 int requestCode, String maxLength, boolean multiLine) {
        // Saved before the dialog opens so that the confirmed text can be compared against it.
        originalValue = content;
        InputDialogFragment.Builder builder = InputDialogFragment
                .createBuilder(this, getSupportFragmentManager());
        // If maxLength is not a valid integer, the parse fails and max stays 0.
        Integer max = 0;
        try {
            max = Integer.parseInt(maxLength);
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.setTitle(title).setHint(tips).setMultiLine(multiLine).setInputText(content)
                .setPositiveButtonText(R.string.positive_button)
                .setNegativeButtonText(R.string.negative_button).setInputType(InputType.TYPE_CLASS_DATETIME)
                .setMaxLength(max).setRequestCode(requestCode);
        builder.show();
    }

    class InputClickListener implements View.OnClickListener {

        private GameBindBean.GameBindData data;
        private boolean multiLine;

        public InputClickListener(GameBindBean.GameBindData data,
                                  boolean multiLine) {
            this.data = data;
            this.multiLine = multiLine;
        }

        @Override
        public void onClick(View v) {
            // The row's config goes onto its value TextView so that onInputConfirmed, which only
            // gets text and a request code, can find the field's regex and rules.
            currentItemView = (TextView) v
                    .findViewById(R.id.game_bind_item_right);
            currentItemView.setTag(data);
            showInputDialog(
                    getString(R.string.game_bind_dialogtitle) + data.getName(),
                    currentItemView.getText().toString(),
                    data.getInputdefaulttext(), REQUEST_INPUT_DIALOG,
                    data.getInputlen(), multiLine);
        }

    }

    class TemplateClickListener implements View.OnClickListener {

        private GameBindBean.GameBindData data;

        public TemplateClickListener(GameBindBean.GameBindData data) {
            this.data = data;
        }

        @Override
        public void onClick(final View v) {

            long now = System.currentTimeMillis();
            // 防止快速重复点击
            if (now - lastClickTime < 500) {
                return;
            }
            lastClickTime = now;
            SelectDialog selectDialog = new SelectDialog(GameBindActivity.this);

            final TextView valueView = (TextView) v
                    .findViewById(R.id.game_bind_item_right);
            // The tag holds a code picked earlier, while the text holds a name, so the tag is
            // preferred when comparing against the new choice.
            if (valueView.getTag() != null) {
                selectedValue = "" + valueView.getTag();
            } else {
                selectedValue = valueView.getText().toString();
            }
            selectDialog.showDialog(data, selectedValue, new SelectDialog.ResultCallback() {

                @Override
                public void onResult(String group, String value, String name) {
                    Log.i(tag, "bindvalue:" + value);
                    // A selection can set modified but never clears an earlier change.
                    if (StringUtils.isEmpty(selectedValue)) {
                        modified = modified || !StringUtils.isEmpty(value);
                    } else {
                        modified = modified || !selectedValue.equalsIgnoreCase(value);
                    }
                    // The code goes into the tag and the name into the text, which is the split
                    // that collectLayoutParams expects for id-sourced rows.
                    valueView.setTag(value);
                    valueView.setText(name);
                }
            });

        }

    }

    @Override
    public void onInputConfirmed(int requestCode, String text) {
        // The input is kept in inputValue, which the change check further down compares with
        // originalValue.
        inputValue = text;
        if (requestCode == REQUEST_INPUT_DIALOG) {
            GameBindBean.GameBindData data = (GameBindBean.GameBindData) currentItemView
                    .getTag();
            Log.i(tag, "msg:" + text);
            if (!StringUtils.isEmpty(data.getInputregex())
                    && !text.matches(data.getInputregex().replace("\\\\", "\\"))) {
                // An invalid value in a required field is rejected: a toast appears and the row
                // keeps its old text.
                if (REQUIRED_YES.equalsIgnoreCase(data.getInputrequired())) {
                    ToastUtils.show(getApplicationContext(),
                            data.getInputtips());

                } else {
                    // Clearing an optional field this way marks the page modified if it had a value.
                    if (StringUtils.isEmpty(text)) {
                        modified = modified || !StringUtils.isEmpty(originalValue);
                        currentItemView.setText(text);
                    } else {
                        ToastUtils.show(getApplicationContext(),
                                data.getInputtips());
                    }
                }

            } else {
                if (StringUtils.isEmpty(originalValue)) {
                    modified = modified || !StringUtils.isEmpty(inputValue);
                } else {
                    // The comparison ignores case, so replacing "abc" with "ABC" does not count as
                    // a modification.
                    modified = modified || !originalValue.equalsIgnoreCase(inputValue);
                }
                currentItemView.setText(text);
            }
        }
    }

    @Override
    public void onInputCancelled(int requestCode, String text) {

    }

    @Override
    public void onInputNeutral(int requestCode, String text) {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {

    }

    /**
     * Pressing the exit button on the unsaved-changes dialog discards the edits but still finishes
     * with RESULT_OK.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
            case DIALOG_EXIT:
                setResult(RESULT_OK);
                ActivityUtil.finishActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }

    private void requestBindInfo(boolean loadCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Action id 100 marks this as the info load in onSuccess.
        bindDao.getGameBindData(params, tag, 100, loadCache);
    }

    private void submitBind() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(),
                    getString(R.string.game_bind_nonetwork));
        } else {
            showProgress();
            HashMap<String, String> params = new HashMap<String, String>();
            // Action id 101 marks this as the submit in onSuccess.
            bindDao.bindGameData(collectParams(params), tag, 101);
        }
    }

    private void initViews() {
        setActionBar();
        setTitle(getString(R.string.game_bind_tilte));
        requiredLayout = (LinearLayout) findViewById(R.id.gamebind_linerlayout_required);
        optionalLayout = (LinearLayout) findViewById(R.id.gamebind_linerlayout_optional);

    }

    @Override
    public void onSuccess(int ActionId, BaseBean bean) {
        // The progress dialog is hidden on every success, including the info load, which never
        // showed it.
        hideProgress();
        switch (ActionId) {
            case 100:
                GameBindInfoBean gameBindInfoBean = (GameBindInfoBean) bean;
                if (gameBindInfoBean != null
                        && gameBindInfoBean.getData() != null) {
                    userGameInfo = gameBindInfoBean.getData();
                    // Rows are filled only when at least one record came back, which protects the
                    // get(0) calls in fillLayoutValues.
                    if (!userGameInfo.isEmpty()) {
                        fillAllValues();
                    }
                }
                break;
            case 101:
                BindGameOkBean bindGameOkBean = (BindGameOkBean) bean;
                // The server must return a true data flag; a response that parses but has a false
                // flag is shown as a failed bind.
                if (bindGameOkBean != null && bindGameOkBean.isData()) {
                    ToastUtils.show(getApplicationContext(),
                            getString(R.string.game_bind_ok));
                    setResult(RESULT_OK);
                    sendBindBroadcast();
                    finish();
                } else {
                    ToastUtils.show(getApplicationContext(),
                            getString(R.string.game_bind_failed));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The broadcast carries no extras, only the action string, so receivers can only learn that
     * the binding changed.
     */
    private void sendBindBroadcast() {
        try {
            Intent broadcast = new Intent();
            //发送标示在各个发送方法中指定,用于区别广播是为了实现什么功能.
            // 该标示会在 BroadcastReceiver 的 onReceive(Context context, Intent intent) 中获得。
            broadcast.setAction("com.evvenix.broadcast.action.GAME_BIND_INFO_ON_CLICK");
            sendBroadcast(broadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart(int actionId) {
        Log.i(tag, "onStart:" + actionId);
    }

    @Override
    public void onError(VolleyError error, int actionId) {
        // Any failed request, including the initial info load, hides the progress dialog and shows
        // the bind-failed toast.
        Log.i(tag, "onError:" + error);
        hideProgress();
        ToastUtils.show(getApplicationContext(),
                getString(R.string.game_bind_failed));
    }

}
