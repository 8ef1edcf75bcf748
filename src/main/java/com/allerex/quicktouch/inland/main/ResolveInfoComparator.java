/*
 * Comparator for the launcher chooser's ResolveInfo entries. It sorts them by visible label with a
 * collator for the default locale.
 */
package com.allerex.quicktouch.inland.main;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.Comparator;

/** Orders launcher entries by their label as the user's locale sorts text. */
final class ResolveInfoComparator implements Comparator<ResolveInfo> {
	private final PackageManager pm;
	private final Collator collator = Collator.getInstance();

	ResolveInfoComparator(AppLauncherChooseActivity activity) {
		this.pm = activity.getPackageManager();
	}

	@Override
	public int compare(ResolveInfo a, ResolveInfo b) {
		// String.valueOf turns a null label into "null", so a missing label never throws. Labels
		// are loaded again on every comparison.
		return collator.compare(String.valueOf(a.loadLabel(pm)), String.valueOf(b.loadLabel(pm)));
	}
}
