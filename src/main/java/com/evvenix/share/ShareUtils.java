/*
 * Fills in the base panel's click hooks: a platform click goes either to a registered listener or
 * straight to share(), and the other actions cancel or copy a link, each ending with the panel
 * closed. share() maps a platform type to a new platform object built with the context and calls
 * its share(). The constructor is private, so instances come from getInstance, which installs one
 * into a share manager.
 */
package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.platform.CopyPlatform;
import com.evvenix.share.platform.MorePlatform;
import com.evvenix.share.platform.QQPlatform;
import com.evvenix.share.platform.QZonePlatform;
import com.evvenix.share.platform.WXFriendPlatform;
import com.evvenix.share.platform.WXMomentsPlatform;
import com.evvenix.share.platform.WeiBoPlatform;

public final class ShareUtils extends BaseShareUtils
{
    public interface OnShareListener
    {
        void onShare(ShareEnum.PlatformType platformType);
    }

    private OnShareListener mOnShareListener = null;

    private ShareUtils(Context context)
    {
        super(context);
    }

    public void setOnShareListener(OnShareListener listener)
    {
        this.mOnShareListener = listener;
    }

    @Override
    protected void onShareClick(ShareEnum.PlatformType platformType)
    {
        // A set listener replaces the built-in sharing, because share() is then not called, so the
        // listener must do the sharing itself.
        if(mOnShareListener != null)
        {
            mOnShareListener.onShare(platformType);
        }
        else
        {
            share(platformType);
        }

        close();
    }

    @Override
    protected void onOtherClick(ShareEnum.Other other)
    {
        switch (other)
        {
            case CANCEL:
                close();
                break;
            case COPY_LINK:
            {
                CopyPlatform copyPlatform = new CopyPlatform(this.getContext());

                copyPlatform.share();
            }
            break;
            default:
                break;
        }

        // For CANCEL the panel is already closed, so this second close() finds it not showing and
        // does nothing; it is what closes the panel after COPY_LINK.
        close();
    }

    @Override
    public void share(ShareEnum.PlatformType platformType)
    {
        // A new platform object is built on every call; types not listed here fall to default and
        // nothing happens.
        switch (platformType)
        {
            case QQ:
            {
                QQPlatform qqPlatform = new QQPlatform(this.getContext());

                qqPlatform.share();
            }
            break;
            case WX_FRIEND:
            {
                WXFriendPlatform friendPlatform = new WXFriendPlatform(this.getContext());

                friendPlatform.share();
            }
            break;
            case WX_MOMENTS:
            {
                WXMomentsPlatform momentsPlatform = new WXMomentsPlatform(this.getContext());

                momentsPlatform.share();
            }
            break;
            case Q_ZONE:
            {
                QZonePlatform qZonePlatform = new QZonePlatform(this.getContext());

                qZonePlatform.share();
            }
            break;

            case SINA_WEIBO:
            {
                WeiBoPlatform weiBoPlatform = new WeiBoPlatform(this.getContext());

                weiBoPlatform.share();
            }
            break;
            case MORE:
            {
                MorePlatform morePlatform = new MorePlatform(this.getContext());

                morePlatform.share();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns nothing: the new helper reaches the caller only through the manager's setShareUtils,
     * built with the manager's context.
     */
    public static void getInstance(BaseShareManager shareManager)
    {
        shareManager.setShareUtils(new ShareUtils(shareManager.getContext()));
    }
}
