/*
 * A dialog with a copy action for one comment. setOperationData stores the comment, and tapping
 * the copy view puts the comment's message on the clipboard and closes the dialog; a tap outside
 * also closes it.
 */
package com.qihoo360.newssdk.comment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.comment.model.InfoCommentData;

public class CommentOperationDialog extends Dialog implements View.OnClickListener {

    /**
     * Uses the SDK's common dialog style.
     */
    public CommentOperationDialog(Context context) {
        super(context, NewsSdkResources.StyleRes.common_dialog);
    }

    public CommentOperationDialog(Context context, int theme) {
        super(context, theme);
    }

    private InfoCommentData operationData;
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(NewsSdkResources.LayoutRes.newssdk_dialog_comment_operation);
        findViewById(NewsSdkResources.IdRes.operation_copy).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
    }
    public void setOperationData(InfoCommentData data) {
        this.operationData = data;
    }
    @Override
    public void onClick(View v) {
        // Without operation data, the copy tap only dismisses the dialog.
        int id = v.getId();
        if (id == NewsSdkResources.IdRes.operation_copy) {
            if (operationData != null) {
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(operationData.message);
            }
            dismiss();
        }
    }
}
