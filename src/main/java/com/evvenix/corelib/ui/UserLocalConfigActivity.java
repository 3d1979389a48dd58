/*
 * Read-only screen that shows one of two diagnostic dumps, chosen by the int extra
 * "extra_config_type". One dump lists every key/value pair from UcmManager. The other shows the
 * client id saved in the "GeTui" shared preferences. onCreate reads the extra, then calls
 * bindViews before showContent, because showContent writes into the text view that bindViews looks
 * up.
 */
package com.evvenix.corelib.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.evvenix.corelib.ResourceIds;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

public class UserLocalConfigActivity extends BaseActivity {
    /**
     * Accepted values of the "extra_config_type" extra. A missing extra, or a missing intent,
     * leaves the UCM dump (0).
     */
    public static final int CONFIG_TYPE_UCM = 0;
    public static final int CONFIG_TYPE_GETUI = 1;

    private int configType;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(ResourceIds.LayoutRes.activity_user_local_config);
        getSupportActionBar().setTitle("查看配置");
        Intent intent = getIntent();
        if (intent != null) {
            configType = intent.getIntExtra("extra_config_type", CONFIG_TYPE_UCM);
        }
        bindViews();
        showContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            ActivityUtil.finishActivity(this);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    private void bindViews() {
        contentView = (TextView) findViewById(ResourceIds.IdRes.content_view);
    }


    /**
     * An unknown type leaves content null. Null or empty text is not written, so the layout's own
     * text stays visible.
     */
    private void showContent() {
        String content = null;
        if (configType == CONFIG_TYPE_UCM) {
            content = buildUcmConfigText();
        } else if (configType == CONFIG_TYPE_GETUI) {
            content = buildGetuiCidText();
        }
        if (!StringUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }


    /**
     * Builds one "key : value" line per entry, skips null keys and prints null values as "unkown".
     * Lines follow HashMap iteration order, so their order is not fixed; for example {a=1} gives
     * "a : 1\n". A null map yields an empty string, which showContent does not display.
     */
    private String buildUcmConfigText() {
        StringBuilder builder = new StringBuilder();
        HashMap<String, String> configMap = UcmManager.getInstance().getAllConfig();
        if (configMap != null) {
            for (String key : configMap.keySet()) {
                if (key != null) {
                    String value = configMap.get(key);
                    builder.append(key).append(" : ").append(value == null ? "unkown" : value).append("\n");
                }
            }
        }
        return builder.toString();
    }


    private String buildGetuiCidText() {
        SharedPreferences prefs = getSharedPreferences("GeTui", Context.MODE_PRIVATE);
        // With no saved cid the default is an empty string, which gives "Getui Cid : \n".
        String cid = prefs.getString("cid", "");
        StringBuilder builder = new StringBuilder();
        builder.append("Getui Cid : ").append(cid).append("\n");
        return builder.toString();
    }
}
