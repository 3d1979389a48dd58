package com.valretix.adx.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.valretix.adx.comm.managers.UIPluginManager;
import com.valretix.adx.comm.pi.IAPlugin;

/**
 * The one activity the SDK declares: it hosts the screen (IAPlugin) that its intent names and
 * hands it the activity's lifecycle. Without a known screen it closes at once.
 */
public class DelegateActivity extends Activity {
    private IAPlugin mPlugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlugin = UIPluginManager.getInstance().getPlugin(getIntent());
        if (mPlugin == null) {
            finish();
            return;
        }
        mPlugin.attach(this);
        mPlugin.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPlugin != null) mPlugin.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlugin != null) mPlugin.onResume();
    }

    @Override
    protected void onPause() {
        if (mPlugin != null) mPlugin.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mPlugin != null) mPlugin.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mPlugin != null) mPlugin.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mPlugin != null) mPlugin.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (mPlugin != null && mPlugin.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (mPlugin != null) {
            mPlugin.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
