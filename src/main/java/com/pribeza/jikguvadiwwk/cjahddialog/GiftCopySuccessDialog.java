/*
 * Shows a gift code taken from the "code" argument between two localized strings, with the code in
 * a different colour, and stores the code through ResUtil.saveCode. The button only closes the
 * dialog.
 */
package com.pribeza.jikguvadiwwk.cjahddialog;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;

public class GiftCopySuccessDialog extends BaseDialog implements View.OnClickListener {
    private TextView contentTv;
    private Button getButton;

    @Override
    public void initView(View layout) {
        contentTv = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_content_tv"));
        getButton = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_get_btn"));

        // Read from the dialog arguments, so the caller must set "code" before the dialog is
        // shown.
        String code = getArguments().getString("code");

        String tip1 = activity.getString(ResUtil.getResId(activity, "string", "slmmrvd_gift_copy_and_get_content1"));
        String tip2 = activity.getString(ResUtil.getResId(activity, "string", "slmmrvd_gift_copy_and_get_content2"));
        // The HTML font tags colour the surrounding text and the code differently once
        // Html.fromHtml renders them.
        String tip = "<font color='#1b3054'>" + tip1 + "</font>" + "<font color='#FF8f3b'>" + code + "</font>" + "<font color='#1b3054'>" + tip2 + "</font>";
        contentTv.setText(Html.fromHtml(tip));

        getButton.setOnClickListener(this);

        // Runs while the view is built, before any tap, so the code is saved even if the user
        // never presses the button.
        ResUtil.saveCode(activity, code);
    }

    @Override
    public void onClick(View v) {
        if (v == getButton) {
            dismiss();
        }
    }

    @Override
    public String getLayoutName() {
        return "ljqfibe_gift_copy_success";
    }

}
