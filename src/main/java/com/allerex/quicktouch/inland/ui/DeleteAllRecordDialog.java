package com.allerex.quicktouch.inland.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.allerex.quicktouch.inland.R;

/**
 * Asks before the whole location history is cleared; OK hands over to the listener, Cancel only
 * closes.
 */
public final class DeleteAllRecordDialog extends Dialog implements View.OnClickListener {
    public OnDeleteAllListener listener;

    public DeleteAllRecordDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.str_delete_all_record);
        setContentView(R.layout.dialog_delete_all_record);
        findViewById(R.id.btn_delete_all_ok).setOnClickListener(this);
        findViewById(R.id.btn_delete_all_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_delete_all_ok && listener != null) {
            listener.onDeleteAll();
        }
        dismiss();
    }

    public interface OnDeleteAllListener {
        void onDeleteAll();
    }
}
