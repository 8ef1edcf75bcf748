/*
 * Progress dialog defaulting to the SDK's own style that swaps in its own layout when created and
 * stays open on outside taps.
 */
package com.qihoo360.newssdk.ui.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.qihoo360.newssdk.NewsSdkResources;

public class SimpleProgressDialog extends ProgressDialog {

    public SimpleProgressDialog(Context context) {
        super(context, NewsSdkResources.StyleRes.SimpleProgressDialog);
    }

    public SimpleProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so this layout replaces the content ProgressDialog sets up
        // there.
        setContentView(NewsSdkResources.LayoutRes.newssdk_dialog_commentprogress);
        // 按到外面不消失
        setCanceledOnTouchOutside(false);
    }

}
