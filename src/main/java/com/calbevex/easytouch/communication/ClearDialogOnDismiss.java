/*
 * Clears the helper's selectDialog field when that dialog is dismissed, so the next tap on the add
 * slot builds a new dialog.
 */
package com.calbevex.easytouch.communication;

import android.content.DialogInterface;

final class ClearDialogOnDismiss implements DialogInterface.OnDismissListener {
	final CommunicationHelper helper;

	ClearDialogOnDismiss(CommunicationHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		helper.selectDialog = null;
	}
}
