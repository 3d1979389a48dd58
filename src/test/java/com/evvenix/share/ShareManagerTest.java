package com.evvenix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import com.evvenix.common.ServerConfig;
import com.evvenix.corelib.ResourceIds;
import com.evvenix.corelib.ui.AboutUsActivity;
import com.evvenix.module.user.UserResource;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.support.component.R;
import com.evvenix.support.component.util.FileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.sharesdk.framework.ShareSDK;

/**
 * Sharing from the about screen's share popup, and third-party sign-in from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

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
    public void weiboSignInAsksTheServerWhetherTheAccountIsBound() throws Exception {
        final List<String> requests = new CopyOnWriteArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(URLDecoder.decode(FileUtils.readText(exchange.getRequestBody()), "UTF-8"));
            byte[] out = "{\"code\":\"200\",\"data\":false}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        try {
            ServerConfig.setServerName("http://127.0.0.1:" + server.getAddress().getPort());
            LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
            screen.findViewById(UserResource.id.login_sina).performClick();

            String check = null;
            long end = System.currentTimeMillis() + 10000;
            while (check == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                for (String request : requests) {
                    if (request.contains("api=user.existthirdpartinfo4login")) {
                        check = request;
                    }
                }
                Thread.sleep(10);
            }
            assertNotNull(requests.toString(), check);
            String openId = ShareSDK.getPlatform("SinaWeibo").getDb().getUserId();
            assertTrue(check, check.contains("params[openId]=" + openId + "&"));
            assertTrue(check, check.contains("params[thirdName]=SinaWeibo"));
        } finally {
            server.stop(0);
        }
    }

    private static PopupWindow openSharePopup(AboutUsActivity screen) {
        screen.findViewById(ResourceIds.IdRes.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }
}
