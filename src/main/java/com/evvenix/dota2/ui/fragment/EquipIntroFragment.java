/*
 * Shows an equipment item's HTML description and two icon grids built from bundled JSON files. The
 * recipe grid reads the file grouped by compound id and shows each row's equip id; the compound
 * grid reads the file grouped by equip id and shows each row's compound id. The id and description
 * come from the arguments in onCreate; the layout is inflated in onCreateView; onActivityCreated
 * then calls showContent, which fills the text and runs both loaders. reload swaps in a new id and
 * description and runs showContent again. Each grid sits in a ViewStub that is inflated on first
 * use and afterwards only shown or hidden, and tapping an icon opens EquipDetailActivity for that
 * item.
 */
package com.evvenix.dota2.ui.fragment;

import android.os.Bundle;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.dota2.R;
import com.evvenix.dota2.adapter.ImageAdapter;
import com.evvenix.dota2.adapter.ImageAdapter.ImageItem2;
import com.evvenix.dota2.bean.EquipCompoundListBean;
import com.evvenix.dota2.GameDataCache;
import com.evvenix.dota2.ui.EquipDetailActivity;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.ui.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EquipIntroFragment extends BaseFragment {
    private int equipId;
    /**
     * HTML text that showContent renders through Html.fromHtml.
     */
    private String equipDesc;

    private TextView descView;
    /**
     * Both stay null until their ViewStub is first inflated; the loaders use this to choose
     * between inflating and just making the section visible again.
     */
    private View recipeView;
    private View compoundView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            equipId = bundle.getInt("equip_id", 0);
            equipDesc = bundle.getString("equip_desc");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is the inherited root view; bindViews and both loaders look up children in it, so
        // it must be set before they run.
        mView = inflater.inflate(R.layout.fragment_equip_intro, container, false);
        bindViews();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, after onCreateView has bound descView, which showContent writes to first.
        showContent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MobclickAgent.onEvent(getActivity(), "equip_detail_intro");
        }
    }

    private void bindViews() {
        descView = (TextView) mView.findViewById(R.id.equip_desc);
    }

    private void showContent() {
        descView.setText(Html.fromHtml(equipDesc));//Html.fromHtml 分解html文档

        loadRecipes();
        loadCompounds();
    }

    public void reload(Bundle bundle) {
        if (bundle != null) {
            equipId = bundle.getInt("equip_id", 0);
            equipDesc = bundle.getString("equip_desc");
        }
        // Refreshing both grids matters: a grid with no data for the new id is hidden instead of
        // keeping the previous item's icons.
        showContent();
    }

    /**
     * Reads the local file guide/tblequipcompound/group/groupby_equip_compound_id/<id>.json; an
     * exception from reading or parsing is swallowed and leaves listBean null, which hides the
     * section.
     */
    private void loadRecipes() {
        EquipCompoundListBean listBean = null;
        try {
            listBean = GameApiClient.parseJson(
                    FileUtils.getTextFromLocal(getActivity(), "guide/tblequipcompound/group/groupby_equip_compound_id/" + equipId + ".json"),
                    EquipCompoundListBean.class
            );
        } catch (Exception e) {

        }
        // The section is shown only for a non-empty list; otherwise a section inflated earlier is
        // hidden, and a never-inflated one stays absent.
        if (listBean != null && listBean.getData() != null && listBean.getData().size() > 0) {
            final List<ImageItem2> items = new ArrayList<ImageAdapter.ImageItem2>();
            for (EquipCompoundListBean.EquipCompoundBean item : listBean.getData()) {
                ImageItem2 imageItem = new ImageItem2();
                // order holds the equip id; it drives both the icon lookup and the id sent on
                // click.
                imageItem.order = item.getEquip_id();
                imageItem.imageUrl = GameDataCache.getInstance().getEquipIcon(imageItem.order);//通过Equip_id得到图标地址
                items.add(imageItem);
            }

            if (recipeView == null) {
                // A ViewStub can be inflated only once, because it replaces itself in the layout,
                // so later calls reuse recipeView instead of looking the stub up again.
                ViewStub viewStub = (ViewStub) mView.findViewById(R.id.equip_recipe);
                recipeView = viewStub.inflate();
            } else {
                recipeView.setVisibility(View.VISIBLE);
            }

            TextView titleView = (TextView) recipeView.findViewById(R.id.title);
            TextView descTextView = (TextView) recipeView.findViewById(R.id.desc);
            GridView gridView = (GridView) recipeView.findViewById(R.id.gridview);

            titleView.setText(R.string.recipe);
            // The section shows only a title and the grid.
            descTextView.setVisibility(View.GONE);
            ImageAdapter gridAdapter = new ImageAdapter(getActivity(),
                    ImageAdapter.ImageSize.MIDDLE, false);

            setGridWidth(gridView, gridAdapter.getImageWidth());//设置获取到的材料网格的宽度

            gridView.setAdapter(gridAdapter);

            gridAdapter.setItems(items);

            // The listener captures the final items list, so a tapped position maps to the item at
            // the same index.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("equip_id", items.get(position).order);
                    EquipDetailActivity.start(getActivity(), bundle);
                }
            });
        } else if (recipeView != null) {
            recipeView.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as loadRecipes, but reads groupby_equip_id/<id>.json and shows each row's compound
     * id.
     */
    private void loadCompounds() {
        EquipCompoundListBean listBean = null;
        try {
            listBean = GameApiClient.parseJson(
                    FileUtils.getTextFromLocal(getActivity(), "guide/tblequipcompound/group/groupby_equip_id/" + equipId + ".json"),
                    EquipCompoundListBean.class
            );
        } catch (Exception e) {

        }
        if (listBean != null && listBean.getData() != null && listBean.getData().size() > 0) {
            final List<ImageItem2> items = new ArrayList<ImageAdapter.ImageItem2>();
            for (EquipCompoundListBean.EquipCompoundBean item : listBean.getData()) {
                ImageItem2 imageItem = new ImageItem2();
                // Here order is the compound id, so a tap opens that item's detail page.
                imageItem.order = item.getEquip_compound_id();
                imageItem.imageUrl = GameDataCache.getInstance().getEquipIcon(imageItem.order);
                items.add(imageItem);
            }

            if (compoundView == null) {
                ViewStub viewStub = (ViewStub) mView.findViewById(R.id.equip_compound);
                compoundView = viewStub.inflate();
            } else {
                compoundView.setVisibility(View.VISIBLE);
            }

            TextView titleView = (TextView) compoundView.findViewById(R.id.title);
            TextView descTextView = (TextView) compoundView.findViewById(R.id.desc);
            GridView gridView = (GridView) compoundView.findViewById(R.id.gridview);

            titleView.setText(R.string.compound);
            descTextView.setVisibility(View.GONE);
            ImageAdapter gridAdapter = new ImageAdapter(getActivity(),
                    ImageAdapter.ImageSize.MIDDLE, false);

            setGridWidth(gridView, gridAdapter.getImageWidth());

            gridView.setAdapter(gridAdapter);

            gridAdapter.setItems(items);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("equip_id", items.get(position).order);
                    EquipDetailActivity.start(getActivity(), bundle);
                }
            });
        } else if (compoundView != null) {
            // Hides a compound section left over from an earlier item.
            compoundView.setVisibility(View.GONE);
        }
    }

    /**
     * Fixes the grid width to four icons and three 10 dp gaps; for example, if DipToPixels turns
     * 10 dp into 20 px and the icon is 100 px wide, the width is 4*100 + 3*20 = 460 px.
     */
    private void setGridWidth(GridView gridView, int imageWidth) {
        int gap = AndroidApiUtils.DipToPixels(getActivity(), 10f);
        int width = 4 * imageWidth + 3 * gap;
        gridView.getLayoutParams().width = width;
    }
}
