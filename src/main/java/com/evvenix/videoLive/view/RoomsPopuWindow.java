/*
 * Shows a full-width drop-down grid of star anchors that is filled from the network each time it
 * opens. The constructor wires the listeners first, then builds the grid over the stars list, then
 * creates the data access object with the result listener. showAsDropDown displays the window,
 * starts the request and notifies an optional PopupListener; a successful reply refills the list
 * and redraws the grid. Tapping a cell launches a route with that anchor's room id, and dismiss
 * reports the closing to the listener.
 */
package com.evvenix.videoLive.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.evvenix.bean.BaseBean;
import com.evvenix.common.AppServices;
import com.evvenix.support.component.volley.ApiResultListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.videoLive.LiveResources;
import com.evvenix.videoLive.adapter.RoomsPopuAdapter;
import com.evvenix.videoLive.api.LiveShowDao;
import com.evvenix.videoLive.bean.StarsListBean;
import com.evvenix.videoLive.bean.StarsListDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * livePage popuWindow
 */
public class RoomsPopuWindow extends PopupWindow {

    /**
     * Passed with each request as its tag.
     */
    private static final String TAG = "RoomsPopuWindow";
    
    private static final String PAGE_NUM = "1";
    
    private static final String CATEGORY_ID = "1000";
    
    private Activity activity;
    
    private LiveShowDao liveShowDao;
    
    private RoomsPopuAdapter adapter;
    
    private ApiResultListener resultListener;
    
    private AdapterView.OnItemClickListener itemClickListener;
    
    private PopupListener popupListener;
    
    /**
     * Created once and never reassigned, so the adapter built in initView and the success callback
     * work on the same list object.
     */
    private List<StarsListDetailBean> stars;
    
    /**
     * Must equal the case label in onSuccess, 1001, or replies are ignored.
     */
    private final int requestId = 1001;
    
    public RoomsPopuWindow(Activity activity) {
        this.activity = activity;
        stars = new ArrayList<StarsListDetailBean>();
        // Must run before initView, because initView hands itemClickListener to the grid; in the
        // other order the grid would get null and taps would do nothing.
        initListeners();
        initView();
        // Created after initListeners so resultListener already exists when it is set here.
        liveShowDao = new LiveShowDao();
        liveShowDao.setListener(resultListener);
    }
    
    private void initView() {
        View contentView = LayoutInflater.from(activity).inflate(LiveResources.layout.rooms_popu, null);

        GridView gridView = (GridView) contentView.findViewById(LiveResources.id.rooms_popu_grid);
        adapter = new RoomsPopuAdapter(activity, stars);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setContentView(contentView);
        // Focusable, together with a background drawable and outside touch enabled, lets the
        // window take key events and close on a touch outside it.
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        
    }
    
    /**
     * 设置弹出窗口状态监听
     * @param popupListener
     */
    public void setPopupListener(PopupListener popupListener) {
        this.popupListener = popupListener;
    }
    
    private void requestStars() {
        liveShowDao.loadStarAnchors(requestId, TAG, PAGE_NUM, CATEGORY_ID, false);
    }

    
    private void initListeners() {
        
        /**API请求监听*/
        resultListener = new ApiResultListener() {
            
            @Override
            public void onSuccess(int requestId, BaseBean bean) {
                // A null reply, like an error or a start event, leaves the current list as it is.
                if( bean == null) return;
                switch (requestId) {
                case 1001:
                    StarsListBean starAnchors = (StarsListBean) bean;
                    // Cleared and refilled in place rather than replaced, so the list object
                    // handed to the adapter now holds the new data.
                    stars.clear();
                    stars.addAll(starAnchors.getData());
                    if(adapter != null) adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
                }

            }
            
            @Override
            public void onStart(int requestId) {
                
            }
            
            @Override
            public void onError(VolleyError error, int requestId) {
                
            }
        };
        
        /**相应点击事件*/
        itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position indexes stars directly, matching the grid adapter built over the same
                // list.
                StarsListDetailBean bean = stars.get(position);
                if (bean != null) {
                    String roomId = bean.getRoom_id();
                    Bundle bundle = new Bundle();
                    bundle.putString("room_id", roomId);
                    // The room id travels under the key "room_id" in the bundle given with route
                    // 7.
                    AppServices.getInstance().getSnsModule().launchRoute(activity, 7, bundle);
                }
            }
        };
        
    }
    
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Requested after the window is shown, so the grid first shows whatever the previous
        // request left and updates when the reply arrives.
        requestStars();
        if(popupListener != null) popupListener.onShow();
    }
    
    
    @Override
    public void dismiss() {
        super.dismiss();
        // The listener is told only after the window has closed.
        if(popupListener != null) popupListener.onDismiss();
    }
    
    public static interface PopupListener{
        public void onDismiss();
        public void onShow();
    }
    
}
