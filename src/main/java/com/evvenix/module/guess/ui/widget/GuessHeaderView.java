/*
 * Abstract vertical header that stacks a subclass-supplied content view above a BetEntryView. The
 * two- and three-argument constructors read two boolean style attributes, build both children and
 * add them in that order. bindMatch stores the match status and id, lets the subclass load its
 * data and then binds the entry view to the same match.
 */
package com.evvenix.module.guess.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evvenix.module.guess.GuessR;

/**
 * 竞猜头部视图
 */

public abstract class GuessHeaderView extends LinearLayout {
    /**
     * 是否显示基础信息
     */
    protected boolean needBaseInfo;
    /**
     * 是否显示底部入口
     */
    protected boolean needBetEntry;
    /**
     * 比赛状态
     */
    protected String status;
    /**
     * 比赛id
     */
    protected String matchId;
    /**
     * 内容区域
     */
    protected View headerContentView;
    /**
     * 底部投注入口
     */
    protected BetEntryView betEntryView;
    /**
     * 上下文
     */
    protected Context context;

    /**
     * Only the superclass constructor runs here, so the context field stays null and neither child
     * is created; refresh then does nothing.
     */
    public GuessHeaderView(Context context) {
        super(context);
    }

    public GuessHeaderView(Context context, AttributeSet attrs) {
        // Delegates with a default style of 0 so that attributes are read and the children are
        // built.
        this(context, attrs, 0);
    }

    public GuessHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Both flags default to true when the attribute is absent from the XML.
        TypedArray a = context.obtainStyledAttributes(attrs, GuessR.StyleableRes.GuessHeaderView, 0, 0);
        needBaseInfo = a.getBoolean(GuessR.StyleableRes.GuessHeaderView_needBaseInfo, true);
        needBetEntry = a.getBoolean(GuessR.StyleableRes.GuessHeaderView_needBetEntry, true);
        a.recycle();

        setOrientation(VERTICAL);
        // createContentView runs from the base constructor, before a subclass's own field
        // initialisers and constructor body have run, so an implementation may only rely on state
        // it sets up itself.
        headerContentView = createContentView();
        if(headerContentView != null){
            // When needBaseInfo is false the content view is still created and added but kept
            // gone, so a subclass can still update it.
            headerContentView.setVisibility(!needBaseInfo ? GONE : VISIBLE);
            addView(headerContentView);
        }
        betEntryView = new BetEntryView(context);
        betEntryView.setLayoutRes(GuessR.LayoutRes.bet_entry_layout);
        betEntryView.setNeedBetEntry(needBetEntry);
        addView(betEntryView);
    }

    public void bindMatch(Activity activity, String status, String matchId){
        // Status and id are stored before loadData because subclasses read these fields there.
        this.status = status;
        this.matchId = matchId;
        loadData();
        betEntryView.bindMatch(activity, status, matchId);
    }

    public void refresh(){
        // Guarded because the one-argument constructor never creates the entry view.
        if(betEntryView != null){
            betEntryView.refresh();
        }
    }

    protected abstract View createContentView();

    protected abstract void loadData();

    public BetEntryView getBetEntryView() {
        return betEntryView;
    }
}
