/*
 * Tests MineInfoActivity, opened with the intent the personal centre starts for its first row. It
 * covers choosing an avatar from the gallery or the camera, each followed by a crop request, and
 * then the preference grid, the budget bar, the sex buttons and logging off. Outgoing intents are
 * taken from the activity's shadow and answered with receiveResult, and the screen's own result is
 * handed back to the centre the same way so the test can check what the centre shows. Saved values
 * are read from the private mineInfo field by reflection and, after the centre is reopened, from
 * the "mineInfoContext" extra it passes on.
 */
package com.dorlevo.doduotrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.MineInfoBean;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** My info from the personal centre: avatar (crop, uploadPhoto_User), preferences, budget and sex (update_User), log off. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineInfoActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Kept so the info screen's result can be delivered back to the centre that opened it.
     */
    private PersonCenterActivity center;
    /**
     * The intent captured from the centre's row; it builds the screen and also identifies the
     * request when results are handed back.
     */
    private Intent infoIntent;
    private MineInfoActivity activity;

    /** The device's media scanner: Android asks it for the Uri of the file that a camera intent names. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void openMyInfo() {
        // The provider is registered before the screen is built, so it is in place by the time the
        // screen first needs it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        CreateNewUserActivityTest.register("13800138000", "abc123");
        center = PersonCenterActivityTest.open();
        infoIntent = PersonCenterActivityTest.tapRow(center, 0);
        activity = Robolectric.buildActivity(MineInfoActivity.class, infoIntent).setup().get();
    }

    private MineInfoBean.ContentBean mineInfo() {
        // Reads the private field by its name, so renaming it in MineInfoActivity breaks this
        // helper at run time, not at compile time.
        return ReflectionHelpers.getField(activity, "mineInfo");
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted, such as showing the photo dialog, before the test
        // continues.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A photo of one colour, as the camera or the gallery leaves it in a file. */
    private static void writePhoto(File file) throws Exception {
        // A 300 x 300 picture of solid red, saved as a JPEG at quality 90; the red is what the
        // centre's avatar check looks for later.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The crop screen's answer: the picture of its Uri at 150 x 150, returned as data. */
    private void answerCrop() throws Exception {
        // Takes the next started activity, which must be the crop request; its data must be a file
        // Uri, because the picture is decoded from that path.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(new FileInputStream(crop.getData().getPath())), 150, 150, true);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    private void drag(View bar, float x) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same x and y = 10, 100 ms apart, so the bar sees a tap at x
        // rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private static int imageRes(View image) {
        // The resource id that the image's drawable was created from, used to tell which icon is
        // showing.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void avatarPreferencesBudgetAndSexAreSavedAndHandedBack() throws Exception {
        // Gallery path: the answer carries a file Uri, and the screen must then ask to crop that
        // same Uri; peek leaves the request queued.
        tap(R.id.account_avatar_view);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pick_photo).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        writePhoto(picked);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Uri.fromFile(picked), shadowOf(activity).peekNextStartedActivity().getData());

        // The camera's picture is written to the EXTRA_OUTPUT path before the answer arrives,
        // since the camera answers with no data intent.
        tap(R.id.account_avatar_view); // the camera's photo is the one that is cropped and uploaded
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writePhoto(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // Removes the gallery's crop request from the queue, so answerCrop gets the request made
        // for the camera's photo.
        shadowOf(activity).getNextStartedActivity(); // the gallery's crop, left unanswered
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        answerCrop();
        // Waits until the newest dialog, shown while the cropped picture is handled, has closed.
        ServerRule.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        GridView tags = activity.findViewById(R.id.preference_grid);
        // Grid positions 1 and 4 are chosen, and the saved preference string later lists them in
        // that order, comma-separated.
        shadowOf(tags).performItemClick(1);
        shadowOf(tags).performItemClick(4);
        View budget = activity.findViewById(R.id.budget_selector);
        // A tap at half the bar's width gives the range 0 to 15000.
        drag(budget, budget.getWidth() / 2f);
        assertEquals("0", text(R.id.min_budget));
        assertEquals("15000", text(R.id.max_budget));
        ShadowLooper.idleMainLooper();
        ServerRule.screenshot(activity, "mine_info_preference");

        // Switches to the personal page, which holds the user name, the sex buttons, password
        // change and log-off.
        tap(R.id.main_tab_overseas);
        assertEquals("13800138000", text(R.id.username));
        tap(R.id.female_button);
        assertEquals(R.drawable.sex_selected, imageRes(activity.findViewById(R.id.female_icon)));
        ServerRule.screenshot(activity, "mine_info_personal");
        // The values reach mineInfo only once the server has answered, so all four are waited for
        // together.
        ServerRule.waitUntil(() -> "F".equals(mineInfo().getSex()) && "0,15000".equals(mineInfo().getBudget())
                && "美食,历史".equals(mineInfo().getPreference()) && mineInfo().getHeadPortrait() != null);

        tap(R.id.confirm_layout);
        assertTrue(activity.isFinishing());
        // The two screens were built separately, so the info screen's result is handed to the
        // centre by hand.
        shadowOf(center).receiveResult(infoIntent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        ImageView avatar = center.findViewById(R.id.person_iv_avatar);
        // The centre's avatar must become a bitmap whose pixel at (30, 30) is mostly red, which
        // means it is the photo that was picked and cropped.
        ServerRule.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && Color.red(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(30, 30)) > 200);
        ServerRule.screenshot(center, "person_center_avatar");

        // A newly opened centre loads the user again from the server, and the extra it passes on
        // shows what was saved, including a portrait URL under the server's /files/.
        Intent again = PersonCenterActivityTest.tapRow(PersonCenterActivityTest.open(), 0); // as the server keeps it
        MineInfoBean.ContentBean saved = (MineInfoBean.ContentBean) again.getSerializableExtra("mineInfoContext");
        assertEquals("F", saved.getSex());
        assertEquals("美食,历史", saved.getPreference());
        assertEquals("0,15000", saved.getBudget());
        assertTrue(saved.getHeadPortrait().startsWith(serverRule.server.baseUrl() + "/files/"));
    }

    @Test
    public void theCameraPhotoIsCroppedWhenTheScreenWasRecreatedMeanwhile() throws Exception {
        // A controller of its own is built because recreate() needs it; the screen built in setup
        // is left alone.
        ActivityController<MineInfoActivity> screen = Robolectric.buildActivity(MineInfoActivity.class, infoIntent).setup();
        activity = screen.get();
        tap(R.id.account_avatar_view);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        writePhoto(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The camera result goes to the rebuilt instance, which must still crop the same
        // EXTRA_OUTPUT Uri, so the photo's path has to survive recreation.
        activity = screen.recreate().get(); // the system ended the screen while the camera was shown
        ServerRule.screenshot(activity, "mine_info_recreated");
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(activity).peekNextStartedActivity().getData());
    }

    @Test
    public void aSavedBudgetShowsItsNumbersWhenThePageOpens() throws Exception {
        View budget = activity.findViewById(R.id.budget_selector);
        drag(budget, budget.getWidth() / 2f);
        // Waits for the budget to be saved on the server before a fresh centre and info screen are
        // opened.
        ServerRule.waitUntil(() -> "0,15000".equals(mineInfo().getBudget()));

        activity = Robolectric.buildActivity(MineInfoActivity.class,
                PersonCenterActivityTest.tapRow(PersonCenterActivityTest.open(), 0)).setup().get();
        // A reopened screen shows the saved budget's two numbers at once, without the bar being
        // touched.
        assertEquals("0-15000", text(R.id.min_budget) + "-" + text(R.id.max_budget));
        ServerRule.screenshot(activity, "mine_info_budget_reopened");
    }

    @Test
    public void logOffClearsTheLoginAndTheCentreShowsItLoggedOut() throws Exception {
        tap(R.id.main_tab_overseas);
        // On the personal page, the password button opens ModifyPasswordActivity.
        tap(R.id.modify_password_button);
        assertEquals(ModifyPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(R.id.log_out_button);
        assertTrue(activity.isFinishing());
        // The result carries logoff = true and the login is already cleared; after the centre
        // receives it, it shows the logged-out label, and its third row leads to
        // ChooseWayLoginActivity instead.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("logoff", false));
        assertFalse(UserNameUtils.getInstance(activity).isLoggedIn());
        shadowOf(center).receiveResult(infoIntent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("登录 / 注册", PersonCenterActivityTest.name(center));
        ServerRule.screenshot(center, "person_center_logged_out");
        assertEquals(ChooseWayLoginActivity.class.getName(), PersonCenterActivityTest.tapRow(center, 2).getComponent().getClassName());
    }
}
