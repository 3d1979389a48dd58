package com.evvenix.dota2.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvenix.dota2.GuideUrls;
import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.HeroPlayAdapter;
import com.evvenix.dota2.bean.HeroPlayListBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.ui.BaseFragment;

/**
 * 英雄玩法: the hero's plays (builds, skill points), read from the guide file of the hero id in
 * the arguments. A tapped row opens PlayDetailActivity through HeroPlayAdapter.
 */
public class HeroPlayFragment extends BaseFragment {
    private HeroPlayAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_hero_play, container, false);
        adapter = new HeroPlayAdapter(getActivity());
        ((ListView) mView.findViewById(R.id.listview)).setAdapter(adapter);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPlays(getArguments());
    }

    /** Switches to the hero in bundle in place. */
    @Override
    public void restoreState(Bundle bundle) {
        loadPlays(bundle);
    }

    /** A missing or unreadable file shows no plays. */
    private void loadPlays(Bundle bundle) {
        if (bundle == null || adapter == null) {
            return;
        }
        HeroPlayListBean bean = null;
        try {
            bean = GameApiClient.parseJson(FileUtils.getTextFromLocal(getActivity(),
                    GuideUrls.PLAY_FUN_BY_HERO_DIR + bundle.getInt("hero_id", 0) + ".json"), HeroPlayListBean.class);
        } catch (RuntimeException missing) {
        }
        adapter.setPlays(bean != null ? bean.getData() : null);
    }
}
