package com.evvenix.dota2.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.evvenix.dota2.R;
import com.evvenix.dota2.bean.EquipBriefListBean;
import com.evvenix.dota2.bean.HeroBriefListBean;
import com.evvenix.ui.widget.labelview.CommonLabelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Shared by the guide screen tests: filter tasks in place, filter picks, shown names. */
final class GuideTestSupport {
    private GuideTestSupport() {
    }

    /** Filter tasks run in place. */
    static void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps filter label {@code label} and picks entry {@code position} of its drop-down. */
    static void pick(CommonLabelView labels, int label, int position) {
        labels.getChildAt(label).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.popup_gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /** The hero or item names an adapter view shows, in order. */
    static List<String> names(AdapterView<?> view) {
        Adapter adapter = view.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof HeroBriefListBean.HeroBriefBean ? ((HeroBriefListBean.HeroBriefBean) item).getHero_name()
                    : ((EquipBriefListBean.EquipBriefBean) item).getEquip_name());
        }
        return names;
    }
}
