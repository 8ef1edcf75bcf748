/*
 * Runnable that sets a given Drawable as a SeekBar's thumb when run, so the change can be posted
 * to whichever thread or handler the caller chooses.
 */
package com.allerex.quicktouch.inland.actions2;

import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

final class SeekBarThumbTask implements Runnable {
    final SeekBar seekBar;
    final Drawable drawable;
    final ThemeManager outer;

    SeekBarThumbTask(ThemeManager outer, SeekBar seekBar, Drawable drawable) {
        this.outer = outer;
        this.seekBar = seekBar;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        seekBar.setThumb(drawable);
    }

}
