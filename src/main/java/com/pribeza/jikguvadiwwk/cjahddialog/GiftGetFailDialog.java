/*
 * Shows a fixed layout whose one button closes the dialog; it needs no arguments.
 */
package com.pribeza.jikguvadiwwk.cjahddialog;

import android.view.View;
import android.widget.Button;

import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;

public class GiftGetFailDialog extends BaseDialog implements View.OnClickListener {
    private Button getButton;

    @Override
    public void initView(View layout) {
        getButton = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_get_btn"));
        getButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == getButton) {
            dismiss();
        }
    }

    @Override
    public String getLayoutName() {
        return "ljqfibe_gift_get_fail";
    }

}
