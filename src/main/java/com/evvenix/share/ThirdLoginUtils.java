/*
 * Login and account helper over ShareSDK platforms. login() builds a platform object for the
 * chosen type and calls its login(). Accounts can be cleared for one type or across every platform
 * ShareSDK lists, and checkPlatValid reports for each type whether its platform is valid and what
 * nickname is bound. Each operation builds new platform objects with the stored context, and types
 * an operation does not handle are skipped or reported as invalid. The constructor is private, so
 * instances come from getInstance, which installs one into a share manager.
 */
package com.evvenix.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.platform.QQPlatform;
import com.evvenix.share.platform.QZonePlatform;
import com.evvenix.share.platform.WXFriendPlatform;
import com.evvenix.share.platform.WeiBoPlatform;

import java.util.ArrayList;

public class ThirdLoginUtils extends BaseThirdLoginUtils {

    private ThirdLoginUtils(Context context)
    {
        super(context);
    }

    @Override
    public void login(ShareEnum.PlatformType platformType) {
        // Types other than these four, such as WX_MOMENTS and MORE, start no login.
        switch (platformType)
        {
            case WX_FRIEND: {
                WXFriendPlatform friendPlatform = new WXFriendPlatform(this.getContext());

                friendPlatform.login();
            }
            break;
            case QQ: {
                QQPlatform qqPlatform = new QQPlatform(this.getContext());

                qqPlatform.login();
            }
            break;

            case SINA_WEIBO: {
                WeiBoPlatform weiBoPlatform = new WeiBoPlatform(this.getContext());

                weiBoPlatform.login();
            }
            break;
            case Q_ZONE: {
                QZonePlatform qZonePlatform = new QZonePlatform(this.getContext());

                qZonePlatform.login();
            }
            break;
            default:
                break;

        }
    }

    @Override
    public void clearInfo()
    {
        // Removes the account of every platform ShareSDK reports as valid, of any type; a null
        // list means there is nothing to clear.
        Platform[] platforms = ShareSDK.getPlatformList(this.getContext());

        if(platforms != null)
        {
            for (Platform plat : platforms)
            {
                if (plat.isValid())
                {
                    plat.removeAccount();
                }
            }
        }
    }

    @Override
    public void checkPlatValid(ShareEnum.PlatformType[] platInfoArray, PlatInfoListener listener) {
        // Without a listener nothing is checked and no callback is made.
        if(listener != null)
        {
            ArrayList<Boolean> checkedResultList = new ArrayList<Boolean>();
            ArrayList<String> nickNameList = new ArrayList<String>();

            // Both lists get one entry per input element, in input order, so index i of each
            // describes platInfoArray[i]. For example, [SINA_WEIBO, QQ] gives [Weibo's validity,
            // false] and [Weibo's nickname, ""], since QQ falls to default.
            for(ShareEnum.PlatformType type : platInfoArray)
            {
                switch (type)
                {
                    case SINA_WEIBO: {
                        WeiBoPlatform platInfo = new WeiBoPlatform(this.getContext());
                        checkedResultList.add(platInfo.platIsValid());
                        nickNameList.add(platInfo.getBindNickname());
                    }
                    break;
                    case Q_ZONE: {
                        QZonePlatform platInfo = new QZonePlatform(this.getContext());

                        checkedResultList.add(platInfo.platIsValid());
                        nickNameList.add(platInfo.getBindNickname());
                    }
                    break;
                    default:
                        checkedResultList.add(false);
                        nickNameList.add("");
                    break;
                }

            }
            listener.onPlatInfo(platInfoArray, checkedResultList, nickNameList);
        }
    }

    @Override
    public void clearInfo(ShareEnum.PlatformType platInfoType)
    {
        // Only Weibo and QZone accounts can be cleared one at a time; other types do nothing.
        switch (platInfoType)
        {
            case SINA_WEIBO: {
                WeiBoPlatform platInfo = new WeiBoPlatform(this.getContext());
                platInfo.clearInfo();
            }
            break;
            case Q_ZONE: {
                QZonePlatform platInfo = new QZonePlatform(this.getContext());
                platInfo.clearInfo();
            }
            break;
            default:
                break;
        }
    }

    public static void getInstance(BaseShareManager shareManager)
    {
        shareManager.setThirdLoginUtils(new ThirdLoginUtils(shareManager.getContext()));
    }
}
