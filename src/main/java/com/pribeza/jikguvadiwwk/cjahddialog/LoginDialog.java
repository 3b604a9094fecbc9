/*
 * Login choice dialog: initView wires the guest, Google and Facebook buttons, and onClick starts
 * the matching login on the host activity, then dismisses in every case. Guest goes straight to
 * SdkApi.silentLogin, and Google goes through GoogleLoginControl with the default login type.
 * Facebook waits for a token from DialogManager.facebookSignIn.
 */
package com.pribeza.jikguvadiwwk.cjahddialog;

import android.view.View;

import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.facebook.AccessToken;
import com.sdk.core.thirdparty.GoogleLoginControl;
import com.sdk.core.util.DeviceInfo;

/**
 * Guest, Google or Facebook login.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {
    private View guestButton;
    private View googleButton;
    private View facebookButton;

    @Override
    public void initView(View layout) {
        guestButton = DialogManager.bind(layout, "lzagn_login_guest_btn", this);
        googleButton = DialogManager.bind(layout, "lzagn_login_google_btn", this);
        facebookButton = DialogManager.bind(layout, "lzagn_login_facebook_btn", this);
    }

    @Override
    public void onClick(View v) {
        if (v == guestButton) {
            SdkApi.silentLogin(activity);
        } else if (v == googleButton) {
            GoogleLoginControl.getInstance().startSignIn(activity, GoogleLoginControl.LOGIN_TYPE_DEFAULT);
        } else if (v == facebookButton) {
            // The device name is read once at click time and passed twice to
            // loginWithFacebookToken, as the second and fourth arguments.
            final String name = DeviceInfo.getDeviceName();
            DialogManager.getInstance().facebookSignIn(activity, (AccessToken token) ->
                    SdkApi.loginWithFacebookToken(activity, name, token, name));
        }
        dismiss();
    }

    @Override
    public String getLayoutName() {
        return "ljqfibe_login_dialog";
    }
}
