/*
 * Checks the personal centre both before and after a login, against the server that ServerRule
 * provides. name reads the name label, which shows the login/register prompt while nobody is
 * logged in. open and tapRow are static so other tests can reach a loaded screen and read the
 * intent that a menu row starts. The test keeps one controller so it can pause and resume the same
 * screen after registering, after which the label turns into the phone number.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.MineInfoBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The personal centre: a login first, then my info (index_User), my followed routes and my fare alerts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonCenterActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    static String name(Activity activity) {
        return ((TextView) activity.findViewById(R.id.person_tv_name)).getText().toString();
    }

    /** The logged-in user's personal centre, once the user's info has come. */
    static PersonCenterActivity open() {
        // setup runs the lifecycle from create to resume. The user's info arrives later from the
        // server, so the name is polled until it leaves the logged-out prompt.
        PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        ServerRule.waitUntil(() -> !name(activity).equals("登录 / 注册"));
        return activity;
    }

    /** Taps a row of the personal centre; what it started. */
    static Intent tapRow(PersonCenterActivity activity, int row) {
        ListView menu = activity.findViewById(R.id.person_lv_menu);
        // performItemClick goes through the list's item click listener, so row is a position in
        // the menu adapter. getNextStartedActivity removes the intent from the queue, so each tap
        // reads only its own intent.
        shadowOf(menu).performItemClick(row);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsAskForALoginThenOpenMyInfoAttentionAndAlarms() throws Exception {
        // The controller is kept, not just the activity, so that this same instance can be paused
        // and resumed later.
        ActivityController<PersonCenterActivity> controller = Robolectric.buildActivity(PersonCenterActivity.class).setup();
        PersonCenterActivity activity = controller.get();
        assertEquals("登录 / 注册", name(activity));
        // While logged out, row 1 leads to ChooseWayLoginActivity instead of the followed routes
        // it opens later.
        assertEquals(ChooseWayLoginActivity.class.getName(), tapRow(activity, 1).getComponent().getClassName());

        CreateNewUserActivityTest.register("13800138000", "abc123");
        // Registering stores the login outside this screen. The pause and resume act as the return
        // from the login screens, so the screen reloads and its name label becomes the number.
        controller.pause().resume(); // back from the login screens
        ServerRule.waitUntil(() -> name(activity).equals("13800138000"));
        ServerRule.screenshot(activity, "person_center");

        // Row 0 passes the loaded info to MineInfoActivity as the serializable extra
        // mineInfoContext, so its username must be the registered number.
        Intent info = tapRow(activity, 0);
        assertEquals(MineInfoActivity.class.getName(), info.getComponent().getClassName());
        MineInfoBean.ContentBean mine = (MineInfoBean.ContentBean) info.getSerializableExtra("mineInfoContext");
        assertEquals("13800138000", mine.getUsername());
        assertEquals(MineAttentionActivity.class.getName(), tapRow(activity, 1).getComponent().getClassName());
        assertEquals(MineAlarmClockActivity.class.getName(), tapRow(activity, 2).getComponent().getClassName());
    }
}
