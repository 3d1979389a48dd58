/*
 * Abstract base for screens that share content. Subclasses supply the content and handle share
 * actions through the two interfaces, and onCreate builds the share manager for this activity, so
 * it exists once super.onCreate has returned.
 */
package com.evvenix.corelib.ui;

import android.os.Bundle;

import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.ui.BaseActivity;

public abstract class BaseShareActivity extends BaseActivity implements ShareContentProvider,
        ShareActionListener {
	protected ShareManager shareHelper;
	protected LoadingDialog utilHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareHelper = new ShareManager(this);
	}
}
