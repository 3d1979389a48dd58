package com.altavel.adsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Full-screen host of an AdActivityContentWrapper: the content in a dimmed frame, a close button
 * after "waitsec" seconds and the optional top-left logo. A "clocseInterstitialAdActivity"
 * broadcast closes it too.
 */
public class InterstitialAdActivity extends Activity {
    public static final String ACTION_CLOSE = "com.altavel.adsdk.clocseInterstitialAdActivity";
    private static AdActivityContentWrapper pending;
    private AdActivityContentWrapper wrapper;
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public static void startActivity(Activity activity, AdActivityContentWrapper wrapper, Bundle extras) {
        pending = wrapper;
        activity.startActivity(new Intent(activity, InterstitialAdActivity.class).putExtras(extras));
    }

    public static void startPushActivity(Context context, AdActivityContentWrapper wrapper, Bundle extras) {
        pending = wrapper;
        context.startActivity(new Intent(context, InterstitialAdActivity.class).putExtras(extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        wrapper = pending;
        pending = null;
        if (wrapper == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x99000000);
        FrameLayout box = new FrameLayout(this);
        View content = wrapper.getContentView(this);
        if (content != null) {
            if (content.getParent() != null) ((ViewGroup) content.getParent()).removeView(content);
            box.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        float density = getResources().getDisplayMetrics().density;
        byte[] logo = getIntent().getByteArrayExtra("video_topleft_logo");
        if (logo != null) {
            ImageView logoView = new ImageView(this);
            logoView.setImageBitmap(PicUtils.getBytes2Bitmap(logo));
            box.addView(logoView, new FrameLayout.LayoutParams((int) (40 * density), (int) (16 * density), Gravity.TOP | Gravity.LEFT));
        }
        final ImageView close = new ImageView(this);
        close.setImageDrawable(PicUtils.loadImageFromAsserts(this, 0));
        close.setBackgroundColor(Color.TRANSPARENT);
        close.setContentDescription("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int size = (int) (Constants.CLOSE_BUTTON * density);
        box.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        int waitsec = getIntent().getIntExtra("waitsec", 0);
        if (waitsec > 0) {
            close.setVisibility(View.GONE);
            close.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close.setVisibility(View.VISIBLE);
                }
            }, waitsec * 1000L);
        }
        root.addView(box, wrapper.getContentLayoutParams());
        setContentView(root);
        registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE));
        wrapper.done();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wrapper != null) {
            unregisterReceiver(closeReceiver);
            wrapper.stopContent();
        }
    }
}
