package com.allerex.quicktouch.inland.ui;

import android.content.Context;

import com.allerex.quicktouch.inland.bean.ThemeDiffs;
import com.allerex.quicktouch.inland.control.ThemeHelper;
import com.allerex.quicktouch.inland.util.ZipExtractor;

import java.io.File;
import java.util.zip.ZipException;

/**
 * Unpacks a downloaded theme archive into the theme root and applies the theme only if unpacking
 * succeeds.
 */
public final class UnzipThemeThread extends Thread {

    final ThemeShopFragment fragment;
    final ThemeDiffs themeDiffs;
    final String zipPath;
    final Context context;

    public UnzipThemeThread(ThemeShopFragment fragment, ThemeDiffs themeDiffs, String zipPath, Context context) {
        this.fragment = fragment;
        this.themeDiffs = themeDiffs;
        this.zipPath = zipPath;
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();
        String rootFolder = ThemeHelper.getThemeRootPath();
        // Cleanup deletes only this folder, so the archive is expected to unpack under the theme's
        // name.
        String themeFolder = rootFolder + themeDiffs.themeName;
        File zipFile = new File(zipPath);
        boolean unzipSuccess = false;
        try {
            ZipExtractor.unzip(zipFile, rootFolder);
            unzipSuccess = true;
        } catch (ZipException e) {
            // Any failure removes the partial folder, refreshes states and closes the dialog. The
            // theme is then not applied.
            ThemeHelper.deleteFile(new File(themeFolder));
            fragment.refreshAdapter();
            if (fragment.progressDialog != null)
                fragment.progressDialog.dismiss();
            e.printStackTrace();
        } catch (Exception e) {
            ThemeHelper.deleteFile(new File(themeFolder));
            fragment.refreshAdapter();
            if (fragment.progressDialog != null)
                fragment.progressDialog.dismiss();
            e.printStackTrace();
        }
        if (unzipSuccess) {
            fragment.applyDownloadedTheme(context, themeDiffs);
        }
    }
}
