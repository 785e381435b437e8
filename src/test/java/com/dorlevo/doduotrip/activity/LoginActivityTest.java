/*
 * Drives LoginActivity under Robolectric against the test server that ServerRule provides. Each
 * case first registers an account through CreateNewUserActivityTest.register and clears the login
 * that registration leaves, then fills and submits the form with the static login helper. A
 * success is judged by the login screen and an already open ChooseWayLoginActivity both finishing,
 * and by the credentials stored in the "Login" preferences; a failure is judged by the newest
 * toast and by the user still being logged out.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.utils.DesUtil;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Logging in with a phone number or e-mail and a password (login_User). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Fills the login screen and taps 登录; waits for the server when the screen sends the request. */
    static LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_et_username)).setText(account);
        ((EditText) activity.findViewById(R.id.login_et_password)).setText(password);
        // The toast count is taken before the tap, so the wait ends only on a toast this tap shows
        // and not on one left over from an earlier call; a new toast (rejected) or the screen
        // finishing (accepted) both end it.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.login_rl_login).performClick();
        ServerRule.waitUntil(() -> ShadowToast.shownToastCount() > toasts || activity.isFinishing());
        return activity;
    }

    @Test
    public void loginSavesTheAccountAndClosesTheLoginScreens() throws Exception {
        CreateNewUserActivityTest.register("someone@example.com", "abc123");
        // Registration leaves the user logged in, so it is cleared here, and the later isLoggedIn
        // check can only pass if the login screen itself stores the account.
        UserNameUtils.clearLogin(app);
        // The chooser is built before logging in so the test can see that a successful login also
        // finishes it.
        ChooseWayLoginActivity chooser = Robolectric.buildActivity(ChooseWayLoginActivity.class).setup().get();

        LoginActivity activity = login("someone@example.com", "abc123");
        assertTrue(activity.isFinishing());
        assertTrue(chooser.isFinishing());
        SharedPreferences prefs = app.getSharedPreferences("Login", 0);
        // The preferences hold the DesUtil.encrypt output of each value, not the plain text.
        assertEquals(DesUtil.encrypt("someone@example.com"), prefs.getString("userName", null));
        assertEquals(DesUtil.encrypt("abc123"), prefs.getString("password", null));
        assertTrue(UserNameUtils.getInstance(app).isLoggedIn());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        CreateNewUserActivityTest.register("13800138000", "abc123");
        UserNameUtils.clearLogin(app);

        LoginActivity activity = login("13800138000", "abc124");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A refused password must leave nothing stored, so the user is still logged out.
        assertFalse(UserNameUtils.getInstance(app).isLoggedIn());
    }

    @Test
    public void fieldsAreCheckedOnTheScreen() throws Exception {
        // Each rule gives its own toast: an empty account, an 11-digit-style number that is one
        // digit short, and a password of letters only, which is rejected by the letter-and-digit
        // rule.
        LoginActivity activity = login("", "abc123");
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        ServerRule.screenshot(activity, "login");
        login("1380013800", "abc123");
        assertEquals("请输入正确手机号或邮箱", ShadowToast.getTextOfLatestToast());
        login("13800138000", "abcdef");
        assertEquals("密码需为6-16位，且包含字母和数字", ShadowToast.getTextOfLatestToast());
    }
}
