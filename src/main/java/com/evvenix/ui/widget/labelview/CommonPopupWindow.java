/*
 * Shows a full-screen popup with a translucent dark backdrop and a four-column grid of menu
 * entries, and closes it on a touch or the menu key. The constructor calls initView, which builds
 * the window, and setMenuData then fills the grid. A click on a grid cell marks that entry as the
 * only checked one in the MenuData list. It then passes the click to the caller's listener,
 * refreshes the grid and closes the popup. Subclasses replace initView with their own layout.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.support.component.R;

public class CommonPopupWindow extends PopupWindow {

    protected Context mContext;
    private GridView mGridView;
    /**
     * Made on the first setMenuData call and reused after that, so later calls only swap the data.
     */
    private FilterAdapter mFilterAdapter;
    /** The label whose text shows the picked entry, or null. */
    protected TextView mTitle;

    public CommonPopupWindow(Context context) {
        super(context);
        mContext = context;
        // initView runs inside the constructor, so an override runs before the subclass's
        // constructor body and field initializers. mContext has to be set first because inflation
        // uses it.
        initView();
    }

    protected void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_popup_window, null);
        this.setContentView(view);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#b2000000"));
        this.setBackgroundDrawable(dw);
        // The window has to be focusable to receive key events; without this the menu-key listener
        // below never fires.
        this.setFocusable(true);
        mGridView = (GridView) view.findViewById(R.id.popup_gridview);
        // Lets the root view hold focus in touch mode, so its key listener gets the menu key.
        view.setFocusableInTouchMode(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down anywhere the root view handles closes the popup. Returning true
                // consumes every touch event, including the move and up that follow it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return true;
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The menu key closes the popup while it is showing. Both the down and the up are
                // consumed so neither reaches anything else; other keys return false.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (isShowing()) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            dismiss();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * For the popups that lay out their own views: keeps the label that shows the picked entry;
     * each subclass binds the entries itself.
     */
    public void setMenuData(MenuData menuData, AdapterView.OnItemClickListener itemClickListener, TextView tv) {
        // Only the label is kept here; menuData and itemClickListener are left for the subclass to
        // bind.
        mTitle = tv;
    }

    public void setMenuData(final MenuData menuData, final AdapterView.OnItemClickListener itemClickListener) {
        if (mFilterAdapter == null) {
            mFilterAdapter = new FilterAdapter(mContext);
            mGridView.setAdapter(mFilterAdapter);
            mGridView.setNumColumns(4);
        }
        // A null menuData leaves the grid's previous entries and click listener in place.
        if (menuData != null) {
            mFilterAdapter.setMenuData(menuData.getMenuDataList());
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    for (MenuData.MenuMasterData data : menuData.getMenuDataList()) {
                        // MenuMasterData as shown does not override equals, so this is an identity
                        // match. Only the exact clicked object ends up checked and every other
                        // entry is cleared.
                        if (data.equals(mFilterAdapter.getItem(position))) {
                            data.setChecked(true);
                        } else {
                            data.setChecked(false);
                        }
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(parent, view, position, id);
                    }
                    // Refreshes the grid so the new checked flags are redrawn, then closes the
                    // window.
                    mFilterAdapter.notifyDataSetChanged();
                    dismiss();
                }
            });
        }
    }
}
