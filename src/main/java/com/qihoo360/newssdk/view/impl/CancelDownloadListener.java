/*
 * Confirm-dialog listener for a ContainerApullApp20 card. When OK is tapped, it reports the cancel
 * at most once per template, cancels the download through AppDownloadHelper, and shows a toast
 * with the app name. Cancel does nothing.
 */
package com.qihoo360.newssdk.view.impl;

import android.widget.Toast;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.view.helper.AppDownloadHelper;
import com.qihoo360.newssdk.view.helper.ConfirmDialog;

class CancelDownloadListener implements ConfirmDialog.ConfirmListener {

    /**
     * Must be assigned before OK can be tapped, because onClickOk dereferences it without a null
     * check.
     */
    ContainerApullApp20 app;

    @Override
    public void onClickOk() {
        if (! app.template.canceledReported) {
            app.template.canceledReported = true;
            EventReporter.reportCanceled(app.getContext(), app.template);
        }
        AppDownloadHelper.cancelDownload(app.getContext(), app.template, app.appItem);

        try {
            String name = app.getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_cancel_downloading, app.appItem.appName);
            Toast.makeText(app.getContext(), name, Toast.LENGTH_SHORT).show();
        } catch (Throwable e1) {
        }
    }

    @Override
    public void onClickCancel() {
    }

}
