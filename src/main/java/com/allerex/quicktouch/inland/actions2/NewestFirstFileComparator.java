/*
 * Orders File objects by last-modified time, newest first: a file modified at 200 against one
 * modified at 100 yields -1, so it sorts ahead.
 */
package com.allerex.quicktouch.inland.actions2;

import java.io.File;
import java.util.Comparator;

final class NewestFirstFileComparator implements Comparator {
    NewestFirstFileComparator() {
    }

    public int compare(Object f1, Object f2) {
        if (((File) f1).lastModified() < ((File) f2).lastModified()) {
            return 1;
        }
        if (((File) f1).lastModified() == ((File) f2).lastModified()) {
            return 0;
        }
        return -1;
    }
}
