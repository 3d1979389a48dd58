/*
 * Shows the detail of one match: the match id is read from the launching intent, requested through
 * LuaDao, and a ViewAnimator switches among its loading, content and failure children as the
 * script callbacks arrive. A successful parse fills the header, then each team's totals and up to
 * five player rows. The team binders store whole match minutes in a shared field that the row
 * binder multiplies by each player's gold per minute, so totals must be bound before rows. Tapping
 * a row fills its detail panel on first use and toggles it. Once data is shown the share item
 * appears, and sharing renders the title and content views into one image.
 */
package com.evvenix.dota2.ui;

import android.content.Intent;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.androlua.LuaDao;
import com.androlua.listener.ILuaScriptStateListener;
import com.evvenix.AppConstants;
import com.evvenix.common.AppServices;
import com.evvenix.dota2.GameDataCache;
import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.ImageAdapter;
import com.evvenix.dota2.adapter.ImageAdapter.ImageItem2;
import com.evvenix.dota2.bean.EquipBriefListBean;
import com.evvenix.dota2.bean.HeroBriefListBean;
import com.evvenix.dota2.bean.HeroBriefListBean.HeroBriefBean;
import com.evvenix.dota2.bean.HeroSkillsListBean;
import com.evvenix.dota2.bean.HeroSkillsListBean.HeroSkillsBean;
import com.evvenix.dota2.bean.player.GameInfoBean;
import com.evvenix.dota2.bean.player.HeroUseBean;
import com.evvenix.dota2.bean.player.MatchDetailBean;
import com.evvenix.dota2.util.DateFormatUtil;
import com.evvenix.dota2.util.RequestParamsUtil;
import com.evvenix.dota2.util.ShareUtil;
import com.evvenix.model.ShareContent;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.share.ShareDispatcher;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.support.component.html.StringUtils;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.JsonUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own Lua script listener, share content provider and share action listener, so
 * LuaDao, ShareManager and the share dispatch all call back into this activity.
 */
public class PlayerMatchDetailActivity extends BaseActivity implements ILuaScriptStateListener, ShareContentProvider, ShareActionListener {

