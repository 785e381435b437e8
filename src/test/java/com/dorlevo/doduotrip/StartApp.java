package com.dorlevo.doduotrip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlevo.doduotrip.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not a test): the replacement server, and the app as its host runs it, MainActivity
 * under Robolectric pointed at the server, on a host with a download service; once the start-up's requests are answered, the screen goes to
 * target/screens/start.png and its texts (and those of a dialog it shows) are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public ServerRule serverRule = new ServerRule();

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 only when the run passed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // the host's part of a device: its download service (the app offers updates only with one)
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        // Installed before the activity is built, so the start-up already sees it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screenshot waits until every start-up request is answered, so the screen shows the
        // server's data.
        ServerRule.waitForAnswers();
        ServerRule.screenshot(activity, "start");
        System.out.println("Screen: target/screens/start.png");
        printTexts(activity.getWindow().getDecorView());
        // Null when no dialog was shown; a dismissed one is skipped too.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        // Walks the tree depth-first, printing only texts that are shown and non-empty.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
