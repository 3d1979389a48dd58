package com.evvenix.viewtemplet.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.evvenix.AppConstants;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.viewtemplet.ui.MImagePagerActivity;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The wallpapers of one tag (KEY_WALL_PAPER_TAG_ID), as a grid of pictures. A picture opens the
 * image pager on it, which pages on through the same list.
 */
public class AGameWallPaperFragment extends BaseFragment implements ApiResultListener {
    private static final int REQUEST_WALLPAPERS = 100;
    private static final String TYPE_WALLPAPER = "1";

    private final ArrayList<RingListBean.RingMasterModel> papers = new ArrayList<RingListBean.RingMasterModel>();
    private ViewTempletListBean.ViewTemplet viewTemplet;
    private String tagId;
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_view, container, false);
        viewTemplet = getArguments().getParcelable("VIEWTEMPLET");
        tagId = getArguments().getString("KEY_WALL_PAPER_TAG_ID");
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return papers.size();
            }

            @Override
            public Object getItem(int position) {
                return papers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.vt_grid_item, parent, false);
                }
                ImageLoader.getInstance().displayImage(papers.get(position).getResource_path(),
                        (ImageView) convertView.findViewById(R.id.vt_item_pic), AppConstants.GRID_IMAGE_OPTIONS);
                return convertView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openPager(position);
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", viewTemplet.getApi());
        params.put("params[lastId]", "0");
        params.put("params[type]", TYPE_WALLPAPER);
        params.put("params[generalId]", tagId);
        ViewTempletDao dao = new ViewTempletDao(getActivity());
        dao.setListener(this);
        dao.getRingOrImageWallList(params, REQUEST_WALLPAPERS, false);
        return view;
    }

    private void openPager(int position) {
        ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (RingListBean.RingMasterModel paper : papers) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("pic_url", paper.getResource_path());
            items.add(item);
        }
        Intent intent = new Intent(getActivity(), MImagePagerActivity.class);
        intent.putExtra("gridItems", items);
        intent.putExtra("index", position);
        intent.putExtra("list_size", papers.size());
        intent.putExtra("mViewTemplet", viewTemplet);
        intent.putExtra("mLastId", papers.get(papers.size() - 1).getId());
        intent.putExtra("mRoleId", tagId);
        startActivity(intent);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (result != null && ((RingListBean) result).getData() != null) {
            papers.clear();
            papers.addAll(((RingListBean) result).getData());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }
}
