/*
 * Inflates the subclass's layout when the view is created, hands it to initViews, and keeps it in
 * rootView for later lookups.
 */
package com.melrarel.ninghaistandingcommittee.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：加载getLayoutId()的布局到rootView，然后调用initViews
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * 初始化控件，子类覆盖时先调用super
     */
    public void initViews(View rootView) {
    }
}
