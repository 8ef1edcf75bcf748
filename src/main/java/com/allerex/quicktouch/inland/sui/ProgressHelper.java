package com.allerex.quicktouch.inland.sui;

/** Held by a ProgressPieView for the view it works on. */
final class ProgressHelper {
	final ProgressPieView view;

	ProgressHelper(ProgressPieView view) {
		this.view = view;
	}
}
