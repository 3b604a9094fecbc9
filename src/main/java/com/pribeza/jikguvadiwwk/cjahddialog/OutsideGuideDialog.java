/*
 * Shows a guide image and a confirm image whose URLs come from the app state's guide config.
 * Tapping the confirm image copies the config's jump URL to the clipboard when one is set, then
 * closes the dialog.
 */
package com.pribeza.jikguvadiwwk.cjahddialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sdk.core.util.AppState;
import com.pribeza.jikguvadiwwk.cjahdutil.ImageLoader;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;

public class OutsideGuideDialog extends BaseDialog implements View.OnClickListener {
    private ImageView guideImage;
    private ImageView confirmImage;

    @Override
    public void initView(View layout) {
        guideImage = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_outside_guide_url_image"));
        confirmImage = layout.findViewById(ResUtil.getResId(activity, "id", "lzagn_outside_make_sure_image"));

        // Both images load only when a login bean is present; otherwise the views keep whatever
        // the layout gives them.
        if (AppState.getInstance().getLoginBean() != null) {
            ImageLoader.load(activity, AppState.getInstance().getGuide().getConfig().getGuideImageUrl(), guideImage);
            ImageLoader.load(activity, AppState.getInstance().getGuide().getConfig().getConfirmImageUrl(), confirmImage);
        }

        confirmImage.setOnClickListener(this);
    }

    /**
     * The copy needs both a guide and a non-empty jump URL; otherwise the dialog just closes.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmImage) {
            // If anything in this block throws, the empty catch swallows it and dismiss is
            // skipped, so the dialog stays open.
            try {
                if (AppState.getInstance().getGuide() != null
                        && !TextUtils.isEmpty(AppState.getInstance().getGuide().getConfig().getJumpUrl())) {
                    ResUtil.copyToClipboard(activity, AppState.getInstance().getGuide().getConfig().getJumpUrl());
                }
                dismiss();
            } catch (Throwable e) {
            }

        }
    }

    @Override
    public String getLayoutName() {
        return "ljqfibe_outsguide_dialog";
    }

}
