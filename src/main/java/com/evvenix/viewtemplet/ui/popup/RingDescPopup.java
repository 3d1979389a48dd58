/*
 * A full-screen popup that shows a ring master's name and description over a translucent black
 * background. The constructor stores the context and model before calling initView, which reads
 * both. initView inflates the layout, fills the two text views and wires taps. Tapping outside the
 * content closes the popup, while taps on the content are swallowed.
 */
package com.evvenix.viewtemplet.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.common.ThemeManager;
import com.evvenix.resource.R;
import com.evvenix.viewtemplet.bean.RingListBean;

public class RingDescPopup extends PopupWindow
{
	private Context context;
	private RingListBean.RingMasterModel ringMaster;
	/**
	 * ringMaster must be non-null, since initView reads its name and description straight away.
	 */
	public RingDescPopup(Context context, RingListBean.RingMasterModel ringMaster)
	{
		super(context);
		this.context = context;
		this.ringMaster = ringMaster;
		initView();
	}
	@SuppressWarnings("deprecation")
	private void initView()
	{
		View rootView = LayoutInflater.from(context).inflate(R.layout.ring_desc_dialog_layout, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// In night mode, an extra view tinted roughly half-opaque black is appended as the root's
		// last child. This needs the inflated root to be a ViewGroup.
		if (ThemeManager.isNightMode())
        {
            View v = new View(context);
            v.setBackgroundColor(0x7F000000);
            ((ViewGroup)rootView).addView(v);
        }
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2000000")));
        
        TextView title = (TextView) rootView.findViewById(R.id.ring_title);
        TextView desc = (TextView) rootView.findViewById(R.id.ring_desc);
        title.setText(this.ringMaster.getName());
        desc.setText(this.ringMaster.getDescription());
        // Any tap that reaches the root dismisses the popup, so the whole screen outside the
        // content acts as a close area.
        rootView.findViewById(R.id.root).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
        rootView.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// 消费内容区域的点击，避免弹窗被关闭
			}

        });
	}
}
