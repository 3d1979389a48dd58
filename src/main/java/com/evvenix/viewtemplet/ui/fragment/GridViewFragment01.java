/*
 * Shows a list of items fetched through ViewTempletDao in a GridView whose adapter class, column
 * count and spacing are chosen from the item-view name in the fragment arguments. onCreate reads
 * the arguments, resolves the adapter class by reflection and registers the fragment as the DAO's
 * listener. onCreateView inflates the layout, configures the grid, rebuilds the adapter if data is
 * already held, and fires request 101. onSuccess keeps the first response, builds the adapter from
 * it and tells an optional PageLoadingListener. A tapped item's id, name and picture go into a
 * Bundle that is handed, with the template, to BaseViewTemplet.next.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Serves as both the DAO's request listener and the grid's click listener, so all callbacks arrive
 * on this one instance.
 */
public class GridViewFragment01 extends BaseFragment implements IRequestStatusListener, AdapterView.OnItemClickListener {

    private GridView gridView;
    private Bundle bundle;
    private String parentId;
    private String alias;
    private String api;
    private String from;
    /**
     * Null until the first successful response; its data list is both the adapter's content and
     * what onItemClick indexes by position.
     */
    private AListViewOneBean mAListViewOneBean;
    private ViewTempletDao mViewTempletDao;
    private String mLastId;
    private PageLoadingListener pageLoadingListener;
    private ViewTempletListBean.ViewTemplet mViewTemplet;
    private String itemValue;
    /**
     * Stays null when no class matches itemValue, and then buildListAdapter does nothing.
     */
    private Class<?> adapterClass = null;
    private int density;
    private int spacingWidth;
    private Adapter adapter;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle != null) {
            parentId = bundle.getString("parentId");
            alias = bundle.getString("VIEWTEMPLET_PARAM_ID");
            api = bundle.getString("api");
            from = bundle.getString("from");
            // The template must be present, because its item-view name is read right away.
            mViewTemplet = (ViewTempletListBean.ViewTemplet) bundle.getParcelable("VIEWTEMPLET");

            // 利用传进来的itemView来实例化对应的Adapter
            itemValue = mViewTemplet.getItemView();
            try {
                // The item-view name is appended to the adapter package, so G1_Adapter02 loads
                // com.evvenix.viewtemplet.adapter.G1_Adapter02.
                adapterClass = Class
                        .forName("com.evvenix.viewtemplet.adapter."
                                + itemValue);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
        // The DAO is created even without arguments, so initAlbumList always has somewhere to send
        // its request.
        mViewTempletDao = new ViewTempletDao(getActivity());
        mViewTempletDao.setListener(this);
    }

    private void initView() {
        gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);
        // The density is kept fractional while scaling. For example, 1.5 with a factor of 15
        // gives 22 px, and 3.0 gives 45 px.
        double scale = AndroidApiUtils.getDensity(getActivity());
        density = (int) scale;

        // Each known item-view name sets a column count; the checks are separate ifs, but at most
        // one can match because they all compare the same value.
        if ("G1_Adapter01".equals(itemValue)) {
            gridView.setNumColumns(2);
            spacingWidth = (int) (scale * 15);
        }
        if ("G1_Adapter02".equals(itemValue)) {
            gridView.setNumColumns(3);
            spacingWidth = (int) (scale * 15);
        }
        if ("G1_Adapter03".equals(itemValue)) {
            gridView.setNumColumns(4);
            spacingWidth = (int) (scale * 15);
        }
        if ("G1_Adapter04".equals(itemValue)) {
            gridView.setNumColumns(1);
            spacingWidth = (int) (scale * 15);
        }
        if ("G1_Adapter05".equals(itemValue)) {
            gridView.setNumColumns(2);
            spacingWidth = (int) (scale * 15);
        }
        if ("G1_Adapter06".equals(itemValue)) {
            gridView.setNumColumns(3);
            // This case uses a factor of 12, so at density 2.0 the spacing is 24 px.
            spacingWidth = (int) (scale * 12);
        }

        // This case sets no spacing, so spacingWidth keeps its default of 0 and the grid gets no
        // horizontal gap.
        if ("G2_Adapter01".equals(itemValue)) {
            gridView.setNumColumns(3);
        }
        gridView.setHorizontalSpacing(spacingWidth);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView looks up the grid inside this view, so inflation has to come first.
        view = inflater.inflate(R.layout.fragment_grid_view, container, false);
        initView();
        // When the view is recreated after data has arrived, the adapter is rebuilt here, because
        // onSuccess builds it only for the first response.
        if (mAListViewOneBean != null) {
            buildListAdapter();
        }
        // Requests the data again with the cache turned off; the result comes back through
        // onSuccess with code 101.
        initAlbumList(false);
        return view;
    }

    /**
     * 构建Adapter
     */
    public void buildListAdapter() {
        if (adapterClass != null) {
            // Takes the first public constructor, which must accept the activity and the data list
            // in that order, and must build something that implements ListAdapter.
            Constructor<?> cons = adapterClass.getConstructors()[0];
            Object[] values = { getActivity(), mAListViewOneBean.getData() };
            try {
                // If construction throws, the error is only printed and adapter keeps its earlier
                // value (null the first time), which the grid then receives.
                adapter = (Adapter) cons.newInstance(values);
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            gridView.setAdapter((ListAdapter) adapter);
        }
    }

    /**
     * 加载数据
     */
    public void initAlbumList(boolean isUseCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        // from chooses the query. G2_GridView sends the parent id with the api from the arguments,
        // G1_GridView sends the alias with the template's own api, and any other value sends an
        // empty map.
        if ("G2_GridView".equals(from)) {
            params.put("params[parentId]", parentId);
            params.put("api", api);
        }
        else if ("G1_GridView".equals(from)) {
            params.put("params[alias]", alias);
            params.put("api", mViewTemplet.getApi());
        }
        // 101 is the request code that onSuccess switches on.
        mViewTempletDao.getAListViewOneBean(params, 101, isUseCache);
    }

    /**
     * The start and error callbacks do nothing, so a failed request leaves the grid empty and the
     * listener is not notified.
     */
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onError(VolleyError error, int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        // 判断Fragment是否添加到Activity
        if (isAdded()) {
            switch (requestCode) {
                case 101:
                    // Only the first response builds the adapter and fires the listener; a null
                    // response leaves the field null, so a later response can still do so.
                    if (mAListViewOneBean == null) {
                        mAListViewOneBean = (AListViewOneBean) baseBean;
                        if (mAListViewOneBean != null) {
                            buildListAdapter();
                            if (pageLoadingListener != null) {
                                pageLoadingListener.onPageLoadFinished(GridViewFragment01.this);
                            }
                        }
                    } else {
                        if (baseBean != null) {
                            if ("0".equals(mLastId)) {
                                mAListViewOneBean = (AListViewOneBean) baseBean;
                            } else {
                                AListViewOneBean tmpList = (AListViewOneBean) baseBean;
                                if (tmpList.getData().isEmpty()) {

                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list that was passed to the adapter's constructor, so the tap
        // maps to the item drawn in that cell.
        Bundle b = new Bundle();
        b.putString("VIEWTEMPLET_PARAM_ID", mAListViewOneBean
                .getData().get(position).getId());
        b.putString("VIEWTEMPLET_PARAM_TITLE", mAListViewOneBean
                .getData().get(position).getName());
        String pic = mAListViewOneBean.getData().get(position).getExinfo().getPic();
        // The picture key is added only when the path is non-empty, so the next screen may find it
        // absent.
        if (!TextUtils.isEmpty(pic)) {
            b.putString("VIEWTEMPLET_PARAM_PIC", pic);
        }
        BaseViewTemplet.next(getActivity(), mViewTemplet, b);
    }

    // 回调接口
    public void setPageLoadingListener(PageLoadingListener pageLoadingListener) {
        // The listener must be set before the first response arrives; the notice is sent only
        // once.
        this.pageLoadingListener = pageLoadingListener;
    }

    // 加载完毕通知接口
    public static interface PageLoadingListener {
        /**
         * Receives the fragment after its first data set has been put into the grid.
         */
        public void onPageLoadFinished(GridViewFragment01 GridViewFragment);
    }
}
