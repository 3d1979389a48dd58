package com.evvenix.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvenix.common.AppServices;
import com.evvenix.corelib.Steps;
import com.evvenix.module.user.account.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accounts against the app's server replacement: register, log in, profile, coins, game binding. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Steps.server();
    }

    @Test
    public void aSeedUserLogsInWithItsPasswordAndNotWithAnother() {
        LoginActivity refused = Steps.login("player1", "wrong");
        assertFalse(refused.isFinishing());
        assertFalse(AppServices.getInstance().getUserManager().isLogin());

        LoginActivity login = Steps.login("player1", "secret");
        assertTrue(login.isFinishing());
        assertEquals("1", AppServices.getInstance().getUserManager().getUserId());
    }
}
