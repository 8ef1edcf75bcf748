/*
 * Builds and shows an alert dialog whose message joins five string resources, with two buttons.
 * The window type is chosen from a device setting before the dialog is shown. The only shared
 * state it writes is the show_root_datail_explain preference, which the negative button clears.
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.simpletools.common.pref.PrefUtils;

public final class RootExplainDialog {

    public static void show(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
        builder.setTitle(R.string.str_root_explain_title);

        // Each resource text is followed by a newline, so the five parts show as separate lines
        // and the message ends with a trailing newline.
        StringBuilder message = new StringBuilder();
        message.append(
                context.getResources().getString(
                        R.string.str_root_explain_content)).append("\n")
                .append(
                        context.getResources().getString(
                                R.string.str_root_advantage_title)).append("\n")
                .append(
                        context.getResources().getString(
                                R.string.str_root_advantage_content)).append(
                        "\n")
                .append(
                        context.getResources().getString(
                                R.string.str_root_shortcoming_title)).append(
                        "\n")
                .append(
                        context.getResources().getString(
                                R.string.str_root_shortcoming_content)).append(
                        "\n");
        builder.setMessage(message.toString());

        builder.setNegativeButton(context.getString(R.string.notip),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores false under the key show_root_datail_explain through PrefUtils;
                        // any reader of this flag must use the same spelling of the key.
                        PrefUtils.putBoolean("show_root_datail_explain", false);
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(context.getString(R.string.i_got_it),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only closes the dialog and leaves the preference as it was.
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        DeviceSettings.getInstance();
        // The window type is set on the created dialog before show(). One raw type value is used
        // when DeviceSettings.isShowWhenScreenOff() is true, and another otherwise.
        if(DeviceSettings.isShowWhenScreenOff())dialog.getWindow().setType(2010);else dialog.getWindow().setType(2003);
        dialog.show();
    }
}
