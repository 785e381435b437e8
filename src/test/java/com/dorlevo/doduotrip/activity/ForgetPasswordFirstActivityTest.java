/*
 * Drives the forgotten-password flow against the server that the ServerRule field runs, then
 * checks which password logs in afterwards. The first test registers a user and walks
 * LoginActivity, ForgetPasswordFirstActivity and InputNewPasswordActivity, building each screen
 * from the intent the previous one started. It reads the sent code from a private field of the
 * activity. The second test checks that an unregistered account and bad codes never start the next
 * screen. Both read results from toasts and use static helpers of other test classes to register
 * and log in.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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

/** Resetting a forgotten password: a code from forgetPwdCheck_User, then update_User with the new one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgetPasswordFirstActivityTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own ServerRule.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setText runs any TextWatcher on the field, just as typing would, but involves no keyboard.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void afterTheResetOnlyTheNewPasswordLogsIn() throws Exception {
        // The account must exist first, or the code request is refused, as the second test shows.
        CreateNewUserActivityTest.register("13800138000", "abc123");
        UserNameUtils.clearLogin(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_tv_forget_password).performClick();
        // Robolectric does not launch the started screen on its own, so it is built from the
        // intent the login click started, with whatever extras that intent carries.
        ForgetPasswordFirstActivity forget = Robolectric.buildActivity(ForgetPasswordFirstActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        type(forget, R.id.et_account_number, "13800138000");
        forget.findViewById(R.id.rl_send_code_button).performClick();
        TextView countdown = forget.findViewById(R.id.tv_send_code);
        // The countdown text fills in only after the request is answered, and a null key listener
        // means the account field can no longer be edited.
        ServerRule.waitUntil(() -> countdown.length() > 0);
        assertNull(((EditText) forget.findViewById(R.id.et_account_number)).getKeyListener());
        ServerRule.screenshot(forget, "forget_password_countdown");
        // The code is read from the activity's private int field by reflection, and the cast
        // unboxes the Object that getField returns.
        type(forget, R.id.et_verification_code, String.valueOf((int) ReflectionHelpers.getField(forget, "verificationCode")));
        forget.findViewById(R.id.rl_next_step_button).performClick();

        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals("13800138000", next.getStringExtra("forgetPasswordUserName"));
        InputNewPasswordActivity input = Robolectric.buildActivity(InputNewPasswordActivity.class, next).setup().get();
        type(input, R.id.et_new_password, "xyz789");
        // The confirmation differs by one character, so submit must stop with the mismatch toast,
        // and the same screen then submits once it is corrected.
        type(input, R.id.et_confirm_password, "xyz788");
        input.findViewById(R.id.rl_submit).performClick();
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(input, R.id.et_confirm_password, "xyz789");
        ServerRule.screenshot(input, "password_confirm");
        input.findViewById(R.id.rl_submit).performClick();
        ServerRule.waitUntil(input::isFinishing);

        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A successful update closes the whole chain, including the login screen it began from.
        assertTrue(forget.isFinishing() && login.isFinishing());
        // The stored password is the DesUtil-encrypted form, so the expected one is encrypted the
        // same way before comparing.
        assertEquals(DesUtil.encrypt("xyz789"), UserNameUtils.getInstance(app).getPassword());
        UserNameUtils.clearLogin(app);
        LoginActivityTest.login("13800138000", "abc123");
        // The old password is now refused by the server, while the new one logs in and finishes
        // the login screen.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginActivityTest.login("13800138000", "xyz789").isFinishing());
    }

    @Test
    public void unknownAccountAndWrongCodeAreRefused() {
        // The screen is built with no intent, so it has none of the extras a login screen would
        // pass.
        ForgetPasswordFirstActivity forget = Robolectric.buildActivity(ForgetPasswordFirstActivity.class).setup().get();
        type(forget, R.id.et_account_number, "13800138000");
        forget.findViewById(R.id.rl_send_code_button).performClick();
        // An unregistered account is answered only by a toast, so the test waits for the first
        // toast.
        ServerRule.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("该账号未注册", ShadowToast.getTextOfLatestToast());

        for (String code : new String[] {"1234", "0"}) { // 0: no code was ever sent
            type(forget, R.id.et_verification_code, code);
            forget.findViewById(R.id.rl_next_step_button).performClick();
            assertEquals("验证码输入有误", ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity removes what it returns, so a null here means this very
            // attempt started nothing.
            assertNull(shadowOf(forget).getNextStartedActivity());
        }
    }
}
