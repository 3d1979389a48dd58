package com.evvenix.viewtemplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.GameFragment;
import com.evvenix.viewtemplet.ui.activity.G1_GridView;
import com.evvenix.viewtemplet.ui.fragment.ListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    @Test
    public void gameTabShowsRootTempletOfShippedConfigAndOpensItsNextTemplet() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameFragment game = new GameFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, game).commitNow();

        Fragment page = game.getChildFragmentManager().findFragmentById(R.id.root_fragment);
        assertTrue(page instanceof ListViewFragment);
        ViewTempletListBean.ViewTemplet root = page.getArguments().getParcelable("VIEWTEMPLET");
        assertEquals("0", root.getParentId());

        Bundle extras = new Bundle();
        extras.putString("VIEWTEMPLET_PARAM_ID", "7");
        BaseViewTemplet.next(activity, root, extras);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(G1_GridView.class.getName(), next.getComponent().getClassName());
        ViewTempletListBean.ViewTemplet nextTemplet = next.getParcelableExtra("VIEWTEMPLET");
        assertEquals(root.getNextTemplet(), nextTemplet.getId());
        assertEquals("7", next.getStringExtra("VIEWTEMPLET_PARAM_ID"));
    }
}
