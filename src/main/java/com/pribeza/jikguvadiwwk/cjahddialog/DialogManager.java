/*
 * Process-wide singleton that opens the SDK's dialogs and one loading spinner. Each show method
 * builds a new BaseDialog subclass and hands it to show. show ignores a null or finishing
 * activity, attaches an optional code as the "code" argument and uses the layout name as the
 * fragment tag. The spinner is shared state: showLoading replaces any open one, and hideLoading,
 * also called from ResultPresenterImpl's callbacks, closes it. bind and facebookSignIn serve the
 * dialogs themselves.
 */
package com.pribeza.jikguvadiwwk.cjahddialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.branefen.core.entity.FloatInfoBean;
import com.pribeza.rvfvbkbvvx.ssnytstatic.Logger;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ToastUtil;
import com.sdk.core.util.AppState;

import java.util.Collections;

/**
 * Opens the SDK's dialogs on the current activity.
 */
public class DialogManager {
    private static DialogManager instance;
    /**
     * The spinner currently shown, or null once it has been hidden.
     */
    private ProgressDialog loading;

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void showLoading() {
        // Uses the activity AppState last recorded, not one passed in, so the spinner follows the
        // screen the SDK was told about most recently.
        Activity activity = AppState.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Dismissing first matters: without it the old spinner would lose its only reference and
        // could never be dismissed.
        hideLoading();
        loading = ProgressDialog.show(activity, null, null, true);
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public void showLoginDialog(Activity activity) {
        show(activity, new LoginDialog(), null);
    }

    public void showBindDialog(Context context) {
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        show((Activity) context, new BindDialog(), null);
    }

    public void showRefundDialog(Activity activity) {
        show(activity, new RefundDialog(), null);
    }

    public void showGiftCenter(Activity activity) {
        show(activity, new GiftCenterDialog(), null);
    }

    public void showNotice(Activity activity) {
        show(activity, new NoticeDialog(), null);
    }

    public void showOutsideGuide(Activity activity) {
        show(activity, new OutsideGuideDialog(), null);
    }

    public void showGiftCode(Activity activity, String code) {
        show(activity, new GiftGetSuccessDialog(), code);
    }

    public void showDrawFailure(Activity activity) {
        show(activity, new GiftGetFailDialog(), null);
    }

    public void showCopySuccess(Activity activity, String code) {
        show(activity, new GiftCopySuccessDialog(), code);
    }

    /**
     * Opens the help address from the float ball's info, or says there is none.
     */
    public void openHelp(Context context) {
        FloatInfoBean info = AppState.getInstance().getFloatInfo();
        // Any missing level (no info, no data or no kf) yields null and falls into the toast
        // branch below.
        String kf = info == null || info.getData() == null ? null : info.getData().getKf();
        if (TextUtils.isEmpty(kf)) {
            ToastUtil.show(context, context.getString(ResUtil.getResId(context, "string", "slmmrvd_no_help")));
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(kf)));
    }

    /**
     * Signs in with Facebook and hands the token on.
     */
    void facebookSignIn(Activity activity, FacebookTokenHandler handler) {
        // On success the token goes to handler; cancel and error only log, so handler is never
        // called on those paths.
        LoginManager.getInstance().registerCallback(CallbackManager.Factory.create(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                handler.onToken(result.getAccessToken());
            }

            @Override
            public void onCancel() {
                Logger.info("facebook sign-in cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.info("facebook sign-in failed " + error.getMessage());
            }
        });
        // Asks only for public_profile; the result arrives later through the callback registered
        // above.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    interface FacebookTokenHandler {
        void onToken(AccessToken token);
    }

    /**
     * Finds the view whose id resource is named idName in the app's package and makes listener its
     * click handler. The view is returned so callers can compare clicks against it. Each idName
     * must match a view in the layout; otherwise the lookup gives null and setting the listener
     * throws.
     */
    static View bind(View layout, String idName, View.OnClickListener listener) {
        View view = layout.findViewById(ResUtil.getResId(layout.getContext(), "id", idName));
        view.setOnClickListener(listener);
        return view;
    }

    private void show(Activity activity, BaseDialog dialog, String code) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Without a code the dialog gets no arguments at all, so its getArguments returns null.
        if (code != null) {
            Bundle args = new Bundle();
            args.putString("code", code);
            dialog.setArguments(args);
        }
        dialog.show(activity.getFragmentManager(), dialog.getLayoutName());
    }
}
