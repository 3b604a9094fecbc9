/*
 * Shows the refund-policy layout; its OK button only dismisses the dialog and triggers nothing
 * else.
 */
package com.pribeza.jikguvadiwwk.cjahddialog;

import android.view.View;

/**
 * The refund-policy reminder with an OK button.
 */
public class RefundDialog extends BaseDialog {

    @Override
    public void initView(View layout) {
        DialogManager.bind(layout, "lzagn_refund_ok_btn", v -> dismiss());
    }

    @Override
    public String getLayoutName() {
        return "ljqfibe_refund_dialog";
    }
}
