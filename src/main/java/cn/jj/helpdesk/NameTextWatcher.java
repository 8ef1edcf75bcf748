/*
 * Watches the name field and, as soon as it holds any text, clears the error shown on its layout.
 * Only the after-change callback does anything.
 */
package cn.jj.helpdesk;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing a name clears the "name required" error. */
final class NameTextWatcher implements TextWatcher {
	private final HelpDeskActivity activity;

	NameTextWatcher(HelpDeskActivity activity) {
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
		// This watcher only clears the error; emptying the field again does not bring it back.
		if (s.length() > 0) {
			activity.nameInputLayout.setError(null);
			activity.nameInputLayout.setErrorEnabled(false);
		}
	}
}
