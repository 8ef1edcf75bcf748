package com.allerex.quicktouch.inland.ui;

import android.view.View;

/** The preview dialog's download button: closes the dialog and hands the theme to the shop. */
final class DownloadClickListener implements View.OnClickListener {
    private final PreviewtThemeDialog dialog;

    DownloadClickListener(PreviewtThemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.callback != null) {
            dialog.callback.onThemeDownload(dialog.themeItem, dialog.position);
        }
    }
}
