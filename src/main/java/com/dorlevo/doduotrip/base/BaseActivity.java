package com.dorlevo.doduotrip.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorlevo.doduotrip.dialog.LoadingProgressDialog;

/**
 * Base of the app's screens. Subclasses set their content view before calling super.onCreate,
 * which then calls initViews to look their views up.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Activity activity;
    protected LoadingProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that initViews and anything it starts can use it.
        activity = this;
        super.onCreate(savedInstanceState);
        // Runs after the subclass has set its content view, so findViewById finds the views.
        initViews();
    }

    protected abstract void initViews();

    public void showLoading() {
        // Only one dialog is made, on first use, and then reused.
        if (loadingDialog == null) {
            loadingDialog = new LoadingProgressDialog(activity, "正在加载中");
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
