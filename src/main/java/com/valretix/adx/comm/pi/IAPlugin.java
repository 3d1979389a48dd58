/*
 * Contract between a plugin and the Activity that hosts it. attach hands the plugin its host
 * Activity. The other methods have the same names and parameters as Activity lifecycle, input,
 * menu and window callbacks, so a host can forward each of its own callbacks to the plugin one by
 * one. This lets a plugin class behave like an Activity while an ordinary Activity hosts it.
 */
package com.valretix.adx.comm.pi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * <p>功能说明（example）：插件与插件容器的交互行为定义，类似Activity生命周期
 */
public interface IAPlugin {

    /**
     * 插件依附到容器上去
     * @param activity 装载此插件的容器
     */
    void attach(Activity activity);

    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onRestart();
    boolean onCreateOptionsMenu(Menu menu);
    boolean onTouchEvent(MotionEvent event);
    void onWindowAttributesChanged(WindowManager.LayoutParams params);
    void onRestoreInstanceState(Bundle savedInstanceState);
    void onPause();
    void onResume();
    void onStop();
    void onSaveInstanceState(Bundle outState);
    void onDestroy();
    /**
     * @param intent parameters for target activity.
     */
    void onNewIntent(Intent intent);

    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onKeyUp(int keyCode, KeyEvent event);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onBackPressed();
    void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig);
    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
    boolean onOptionsItemSelected(MenuItem item);
    void onContextMenuClosed(Menu menu);
    void onOptionsMenuClosed(Menu menu);
    boolean onContextItemSelected(MenuItem item);
    void onWindowFocusChanged(boolean hasFocus);
    void onAttachedToWindow();
    void onDetachedFromWindow();
}
