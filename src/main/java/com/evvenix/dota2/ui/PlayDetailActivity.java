/*
 * Shows one play guide for a hero. The launch intent carries hero_id and a HeroPlayBean, and the
 * header is filled from the hero's local JSON file. Up to four equipment groups and one skill
 * point scheme are added by inflating their ViewStubs. Each section reads its own local JSON file
 * by id, swallows read or parse failures and ends up empty. A section whose id is zero or less
 * stays uninflated, and since a ViewStub inflates only once, loadPlayData is called only from
 * onCreate.
 */
package com.evvenix.dota2.ui;

import android.content.Intent;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConstants;
import com.evvenix.dota2.GameDataCache;
import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.ImageAdapter;
import com.evvenix.dota2.adapter.ImageAdapter.ImageItem2;
import com.evvenix.dota2.adapter.ImageAdapter.ImageSize;
import com.evvenix.dota2.bean.EquipGroupListBean;
import com.evvenix.dota2.bean.EquipGroupListBean.EquipGroupBean;
import com.evvenix.dota2.bean.HeroDetailListBean;
import com.evvenix.dota2.bean.HeroDetailListBean.HeroDetailBean;
import com.evvenix.dota2.bean.HeroPlayListBean.HeroPlayBean;
import com.evvenix.dota2.bean.HeroSkillsListBean;
import com.evvenix.dota2.bean.HeroSkillsListBean.HeroSkillsBean;
import com.evvenix.dota2.bean.PointSchemeListBean;
import com.evvenix.dota2.bean.PointSchemeListBean.PointSchemeBean;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PlayDetailActivity extends BaseActivity {

    /**
     * Taken from the intent and 0 when the extra is missing; it names the hero detail and skill
     * files read later.
     */
    private int                        heroId;
    /**
     * Null when the intent lacks play_detail, in which case the title stays unset and every
     * section is skipped.
     */
    private HeroPlayBean               playDetail;

    private ImageView                  heroIcon;
    private ImageView                  heroAttrIcon;
    private TextView                   heroName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_play_detail);

        // Views are bound before loading because loadHeroDetail writes into them.
        bindViews();

        loadPlayData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {
        case android.R.id.home:
            ActivityUtil.finishActivity(this);
            retValue = true;
            break;
        default:
            retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    private void bindViews() {
        heroIcon = (ImageView) findViewById(R.id.hero_icon);
        heroAttrIcon = (ImageView) findViewById(R.id.hero_main_attr);
        heroName = (TextView) findViewById(R.id.hero_name);
    }

    private void loadPlayData() {
        Intent i = getIntent();
        if (i != null) {
            heroId = i.getIntExtra("hero_id", 0);
            playDetail = (HeroPlayBean) i.getParcelableExtra("play_detail");
        }

        if (playDetail != null) {
            getSupportActionBar().setTitle(playDetail.getPlay_name());
        }
        // 读取当前英雄的详细信息
        loadHeroDetail();
        // 显示各个装备组合
        bindEquipGroup(0);
        bindEquipGroup(1);
        bindEquipGroup(2);
        bindEquipGroup(3);
        // 显示天赋技能组合
        bindPointScheme();
    }

    private void loadHeroDetail() {
        HeroDetailBean hero = null;
        try {
            // Reads guide/tblhero/single/<heroId>.json and keeps only the first entry. An empty
            // list or any failure leaves the header untouched.
            HeroDetailListBean detail = GameApiClient.parseJson(FileUtils.getTextFromLocal(this,
                    "guide/tblhero/single/" + heroId + ".json"),
                    HeroDetailListBean.class);
            if (detail != null && detail.getData() != null && detail.getData().size() > 0) {
                hero = detail.getData().get(0);
            }
        } catch (Exception e) {
        }

        if (hero != null) {
            heroName.setText(hero.getHero_name());
            heroIcon.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(hero.getIcon_ossdata(), heroIcon, AppConstants.DISPLAY_OPTIONS);

            int resID = R.drawable.hero_attr_p1;
            // Main attribute 1, 2 and 3 pick the p1, a1 and i1 icons, and any other value falls
            // back to p1.
            switch (hero.getMain_attr_id()) {
            case 1:
                resID = R.drawable.hero_attr_p1;
                break;
            case 2:
                resID = R.drawable.hero_attr_a1;
                break;
            case 3:
                resID = R.drawable.hero_attr_i1;
                break;
            default:
                resID = R.drawable.hero_attr_p1;
            }
            heroAttrIcon.setImageResource(resID);
        }
    }

    /**
     * which 0 to 3 selects the base, early, kernel or later group. Any other value leaves the id
     * at 0, and nothing is shown.
     */
    private void bindEquipGroup(int which) {
        if (playDetail == null) {
            return;
        }

        int equipGroupID = 0;
        String title = null;
        String desc = null;
        int resID = 0;

        switch (which) {
        case 0:// 基础
            equipGroupID = playDetail.getEquip_base_group_id();
            desc = playDetail.getEquip_base_group_desc();
            title = getString(R.string.equip_base);
            resID = R.id.equip_base;
            break;

        case 1:// 前期
            equipGroupID = playDetail.getEquip_early_group_id();
            desc = playDetail.getEquip_early_group_desc();
            title = getString(R.string.equip_early);
            resID = R.id.equip_early;
            break;

        case 2:// 核心
            equipGroupID = playDetail.getEquip_kernel_group_id();
            desc = playDetail.getEquip_kernel_group_desc();
            title = getString(R.string.equip_kernel);
            resID = R.id.equip_kernel;
            break;

        case 3:// 后期
            equipGroupID = playDetail.getEquip_later_group_id();
            desc = playDetail.getEquip_later_group_desc();
            title = getString(R.string.equip_later);
            resID = R.id.equip_later;
            break;
        }

        // Only a positive group id inflates the stub, so an absent group adds no empty section.
        if (equipGroupID > 0) {
            // 展开ViewStub
            View view = ((ViewStub) findViewById(resID)).inflate();

            TextView titleView = (TextView) view.findViewById(R.id.title);
            TextView descView = (TextView) view.findViewById(R.id.desc);
            GridView gridView = (GridView) view.findViewById(R.id.gridview);

            titleView.setText(title);
            descView.setText(desc);

            final ImageAdapter adapter = new ImageAdapter(this, ImageSize.MIDDLE, false);

            // 设置GridView宽
            setGridWidth(gridView, adapter.getImageWidth());

            // 设置adapter
            gridView.setAdapter(adapter);

            // 设置装备列表
            final List<ImageItem2> items = loadEquipList(equipGroupID);
            adapter.setItems(items);

            // 设置点击事件
            gridView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    Bundle b = new Bundle();
                    // order holds the equip id set in loadEquipList, so the tapped icon opens that
                    // item's detail.
                    b.putInt("equip_id", items.get(position).order);
                    EquipDetailActivity.start(PlayDetailActivity.this, b);
                }
            });
        }
    }

    /**
     * 设置GridView宽
     * 
     * @param gridView
     * @param imageWidth
     */
    private void setGridWidth(GridView gridView, int imageWidth) {
        // 四个图标宽+三个间距宽
        int gridWidth = imageWidth * 4 + AndroidApiUtils.DipToPixels(this, 10) * 3;
        // For example, an image width of 60 px and a gap that converts to 20 px give 60*4 + 20*3 =
        // 300 px. The params object is changed in place.
        LayoutParams params = gridView.getLayoutParams();
        params.width = gridWidth;
    }

    private List<ImageItem2> loadEquipList(int equip_group_id) {
        List<ImageItem2> list = new ArrayList<ImageItem2>();

        List<EquipGroupBean> beans = null;
        try {
            // The group file lists its equipment in order, and each entry becomes one icon whose
            // image URL comes from GameDataCache by equip id. Any failure yields an empty list.
            EquipGroupListBean equip = GameApiClient.parseJson(FileUtils.getTextFromLocal(this, "guide/tblequipgrouprelation/group/groupby_equip_group_id/"
                    + equip_group_id + ".json"),
                    EquipGroupListBean.class);
            if (equip != null) {
                beans = equip.getData();
            }

        } catch (Exception e) {
        }

        if (beans != null) {
            for (EquipGroupBean bean : beans) {
                ImageItem2 item = new ImageItem2();
                item.order = bean.getEquip_id();
                item.imageUrl = GameDataCache.getInstance().getEquipIcon(item.order);
                list.add(item);
            }
        }
        return list;
    }

    private void bindPointScheme() {
        if (playDetail == null) {
            return;
        }

        // The scheme id both gates the section and names the file read in loadPointSchemeSkills.
        int equipGroupID = playDetail.getPoint_scheme_id();

        if (equipGroupID > 0) {
            // 展开ViewStub
            View view = ((ViewStub) findViewById(R.id.point_scheme)).inflate();

            TextView title = (TextView) view.findViewById(R.id.title);
            TextView desc = (TextView) view.findViewById(R.id.desc);
            GridView gridView = (GridView) view.findViewById(R.id.gridview);

            title.setText(R.string.point_scheme);
            desc.setText(playDetail.getPoint_scheme_desc());

            // No click listener is set on this grid, so skill icons only display.
            final ImageAdapter adapter = new ImageAdapter(this, ImageSize.MIDDLE, true);
            adapter.setShowNumber(true);
            // 设置GridView宽
            setGridWidth(gridView, adapter.getImageWidth());

            // 设置adapter
            gridView.setAdapter(adapter);

            // 设置技能列表
            final List<ImageItem2> items = loadPointSchemeSkills(equipGroupID);
            adapter.setItems(items);
        }
    }

    private List<ImageItem2> loadPointSchemeSkills(int point_scheme_id) {
        List<ImageItem2> ids = new ArrayList<ImageItem2>();
        List<PointSchemeBean> beans = null;
        try {
            PointSchemeListBean group = GameApiClient.parseJson(FileUtils.getTextFromLocal(this, "guide/tblpointschemerelation/group/groupby_point_scheme_id/"
                    + point_scheme_id + ".json"),
                    PointSchemeListBean.class);
            if (group != null) {
                beans = group.getData();
            }
        } catch (Exception e) {
        }

        // Hero skills load only when the scheme has entries. Each entry is looked up by skill id
        // among this hero's skills, and ids not found are dropped. Order and repeats are kept, so
        // a scheme [5, 7, 5] with both skills known gives three icons.
        if (beans != null && beans.size() > 0) {
            SparseArray<HeroSkillsBean> skills = loadHeroSkills();
            for (PointSchemeBean bean : beans) {
                int order = bean.getSkill_id();
                HeroSkillsBean skillsBean = skills.get(order);
                if (skillsBean != null) {
                    ImageItem2 item = new ImageItem2();
                    item.order = skillsBean.getId();
                    item.imageUrl = skillsBean.getIcon_ossdata();
                    ids.add(item);
                }
            }
        }
        return ids;
    }

    /**
     * 获取当前英雄的所有技能
     * 
     * @return
     */
    private SparseArray<HeroSkillsBean> loadHeroSkills() {
        SparseArray<HeroSkillsBean> list = new SparseArray<HeroSkillsBean>();

        HeroSkillsListBean skillsListBean = null;
        try {
            // Reads guide/tblskills/group/groupby_hero_id/<heroId>.json. A failure leaves the
            // array empty, which drops every scheme entry.
            skillsListBean = GameApiClient.parseJson(FileUtils.getTextFromLocal(this, "guide/tblskills/group/groupby_hero_id/" + heroId + ".json"),
                    HeroSkillsListBean.class);
        } catch (Exception e) {
        }
        if (skillsListBean != null && skillsListBean.getData() != null) {
            for (HeroSkillsBean bean : skillsListBean.getData()) {
                // Keyed by skill id so the scheme lookup is direct. If two beans share an id, the
                // later one wins.
                list.put(bean.getId(), bean);
            }
        }

        return list;
    }
}
