/*
 * Offers binding a Google or Facebook account. initView wires the three buttons to this dialog,
 * and onClick starts the chosen sign-in on the host activity. Every click ends in dismiss,
 * including the close button, which has no branch of its own.
 */
package com.pribeza.jikguvadiwwk.cjahddialog;

import android.view.View;

import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.facebook.AccessToken;
import com.sdk.core.thirdparty.GoogleLoginControl;

/**
 * Binds a Google or Facebook account to the current login.
 */
public class BindDialog extends BaseDialog implements View.OnClickListener {
    private View googleButton;
    private View facebookButton;
    private View closeButton;

    @Override
    public void initView(View layout) {
        googleButton = DialogManager.bind(layout, "lzagn_bind_google_btn", this);
        facebookButton = DialogManager.bind(layout, "lzagn_bind_facebook_btn", this);
        closeButton = DialogManager.bind(layout, "lzagn_bind_close_btn", this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity against the views that initView saved.
        if (v == googleButton) {
            GoogleLoginControl.getInstance().startSignIn(activity, GoogleLoginControl.LOGIN_TYPE_SPECIAL);
        } else if (v == facebookButton) {
            // The bind request is sent only once Facebook returns a token; on cancel or error
            // nothing is bound.
            DialogManager.getInstance().facebookSignIn(activity, (AccessToken token) ->
                    SdkApi.bindFacebookAccount(activity, token));
        }
        dismiss();
    }

    @Override
    public String getLayoutName() {
        return "ljqfibe_bind_dialog";
    }
}
