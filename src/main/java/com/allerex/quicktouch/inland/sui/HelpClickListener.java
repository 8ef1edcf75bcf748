package com.allerex.quicktouch.inland.sui;

import android.view.View;

/** The dialog's only button closes it once the user has read the set-up picture. */
final class HelpClickListener implements View.OnClickListener {
	final XiaoMiHelpDialog dialog;

	HelpClickListener(XiaoMiHelpDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
