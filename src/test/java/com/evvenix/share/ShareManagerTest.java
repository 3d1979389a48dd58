package com.evvenix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.PopupWindow;

import com.evvenix.model.ShareContent;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareContentProvider2;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareLoginListener;
import com.evvenix.support.component.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    /** A screen that shares a page and signs in, as the app's screens do. */
    public static class Screen extends Activity implements ShareContentProvider, ShareContentProvider2, ShareLoginListener {
        final List<String> actions = new ArrayList<String>();
        ThirdLoginModel account;
        private final ShareDispatcher dispatcher = new ShareDispatcher();

        @Override
        public ShareContent getShareContent(ShareEnum.PlatformType platformType) {
            ShareContent content = new ShareContent();
            content.setTitle("title");
            content.setUrl("http://localhost/page.html");
            return content;
        }

        @Override
        public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
            actions.add(platformType + ":" + actionType);
            dispatcher.dispatch(this, actionType, platformType);
        }

        @Override
        public void onLoginAction(ShareEnum.PlatformType platformType, ShareEnum.ActionType actionType, ThirdLoginModel model) {
            actions.add(platformType + ":" + actionType);
            account = model;
        }
    }

    @Test
    public void sharePopupDispatchesToTheChosenPlatform() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        new ShareManager(screen).show();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow();

        popup.getContentView().findViewById(R.id.sns_weibo_layout).performClick();

        assertEquals("[SINA_WEIBO:START, SINA_WEIBO:COMPLETE]", screen.actions.toString());
        assertEquals(screen.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
    }

    @Test
    public void thirdPartyLoginSignsInOneAccountUntilCleared() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ShareManager manager = new ShareManager(screen);

        manager.login(ShareEnum.PlatformType.SINA_WEIBO);
        assertEquals("[SINA_WEIBO:START, SINA_WEIBO:COMPLETE]", screen.actions.toString());
        assertEquals("SinaWeibo", screen.account.getThirdName());
        assertTrue(screen.account.getOpenId().length() > 0);

        final List<Boolean> bound = new ArrayList<Boolean>();
        PlatInfoListener listener = new PlatInfoListener() {
            @Override
            public void onPlatInfo(ShareEnum.PlatformType[] platforms, ArrayList<Boolean> validList, ArrayList<String> nickNames) {
                bound.addAll(validList);
            }
        };
        manager.checkPlatValid(new ShareEnum.PlatformType[]{ShareEnum.PlatformType.SINA_WEIBO}, listener);
        manager.clearInfo(ShareEnum.PlatformType.SINA_WEIBO);
        manager.checkPlatValid(new ShareEnum.PlatformType[]{ShareEnum.PlatformType.SINA_WEIBO}, listener);
        assertEquals("[true, false]", bound.toString());
    }

    @Test
    public void weChatWithoutItsClientIsRefused() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        new ShareManager(screen).share(ShareEnum.PlatformType.WX_FRIEND);
        assertEquals("[WX_FRIEND:ERROR_NO_WX_CLIENT]", screen.actions.toString());
        assertNull(screen.account);
    }
}
