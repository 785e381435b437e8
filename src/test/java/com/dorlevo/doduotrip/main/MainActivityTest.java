package com.dorlevo.doduotrip.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.activity.AirReservationActivity;
import com.dorlevo.doduotrip.activity.ColorfulTripActivity;
import com.dorlevo.doduotrip.activity.CreateNewUserActivityTest;
import com.dorlevo.doduotrip.activity.MineStrokeActivity;
import com.dorlevo.doduotrip.activity.PersonCenterActivity;
import com.dorlevo.doduotrip.activity.ThemeRecommendActivity;
import com.dorlevo.doduotrip.activity.TravelWorldActivity;
import com.dorlevo.doduotrip.bean.CitySortModel;
import com.dorlevo.doduotrip.bean.ThemeFilterBean;
import com.dorlevo.doduotrip.utils.SharedPreferencesUtil;
import com.dorlevo.doduotrip.utils.UserNameUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** The home screen and what MainActivity does as the app starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerRule.waitForAnswers();
        return activity;
    }

    /** The screen that the activity opened last, null for none. */
    private static Class<?> opens(MainActivity activity) throws ClassNotFoundException {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : Class.forName(started.getComponent().getClassName());
    }

    private static void touch(View view, int action, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.getWidth() / 2f, y, 0));
    }

    @Test
    public void theEntriesOpenTheirScreensAndASwipeUpOpensMyTrips() throws Exception {
        MainActivity activity = start();
        ServerRule.screenshot(activity, "main");
        int[] entries = {R.id.travel, R.id.themeTour, R.id.airport, R.id.colorful, R.id.person};
        Class<?>[] screens = {TravelWorldActivity.class, ThemeRecommendActivity.class, AirReservationActivity.class,
                ColorfulTripActivity.class, PersonCenterActivity.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            assertEquals(screens[i], opens(activity));
        }

        View area = activity.findViewById(R.id.touch_area);
        touch(area, MotionEvent.ACTION_DOWN, 110);
        touch(area, MotionEvent.ACTION_MOVE, 10);
        touch(area, MotionEvent.ACTION_UP, 10);
        assertEquals(MineStrokeActivity.class, opens(activity));
        // a plain tap after the swipe opens nothing; a short drag neither
        touch(area, MotionEvent.ACTION_DOWN, 60);
        touch(area, MotionEvent.ACTION_UP, 60);
        touch(area, MotionEvent.ACTION_DOWN, 60);
        touch(area, MotionEvent.ACTION_MOVE, 30);
        touch(area, MotionEvent.ACTION_UP, 30);
        assertNull(opens(activity));
    }

    @Test
    public void startUpChecksTheSavedLoginAndClearsARefusedOne() throws Exception {
        CreateNewUserActivityTest.register("13800138000", "abc123");
        start();
        assertTrue(UserNameUtils.getInstance(app).isLoggedIn());

        UserNameUtils.saveCredentials(UserNameUtils.getInstance(app).getUserName(), "0123456789abcdef");
        start();
        assertFalse(UserNameUtils.getInstance(app).isLoggedIn());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startUpLoadsThemesWithPinyinAndSavesTheNearestCity() throws Exception {
        ThemeFilterBean.setInstance(null);
        start();
        ServerRule.waitUntil(() -> ThemeFilterBean.getInstance().getContent() != null);
        ThemeFilterBean.ContentBean.ThemesBean beach = ThemeFilterBean.getInstance().getContent().getThemes().get(0);
        assertEquals("haitan", beach.getPinyinName());
        assertEquals("HT", beach.getInitialsName());
        assertTrue(ThemeFilterBean.getInstance().getContent().getCountrys().get(0).getPinyinName().length() > 0);
        List<ThemeFilterBean.ContentBean.CountrysBean> countries = ThemeFilterBean.getInstance().getContent().getCountrys();
        ThemeFilterBean.ContentBean.CountrysBean congo = countries.get(countries.size() - 1);
        assertEquals("gangguo（jin） GG（J）", congo.getPinyinName() + " " + congo.getInitialsName());

        // no fix: Beijing, its longitude and latitude each in its place
        CitySortModel city = UserNameUtils.getInstance(app).getSetoffCity();
        assertEquals("北京 BJS 116.58 40.05", city.getName() + " " + city.getCharacterCode() + " " + city.getLon() + " " + city.getLat());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.0);
        fix.setLongitude(121.3);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        start();
        city = UserNameUtils.getInstance(app).getSetoffCity();
        assertEquals("上海 SHA", city.getName() + " " + city.getCharacterCode());
    }

    /** The device as it has this app installed, signed, at versionCode, and its download service enabled. */
    private void installed(int versionCode) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = versionCode;
        info.signatures = new Signature[] {new Signature("0102")};
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
    }

    @Test
    public void aNewerVersionIsDownloadedThenInstalled() throws Exception {
        installed(1);
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        long id = (Long) SharedPreferencesUtil.get(app, "download_sp", "downloadId", -1L);
        DownloadManager.Request request = downloads.getRequest(id);
        URL url = new URL(shadowOf(request).getUri().toString());
        assertEquals("/files/doduotrip-2.apk", url.getPath());

        // the device's download: the server's APK at the request's destination
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        try (InputStream in = url.openStream()) {
            Files.copy(in, apk.toPath());
        }
        assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, "ISO-8859-1"));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.versionCode = 2;
        archive.signatures = new Signature[] {new Signature("0203")};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);

        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("signed by another key: not installed", shadowOf(app).getNextStartedActivity());

        archive.signatures = new Signature[] {new Signature("0102")};
        app.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[] {id}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经取消下载", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads.getRequestCount());

        // offered again after the cancel: downloaded again
        start();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void aCurrentAppIsNotOfferedAnUpdate() throws Exception {
        installed(2);
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
