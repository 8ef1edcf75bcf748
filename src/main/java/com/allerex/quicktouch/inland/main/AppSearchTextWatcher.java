/*
 * Passes the search box's text to the grid adapter after each edit, so the shown apps follow what
 * is typed.
 */
package com.allerex.quicktouch.inland.main;

import android.text.Editable;
import android.text.TextWatcher;

/** Narrows the launcher grid to the apps whose name contains the typed text. */
final class AppSearchTextWatcher implements TextWatcher {
	final AppLauncherActivity activity;

	AppSearchTextWatcher(AppLauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Until the load thread has set an AppIconAdapter, getAdapter() returns something else or
		// null, and typing is simply ignored. The text is not applied again once loading ends.
		if (activity.appGrid.getAdapter() instanceof AppIconAdapter) {
			((AppIconAdapter) activity.appGrid.getAdapter()).filter(s.toString());
		}
	}
}
