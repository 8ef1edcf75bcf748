/*
 * Extracts a downloaded theme archive on a background thread, then either applies the theme
 * through the fragment or, if extraction throws, deletes the theme's folder, refreshes the
 * fragment's list and dismisses its progress dialog. The archive is unpacked into the shared theme
 * root.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;

import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.LocalizedText;
import com.allerex.quicktouch.inland.cache.ZipExtractor;

import java.io.File;
import java.util.zip.ZipException;

public final class UnzipThemeThread extends Thread {

    final ThemeShopFragment fragment;
    final LocalizedText themeDiffs;
    final String zipPath;
    final Context context;

    public UnzipThemeThread(ThemeShopFragment fragment, LocalizedText themeDiffs, String zipPath, Context context) {
        this.fragment = fragment;
        this.themeDiffs = themeDiffs;
        this.zipPath = zipPath;
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();
        String rootFolder = ThemeManager.getThemeRootDir();
        // The title is appended to the root with no separator added, so the root string must
        // already end in one for this to name a subfolder.
        String themeFolder = rootFolder + themeDiffs.title;
        File zipFile = new File(zipPath);
        boolean unzipSuccess = false;
        try {
            ZipExtractor.unzip(zipFile, rootFolder);
            // Reached only when unzip returns normally, so the flag stays false whenever either
            // catch block ran.
            unzipSuccess = true;
        } catch (ZipException e) {
            ThemeManager.deleteFile(new File(themeFolder));
            fragment.refreshAdapter();
            if (fragment.progressDialog != null)
                fragment.progressDialog.dismiss();
            e.printStackTrace();
        } catch (Exception e) {
            ThemeManager.deleteFile(new File(themeFolder));
            fragment.refreshAdapter();
            if (fragment.progressDialog != null)
                fragment.progressDialog.dismiss();
            e.printStackTrace();
        }
        // Applying happens outside the try, so an exception thrown by applyTheme skips the folder
        // cleanup above.
        if (unzipSuccess) {
            fragment.applyTheme(context, themeDiffs);
        }
    }
}
