package cn.jj.helpdesk;

import android.view.View;

/** The name is stored as soon as the name field loses focus. */
final class FocusListener implements View.OnFocusChangeListener {
	private final HelpDeskActivity activity;

	FocusListener(HelpDeskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			activity.saveName(activity.nameInput.getText().toString());
		}
	}
}
