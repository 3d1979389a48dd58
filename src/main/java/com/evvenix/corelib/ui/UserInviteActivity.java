/*
 * Shows an invite screen whose button opens a share panel when the network is available, and shows
 * a toast otherwise. The activity is both the content source and the action listener for sharing.
 * getShareContent builds the payload for the chosen platform, filling in the current user's invite
 * code. onPlatformAction passes the chosen action to a dispatcher that is created on first use.
 * The share panel is built at the end of onCreate, and the click listener registered earlier reads
 * it only when a click arrives.
 */
package com.evvenix.corelib.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.evvenix.common.AppServices;
import com.evvenix.corelib.ResourceIds;
import com.evvenix.model.ShareContent;
import com.evvenix.share.ShareDispatcher;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;

public class UserInviteActivity extends BaseActivity implements ShareContentProvider, ShareActionListener {

    /**
     * Created on the first platform action and reused for every later one.
     */
    private ShareDispatcher shareDispatcher;
    /**
     * Constructed with this activity, which implements both share callbacks.
     */
    private ShareManager shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(ResourceIds.LayoutRes.activity_user_invite);
        getSupportActionBar().setTitle("邀请好友");
        findViewById(ResourceIds.IdRes.invite_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(UserInviteActivity.this)) {
                    shareHelper.show();
                } else {
                    ToastUtils.show(UserInviteActivity.this, "当前网络不可用，请检查网络设置");
                }
            }
        });
        shareHelper = new ShareManager(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The up/home arrow closes the screen through ActivityUtil. Any other menu item goes to
        // the base class.
        if (item.getItemId() == android.R.id.home) {
            ActivityUtil.finishActivity(this);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType type) {
        ShareContent shareContent = new ShareContent();
        // The invite text is the string resource formatted with the user's invite code. It becomes
        // the body for every platform and, on WX_MOMENTS, the title as well.
        String content = String.format(getResources().getString(ResourceIds.StringRes.about_share_invite), AppServices.getInstance().getUserManager().getInviteCode());
        // WX_MOMENTS uses the invite text as its title, while every other platform gets the fixed
        // share title string.
        if (type == ShareEnum.PlatformType.WX_MOMENTS) {
            shareContent.setTitle(content);
        } else {
            shareContent.setTitle(getResources().getString(ResourceIds.StringRes.about_share_title));
        }
        shareContent.setTitleUrl(getResources().getString(ResourceIds.StringRes.about_share_titleurl));

        shareContent.setText(content);
        shareContent.setUrl(getResources().getString(ResourceIds.StringRes.about_share_url));
        shareContent.setSite(getResources().getString(ResourceIds.StringRes.about_share_site));
        shareContent.setSiteUrl(getResources().getString(ResourceIds.StringRes.about_share_siteurl));
        // Any exception while decoding the launcher icon is swallowed, so the content is still
        // returned, only without an image.
        try {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableRes.ic_launcher);
            shareContent.setImage(bm);
        } catch (Exception e) {
        }
        return shareContent;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // Lazy creation means a user who never picks a platform never allocates a dispatcher.
        if (shareDispatcher == null) {
            shareDispatcher = new ShareDispatcher();
        }
        shareDispatcher.dispatch(this, actionType, platformType);
    }


}
