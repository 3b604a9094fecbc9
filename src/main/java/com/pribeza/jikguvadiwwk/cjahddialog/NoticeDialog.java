/*
 * Shows a fixed notice layout with no bound views or click handling.
 */
package com.pribeza.jikguvadiwwk.cjahddialog;

import android.view.View;

public class NoticeDialog extends BaseDialog {

    @Override
    public void initView(View layout) {
    }

    @Override
    public String getLayoutName() {
        return "ljqfibe_notice_dialog";
    }

}
