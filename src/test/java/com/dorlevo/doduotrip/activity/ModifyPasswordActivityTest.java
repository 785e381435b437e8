/*
 * Drives the password change screen with Robolectric against the server that ServerRule sets up.
 * Each test first registers an account, then builds the screen once and reuses it for every
 * submit. submit fills the old, new and confirm fields, taps submit and returns the newest toast,
 * so every check compares a single toast text. The success test then checks that the stored
 * password is the DES-encrypted new one, clears the login and shows through
 * LoginActivityTest.login that the old password is refused and the new one works. The refusal test
 * checks that each rejected form leaves the stored password and the screen untouched.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.utils.DesUtil;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Changing the password (updatePwd_User): the checks on the screen, the old password, then a login with the new one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModifyPasswordActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private ModifyPasswordActivity activity;

    /**
     * Runs before each test. The account must exist and be stored as logged in before the screen
     * is built, because that single instance serves every submit in the test.
     */
    @Before
    public void logIn() {
        CreateNewUserActivityTest.register("13800138000", "abc123");
        activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
    }

    /** Fills the three fields and taps submit; waits for the server when the screen sends the request. */
    private String submit(String oldPassword, String newPassword, String confirm) {
        ((EditText) activity.findViewById(R.id.oldPasswordEdit)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.newPasswordEdit)).setText(newPassword);
        ((EditText) activity.findViewById(R.id.confirmPasswordEdit)).setText(confirm);
        // The count is taken before the click, so the wait below ends only on a toast that this
        // click produced, not on one left over from registration or an earlier submit.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.submitLayout).performClick();
        // Form checks show their toast at once, while the old-password check shows one only after
        // the server answers; waiting on the count covers both cases.
        ServerRule.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newPasswordLogsIn() throws Exception {
        ServerRule.screenshot(activity, "modify_password");
        // With a correct old password and matching new ones, the toast confirms the change, the
        // screen finishes and the stored password becomes the encrypted new one.
        assertEquals("密码修改成功", submit("abc123", "abc456", "abc456"));
        assertTrue(activity.isFinishing());
        assertEquals(DesUtil.encrypt("abc456"), UserNameUtils.getInstance(activity).getPassword());

        // Clearing the stored login lets LoginActivityTest.login run a fresh login. The old
        // password then gets the wrong-password toast, and the new one finishes the login screen.
        UserNameUtils.clearLogin(activity);
        LoginActivityTest.login("13800138000", "abc123");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginActivityTest.login("13800138000", "abc456").isFinishing());
    }

    @Test
    public void refusals() throws Exception {
        // Each call fails a different check. abcdef is six long but has no digit, so it fails the
        // letters-and-digits rule; abc124 passes every form check and is refused only as a wrong
        // old password.
        assertEquals("旧密码输入不能为空", submit("", "abc456", "abc456"));
        assertEquals("新密码输入不能为空", submit("abc123", "", ""));
        assertEquals("密码需为6-16位，且包含字母和数字", submit("abc123", "abcdef", "abcdef"));
        assertEquals("两次密码输入不一致，请重新输入", submit("abc123", "abc456", "abc457"));
        assertEquals("原密码错误", submit("abc124", "abc456", "abc456"));
        // After five refusals the screen is still open and the stored password is still the
        // encrypted original.
        assertFalse(activity.isFinishing());
        assertEquals(DesUtil.encrypt("abc123"), UserNameUtils.getInstance(activity).getPassword());
    }
}
