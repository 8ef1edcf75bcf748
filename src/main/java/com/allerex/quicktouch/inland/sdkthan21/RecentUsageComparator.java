/*
 * Orders UsageStats newest first by last-used time; equal times compare as 0.
 */
package com.allerex.quicktouch.inland.sdkthan21;

import android.app.usage.UsageStats;

import java.util.Comparator;

final class RecentUsageComparator implements Comparator
{
    @Override
    public int compare(Object lhs, Object rhs)
    {
        UsageStats a = (UsageStats) lhs;
        UsageStats b = (UsageStats) rhs;
        // Example: 5000 against 3000 returns -1, so the 5000 entry sorts first.
        return a.getLastTimeUsed() > b.getLastTimeUsed() ? -1
                : (a.getLastTimeUsed() == b.getLastTimeUsed() ? 0 : 1);
    }
}