    /**
     * Child 0 is shown while a request runs, child 1 once data is bound, and child 2 on an empty,
     * unparsable or failed result; initViews appends a retry view after the layout's own children.
     */
    private ViewAnimator stateAnimator;
    private String matchId;
    private LuaDao luaDao;
    /**
     * Set only after a successful bind; onPrepareOptionsMenu reads it to show the share item, so
     * sharing is never offered before data is on screen.
     */
    private boolean hasData;
    private MatchDetailBean.MatchDetailMasterBean masterData;
    private View titleView;
    private View contentLayout;
    private TextView modeText;
    private TextView durationText;
    private TextView timeText;
    private ScrollView scrollView;
    /**
     * Row views are looked up when each team is bound; bindHeroRow compares the clicked row with
     * direRow5 to decide whether to scroll.
     */
    private View radiantRow1;
    private View radiantRow2;
    private View radiantRow3;
    private View radiantRow4;
    private View radiantRow5;
    private View direRow1;
    private View direRow2;
    private View direRow3;
    private View direRow4;
    private View direRow5;
    /**
     * Whole minutes of match duration, written by bindRadiantSum and bindDireSum and read by
     * bindHeroRow to turn gold per minute into total gold; it stays 0 if the duration never
     * parses.
     */
    private int durationMinutes;
    // share
    private ShareManager shareManager;
    /**
     * Created on the first platform action and reused afterwards, so its report listener is
     * attached once.
     */
    private ShareDispatcher platformShare;
    private TopicDao topicDao;
    /**
     * Stops requestDetail from sending overlapping requests; both Lua callbacks clear it, so a
     * retry can be sent after success or failure.
     */
    protected boolean loading = false;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_player_match_detail);
        getSupportActionBar().setTitle(R.string.match_detail);

        luaDao = new LuaDao(this, this);
        shareManager = new ShareManager(this);
        topicDao = new TopicDao(this);

        // Views are looked up before readIntent because requestDetail sends the request at once
        // and switches stateAnimator; luaDao must already exist for the same reason.
        initViews();
        readIntent();
        MobclickAgent.onEvent(this, "player_match_detail");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and re-inflated on every prepare, so the share item's visibility
        // follows hasData after invalidateOptionsMenu.
        menu.clear();
        getMenuInflater().inflate(R.menu.actionbar_menu_help_share, menu);
        menu.findItem(R.id.menu_share).setVisible(hasData);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtil.finishActivity(this);
                break;
            case R.id.menu_help:
                ActivityUtil.startActivity(this, IconHelpActivity.class);
                break;
            case R.id.menu_share:
                // Share is only opened when a network is available; otherwise a toast is shown and
                // nothing else happens.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    shareManager.show();
                } else {
                    ToastUtils.show(this, "当前网络不可用，请检查网络设置");
                }
                break;
            default:
                // Unhandled items go to the base class, and its return value is passed on.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // A missing extra leaves matchId null, which requestDetail rejects, so no request is sent.
        if (intent != null) {
            matchId = intent.getStringExtra("match_id");
            requestDetail();
        }
    }

    private void requestDetail() {
        // 如果正在访问网络，则不再重新请求
        if (loading) {
            return;
        }
        // 如果matchid为空，则直接退出（参数错误）
        if (StringUtils.isEmpty(matchId)) {
            return;
        }
        // The body is hand-built JSON: the device id is quoted and replaced by an empty string
        // when absent, while matchId is inserted unquoted so it goes out as a number, e.g. device
        // id abc and match 123 give {"imei":"abc","match_id":123}.
        String par = String.format("{\"imei\":\"%s\",\"match_id\":%s}", AppServices.getInstance().getDeviceInfo().getDeviceId() != null ? AppServices.getInstance().getDeviceInfo().getDeviceId() : "", matchId);
        HashMap<String, String> params = RequestParamsUtil.buildRequestParams("match.detail");
        // The class's simple name is passed as the request key; the callbacks here receive a key
        // but do not check it.
        luaDao.reqLuaMethodForData(par, params,
                null, PlayerMatchDetailActivity.class.getSimpleName());
        // The flag and the loading child are set after the request is issued; either callback
        // clears the flag again.
        loading = true;
        stateAnimator.setDisplayedChild(0);
    }

    @Override
    public void resultLuaData(String result, String key) {
        loading = false;
        // An empty result, or JSON without a data object, shows the failure child and leaves
        // hasData unchanged.
        if (StringUtils.isEmpty(result)) {
            stateAnimator.setDisplayedChild(2);
        } else {
            MatchDetailBean bean = JsonUtil.fromJson(result, MatchDetailBean.class);
            if (bean == null || bean.getData() == null) {
                stateAnimator.setDisplayedChild(2);
                return;
            }
            // Content is revealed before binding; hasData and the menu refresh come after, so the
            // share item appears only once the views are filled.
            stateAnimator.setDisplayedChild(1);
            bindDetail(bean);
            hasData = true;
            invalidateOptionsMenu();
        }
    }

    @Override
    public void updateLuaResult(String result) {

    }

    @Override
    public void checkLuaUpdateResult(String newPud, String newName) {
    }

    @Override
    public void runLuaDataError(String result, String key) {
        // A script failure also clears loading, so the retry view can send the request again.
        loading = false;
        stateAnimator.setDisplayedChild(2);
    }

    private void initViews() {
        stateAnimator = (ViewAnimator) findViewById(R.id.view_animator);
        titleView = findViewById(R.id.title_view);
        modeText = (TextView) findViewById(R.id.mode_tv);
        durationText = (TextView) findViewById(R.id.duration_tv);
        timeText = (TextView) findViewById(R.id.time_tv);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        contentLayout = findViewById(R.id.content_layout);

        // The retry view is inflated without a parent and appended to the animator; tapping it
        // calls requestDetail, which ignores the tap while a request is pending or matchId is
        // empty.
        View v = LayoutInflater.from(this).inflate(R.layout.global_retry_loading, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                requestDetail();
            }
        });
        stateAnimator.addView(v);
    }

    private void bindDetail(MatchDetailBean bean) {
        scrollView.setVisibility(View.VISIBLE);
        MatchDetailBean.MatchDetailMasterBean masterBean = bean.getData();
        modeText.setText(masterBean.getGame_mode_desc());
        durationText.setText("时长" + masterBean.getTime_cost());
        try {
            // Finish time is seconds as a decimal string; it becomes milliseconds plus eight hours
            // (28,800,000 ms) before formatting, e.g. 1400000000 gives 1,400,000,000,000 +
            // 28,800,000 = 1,400,028,800,000. A null or non-numeric value throws, is caught, and
            // leaves the label empty.
            long time = ( long ) (Double.valueOf(masterBean.getFinish_time()) * 1000) + (8 * 60 * 60 * 1000);
            timeText.setText(DateFormatUtil.formatMillis(time, DateFormatUtil.dateFormat));
        } catch (Exception e) {
            timeText.setText("");
        }
        // Radiant is bound before Dire, and each team binder sets durationMinutes before binding
        // its own rows, because bindHeroRow reads that field.
        bindRadiantSum(masterBean);
        bindDireSum(masterBean);
    }

    private void bindRadiantSum(MatchDetailBean.MatchDetailMasterBean masterBean) {
        // Without team totals the method returns before it computes minutes or binds this team's
        // player rows.
        if ((masterBean == null) || (masterBean.getRadiant_sum() == null)) {
            return;
        }
        MatchDetailBean.CampSumBean bean = masterBean.getRadiant_sum();
        TextView tv = (TextView) findViewById(R.id.title_day_tv);
        // The win flag is a string compared with "true"; any other value, including null, marks
        // Radiant as lost.
        if ("true".equals(masterBean.getRadiant_win())) {
            tv.setText("天辉: 胜利");
        } else {
            tv.setText("天辉: 失败");
        }
        tv = (TextView) findViewById(R.id.kill_day_tv);
        tv.setText(bean.getSum_k());
        tv = (TextView) findViewById(R.id.dead_day_tv);
        tv.setText(bean.getSum_d());
        tv = (TextView) findViewById(R.id.assist_day_tv);
        tv.setText(bean.getSum_a());
        tv = (TextView) findViewById(R.id.gold_day_tv);
        try {
            // Team gold is estimated as summed gold per minute times whole minutes, with seconds
            // truncated, e.g. duration 2537 gives 42 minutes and sum_gpm 2500 gives 105000.
            // durationMinutes is written before sum_gpm is parsed, so it keeps its new value even
            // when only the gold sum fails.
            long duration = Long.valueOf(masterBean.getDuration());
            int min = (int) (duration / 60);
            this.durationMinutes = min;
            long totalGpmLong = Long.valueOf(bean.getSum_gpm());
            long totalGoldLong = totalGpmLong * min;
            tv.setText(String.valueOf(totalGoldLong));
        } catch (Exception e) {
            tv.setText("");
        }

        // Rows are fetched before the list check, so the fields hold views even when this team has
        // no player list.
        this.radiantRow1 = findViewById(R.id.player_day_1);
        this.radiantRow2 = findViewById(R.id.player_day_2);
        this.radiantRow3 = findViewById(R.id.player_day_3);
        this.radiantRow4 = findViewById(R.id.player_day_4);
        this.radiantRow5 = findViewById(R.id.player_day_5);

        ArrayList<MatchDetailBean.HeroMatchBean> list = masterBean.getRadiant();
        if (list == null) {
            return;
        }
        int size = list.size();
        // Only the first five players are bound, one per fixed row; this method does not touch
        // rows past the list size.
        if (size > 0) {
            bindHeroRow(this.radiantRow1, list.get(0));
        }
        if (size > 1) {
            bindHeroRow(this.radiantRow2, list.get(1));
        }
        if (size > 2) {
            bindHeroRow(this.radiantRow3, list.get(2));
        }
        if (size > 3) {
            bindHeroRow(this.radiantRow4, list.get(3));
        }
        if (size > 4) {
            bindHeroRow(this.radiantRow5, list.get(4));
        }
    }

    private void bindDireSum(MatchDetailBean.MatchDetailMasterBean masterBean) {
        if ((masterBean == null) || (masterBean.getDire_sum() == null)) {
            return;
        }
        MatchDetailBean.CampSumBean bean = masterBean.getDire_sum();
        TextView tv = (TextView) findViewById(R.id.title_night_tv);
        // Dire's result is the inverse of the Radiant flag, so a missing or non-"true" flag shows
        // Dire as the winner.
        if ("true".equals(masterBean.getRadiant_win())) {
            tv.setText("夜魔: 失败");
        } else {
            tv.setText("夜魔: 胜利");
        }
        tv = (TextView) findViewById(R.id.kill_night_tv);
        tv.setText(bean.getSum_k());
        tv = (TextView) findViewById(R.id.dead_night_tv);
        tv.setText(bean.getSum_d());
        tv = (TextView) findViewById(R.id.assist_night_tv);
        tv.setText(bean.getSum_a());
        tv = (TextView) findViewById(R.id.gold_night_tv);
        // Same estimate as for Radiant; it rewrites durationMinutes from the same duration, so
        // Dire rows get minutes even when Radiant totals were missing.
        try {
            long duration = Long.valueOf(masterBean.getDuration());
            int min = (int) (duration / 60);
            this.durationMinutes = min;
            long totalGpmLong = Long.valueOf(bean.getSum_gpm());
            long totalGoldLong = totalGpmLong * min;
            tv.setText(String.valueOf(totalGoldLong));
        } catch (Exception e) {
            tv.setText("");
        }

        this.direRow1 = findViewById(R.id.player_night_1);
        this.direRow2 = findViewById(R.id.player_night_2);
        this.direRow3 = findViewById(R.id.player_night_3);
        this.direRow4 = findViewById(R.id.player_night_4);
        this.direRow5 = findViewById(R.id.player_night_5);

        ArrayList<MatchDetailBean.HeroMatchBean> list = masterBean.getDire();
        if (list == null) {
            return;
        }
        int size = list.size();
        if (size > 0) {
            bindHeroRow(this.direRow1, list.get(0));
        }
        if (size > 1) {
            bindHeroRow(this.direRow2, list.get(1));
        }
        if (size > 2) {
            bindHeroRow(this.direRow3, list.get(2));
        }
        if (size > 3) {
            bindHeroRow(this.direRow4, list.get(3));
        }
        if (size > 4) {
            bindHeroRow(this.direRow5, list.get(4));
        }
    }

    /**
     * Fills one collapsed player row and wires three click targets: the row toggles its detail
     * panel, the hero icon opens the hero page, and the name opens the player page. A null bean
     * leaves the row untouched and hidden as laid out.
     */
    private void bindHeroRow(final View row, final MatchDetailBean.HeroMatchBean bean) {
        if (bean == null) {
            return;
        }
        row.setVisibility(View.VISIBLE);
        final ImageView arrowView = (ImageView) row.findViewById(R.id.arrow);
        final View heroDetailLayout = row.findViewById(R.id.hero_detail_layout);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is filled on every tap before toggling, but bindHeroExpanded returns
                // at once after the first fill because it tags the panel.
                bindHeroExpanded(heroDetailLayout, bean);
                // The row's selected state records whether the panel is open; the arrow drawable
                // and the panel visibility follow it.
                if (row.isSelected()) {
                    row.setSelected(false);
                    arrowView.setBackgroundResource(R.drawable.ic_arrow_down);
                    heroDetailLayout.setVisibility(View.GONE);
                } else {
                    row.setSelected(true);
                    arrowView.setBackgroundResource(R.drawable.ic_arrow_up);
                    heroDetailLayout.setVisibility(View.VISIBLE);
                    // the last row expands below the fold, so scroll it into view
                    if (row.equals(direRow5)) {
                        // The scroll is posted so it runs after the current click handling, once
                        // the panel's visibility change has been processed.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                }
            }
        });

        HeroUseBean.HeroInfoBean hero = bean.getHero_info();
        if (hero != null) {
            ImageView iv = (ImageView) row.findViewById(R.id.hero_icon);
            // The hero brief comes from the shared cache by hero name; when it is absent no icon
            // is loaded and the icon click does nothing.
            final HeroBriefListBean.HeroBriefBean briefBean = GameDataCache.getInstance().getHeroBrief(hero.getHero_name());
            if (briefBean != null) {
                ImageLoader.getInstance().displayImage(briefBean
                        .getIcon_ossdata(), iv, AppConstants.DEFAULT_IMAGE_OPTIONS);
            }
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (briefBean == null) {
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putInt("hero_id", briefBean.getId());
                    HeroDetailActivity.launch(PlayerMatchDetailActivity.this, args);
                }
            });
        }

        TextView tv = (TextView) row.findViewById(R.id.hero_level);
        // Level, kills, deaths and assists show empty text when missing rather than a placeholder.
        tv.setText(StringUtils.isEmpty(bean.getLevel()) ? "" : "Lv." + bean.getLevel());

        final MatchDetailBean.AccountBaseBean accountInfo = bean.getAccount_info();
        if (accountInfo != null) {
            tv = (TextView) row.findViewById(R.id.player_name);
            // setFlags replaces every paint flag with underline alone, so anti-aliasing is
            // switched back on right after.
            tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv.getPaint().setAntiAlias(true);
            tv.setText(StringUtils.isEmpty(accountInfo.getPersonaname()) ? "" : accountInfo.getPersonaname());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Anonymous players only get a toast; others open PlayerDetailActivity with a
                    // parcelable built from the steam id, name and avatar.
                    if ("true".equals(accountInfo.getAnonymous())) {
                        ToastUtils.show(PlayerMatchDetailActivity.this, "该玩家未公开数据！");
                    } else {
                        Bundle args = new Bundle();
                        GameInfoBean.GameInfoMasterBean b = new GameInfoBean.GameInfoMasterBean();
                        b.setId(accountInfo.getSteam_id());
                        b.setName(accountInfo.getPersonaname());
                        b.setAvatar(accountInfo.getAvatar());
                        args.putParcelable("player_gameinfo", b);
                        PlayerDetailActivity.start(PlayerMatchDetailActivity.this, args);
                    }
                }
            });
        }

        tv = (TextView) row.findViewById(R.id.kill_tv);
        tv.setText(StringUtils.isEmpty(bean.getKills()) ? "" : bean.getKills());

        tv = (TextView) row.findViewById(R.id.dead_tv);
        tv.setText(StringUtils.isEmpty(bean.getDeaths()) ? "" : bean.getDeaths());

        tv = (TextView) row.findViewById(R.id.assist_tv);
        tv.setText(StringUtils.isEmpty(bean.getAssists()) ? "" : bean.getAssists());

        tv = (TextView) row.findViewById(R.id.gold_tv);
        try {
            // Per-player gold is gold per minute times the shared durationMinutes, e.g. 450 x 42 =
            // 18900; if the duration never parsed this shows 0, and a missing or non-numeric rate
            // leaves the label empty.
            long goldLong = Long.valueOf(bean.getGold_per_min()) * this.durationMinutes;
            tv.setText(String.valueOf(goldLong));
        } catch (Exception e) {
            tv.setText("");
        }

        // Badge flags only ever make icons visible; none is hidden here, so the badges rely on the
        // layout's initial state.
        if ("true".equals(bean.getKills_king())) {
            row.findViewById(R.id.attr_kill).setVisibility(View.VISIBLE);
        }
        if ("true".equals(bean.getDeaths_king())) {
            row.findViewById(R.id.attr_dead).setVisibility(View.VISIBLE);
        }
        if ("true".equals(bean.getAssists_king())) {
            row.findViewById(R.id.attr_assist).setVisibility(View.VISIBLE);
        }
        if ("true".equals(bean.getGold_king())) {
            row.findViewById(R.id.attr_gold).setVisibility(View.VISIBLE);
        }
        if ("true".equals(bean.getFight_rate_king())) {
            row.findViewById(R.id.attr_group).setVisibility(View.VISIBLE);
        }
        if ("true".equals(bean.getLast_hits_king())) {
            row.findViewById(R.id.attr_soldier).setVisibility(View.VISIBLE);
        }
        if ("true".equals(bean.getHero_damage_king())) {
            row.findViewById(R.id.attr_hurt).setVisibility(View.VISIBLE);
        }
        if ("true".equals(bean.getTower_damage_king())) {
            row.findViewById(R.id.attr_tower).setVisibility(View.VISIBLE);
        }
        if ("true".equals(bean.getMvp())) {
            row.findViewById(R.id.mvp_iv).setVisibility(View.VISIBLE);
        }

        ArrayList<String> items = bean.getItems();
        if (items != null) {
            List<ImageItem2> imageList = new ArrayList<ImageItem2>();
            int len = items.size();
            int validWidth = this.getResources().getDimensionPixelOffset(R.dimen.role_image_little_width);
            int validHeight = this.getResources().getDimensionPixelOffset(R.dimen.role_image_little_height);
            // At most the first six slots of the item list are read; ids missing from the
            // equipment cache are skipped, not replaced by later ones, so the grid can show fewer
            // than six.
            for (int i = 0; (i < len) && (i < 6); i++) {
                EquipBriefListBean.EquipBriefBean item = GameDataCache.getInstance().getEquipBrief(items.get(i));
                if (item == null) {
                    continue;
                }
                ImageItem2 imageItem = new ImageItem2();
                imageItem.order = item.getId();
                imageItem.imageUrl = item.getIcon_ossdata();
                imageList.add(imageItem);
            }

            GridView grid = ( GridView ) row.findViewById(R.id.gridview);
            ImageAdapter imageAdapter = new ImageAdapter(this, validWidth, validHeight);
            imageAdapter.setShowImageBackground(false);
            // The grid is sized for six icons even when fewer are present, and the width is set
            // before the adapter is attached.
            setGridWidth(grid, imageAdapter.getImageWidth());
            grid.setAdapter(imageAdapter);
            imageAdapter.setItems(imageList);
        }
    }

    /**
     * Fills a player's detail panel once; the string tag marks the panel as filled, so later taps
     * skip all work and the views keep their first values.
     */
    private void bindHeroExpanded(View row, MatchDetailBean.HeroMatchBean bean) {
        if ( row.getTag() != null ) {
            return;
        }
        row.setTag("expanded");
        // Damage and fight rates get one decimal and a % suffix, e.g. 37.86 shows as 37.9%; a null
        // or non-numeric rate throws, is caught, and leaves the label empty.
        DecimalFormat df = new DecimalFormat("0.0");
        TextView tv = (TextView) row.findViewById(R.id.attr_kda_tv);
        tv.setText(StringUtils.isEmpty(bean.getKda()) ? "" : bean.getKda());

        tv = (TextView) row.findViewById(R.id.attr_damage_rate_tv);
        try {
            Double damageRate = Double.valueOf(bean.getDamage_rate());
            tv.setText(df.format(damageRate) + "%");
        } catch (Exception e) {
            tv.setText("");
        }

        tv = (TextView) row.findViewById(R.id.attr_fight_tv);
        try {
            Double fightRate = Double.valueOf(bean.getFight_rate());
            tv.setText(df.format(fightRate) + "%");
        } catch (Exception e) {
            tv.setText("");
        }

        tv = (TextView) row.findViewById(R.id.attr_denies_tv);
        // Last hits and denies each default to 0, e.g. 215 last hits and a missing deny count show
        // 215/0.
        tv.setText((StringUtils.isEmpty(bean.getLast_hits()) ? "0" : bean.getLast_hits()) + "/" + (StringUtils.isEmpty(bean
                .getDenies()) ? "0" : bean.getDenies()));

        tv = (TextView) row.findViewById(R.id.attr_damage_tv);
        tv.setText(StringUtils.isEmpty(bean.getHero_damage()) ? "" : bean.getHero_damage());

        tv = (TextView) row.findViewById(R.id.attr_xp_tv);
        tv.setText(StringUtils.isEmpty(bean.getXp_per_min()) ? "" : bean.getXp_per_min());

        tv = (TextView) row.findViewById(R.id.attr_gold_tv);
        tv.setText(StringUtils.isEmpty(bean.getGold_per_min()) ? "" : bean.getGold_per_min());

        tv = (TextView) row.findViewById(R.id.attr_tower_tv);
        tv.setText(StringUtils.isEmpty(bean.getTower_damage()) ? "" : bean.getTower_damage());

        tv = (TextView) row.findViewById(R.id.attr_health_tv);
        tv.setText(StringUtils.isEmpty(bean.getHero_healing()) ? "" : bean.getHero_healing());

        // Without a skill sequence the method stops here, and the skills grid stays as laid out.
        List<String> skills = bean.getSkill_seq();
        if (skills == null) {
            return;
        }
        List<ImageItem2> imageList = new ArrayList<ImageItem2>();
        HeroUseBean.HeroInfoBean heroInfo = bean.getHero_info();
        HeroBriefBean hero = null;
        if (heroInfo != null) {
            hero = GameDataCache.getInstance().getHeroBrief(heroInfo.getHero_name());
        }
        GridView skillsGrid = ( GridView ) row.findViewById(R.id.skills_gridview);
        if (hero != null) {
            // Skill keys in the sequence are matched against the hero's skills by English name.
            HashMap<String, HeroSkillsBean> skillsMap = loadSkillsMap(hero.getId());
            int len = skills.size();
            // Keys matching neither a skill nor attribute_bonus are dropped, so the grid can hold
            // fewer entries than the sequence.
            for (int i = 0; i < len; i++) {
                ImageItem2 imageItem = new ImageItem2();
                String key = skills.get(i);
                HeroSkillsBean item = skillsMap.get(key);
                if (item != null) {// 技能
                    imageItem.order = item.getId();
                    imageItem.imageUrl = item.getIcon_ossdata();
                    imageList.add(imageItem);
                } else if ("attribute_bonus".equals(key)) {// 属性加点
                    // Attribute points have no skill entry, so they get order -1 and a fixed
                    // remote image.
                    imageItem.order = -1;
                    imageItem.imageUrl = "http://www.dota2.com.cn/event/201401/herodata/images/skill_add.jpg";
                    imageList.add(imageItem);
                }
            }

            // Both dimensions use the small height resource, so skill icons are square; number
            // display is turned on here but not for the item grid.
            ImageAdapter imageAdapter = new ImageAdapter(this, this.getResources().getDimensionPixelOffset(R.dimen.role_image_small_height),
                    this.getResources().getDimensionPixelOffset(R.dimen.role_image_small_height));
            imageAdapter.setShowNumber(true);
            imageAdapter.setShowImageBackground(false);
            skillsGrid.setAdapter(imageAdapter);
            imageAdapter.setItems(imageList);
        } else {
            // With no cached hero brief the skills cannot be looked up, so the grid is hidden.
            skillsGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the hero's skill list from a local JSON text file named by hero id and keys it by
     * English name; any read or parse failure is swallowed and gives an empty map, and a later
     * skill with the same name replaces an earlier one.
     */
    private HashMap<String, HeroSkillsBean> loadSkillsMap(int heroId) {
        HashMap<String, HeroSkillsBean> map = new HashMap<String, HeroSkillsBean>();
        HeroSkillsListBean list = null;
        try {
            String url = FileUtils.getTextFromLocal(this,
                    "guide/tblskills/group/groupby_hero_id/" + heroId + ".json");
            list = GameApiClient.parseJson(url, HeroSkillsListBean.class);
        } catch (Exception e) {
        }
        if ((list != null) && (list.getData() != null)) {
            for (HeroSkillsBean skill : list.getData()) {
                map.put(skill.getEn_name(), skill);
            }
        }
        return map;
    }

    private void collapseOtherRows(View row) {
        if (radiantRow1 != row) {
            radiantRow1.findViewById(R.id.hero_detail_layout).setVisibility(View.GONE);
            radiantRow1.findViewById(R.id.arrow).setBackgroundResource(R.drawable.ic_arrow_down);
            radiantRow1.setSelected(false);
        }
        if (radiantRow2 != row) {
            radiantRow2.findViewById(R.id.hero_detail_layout).setVisibility(View.GONE);
            radiantRow2.findViewById(R.id.arrow).setBackgroundResource(R.drawable.ic_arrow_down);
            radiantRow2.setSelected(false);
        }
        if (radiantRow3 != row) {
            radiantRow3.findViewById(R.id.hero_detail_layout).setVisibility(View.GONE);
            radiantRow3.findViewById(R.id.arrow).setBackgroundResource(R.drawable.ic_arrow_down);
            radiantRow3.setSelected(false);
        }
        if (radiantRow4 != row) {
            radiantRow4.findViewById(R.id.hero_detail_layout).setVisibility(View.GONE);
            radiantRow4.findViewById(R.id.arrow).setBackgroundResource(R.drawable.ic_arrow_down);
            radiantRow4.setSelected(false);
        }
        if (radiantRow5 != row) {
            radiantRow5.findViewById(R.id.hero_detail_layout).setVisibility(View.GONE);
            radiantRow5.findViewById(R.id.arrow).setBackgroundResource(R.drawable.ic_arrow_down);
            radiantRow5.setSelected(false);
        }
        if (direRow1 != row) {
            direRow1.findViewById(R.id.hero_detail_layout).setVisibility(View.GONE);
            direRow1.findViewById(R.id.arrow).setBackgroundResource(R.drawable.ic_arrow_down);
            direRow1.setSelected(false);
        }
        if (direRow2 != row) {
            direRow2.findViewById(R.id.hero_detail_layout).setVisibility(View.GONE);
            direRow2.findViewById(R.id.arrow).setBackgroundResource(R.drawable.ic_arrow_down);
            direRow2.setSelected(false);
        }
        if (direRow3 != row) {
            direRow3.findViewById(R.id.hero_detail_layout).setVisibility(View.GONE);
            direRow3.findViewById(R.id.arrow).setBackgroundResource(R.drawable.ic_arrow_down);
            direRow3.setSelected(false);
        }
        if (direRow4 != row) {
            direRow4.findViewById(R.id.hero_detail_layout).setVisibility(View.GONE);
            direRow4.findViewById(R.id.arrow).setBackgroundResource(R.drawable.ic_arrow_down);
            direRow4.setSelected(false);
        }
        if (direRow5 != row) {
            direRow5.findViewById(R.id.hero_detail_layout).setVisibility(View.GONE);
            direRow5.findViewById(R.id.arrow).setBackgroundResource(R.drawable.ic_arrow_down);
            direRow5.setSelected(false);
        }
    }

    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType platformType) {
        // The model starts from ShareUtil's per-platform template; the title bar and content
        // layout are captured as two images, both marked to exclude the watermark, and merged into
        // one bitmap.
        ShareContent model = ShareUtil.buildShareModel(this, platformType);
        if (contentLayout != null) {
            List<ShareUtil.ShareImage> list = new ArrayList<ShareUtil.ShareImage>();
            ShareUtil.ShareImage titleImg = new ShareUtil.ShareImage();
            titleImg.view = titleView;
            titleImg.excludeWatermark = true;
            list.add(titleImg);
            ShareUtil.ShareImage img = new ShareUtil.ShareImage();
            img.view = contentLayout;
            img.excludeWatermark = true;
            list.add(img);
            Bitmap shareImage = ShareUtil.mergeShareBitmaps(this, list);
            // If merging gives no bitmap, the model is returned without an image.
            if (shareImage != null) {
                model.setImage(shareImage);
            }
        }
        return model;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // The dispatcher is built on first use; its share callback reports a share of type record
        // through TopicDao.
        if (platformShare == null) {
            platformShare = new ShareDispatcher();
            platformShare.setListener(new ShareDispatcher.OnShareListener() {
                @Override
                public void onShare() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("params[type]", "record");
                    topicDao.shareReport(params, 0);
                }
            });
        }
        platformShare.dispatch(this, actionType, platformType);
    }

    private void setGridWidth(GridView gv, int width) {
        // Width fits six icons plus five 5dp gaps, e.g. 60px icons at a density of 2 give 6 x 60 +
        // 5 x 10 = 410px; it writes into the grid's existing layout params, so the grid must
        // already have them from inflation.
        int num = 6;
        int gap = AndroidApiUtils.DipToPixels(this, 5);
        int totalWidth = (num * width) + ((num - 1) * gap);
        gv.getLayoutParams().width = totalWidth;
    }
}
