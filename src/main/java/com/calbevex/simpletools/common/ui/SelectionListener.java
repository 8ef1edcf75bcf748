package com.calbevex.simpletools.common.ui;

/**
 * Listener of a TextRadioGroup's selection.
 */
public interface SelectionListener {
}
