/*
 * Shows a claimed gift code between two localized strings and saves it through ResUtil.saveCode,
 * like the copy dialog. Its button also dispatches the event name that GiftCenterDialog registers
 * its receiver for, asking that dialog to reload its gift list.
 */
package com.pribeza.jikguvadiwwk.cjahddialog;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribeza.jikguvadiwwk.cjahdAreaPlatform.EventDispatcher;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;

public class GiftGetSuccessDialog extends BaseDialog implements View.OnClickListener {
    private TextView contentTv;
    private Button getButton;

    @Override
    public void initView(View layout) {
        contentTv = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_gift_content_tv"));
        getButton = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_get_btn"));

        // Read from the arguments, so the caller must supply "code" before showing this dialog.
        String code = getArguments().getString("code");

        String tip1 = activity.getString(ResUtil.getResId(activity, "string", "slmmrvd_gift_get_success_content1"));
        String tip2 = activity.getString(ResUtil.getResId(activity, "string", "slmmrvd_gift_get_success_content2"));
        String tip = "<font color='#1b3054'>" + tip1 + "</font>" + "<font color='#FF8f3b'>" + code + "</font>" + "<font color='#1b3054'>" + tip2 + "</font>";
        contentTv.setText(Html.fromHtml(tip));

        getButton.setOnClickListener(this);

        // Saved during initView, whether or not the button is pressed later.
        ResUtil.saveCode(activity, code);
    }

    @Override
    public void onClick(View v) {
        if (v == getButton) {
            dismiss();
            // Dispatched after dismiss; the string equals the action and msg value
            // GiftCenterDialog's receiver checks before it reloads.
            EventDispatcher.getInstance().dispatch(activity, "com.updata.gift.list");
        }
    }

    @Override
    public String getLayoutName() {
        return "ljqfibe_gift_get_success";
    }

}
