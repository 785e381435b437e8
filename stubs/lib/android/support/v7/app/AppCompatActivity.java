/*
 * Stand-in for the support library's AppCompatActivity (appcompat-v7 is not served here): a plain
 * FragmentActivity, which is all that MainActivity uses of it; the app's theme has no action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
