/*
 * Prepares the files for a theme switch on its own thread and reports the outcome through a
 * Handler. run copies the new theme's directory from ThemeManager's theme root into the app's
 * files directory, then deletes the files of the theme being replaced. On success it sends message
 * 10005 carrying the new package name; if any step throws, it sends 10006 instead.
 */
package com.allerex.quicktouch.inland.actions2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;
import com.calbevex.simpletools.common.util.Logger;

import java.io.File;

public final class ThemeSwitchThread extends Thread {
    final Handler handler;
    final String themePackage;
    final Activity activity;
    final String currentPackage;
    final ThemeManager outer;

    public ThemeSwitchThread(ThemeManager outer, String themePackage, Activity activity, String currentPackage, Handler handler) {
        this.outer = outer;
        this.themePackage = themePackage;
        this.activity = activity;
        this.currentPackage = currentPackage;
        this.handler = handler;
    }

    @Override
    public void run() {

        super.run();
        try {
            String assetDir;
            // A theme whose package is the app's own is not copied. For any other package p, the
            // source is the theme root plus p and the target is filesDir/p.
            if (!this.themePackage.equals(this.activity.getPackageName())) {
                ThemeManager.getInstance();
                assetDir = ThemeManager.getThemeRootDir() + this.themePackage;
                String outDir = File.separator;
                outDir = this.activity.getFilesDir().getAbsolutePath() + outDir + this.themePackage;
                this.outer.copyDirectory(this.activity, assetDir, outDir);
            }

            // The old copy is kept when it is the theme being applied, since deleting it would
            // remove what was just copied. It is also kept when it is the app's own package.
            // Because deletion comes after the copy, a failed copy leaves the old files in place.
            if (!this.currentPackage.equals(this.themePackage) && !this.currentPackage.equals(this.activity.getPackageName())) {
                assetDir = File.separator;
                assetDir = this.activity.getFilesDir().getAbsolutePath() + assetDir + this.currentPackage;
                this.outer.deletePath(this.activity, assetDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(this.activity, e);
            this.handler.sendEmptyMessage(10006);
            Logger.logException(ThemeManager.TAG,e);
            // Returning here ensures the handler receives exactly one of 10006 or 10005.
            return;
        }

        Message message = this.handler.obtainMessage(10005);
        message.obj = this.themePackage;
        this.handler.sendMessage(message);
    }
}
