/*
 * Comparator for the app picker's list of ApplicationInfo items, sorting by visible label with a
 * locale-aware collator rather than plain string order.
 */
package com.allerex.quicktouch.inland.main;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.text.Collator;
import java.util.Comparator;

/** Orders apps by their label as the user's locale sorts text. */
final class ApplicationInfoComparator implements Comparator<ApplicationInfo> {
	private final PackageManager pm;
	/**
	 * The collator is taken once, for the default locale at construction, and reused for every
	 * comparison.
	 */
	private final Collator collator = Collator.getInstance();

	ApplicationInfoComparator(AppSelectActivity activity) {
		this.pm = activity.getPackageManager();
	}

	@Override
	public int compare(ApplicationInfo a, ApplicationInfo b) {
		// Labels are loaded again on each comparison. String.valueOf turns a null label into
		// "null" instead of throwing.
		return collator.compare(String.valueOf(a.loadLabel(pm)), String.valueOf(b.loadLabel(pm)));
	}
}
