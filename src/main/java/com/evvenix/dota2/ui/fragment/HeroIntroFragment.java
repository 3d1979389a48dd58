/*
 * Shows a hero's attributes and description loaded from a local JSON file named after the hero id,
 * with a seek bar that picks the level. Seek bar progress 0 stands for level 1, and each attribute
 * is shown as its base value plus its per-level increment times the progress. The minus and plus
 * icons step the bar within its range, and every progress change re-renders the attributes.
 * restoreState scrolls back to the top and reloads for the hero in a new bundle.
 */
package com.evvenix.dota2.ui.fragment;

import android.os.Bundle;
import com.evvenix.support.component.util.FileUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvenix.dota2.R;
import com.evvenix.dota2.bean.HeroDetailListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.ui.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class HeroIntroFragment extends BaseFragment {
    private HeroDetailListBean.HeroDetailBean heroDetail;

    private ScrollView scrollView;

    // 属性
    // 生命
    private TextView bloodTv;
    // 攻击
    private TextView attackTv;
    // 法力
    private TextView magicTv;
    // 护甲
    private TextView armorTv;
    // 力量
    private TextView powerTv;
    // 移动
    private TextView moveSpeedTv;
    // 敏捷
    private TextView agilityTv;
    // 攻速
    private TextView attackSpeedTv;
    // 智力
    private TextView intelligenceTv;
    // 射程
    private TextView attackRangeTv;
    // 战场
    private TextView fieldTv;
    // 等级
    private TextView levelTv;
    private SeekBar levelSeekBar;
    private TextView descTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is inherited from BaseFragment and must be set before initViews, which reads every
        // view from it.
        mView = inflater.inflate(R.layout.fragment_hero_intro, container, false);
        initViews();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads here, after onCreateView, because loading writes to the seek bar and text views.
        loadHeroDetail(getArguments());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            MobclickAgent.onEvent(getActivity(), "hero_detail_intro");
        }
    }

    public void restoreState(Bundle bundle) {
        // Needs the views already built; returns to the top before showing the new hero.
        scrollView.scrollTo(0, 0);
        loadHeroDetail(bundle);
    }

    private void initViews() {
        scrollView = (ScrollView) mView.findViewById(R.id.main_scoll);
        bloodTv = (TextView) mView.findViewById(R.id.attr_blood_tv);
        attackTv = (TextView) mView.findViewById(R.id.attr_attack_tv);
        magicTv = (TextView) mView.findViewById(R.id.attr_magic_tv);
        armorTv = (TextView) mView.findViewById(R.id.attr_armor_tv);
        powerTv = (TextView) mView.findViewById(R.id.attr_power_tv);
        moveSpeedTv = (TextView) mView.findViewById(R.id.attr_move_speed_tv);
        agilityTv = (TextView) mView.findViewById(R.id.attr_agility_tv);
        attackSpeedTv = (TextView) mView.findViewById(R.id.attr_attack_speed_tv);
        intelligenceTv = (TextView) mView.findViewById(R.id.attr_intelligence_tv);
        attackRangeTv = (TextView) mView.findViewById(R.id.attr_attack_range_tv);
        fieldTv = (TextView) mView.findViewById(R.id.attr_field_tv);

        ImageView levelCutView = (ImageView) mView.findViewById(R.id.level_cut_iv);
        ImageView levelAddView = (ImageView) mView.findViewById(R.id.level_add_iv);
        levelSeekBar = (SeekBar) mView.findViewById(R.id.hero_level_seekbar);
        levelTv = (TextView) mView.findViewById(R.id.hero_level_tv);

        descTv = (TextView) mView.findViewById(R.id.desc_tv);

        levelCutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at 0; the resulting progress change re-renders through
                // levelChangeListener.
                levelSeekBar.setProgress(Math.max(0, levelSeekBar.getProgress() - 1));
            }
        });

        levelAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at the bar's max, which loadHeroDetail sets from the hero's max level.
                levelSeekBar.setProgress(Math.min(levelSeekBar.getMax(), levelSeekBar.getProgress() + 1));
            }
        });

        levelSeekBar.setOnSeekBarChangeListener(levelChangeListener);
    }

    private void loadHeroDetail(Bundle bundle) {
        if (bundle != null) {
            // A missing id reads as 0 and the file for id 0 is requested.
            final int heroId = bundle.getInt("hero_id", 0);
            try {
                String assetsString = FileUtils.getTextFromLocal(this.getActivity(), "guide/tblhero/single/" + heroId + ".json");
                HeroDetailListBean bean = GameApiClient.parseJson(assetsString, HeroDetailListBean.class);
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    heroDetail = bean.getData().get(0);

                }
            } catch(Exception e) {
                // A read or parse failure leaves an empty bean, so the screen renders from its
                // default values.
                heroDetail = new HeroDetailListBean.HeroDetailBean();
            }
        }

        // A file that parses without entries keeps whatever heroDetail already held; only on the
        // first load is it null and replaced by an empty bean.
        if (heroDetail == null) {
            heroDetail = new HeroDetailListBean.HeroDetailBean();
        }
        // Max is max level minus one because progress starts at 0: a max level of 25 gives max 24,
        // shown as "25级"; a max level of 0 or less gives max 0.
        levelSeekBar.setMax(Math.max(0, heroDetail.getMax_level() - 1));
        levelSeekBar.setProgress(0);
        // Called directly because setProgress(0) does not notify the listener when progress is
        // already 0.
        showAttributes(0);
        descTv.setText(heroDetail.getDesc_richdata());
    }

    /**
     * With a base of 200 and an increment of 2, level index 3 shows "206"; the "#.##" format keeps
     * at most two decimals and drops trailing zeros.
     */
    private void showAttributes(int level) {
        DecimalFormat df = new DecimalFormat("#.##");
        bloodTv.setText(String.valueOf(df.format(heroDetail.getBase_blood() + heroDetail.getInc_blood() * level)));
        attackTv.setText(String.valueOf(df.format(heroDetail.getBase_attack() + heroDetail.getInc_attack() * level)));
        magicTv.setText(String.valueOf(df.format(heroDetail.getBase_magic() + heroDetail.getInc_magic() * level)));
        armorTv.setText(String.valueOf(df.format(heroDetail.getBase_armor() + heroDetail.getInc_armor() * level)));
        powerTv.setText(String.valueOf(df.format(heroDetail.getBase_power() + heroDetail.getInc_power() * level)));
        moveSpeedTv.setText(String.valueOf(df.format(heroDetail.getBase_move_speed() + heroDetail.getInc_move_speed() * level)));
        agilityTv.setText(String.valueOf(df.format(heroDetail.getBase_agility() + heroDetail.getInc_agility() * level)));
        attackSpeedTv.setText(String.valueOf(df.format(heroDetail.getBase_attack_speed() + heroDetail.getInc_attack_speed() * level)));
        intelligenceTv.setText(String.valueOf(df.format(heroDetail.getBase_intelligence() + heroDetail.getInc_intelligence() * level)));
        attackRangeTv.setText(String.valueOf(df.format(heroDetail.getBase_attack_range() + heroDetail.getInc_attack_range() * level)));
        // The field value is shown as stored and does not scale with level.
        fieldTv.setText(heroDetail.getBase_field());
        // The label is one-based, so progress 0 reads "1级".
        levelTv.setText((level + 1) + "级");
    }

    /**
     * Every progress change, from a drag or from the step icons, re-renders the attributes for
     * that level.
     */
    private SeekBar.OnSeekBarChangeListener levelChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            showAttributes(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}
