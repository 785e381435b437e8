/*
 * Runs lazyLoad each time the ViewPager reports this page as visible, and offers a loading dialog
 * tied to the host activity.
 */
package com.dorlevo.doduotrip.base;

import com.dorlevo.doduotrip.dialog.LoadingProgressDialog;

/**
 * Fragment of a ViewPager that loads its data when its page becomes visible.
 */
public abstract class LazyBaseFragment extends BaseFragment {

    protected boolean visible;
    protected LoadingProgressDialog loadingDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // visible keeps the latest hint; lazyLoad runs on every return to the page, not only the
        // first.
        visible = isVisibleToUser;
        if (visible) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    public void showLoading() {
        if (loadingDialog == null) {
            // The dialog is created on first use and reused after that.
            loadingDialog = new LoadingProgressDialog(hostActivity, "正在加载中");
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
