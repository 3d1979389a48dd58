package com.evvenix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.evvenix.corelib.ResourceIds;
import com.evvenix.corelib.Steps;
import com.evvenix.corelib.ui.AboutUsActivity;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.module.user.UserResource;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.module.user.account.RegisterActivity;
import com.evvenix.support.component.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;

/**
 * Sharing from the about screen's share popup, and third-party sign-in from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @BeforeClass
    public static void server() throws Exception {
        Steps.server();
    }

    @Test
    public void aboutScreenSharesToTheChosenPlatformAndWeChatIsRefusedWithoutItsClient() {
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        PopupWindow popup = openSharePopup(screen);
        popup.getContentView().findViewById(R.id.sns_weibo_layout).performClick();
        assertEquals(screen.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        // The dimmed backdrop goes 200 ms after the popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        popup = openSharePopup(screen);
        popup.getContentView().findViewById(R.id.sns_wx_friend_layout).performClick();
        assertEquals(screen.getString(R.string.share_error_no_wx_client), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboSignInOfAnUnboundAccountOpensRegistrationWithThatAccount() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(UserResource.id.login_sina).performClick();

        Steps.waitFor("the answer to the binding check", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent register = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("isThirdLogin", false));
        ThirdLoginModel account = register.getParcelableExtra("thirdLoginModel");
        assertEquals(ShareSDK.getPlatform("SinaWeibo").getDb().getUserId(), account.getOpenId());
        assertEquals("SinaWeibo", account.getThirdName());
    }

    private static PopupWindow openSharePopup(AboutUsActivity screen) {
        screen.findViewById(ResourceIds.IdRes.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }
}
