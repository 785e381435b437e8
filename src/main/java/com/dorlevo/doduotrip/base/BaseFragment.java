package com.dorlevo.doduotrip.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: the view comes from createContentView, then initViews and
 * initData run on it.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity hostActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stays null until the fragment is attached.
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView();
        // Both run before the view is returned, so getView() still returns null inside them.
        initViews();
        initData();
        return view;
    }

    public abstract View createContentView();

    public void initData() {
    }

    public void initViews() {
    }
}
