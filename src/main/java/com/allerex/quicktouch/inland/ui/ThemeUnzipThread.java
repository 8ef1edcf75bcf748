/*
 * Unpacks a downloaded theme archive into the theme root on its own thread, then applies the theme
 * through the fragment. If extraction fails, it deletes the theme's target folder, reclassifies
 * the fragment's list and dismisses its install dialog instead of applying.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;

import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.LocalizedText;
import com.allerex.quicktouch.inland.cache.ZipExtractor;
import com.calbevex.simpletools.common.util.Logger;

import java.io.File;
import java.util.zip.ZipException;

public final class ThemeUnzipThread extends Thread {
    final Context context;
    final ThemeShopFragment fragment;
     final LocalizedText theme;
    final String zipPath;

    public ThemeUnzipThread(ThemeShopFragment fragment, LocalizedText theme, String zipPath, Context context) {
        this.fragment = fragment;
        this.theme = theme;
        this.zipPath = zipPath;
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();
        String themeRoot = ThemeManager.getThemeRootDir();
        // targetDir is the root plus theme.title. Extraction writes into the root, and only
        // targetDir is removed on failure.
        final String targetPath = themeRoot + theme.title;
        File targetDir = new File(targetPath);
        File zipFile = new File(zipPath);
        boolean unzipSucceed = true;
        try {
            ZipExtractor.unzip(zipFile, themeRoot);
        } catch (ZipException e) {
            ThemeManager.deleteFile(targetDir);
            fragment.refreshAdapter();
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
            unzipSucceed = false;
            e.printStackTrace();
            Logger.logException("ThemeShopActivity", e);
        } catch (Exception e) {
            ThemeManager.deleteFile(targetDir);
            fragment.refreshAdapter();
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
            unzipSucceed = false;
            e.printStackTrace();
            Logger.logException("ThemeShopActivity", e);
        }
        // Only a clean extraction reaches applyTheme, which still checks free memory before
        // switching.
        if (unzipSucceed) {
            fragment.applyTheme(context, theme);
        }
    }
}
