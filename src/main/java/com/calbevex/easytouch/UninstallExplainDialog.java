/*
 * Builds and shows an alert with the explain_cant_uninstall strings. The message is one plain
 * string followed by two HTML strings on separate lines. Cancel only closes the alert, and the
 * positive button opens DeviceAdminAddActivity.
 */
package com.calbevex.easytouch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.WindowManager;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;

public final class UninstallExplainDialog {
    @SuppressWarnings("deprecation")
    public static void showCantUninstallDialog(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
        builder.setTitle(R.string.explain_cant_uninstall_title);
        // TextUtils.concat keeps the spans that Html.fromHtml produced; joining plain Strings
        // would drop that formatting.
        builder.setMessage(TextUtils.concat(context.getResources().getString(R.string.explain_cant_uninstall_1),
                "\n", Html.fromHtml(context.getString(R.string.explain_cant_uninstall_2)),
                "\n", Html.fromHtml(context.getString(R.string.explain_cant_uninstall_3))));
        builder.setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(context.getString(R.string.i_got_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(context, DeviceAdminAddActivity.class);
                // NEW_TASK lets a non-activity context start it; CLEAR_TOP removes activities
                // above an existing DeviceAdminAddActivity in its task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // The type is set after create() and before show(). A system window type lets the dialog
        // appear from a context that is not an activity.
        if (DeviceSettings.getInstance().isShowWhenScreenOff()) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }
}
