package com.evvenix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvenix.bean.UserBean;
import com.evvenix.corelib.controller.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The signed-in user is kept in the preferences and restored at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    @Test
    public void userIsRestoredAtTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id("42");
        user.setToken("tok");
        user.setAvatar("full.png");
        user.setAvatar_small("small.png");
        new UserManager(context).saveUser(user);

        UserManager restored = new UserManager(context);
        assertTrue(restored.isLogin());
        assertEquals("42", restored.getUserId());
        assertEquals("small.png", restored.getUser().getAvatar_small());
        assertEquals("the small avatar leaves the full one", "full.png", restored.getUser().getAvatar());
    }
}
