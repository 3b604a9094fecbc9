/*
 * Base for the SDK's dialog fragments: each subclass names a layout resource, which onCreateView
 * inflates and passes to initView so the subclass can wire its buttons.
 */
package com.pribeza.jikguvadiwwk.cjahddialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;

/**
 * An SDK dialog: inflates the layout named by getLayoutName and hands it to initView.
 */
public abstract class BaseDialog extends DialogFragment {
    protected Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before initView runs, so subclasses can use activity from initView and in their
        // click handlers.
        activity = getActivity();
        View layout = inflater.inflate(ResUtil.getResId(activity, "layout", getLayoutName()), container, false);
        initView(layout);
        return layout;
    }

    public abstract void initView(View layout);

    /**
     * Also used as the fragment tag when DialogManager shows the dialog.
     */
    public abstract String getLayoutName();
}
