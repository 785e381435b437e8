/*
 * Tests the login chooser against ServerRule's local server. Two of its buttons open LoginActivity
 * and CreateNewUserActivity. The Weibo button makes an account on the first login and reuses it on
 * the next one.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Choosing how to log in: phone/e-mail, register, or Weibo (login_User with userType microblog). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseWayLoginActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The test reads SharedPreferences and UserNameUtils through this application context, the
     * same one the activity writes through.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ChooseWayLoginActivity choose() {
        return Robolectric.buildActivity(ChooseWayLoginActivity.class).setup().get();
    }

    @Test
    public void loginAndRegisterOpenTheirScreens() throws Exception {
        ChooseWayLoginActivity activity = choose();
        ServerRule.screenshot(activity, "choose_way_login");
        activity.findViewById(R.id.layout_login).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // intent started by its own click.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.text_register).performClick();
        assertEquals(CreateNewUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weiboMakesTheAccountOnceThenLogsIn() {
        ChooseWayLoginActivity activity = choose();
        activity.findViewById(R.id.layout_weibo_login).performClick();
        // The activity finishes only once the server's answer has been handled, so waiting for
        // that means the login is stored.
        ServerRule.waitUntil(activity::isFinishing);
        SharedPreferences prefs = app.getSharedPreferences("Login", 0);
        String userId = UserNameUtils.getInstance(app).getUserId();
        // The stored user id must be uppercase hex, and the Login preferences keep an empty
        // password for a Weibo login.
        assertTrue(userId.matches("[0-9A-F]+"));
        assertEquals("", prefs.getString("password", null));

        // After the login is cleared, a second Weibo login must return the same id, which shows
        // the account was found again and not made a second time.
        UserNameUtils.clearLogin(app);
        ChooseWayLoginActivity again = choose();
        again.findViewById(R.id.layout_weibo_login).performClick();
        ServerRule.waitUntil(again::isFinishing);
        assertEquals(userId, UserNameUtils.getInstance(app).getUserId());
    }
}
