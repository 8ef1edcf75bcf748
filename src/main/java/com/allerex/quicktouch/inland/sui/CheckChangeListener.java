package com.allerex.quicktouch.inland.sui;

import android.app.Dialog;
import android.widget.CompoundButton;

import com.calbevex.simpletools.common.util.NetworkChecker;

/** The zip download prompt's "do not ask again" box: stores its state as a flag. */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final Dialog dialog;

    public CheckChangeListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        NetworkChecker.setFlag(dialog.getContext(), "zip_prompt_not_again", isChecked);
    }
}
