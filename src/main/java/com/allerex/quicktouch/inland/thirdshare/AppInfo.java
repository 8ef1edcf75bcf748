/*
 * Carries one launchable app's package, activity, label and icon, and supplies a comparator that
 * orders such entries by label using locale collation rules.
 */
package com.allerex.quicktouch.inland.thirdshare;

import android.graphics.drawable.Drawable;

import java.text.Collator;

public final class AppInfo {
    public String packageName;
    public String activityName;
    public String label;
    public Drawable icon;

    public static final class LabelComparator implements java.util.Comparator<AppInfo> {

        private final Collator collator = Collator.getInstance();

        public LabelComparator() {
            // PRIMARY strength ignores differences of case and accent, so "a" and "A" compare as
            // equal.
            collator.setStrength(Collator.PRIMARY);
        }

        @Override
        public int compare(AppInfo a1, AppInfo a2) {
            final CharSequence sa1 = a1.label;
            final CharSequence sa2 = a2.label;
            return collator.compare(sa1.toString(), sa2.toString());
        }

    }
}
