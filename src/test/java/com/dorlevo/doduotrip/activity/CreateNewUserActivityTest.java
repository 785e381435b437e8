/*
 * Tests registration against ServerRule's server, where the screen asks for a code, runs a
 * countdown on the send button, and then registers. sendCode types the account, taps send, and
 * waits for either a toast or countdown text. sentCode reads the code the screen received through
 * reflection. signIn fills in the code and password and submits. register chains these steps on a
 * new instance so other tests can make and log into an account.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Registering: a code from sendCode_User, a 60 s countdown on the button, then register_User. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateNewUserActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The activity is built when the instance is created, so each test, and each register call
     * through a new instance, gets a fresh screen.
     */
    private CreateNewUserActivity activity = Robolectric.buildActivity(CreateNewUserActivity.class).setup().get();

    /** Types the account and asks for a code; the countdown starts when the server has sent it. */
    private void sendCode(String account) {
        ((EditText) activity.findViewById(R.id.et_login_account)).setText(account);
        // The toast count is taken before the tap, so a refusal toast ends the wait just as
        // countdown text does.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btn_send_code).performClick();
        ServerRule.waitUntil(() -> ShadowToast.shownToastCount() > toasts || countdown().length() > 0);
    }

    private CharSequence countdown() {
        return ((TextView) activity.findViewById(R.id.tv_send_code)).getText();
    }

    private void signIn(String code, String password) {
        ((EditText) activity.findViewById(R.id.et_login_code)).setText(code);
        ((EditText) activity.findViewById(R.id.et_login_psd)).setText(password);
        activity.findViewById(R.id.btn_sign_in).performClick();
    }

    /** The code the server sent (by text message or mail, where there is one). */
    private String sentCode() {
        // The code is held as an int and turned into text for typing.
        return String.valueOf((int) ReflectionHelpers.getField(activity, "serverCode"));
    }

    /** Makes the account through the register screen. */
    public static void register(String account, String password) {
        // This instance runs outside JUnit and has no rule of its own, so the server comes from
        // the calling test's ServerRule.
        CreateNewUserActivityTest test = new CreateNewUserActivityTest();
        test.sendCode(account);
        test.signIn(test.sentCode(), password);
        ServerRule.waitUntil(test.activity::isFinishing);
    }

    @Test
    public void registerWithTheSentCodeLogsIn() throws Exception {
        sendCode("13800138000");
        // Right after sending, the text reads 59. The button stops taking clicks, and the account
        // field loses its key listener, so the account cannot change mid-countdown.
        assertEquals("59", countdown().toString());
        assertFalse(activity.findViewById(R.id.btn_send_code).isClickable());
        assertNull(((EditText) activity.findViewById(R.id.et_login_account)).getKeyListener());
        ServerRule.screenshot(activity, "create_new_user_countdown");

        signIn(sentCode(), "abc123");
        ServerRule.waitUntil(activity::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        UserNameUtils user = UserNameUtils.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(user.isLoggedIn());
        // The user id and password are stored encrypted with DesUtil, not as typed.
        assertEquals(DesUtil.encrypt("13800138000"), user.getUserId());
        assertEquals(DesUtil.encrypt("abc123"), user.getPassword());

        // After 60 s of main-looper time, the text clears and the button takes clicks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("", countdown().toString());
        assertTrue(activity.findViewById(R.id.btn_send_code).isClickable());
    }

    @Test
    public void wrongCodeIsRefused() {
        ((EditText) activity.findViewById(R.id.et_login_account)).setText("someone@example.com");
        // With no code sent yet, any code is refused.
        signIn("0", "abc123"); // before any code was sent
        assertEquals("验证码输入有误", ShadowToast.getTextOfLatestToast());

        sendCode("someone@example.com");
        // This chooses a code that cannot equal the one sent.
        signIn(sentCode().equals("123456") ? "654321" : "123456", "abc123");

        assertEquals("验证码输入有误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void existingAccountIsRefused() {
        register("13800138000", "abc123");
        // Clearing the login lets the same account try to register again while logged out.
        UserNameUtils.clearLogin(activity);

        sendCode("13800138000");
        assertEquals("该账号已注册", ShadowToast.getTextOfLatestToast());
        // The server refused, so no countdown starts and no one is logged in.
        assertEquals("", countdown().toString());
        assertFalse(UserNameUtils.getInstance(activity).isLoggedIn());
    }
}
