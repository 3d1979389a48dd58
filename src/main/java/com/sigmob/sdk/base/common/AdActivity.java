package com.sigmob.sdk.base.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.videoAd.RewardVideoAdPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen screen of a video ad; the shown ad is handed over by its broadcast identifier and
 * played by a RewardVideoAdPlayer, whose events go out as broadcasts with that identifier.
 */
public class AdActivity extends Activity implements ActivityHost {
    private static final Map<Long, BaseAdUnit> units = new HashMap<>();
    private BaseActivityAdapter adapter;

    public static void start(Context context, Class<? extends Activity> cls, BaseAdUnit unit, long broadcastIdentifier) {
        synchronized (units) {
            units.put(broadcastIdentifier, unit);
        }
        Intent intent = new Intent(context, cls).putExtra(Constants.BROADCAST_IDENTIFIER, broadcastIdentifier);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        long id = getIntent().getLongExtra(Constants.BROADCAST_IDENTIFIER, -1);
        BaseAdUnit unit;
        synchronized (units) {
            unit = units.remove(id);
        }
        if (unit == null) {
            finish();
            return;
        }
        adapter = new RewardVideoAdPlayer(this, id, this, unit, new RewardVideoEventRecorder());
        adapter.onCreate(savedInstanceState == null ? new Bundle() : savedInstanceState);
        setContentView(adapter.getContainer());
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    @Override
    public void onSetContentView(View view) {
        setContentView(view);
    }

    @Override
    public void startActivity(Class<? extends Activity> activity, int flag, Bundle bundle) {
        startActivity(new Intent(this, activity).addFlags(flag).putExtras(bundle));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (adapter != null) adapter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) adapter.onResume();
    }

    @Override
    protected void onPause() {
        if (adapter != null) adapter.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (adapter != null) adapter.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) adapter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) adapter.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) adapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (adapter == null || adapter.isBackPressEnabled()) super.onBackPressed();
    }
}
