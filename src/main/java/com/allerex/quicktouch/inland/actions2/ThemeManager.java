/*
 * Manages theme packages stored as folders of images, selectors and colour XML, and applies them
 * to views. getThemeRootDir picks the folder holding downloaded themes, and the install and switch
 * methods copy the chosen theme from there into filesDir/<package> on a worker thread and report
 * through a Handler. The drawable and colour loaders read that copy first, then the theme root,
 * then the app's own resources; those resources are also used whenever the current theme is this
 * app's own package. Decoded bitmaps share one BitmapCache keyed by path or digest. Paid, backup
 * and failed theme lists are comma-joined strings in SharedPreferences.
 */
package com.allerex.quicktouch.inland.actions2;

import com.umeng.analytics.MobclickAgent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.LaunchItem;
import com.allerex.quicktouch.inland.model.ThemeInfo;
import com.allerex.quicktouch.inland.util.DownloadProgress;
import com.calbevex.common.download.DownloadService;
import com.allerex.quicktouch.inland.cache.AppConfig;
import com.allerex.quicktouch.inland.cache.BitmapCache;
import com.allerex.quicktouch.inland.cache.MediaCache;
import com.allerex.quicktouch.inland.cache.Md5Utils;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.allerex.quicktouch.inland.cache.ShellBase;
import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.theme.ThemeApi;
import com.allerex.quicktouch.inland.ui.AppSelectDialog;
import com.allerex.quicktouch.inland.ui.ThemeShopFragment;
import com.calbevex.easytouch.Application;
import com.calbevex.easytouch.ui350.MyThemeActivity;
import com.calbevex.easytouch.ui350.ThemeShopActivity;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;
import com.calbevex.simpletools.common.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Used as a lazily created singleton through getInstance. The instance holds the bitmap cache and
 * the main-thread Handler that the view setters need. The path, preference and parsing helpers are
 * static and share only the static currentDir.
 */
public class ThemeManager {

    /**
     * Set on the first getInstance call and never reset here.
     */
    public static ThemeManager instance;
    public static final  String TAG = ThemeManager.class.getSimpleName();
    /**
     * First choice of theme root in getThemeRootDir. It ends with a slash, so callers append a
     * package name directly.
     */
    public static String themeDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/quicktouch_theme/";
    /**
     * Built from the first named segment of the external storage path. For "/storage/emulated/0",
     * split("/") puts "storage" at index 1, so this becomes "/storage/sdcard1/quicktouch_theme/".
     * getThemeRootDir falls back to it when the primary folder is missing or cannot be created.
     */
    public static String sdCardThemeDir = "/" + Environment.getExternalStorageDirectory().getAbsolutePath().split("/")[1] + "/sdcard1" + "/quicktouch_theme/";
    /**
     * Fallback theme root in the app's private files folder. It is used when external storage is
     * not mounted or when neither external folder can be created. It is computed when the class
     * loads, from Application.getInstance(), so that instance must already exist by then.
     */
    private static String internalThemeDir = "/data/data/" + Application.getInstance().getPackageName() + "/files/";
    /**
     * Holds the root last returned by getThemeRootDir. readItemColorName and readColorItemValue
     * return no colour unless this path exists, so they depend on some earlier getThemeRootDir
     * call having set it.
     */
    private static String currentDir = "";
    private static String cachedValue = "";
    /**
     * Holds decoded bitmaps keyed by file path (without extension), by a resource key, or by an
     * md5 of a prefixed package-plus-activity string. Entries stay until clearBitmapCache or
     * evictCacheLater removes them.
     */
    public  BitmapCache bitmapCache = null;
    /**
     * Bound to the main looper, so runnables posted by the view setters run on the UI thread even
     * when the setters are called from a worker thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    public  final String paidThemeConfigName;
    public  final String themeBackupName;

    
     /**
      * Returns the single instance, creating it on first use. There is no locking around the null
      * check.
      */
     public static ThemeManager getInstance() {
          if(instance == null) {
             instance = new ThemeManager();
          }
          return instance;
    }

    /**
     * Private, so instances come only from getInstance. It sets the two preference-name fields and
     * creates the bitmap cache, which getCachedBitmap also recreates if it is ever null.
     */
    private ThemeManager() {
          paidThemeConfigName = "config_paid_theme";
          themeBackupName = "theme_bak";
          bitmapCache = new BitmapCache();
    }
    
  /**
   * Reads the APP_CHANNEL meta-data of this app's manifest entry and returns true only for the
   * exact value "internal". Missing meta-data, an empty or different value, or a failed package
   * lookup all give false.
   */
  public static boolean isInternalChannel(Context context) {
    	boolean isInternal = false;
    	try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getApplicationInfo().packageName,
                            PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                String packageType = metaData.getString("APP_CHANNEL");
                if(!StringUtils.isEmpty(packageType) && packageType.equals("internal")) {
                    isInternal = true;
                }
            }
    	} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Logger.logException(TAG, e);
		}
    	
    	return isInternal;
    }

    public static void addPaidTheme(Context context, ThemeBean bean) {
        if (AppConfig.featureFlagOn) {
            context.getSharedPreferences("config_paid_theme", 0);
        } else {
            // With the feature flag off, the package is appended to the comma-joined "paid_themes"
            // value in "config", and each entry is preceded by a comma: an empty list plus theme a
            // becomes ",a", then ",a,b" after theme b.
            SharedPreferences prefs = context.getSharedPreferences("config", 0);
            String paid_themes = prefs.getString("paid_themes", "");
            // The duplicate test is a substring match on the whole stored string. A name already
            // contained in a longer stored name, such as "t.blue" inside ",t.blue2", is therefore
            // not appended. isPaidPackage later compares exact entries.
            if (!paid_themes.contains(bean.packageName)) {
                prefs.edit().putString("paid_themes", (new StringBuilder()).append(paid_themes).append(',').append(bean.packageName).toString()).commit();
            }
        }
    }

    public static boolean isPaidTheme(Context context, ThemeBean bean) {
        return isPaidPackage(context, bean.packageName);
    }

    /**
     * Splits the stored list on commas and looks for an exact entry. The feature flag chooses
     * "config_paid_theme" or "config" as the primary list. With the flag on, the
     * "paid_themes_bakup" list in "theme_bak" is also accepted, so a theme stays paid while either
     * list holds it.
     */
    private static boolean isPaidPackage(Context context, String packageName) {
        // Check paid_themes preference first
        SharedPreferences prefs = AppConfig.featureFlagOn
                ? context.getSharedPreferences("config_paid_theme", 0)
                : context.getSharedPreferences("config", 0);
        String paidList = prefs.getString("paid_themes", "");
        for (String entry : paidList.split(",")) {
            if (packageName.equals(entry)) return true;
        }
        // Also check backup
        if (AppConfig.featureFlagOn) {
            String backupList = context.getSharedPreferences("theme_bak", 0)
                    .getString("paid_themes_bakup", "");
            for (String entry : backupList.split(",")) {
                if (packageName.equals(entry)) return true;
            }
        }
        return false;
    }

         /**
          * Returns the raw comma-joined list from "config" whatever the feature flag says. With
          * the flag on, entries kept only in "config_paid_theme" are not part of it.
          */
         public static String getPaidThemes(Context paramContext) {
        String str = paramContext.getSharedPreferences("config", 0).getString("paid_themes", "");
        return str;
      }

    /**
     * Sends the push registration id, together with device, version and locale details, as one
     * JSON string in the form field "content". It uses a blocking HTTP POST, so it must run off
     * the main thread. Only status 200 returns true. The response body is read and dropped, and
     * any exception is logged and yields false.
     */
    public static boolean uploadGcmRegId(Context context, String regId) {
        boolean uploadSuccess = false;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost("http://push.example:8899/user/gcm/upload");
            List params = new ArrayList();
            JSONObject jSON_Info = new JSONObject();
            String uuid = com.e.deviceid.UuidProvider.getId(context);
            String packageName = context.getPackageName();
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            // Lowercased country of the default locale, for example "us". The language goes
            // separately into "nativelang".
            String countryCode = getCountryCode();
            String language = Locale.getDefault().getLanguage().toLowerCase();
            jSON_Info.put("uuid", uuid);
            jSON_Info.put("regid", regId);
            jSON_Info.put("packagename", packageName);
            jSON_Info.put("versionname", versionName);
            jSON_Info.put("versioncode", versionCode);
            jSON_Info.put("countrycode", countryCode);
            jSON_Info.put("nativelang", language);
            params.add(new BasicNameValuePair("content", jSON_Info.toString()));
            HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            post.setEntity(entity);
            HttpResponse httpResponse = client.execute(post);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity httpEntity = httpResponse.getEntity();
                EntityUtils.toString(httpEntity);
                uploadSuccess = true;
            }
        } catch (ClientProtocolException e) {
          e.printStackTrace();
          Logger.logException(TAG, e);
        } catch (IOException e) {
          e.printStackTrace();
          Logger.logException(TAG, e);
        } catch (Exception e) {
          e.printStackTrace();
          Logger.logException(TAG, e);
        }
        return uploadSuccess;
    }

      /**
       * Posts a push-message statistic through ShellBase: message id, package, version name,
       * country and event type. Any failure, including a failed package lookup, is logged and
       * swallowed, so callers get no result.
       */
      public static void reportPushStatistic(Context context, String msgId, String type) {
        try {
          ShellBase shellBase = new ShellBase();
          shellBase.prepare();
          com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();
          String url = "http://stats.example:8091/api/messagepush/statistic";
          requestParams.put("msgid", msgId);
          String packageName = context.getPackageName();
          String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
          requestParams.put("version", packageName);
          requestParams.put("versionname", versionName);
          String countryCode = getCountryCode();
          requestParams.put("country", countryCode);
          requestParams.put("type", type);
          shellBase.post(url, requestParams);
          new StringBuilder(" tongji requestParams ").append(requestParams);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
      }

      /**
       * Overwrites themebeans-bae.obj in the app-private "allthemebeans" directory with the whole
       * list, using Java serialization. ThemeBean and everything it references must be
       * Serializable; otherwise writeObject throws an IOException, which is logged here. The file
       * stream is closed in the finally block even when writing fails.
       */
      public static void saveThemeBeans(Context context, ArrayList<ThemeBean> themeBeans) {
        try {
          String path = context.getDir("allthemebeans", 0).getAbsolutePath() + "/themebeans-bae.obj";
          FileOutputStream fileOut = new FileOutputStream(path);
          try {
            ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(themeBeans);
            objectOut.flush();
            objectOut.close();
          } finally {
            fileOut.close();
          }
        } catch (FileNotFoundException e){
          e.printStackTrace();
          Logger.logException(TAG, e);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
      }

      /**
       * Recursively copies the contents of sourcePath into destPath, creating the
       * destination first. Any exception ends the whole copy. It is reported, logged and
       * rethrown, so callers learn that the copy is partial.
       */
      public final void copyDirectory(Context context, String sourcePath, String destPath) throws IOException {
        try {
          File destDir = new File(destPath);
          // The destination is created before the source is listed, so a missing or empty source
          // still leaves an empty destination folder behind.
          if (!destDir.exists())
            destDir.mkdirs();
          String[] names = new File(sourcePath).list();
          // File.list returns null when the source is not a readable directory. That case and an
          // empty folder both end the copy quietly, without an exception.
          if ((names == null) || (names.length == 0))
            return;
          for (int i = 0; i < names.length; i++) {
            File sourceFile;
            // Accepts a source path given with or without a trailing separator. Destination names
            // are always joined with a separator.
            if (sourcePath.endsWith(File.separator)) {
              sourceFile = new File(sourcePath + names[i]);
            } else {
              sourceFile = new File(sourcePath + File.separator + names[i]);
            }
            if (sourceFile.isFile()) {
              String destFilePath = destPath + File.separator + names[i];
              FileInputStream in = new FileInputStream(sourceFile);
              FileOutputStream out = null;
              try {
                out = new FileOutputStream(destFilePath);
                // Files are streamed in 5120-byte chunks. read returns the count actually filled,
                // so only m bytes of the buffer are written each time.
                byte[] buffer = new byte[5120];
                int m;
                while ((m = in.read(buffer)) != -1) {
                    out.write(buffer, 0, m);
                }
                out.flush();
              } finally {
                // Nested finally: the input stream is closed even when closing the output throws,
                // and the output exception still propagates.
                try {
                  if (out != null)
                    out.close();
                } finally {
                  in.close();
                }
              }
            }
            // Subfolders are created and then copied by recursion with the joined paths, so the
            // destination mirrors the source tree at any depth. A failure deep in the tree
            // propagates up through every level.
            if (sourceFile.isDirectory()) {
              File subDir = new File(destPath + File.separator + names[i]);
              subDir.mkdirs();
              String subSourcePath = sourcePath + File.separator + names[i];
              String subDestPath = destPath + File.separator + names[i];
              copyDirectory(context, subSourcePath, subDestPath);
            }
          }
        }catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, e);
            Logger.logException(TAG, e);
            throw e;
        }
      }

      /**
       * Deletes a file or a folder tree. Any exception is reported to MobclickAgent and logged
       * instead of being thrown. A path that does not exist matches none of the branches, so
       * nothing happens and no error is raised.
       */
      public final void deletePath(Context context, String path) {
        try {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            } else {
                // A folder is first renamed to its own path with the current millisecond time
                // appended. After a successful rename the original path is free at once, so a new
                // copy with the same name can be written while the old tree is still being
                // removed.
                String renamedPath = file.getAbsolutePath() + System.currentTimeMillis();
                File renamedDir = new File(renamedPath);
                // If the rename fails, the folder is emptied and deleted in place by recursion.
                // File.delete removes only empty folders, so the children go first.
                if ((!file.renameTo(renamedDir)) && (file.isDirectory())) {
                    File[] children = file.listFiles();
                    if (children == null || children.length == 0) {
                        file.delete();
                        return;
                    }
                    for (int i = 0; i < children.length; i++) {
                        deletePath(context, children[i].getAbsolutePath());
                    }
                    file.delete();
                }
                // After a successful rename, the renamed folder's children are removed by
                // recursion, and then the folder itself.
                if (renamedDir.isDirectory()) {
                    File[] renamedChildren = renamedDir.listFiles();
                    if (renamedChildren != null && renamedChildren.length != 0) {
                        for (int k = 0; k < renamedChildren.length; k++) {
                            deletePath(context, renamedChildren[k].getAbsolutePath());
                        }
                        renamedDir.delete();
                    } else {
                        renamedDir.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, e);
            Logger.logException(TAG, e);
        }
      }

      /**
       * Chooses the theme root and records it in currentDir. With external storage mounted, an
       * existing themeDir wins, then an existing sdCardThemeDir, then themeDir if it can be
       * created, then sdCardThemeDir if it can be created, and finally the internal folder.
       * Unmounted storage always gives the internal folder. Every result ends in a slash. Because
       * folders may be created here, each call can touch the file system.
       */
      public static String getThemeRootDir() {
          String rootDir;
          String storageState = Environment.getExternalStorageState();
          String mediaMounted = "mounted";
          // Environment.MEDIA_MOUNTED has this value, so the literal is the standard mounted-state
          // test.
          if (mediaMounted.equals(storageState)) {
              File themeDirFile = new File(themeDir);
              if (!themeDirFile.exists()) {
                  File sdCardDirFile = new File(sdCardThemeDir);
                  if (!sdCardDirFile.exists()) {
                      // When neither external folder exists, creating themeDir is tried before
                      // sdCardThemeDir.
                      if (!themeDirFile.mkdirs()) {
                          if (sdCardDirFile.mkdirs()) {
                              rootDir = sdCardThemeDir;
                              currentDir = rootDir;
                          } else {
                              rootDir = internalThemeDir;
                              currentDir = rootDir;
                          }
                      } else {
                          rootDir = themeDir;
                          currentDir = rootDir;
                      }
                  } else {
                      rootDir = sdCardThemeDir;
                      currentDir = rootDir;
                  }
              } else {
                  rootDir = themeDir;
                  currentDir = rootDir;
              }
          } else {
              rootDir = internalThemeDir;
              currentDir = rootDir;
          }
                return rootDir;
      }

     /**
      * Static delete used for theme-root folders. A plain file is deleted directly. A folder is
      * renamed with the current millisecond time appended, and the renamed tree is then removed
      * depth first. Unlike deletePath there is no in-place branch, so a folder whose rename fails
      * stays where it is.
      */
     public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
        } else {
            String renamedPath = file.getAbsolutePath() + System.currentTimeMillis();
            File renamedDir = new File(renamedPath);
            file.renameTo(renamedDir);
            if (renamedDir.isDirectory()) {
                File[] children = renamedDir.listFiles();
                if (children != null && children.length != 0) {
                    for (int j = 0; j < children.length; j++) {
                        deleteFile(children[j]);
                    }
                    renamedDir.delete();
                } else {
                    renamedDir.delete();
                }
            }
        }
     }
    
     /**
      * Shows a progress dialog from the calling thread, so the caller must be on the UI thread.
      * The theme is then deleted on a new thread, which signals the handler with message 10003
      * when done. deleteFile runs on the theme-root folder. The filesDir copy is removed as well
      * when deleteInternalCopy is set and the package is not this app's own.
      */
     public final void deleteThemeAsync(final MyThemeActivity activity, final String packageName, final boolean deleteInternalCopy, final Handler handler)
     {
       String themePath = getThemeRootDir() + packageName;
       final File themeFile = new File(themePath);
       String progressText = activity.getResources().getString(R.string.activity_mythemes_theme_isdeleteing);
       final ProgressDialog progressDialog = ProgressDialog.show(activity, "", progressText);
       new Thread()
       {
         @Override
         public final void run()
         {
           super.run();
           if ((deleteInternalCopy) && (!packageName.equals(activity.getPackageName()))) {
               String internalPath = activity.getFilesDir().getAbsolutePath() + File.separator + packageName;
               deletePath(activity, internalPath);
             }
           ThemeManager.deleteFile(themeFile);
           progressDialog.dismiss();
           handler.sendEmptyMessage(10003);
         }
       }.start();
       // With the feature flag on, the deleted package is appended to "paid_themes_bakup" in
       // "theme_bak" (backup false means append, not replace). isPaidPackage therefore keeps
       // treating it as paid after its files are gone.
       if (AppConfig.featureFlagOn) {
           ThemeManager.getInstance();
           setBackupPaidThemes(activity, packageName, false);
           // When a network is available, verifyThemes uploads the package on a separate thread
           // with isOld true. A failed upload then adds it to the "theme_fail_name" list, and a
           // later successful upload removes it.
           if (NetworkUtils.isNetworkAvailable(activity)) {
               new Thread() {
                   @Override
                   public final void run() {
                       try {
                           String[] packages = {packageName};
                           ThemeManager.getInstance().verifyThemes(activity, packages, true);
                       } catch (Exception e) {
                           e.printStackTrace();
                           MobclickAgent.reportError(activity, e);
                           Logger.logException(TAG, e);
                       }
                   }
               }.start();
           }
       }
     }
    
     /**
      * Copies newPackage from the theme root into filesDir/<newPackage> and then deletes the
      * filesDir copy of oldPackage, all on a worker thread. Nothing is copied when the two names
      * match or when the new one is this app's own package, whose images come from app resources.
      * The current-theme preference is not written here. The handler's receiver gets the package
      * in message.obj and the list position in arg1.
      */
     public final void installThemeAsync(final int position, final Handler handler, final Activity activity, final String oldPackage, final String newPackage, final ProgressDialog loadingDialog, int state)
     {
       final int mState = state;
       Thread thread = new Thread()
       {
         @Override
         public final void run()
         {
           super.run();
           try {
               if ((!oldPackage.equals(newPackage)) && (!newPackage.equals(activity.getPackageName()))) {
                   String sourcePath = ThemeManager.getInstance().getThemeRootDir() + newPackage;
                   String destPath = activity.getFilesDir().getAbsolutePath() + File.separator + newPackage;
                   ThemeManager.this.copyDirectory(activity, sourcePath, destPath);
               }
               // The old copy is removed only after the new copy succeeded: copyDirectory
               // rethrows, and the exception jumps past this step. A failed install therefore
               // leaves the previous theme's files in place.
               if ((!oldPackage.equals(newPackage)) && (!oldPackage.equals(activity.getPackageName())))
               {
                 String oldPackagePath = activity.getFilesDir().getAbsolutePath() + File.separator + oldPackage;
                 ThemeManager.this.deletePath(activity, oldPackagePath);
               }
           }
           catch (Exception e)
           {
               e.printStackTrace();
               MobclickAgent.reportError(activity, e);
               // On failure the dialog is dismissed at once, and message 10006 is sent with no
               // package or position.
               loadingDialog.dismiss();
               handler.sendEmptyMessage(10006);
               Logger.logException(ThemeManager.TAG, e);
               return;
             }
           // State 1 selects message 10002. State 0 and any other value keep 10005. Both messages
           // carry the same obj and arg1.
           Message message = handler.obtainMessage(10005);
           if (mState == 0)
           {
             message = handler.obtainMessage(10005);
           }
           else if (mState == 1)
           {
             message = handler.obtainMessage(10002);
           }
           message.obj = newPackage;
           message.arg1 = position;
           handler.sendMessage(message);
           
           Runnable r = new Runnable()
           {
             @Override
             public final void run()
             {
               loadingDialog.dismiss();
             }
           };
           // The result message is queued on the handler before this delayed runnable, so the
           // receiver handles it first, and the dialog closes one second later on the handler's
           // thread.
           handler.postDelayed(r, 1000L);
         }
       };
       thread.start();
     }

    /**
     * Same copy-then-delete sequence as installThemeAsync, with three differences. It shows its
     * own progress dialog from the calling UI thread. It copies even when the old and new names
     * match, unless the new one is this app's package. It always reports success with message
     * 10005. Failure dismisses the dialog and sends 10006.
     */
    public final void switchThemeAsync(final int position, final Handler handler, final Activity activity, final String oldPackage, final String newPackage)
     {
       String progressText = activity.getResources().getString(R.string.activity_mythemes_theme_ischanging);
       final ProgressDialog progressDialog = ProgressDialog.show(activity, "", progressText);
       Thread thread = new Thread()
       {
         @Override
         public final void run()
         {
           super.run();
           try {
               if (!newPackage.equals(activity.getPackageName())) {
                   String sourcePath = ThemeManager.getInstance().getThemeRootDir() + newPackage;
                   String destPath = activity.getFilesDir().getAbsolutePath() + File.separator + newPackage;

                   ThemeManager.this.copyDirectory(activity, sourcePath, destPath);
               }
               if ((!oldPackage.equals(newPackage)) && (!oldPackage.equals(activity.getPackageName()))) {
                   String oldPackagePath = activity.getFilesDir().getAbsolutePath() + File.separator + oldPackage;
                   ThemeManager.this.deletePath(activity, oldPackagePath);
               }
           }
           catch (Exception e)
           {
               e.printStackTrace();
               MobclickAgent.reportError(activity, e);
               progressDialog.dismiss();
               handler.sendEmptyMessage(10006);
               Logger.logException(ThemeManager.TAG, e);
               return;
             }
           Message message = handler.obtainMessage(10005);
           message.obj = newPackage;
           message.arg1 = position;
           handler.sendMessage(message);

           Runnable r = new Runnable()
           {
             @Override
             public final void run()
             {
               progressDialog.dismiss();
             }
           };
           handler.postDelayed(r, 1000L);
         }
       };
       thread.start();
     }

     /**
      * Marker-file check shared by listThemePackages and isThemeInstalled. rootDir must end with a
      * slash, as getThemeRootDir's results do, giving paths such as root + "t.blue" +
      * "/values-zh/strings.xml".
      */
     public static boolean existsInValuesZh(String rootDir, String sourcePlugin, String fileName) {
        return new File(rootDir + sourcePlugin + "/" + "values-zh" + "/" + fileName).exists();
     }

     /**
      * Same path pattern under drawable-hdpi. hasDrawableHdpiFile below performs the identical
      * test; callers use one for the .png marker and the other for the .jj marker.
      */
     public static boolean existsInDrawableHdpi(String rootDir, String sourcePlugin, String fileName) {
        return new File(rootDir + sourcePlugin + "/" + "drawable-hdpi" + "/" + fileName).exists();
     }

    private static boolean hasDrawableHdpiFile(String rootDir, String sourcePlugin, String fileName) {
        return new File(rootDir + sourcePlugin + "/" + "drawable-hdpi" + "/" + fileName).exists();
    }

      /**
       * With userThemes true, lists only user-theme folders (names starting with "u_"). With
       * false, this app's package comes first, followed by non-user folders that meet three
       * conditions. The name must contain AppConfig.THEME_PACKAGE, the folder must hold
       * drawable-hdpi/theme_btn_pressed.png or .jj, and it must hold values-zh/strings.xml.
       * Folders are ordered oldest modification first.
       */
      public static ArrayList<String> listThemePackages(Context context, boolean userThemes) {
        ArrayList<String> themePackages = new ArrayList<String>();
          context.getPackageManager();
          if (!userThemes) {
              // This app's own package is listed first even when no theme folder exists, and it
              // stands for the built-in theme.
              themePackages.add(context.getPackageName());
          }
        String rootDir = getThemeRootDir();
        File rootDirFile = new File(rootDir);
        if (rootDirFile.exists()) {
          List<File> pluginFiles = listFilesInto(rootDir, new ArrayList<File>());
          if ((pluginFiles != null) && (pluginFiles.size() > 0)) {
              // Orders root entries by modification time, oldest first, so the most recently
              // touched folders end up last.
              Collections.sort(pluginFiles, new Comparator<File>() {
                  @Override
                  public int compare(File f1, File f2) {
                      // The long difference is reduced to its sign rather than cast to int, so
                      // large time gaps cannot wrap into the wrong order. Collections.sort is
                      // stable, so entries with equal times keep their listFiles order.
                      long diff = f1.lastModified() - f2.lastModified();

                      if (diff > 0) {
                          return 1;
                      } else if (diff == 0) {
                          return 0;
                      } else {
                          return -1;
                      }
                  }
              });
          }
          if ((pluginFiles != null) && (pluginFiles.size() > 0)) {
              for (File pluginFile : pluginFiles) {
                  String sourcePlugin = pluginFile.getName();
                  if (pluginFile.isDirectory()) {
                      // In user mode only folders whose names start with "u_" count, and their
                      // contents are not checked.
                      if ((userThemes) && (sourcePlugin.startsWith("u_"))) {
                          themePackages.add(sourcePlugin);
                          continue;
                      }
                      // For example, a folder whose name contains AppConfig.THEME_PACKAGE and
                      // which holds drawable-hdpi/theme_btn_pressed.jj and values-zh/strings.xml
                      // is listed. The same folder without strings.xml is skipped. Plain files at
                      // the root never reach this test.
                      if ((!userThemes) && (!sourcePlugin.startsWith("u_")) && (sourcePlugin.contains(AppConfig.THEME_PACKAGE))
                              && (existsInDrawableHdpi(rootDir, sourcePlugin, "theme_btn_pressed.png") || hasDrawableHdpiFile(rootDir, sourcePlugin, "theme_btn_pressed.jj"))
                              && existsInValuesZh(rootDir, sourcePlugin, "strings.xml")) {
                          themePackages.add(sourcePlugin);
                      }
                  }
              }
          }
        }
        return themePackages;
      }

    
      /**
       * Adds the direct children of dirPath to files and returns that same list. There is
       * no recursion, and a path that is not a directory adds nothing.
       */
      private static List<File> listFilesInto(String dirPath, List<File> files) {
          File dir = new File(dirPath);
          if (dir.isDirectory()) {
              File[] children = dir.listFiles();
              if ((children != null) && (children.length > 0)) {
                  for (File child : children) {
                    files.add(child);
                  }
              }
          }
          return files;
      }

    
     /**
      * True when the theme root holds a folder named exactly themePackage with the same marker
      * files that listThemePackages requires. Unlike that method it applies no "u_" or
      * THEME_PACKAGE name rule, so a user theme that has the markers also counts.
      */
     public static boolean isThemeInstalled(String themePackage) {
        boolean result = false;
          File rootDirFile = new File(getThemeRootDir());
          if (rootDirFile.exists()) {
              File[] files = rootDirFile.listFiles();
              if ((files != null) && (files.length > 0)) {
                  int len = files.length;
                  for (int i = 0; i < len; i++) {
                    File file = files[i];
                    String sourcePlugin = file.getName();
                     // getThemeRootDir is called again for every entry, and each call re-runs its
                     // mount and folder checks.
                     String rootDir = getThemeRootDir();
                     if (file.isDirectory() && sourcePlugin.equals(themePackage)
                             && (existsInDrawableHdpi(rootDir, sourcePlugin, "theme_btn_pressed.png") || hasDrawableHdpiFile(rootDir, sourcePlugin, "theme_btn_pressed.jj"))
                             && existsInValuesZh(rootDir, sourcePlugin, "strings.xml")) {
                        return true;
                    }
                }
            }
        }
        return result;
     }

      /**
       * Appends each new package name, followed by a dash, to "loaded_theme_package_names" in
       * "config". A stored "a-" with beans a and b becomes "a-b-". The presence test is a
       * substring search, so a name contained in a longer stored name counts as already present.
       */
      public static void saveLoadedThemeNames(Context context, ArrayList<ThemeBean> themeBeans) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
          StringBuilder builder = new StringBuilder(prefs.getString("loaded_theme_package_names", ""));
          for (ThemeBean themeBean : themeBeans) {
              if (-1 == builder.indexOf(themeBean.packageName)) {
                 builder.append(themeBean.packageName).append("-");
              }
          }
        String names = builder.toString();
        prefs.edit().putString("loaded_theme_package_names", names).commit();
      }

    
      /**
       * Replaces "themeshoptags" in "theme_config" with entries of the form "index|title;". Tabs 0
       * "Hot" and 1 "New" give "0|Hot;1|New;". loadThemeShopTags splits on these two characters,
       * so titles must not contain "|" or ";".
       */
      public static void saveThemeShopTags(Context context, ArrayList<ThemeShopActivity.TabInfo> tabs) {
          StringBuilder builder = new StringBuilder();
        for (ThemeShopActivity.TabInfo tabInfo : tabs) {
            builder.append(tabInfo.index).append("|").append(tabInfo.title).append(";");
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("theme_config", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("themeshoptags", builder.toString()).commit();
      }

    
     /**
      * Rebuilds the tabs saved by saveThemeShopTags, each as a ThemeShopFragment tab. String.split
      * drops trailing empty strings, so "0|Hot;1|New;" yields two entries. Each TabInfo gets the
      * stored index, the entry's position i and the title. A non-numeric index throws
      * NumberFormatException to the caller.
      */
     public static ArrayList<ThemeShopActivity.TabInfo> loadThemeShopTags(Context context) {
          ArrayList<ThemeShopActivity.TabInfo> tabs = new ArrayList<ThemeShopActivity.TabInfo>();
          SharedPreferences prefs = context.getSharedPreferences("theme_config", Context.MODE_PRIVATE);
          String emptyValue = "";
          String storedTags = prefs.getString("themeshoptags", emptyValue);
          if ((storedTags != emptyValue) && (!storedTags.equals(emptyValue)))
          {
            String[] entries = storedTags.split(";");
            for (int i = 0; i < entries.length; i++)
            {
              String[] parts = entries[i].split("\\|");
              int k = new Integer(parts[0]).intValue();
              tabs.add(new ThemeShopActivity.TabInfo(k, i, parts[1], ThemeShopFragment.class));
            }
          }
        return tabs;
     }

      public static void setNewThemeExist(Context context, boolean exists) {
        // MODE_MULTI_PROCESS makes other processes reread the file. The
        // reader and the writer of this store must both use it.
        SharedPreferences prefs = context.getSharedPreferences("theme_config", Context.MODE_MULTI_PROCESS);
        prefs.edit().putBoolean("is_newtheme_exist", exists).commit();
      }

      /**
       * Defaults to true when setNewThemeExist has never run. The result is returned boxed.
       */
      public static Boolean isNewThemeExist(Context context) {
          SharedPreferences prefs = context.getSharedPreferences("theme_config", Context.MODE_MULTI_PROCESS);
          boolean exists = prefs.getBoolean("is_newtheme_exist", true);
          return Boolean.valueOf(exists);
      }

      /**
       * Reads "theme_package_name" through PrefUtils and defaults to this app's own package. Most
       * view and colour setters compare the result with getPackageName(). Equality means the
       * built-in look from app resources; any other value means loading files for that package.
       */
      public static String getCurrentThemePackage(Context context) {
          String themePackage = "theme_package_name";
          String ownPackage = context.getPackageName();
          themePackage = PrefUtils.getString(themePackage, ownPackage);
          return themePackage;
      }

      /**
       * Writes only the preference. applyTheme also clears the bitmap cache, and copying the files
       * is left to the install, switch or loadTheme paths.
       */
      public static void setCurrentThemePackage(String packageName) {
         PrefUtils.putString("theme_package_name", packageName);
      }

      public static Boolean isUpdateSwitchOn() {
          return PrefUtils.getBoolean("updateswitch", false);
      }

      public static void enableUpdateSwitch() {
          PrefUtils.putBoolean("updateswitch",true);
      }

      /**
       * Reads the integer in <root><package>/version.info. A missing file gives 8. Null or empty
       * content, or non-numeric text, gives 0. A file holding "12" gives 12.
       */
      public static int readThemeVersion(String themePackage) {
          String path = getThemeRootDir() + themePackage + File.separator + "version.info";
          int version = 0;
          if (MediaCache.fileExists(path)) {
              String result = MediaCache.readFileStripped(path);
              if (result!=null && !result.equals("")) {
                  try {
                      version = Integer.parseInt(result);
                  } catch (NumberFormatException e) {
                      e.printStackTrace();
                      Logger.logException(TAG, e);
                  }
              }
          }else {
              version = 8;
          }
          return version;
      }

      /**
       * versionCode of this app's own installed package.
       */
      public static int getAppVersionCode(Context context) {
          PackageManager packageManager = context.getPackageManager();
          PackageInfo packageInfo = null;
          try {
              packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
          } catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
              Logger.logException(TAG, e);
          }
          return packageInfo.versionCode;
      }

      public static void savePreference(String key, String value) {
          PrefUtils.putString(key,value);
      }
    
     /**
      * Opens the calculator (apptype 0), calendar (1) or clock (2). The package is chosen by
      * Build.BRAND, compared case-insensitively, with a generic package for unlisted brands. Each
      * launch failure moves to the next fallback in this order: the brand package, the type's
      * default package, an app the user chose earlier, and finally the app picker.
      * FLAG_ACTIVITY_NEW_TASK is set because the context need not be an Activity.
      */
     public static void launchSystemApp(Context activity, int apptype) {
         String BuildManufac = Build.BRAND;
         String packName = "";
         String deafultPack = "";
         switch (apptype) {
             case 0:
                 if (BuildManufac.equalsIgnoreCase("MOTO"))
                     packName = "com.android.calculator2";
                 else if(BuildManufac.equalsIgnoreCase("samsung"))
                     packName ="com.sec.android.app.popupcalculator";
                 else if(BuildManufac.equalsIgnoreCase("Huawei"))
                     packName = "com.android.calculator2";
                 else if(BuildManufac.equalsIgnoreCase("Lenovo"))
                     packName = "com.android.calculator2";
                 else if(BuildManufac.equalsIgnoreCase("Meizu"))
                     packName = "com.meizu.flyme.calculator";
                 else if(BuildManufac.equalsIgnoreCase("Xiaomi"))
                     packName = "com.android.calculator2";
                 else if(BuildManufac.equalsIgnoreCase("Coolpad"))
                     packName = "com.android.calculator2";
                 else if(BuildManufac.equalsIgnoreCase("ZTE"))
                     packName = "cn.nubia.calculator2.preset";
                 else if(BuildManufac.equalsIgnoreCase("nubia"))
                     packName = "cn.nubia.calculator2.preset";
                 else if(BuildManufac.equalsIgnoreCase("OPPO"))
                     packName = "com.android.calculator2";
                 else if(BuildManufac.equalsIgnoreCase("VIVO"))
                     packName = "com.android.bbkcalculator";
                 else if(BuildManufac.equalsIgnoreCase("HTC"))
                     packName = "com.htc.calculator";
                 else if(BuildManufac.equalsIgnoreCase("HISENSE"))
                     packName = "com.android.calculator2";
                 else if(BuildManufac.equalsIgnoreCase("google"))
                     packName = "com.android.calculator2";
                 else
                     packName = "com.android.calculator2";
                 // Second attempt, tried when the brand-specific package cannot be launched.
                 deafultPack = "com.android.calculator2";

                 break;
             case 1:
                 if (BuildManufac.equalsIgnoreCase("MOTO"))
                     packName = "com.motorola.calendar";
                 else if(BuildManufac.equalsIgnoreCase("samsung"))
                     packName ="com.android.calendar";
                 else if(BuildManufac.equalsIgnoreCase("Huawei"))
                     packName = "com.android.calendar";
                 else if(BuildManufac.equalsIgnoreCase("Lenovo"))
                     packName = "com.lenovo.app.Calendar";
                 else if(BuildManufac.equalsIgnoreCase("Meizu"))
                     packName = "com.android.calendar";
                 else if(BuildManufac.equalsIgnoreCase("Xiaomi"))
                     packName = "com.android.calendar";
                 else if(BuildManufac.equalsIgnoreCase("Coolpad"))
                     packName = "com.google.android.calendar";
                 else if(BuildManufac.equalsIgnoreCase("ZTE"))
                     packName = "cn.nubia.calendar.preset";
                 else if(BuildManufac.equalsIgnoreCase("nubia"))
                     packName = "com.android.calendar2";
                 else if(BuildManufac.equalsIgnoreCase("OPPO"))
                     packName = "ccom.android.calendar";
                 else if(BuildManufac.equalsIgnoreCase("VIVO"))
                     packName = "com.bbk.calendar";
                 else if(BuildManufac.equalsIgnoreCase("HTC"))
                     packName = "com.htc.calendar";
                 else if(BuildManufac.equalsIgnoreCase("HISENSE"))
                     packName = "com.android.calendar";
                 else if(BuildManufac.equalsIgnoreCase("google"))
                     packName = "com.google.android.calendar";
                 else
                     packName = "com.android.calendar";
                 deafultPack = "com.android.calendar";
                 break;
             case 2:
                 if (BuildManufac.equalsIgnoreCase("MOTO"))
                     packName = "com.android.deskclock";
                 else if(BuildManufac.equalsIgnoreCase("samsung"))
                     packName ="com.sec.android.app.clockpackage";
                 else if(BuildManufac.equalsIgnoreCase("Huawei"))
                     packName = "com.leadcore.clock";
                 else if(BuildManufac.equalsIgnoreCase("Lenovo"))
                     packName = "com.lenovo.deskclock";
                 else if(BuildManufac.equalsIgnoreCase("Meizu"))
                     packName = "com.android.alarmclock";
                 else if(BuildManufac.equalsIgnoreCase("Xiaomi"))
                     packName = "com.android.deskclock";
                 else if(BuildManufac.equalsIgnoreCase("Coolpad"))
                     packName = "com.yulong.android.xtime";
                 else if(BuildManufac.equalsIgnoreCase("ZTE"))
                     packName = "zte.com.cn.alarmclock";
                 else if(BuildManufac.equalsIgnoreCase("nubia"))
                     packName = "com.android.timemanager";
                 else if(BuildManufac.equalsIgnoreCase("OPPO"))
                     packName = "com.oppo.alarmclock";
                 else if(BuildManufac.equalsIgnoreCase("VIVO"))
                     packName = "com.android.BBKClock";
                 else if(BuildManufac.equalsIgnoreCase("HTC"))
                     packName = "com.htc.android.worldclock";
                 else if(BuildManufac.equalsIgnoreCase("HISENSE"))
                     packName = "com.android.deskclock";
                 else if(BuildManufac.equalsIgnoreCase("google"))
                     packName = "com.google.android.deskclock";
                 else
                     packName = "com.android.deskclock";
                 deafultPack = "com.android.deskclock";
                 break;
             default: break;
         }

         // getLaunchIntentForPackage returns null for an uninstalled or non-launchable package.
         // setFlags then throws NullPointerException, and that exception is what moves control to
         // the next fallback.
         try {
             Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packName);
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             activity.startActivity(intent);
         } catch (Exception ex) {
             try {
                 Intent intent = activity.getPackageManager().getLaunchIntentForPackage(deafultPack);
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 activity.startActivity(intent);
             } catch (Exception e) {
                 // Fall back to the app the user picked earlier for this app type
                 String key = getAppTypeName(apptype);
                 ThemeManager.getInstance();
                 // The earlier choice is read through PrefUtils under the type name from
                 // getAppTypeName ("calculator", "calendar" or "clock"). The default "no" means
                 // nothing was chosen yet, which opens the picker.
                 String app = PrefUtils.getString(key, "no");
                 if (app.equals("no")) {
                     showAppSelectDialog(activity, apptype);
                 } else {
                     Intent in = activity.getPackageManager().getLaunchIntentForPackage(app);
                     if (in == null) {
                         showAppSelectDialog(activity, apptype);
                     } else {
                         try {
                             in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             activity.startActivity(in);
                         } catch (Exception launchError) {
                             Logger.logException(TAG, launchError);
                         }
                     }
                 }
                 // Both caught exceptions are logged after their fallbacks have run, the inner one
                 // first.
                 Logger.logException(TAG, e);
             }
             Logger.logException(TAG, ex);
         }

     }
    
      /**
       * Offers the installed apps whose package name mentions the type, such as "calculator". When
       * none qualify, a short toast is shown instead of the dialog.
       */
      private static void showAppSelectDialog(Context context, int type) {
          ArrayList<LaunchItem> apps = findAppsByType(context, type);

          String appType = getAppTypeName(type);
          if (apps.size() > 0) {
              AppSelectDialog dialog = new AppSelectDialog(context, appType, apps);
              dialog.requestWindowFeature(1);
              dialog.getWindow().setType(2003);
              dialog.show();
          } else {
              Toast.makeText(context, context.getResources().getString(R.string.mobile_noapp), Toast.LENGTH_SHORT).show();
          }
      }

      /**
       * Maps 0, 1 and 2 to "calculator", "calendar" and "clock"; any other value gives an empty
       * string. The names serve both as PrefUtils keys for the saved choice and as the substring
       * that findAppsByType searches for.
       */
      private static String getAppTypeName(int type) {
          String appType = "";
          switch(type) {
              case 0:
                  appType = "calculator";
                  break;
              case 1:
                  appType = "calendar";
                  break;
              case 2:
                  appType = "clock";
                  break;
              default:
                  break;
          }
          return appType;
      }

      /**
       * Filters the result of listLaunchableApps, where LaunchItem.label holds the package name.
       * An app qualifies when that name is longer than 11 characters, contains the type name and
       * has a launch intent. For example, "com.android.calculator2" (23 characters, containing
       * "calculator") qualifies for type 0.
       */
      private static ArrayList<LaunchItem> findAppsByType(Context context, int type) {
          String appType = getAppTypeName(type);
          ArrayList<LaunchItem> result = new ArrayList<LaunchItem>();
          ArrayList<LaunchItem> allApps = listLaunchableApps(context);
          context.getPackageManager();
          int i = allApps.size();
          for (int j = 0; j < i; j++) {
              if (allApps.get(j).label.length() > 11
                      && allApps.get(j).label.indexOf(appType) != -1
                      && allApps.get(j).intent != null) {
                  try {
                      result.add(allApps.get(j));
                  } catch (Exception e) {
                      Logger.logException(TAG, e);
                  }
              }
          }
          return result;
      }

      /**
       * Builds one LaunchItem per installed package that has a non-null versionName. name gets the
       * app label, label gets the package name, icon gets the app icon, and intent gets the launch
       * intent, which is null for packages without a launcher activity. A label and an icon are
       * loaded for each package kept, so the cost grows with the number of installed apps.
       */
      private static ArrayList<LaunchItem> listLaunchableApps(Context context) {
          ArrayList<LaunchItem> result = new ArrayList<LaunchItem>();
          List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
          for (int i = 0; i < installedPackages.size(); i++) {
              PackageInfo packageInfo = installedPackages.get(i);
              if (packageInfo.versionName != null) {
                  LaunchItem item = new LaunchItem();
                  item.name = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                  item.label = packageInfo.packageName;
                  item.icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
                  item.intent = context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName);
                  result.add(item);
              }
          }
          return result;
      }

      /**
       * Returns the THEME_CHANNEL meta-data value. "gp" is returned when the meta-data or the
       * value is missing, or when the package lookup fails.
       */
      public static String getThemeChannel(Context context) {
          try {
              Bundle metaData = context.getPackageManager().getApplicationInfo(context.getApplicationInfo().packageName, 128).metaData;
              if (metaData != null) {
                  String type = metaData.getString("THEME_CHANNEL");
                  if (!StringUtils.isEmpty(type)) {
                      return type;
                  }
                  return "gp";
              }
          } catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
              Logger.logException(TAG, e);
          }

          return "gp";
      }

      /**
       * Returns UMENG_CHANNEL from the manifest meta-data. A null context, a missing package
       * manager, missing meta-data, an empty value or any exception all give "gm".
       */
      public static String getUmengChannel(Context context) {
          String channel;
          if (context == null) {
              channel = "gm";
          } else {
              try {
                  if (context.getPackageManager() == null) {
                      channel = "gm";
                  } else {
                      ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getApplicationInfo().packageName, 128);
                      Bundle metaData;
                      if (appInfo == null) {
                          metaData = null;
                      } else {
                          metaData = appInfo.metaData;
                      }
                      if (metaData != null) {
                          channel = metaData.getString("UMENG_CHANNEL");
                          if (StringUtils.isEmpty(channel)) {
                              channel = "gm";
                          }
                      } else {
                          channel = "gm";
                      }
                  }
              } catch (Exception e) {
                  Logger.logException(TAG, e);
                  channel = "gm";
              }
          }
          return channel;
      }

      private static String getCountryCode() {
          String countryCode=Locale.getDefault().getCountry().toLowerCase();
          return  countryCode;
      }

   /**
    * Packages starting with com.allerex.quicktouch always get "cn". Otherwise a Chinese language
    * gives the country code, so zh-TW gives "tw", and any other language gives itself, such as
    * "fr".
    */
   public static String getLocaleCode(Context activity){
       Locale locale = Locale.getDefault();
       String language = locale.getLanguage().toLowerCase();
       String country = locale.getCountry().toLowerCase();
       String code = !language.contains("zh") ? language : country;
       return activity.getPackageName().startsWith("com.allerex.quicktouch") ? "cn" : code;
   }

      /**
       * Converts dp to pixels using the display density and rounds half up by adding 0.5 before
       * the int cast. Density 2.0 and 1.3 dp give 2.6 + 0.5 = 3.1, so 3 px.
       */
      public static int dpToPx(Context context, float dp) {
          float density = context.getResources().getDisplayMetrics().density;
          int px = (int)(density * dp + 0.5F);
          return px;
      }

     /**
      * Posts the background change to the main thread even when already on it. A null drawable
      * leaves the current background. API 16 and later use setBackground; earlier versions use the
      * older setBackgroundDrawable.
      */
     private void postTextDrawable(final TextView view, final Drawable d, final Context context) {

         Runnable r = new Runnable()
         {
             @Override
             public void run()
             {
                 if (d != null) {
                     if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                         view.setBackground(d);
                     } else {
                         view.setBackgroundDrawable(d);
                     }
                 }
             }
         };
         mainHandler.post(r);
      }
    
     /**
      * Applies a drawable immediately when called on the main thread and posts it otherwise. Mode
      * 0 and any unknown mode set the background, mode 1 sets the image content, and mode 2
      * changes nothing. A null drawable is passed through and clears the chosen slot.
      */
     private void applyImageDrawable(final ImageView view, final int mode, final Drawable d)
     {
         if (Looper.myLooper() == Looper.getMainLooper()) {
             switch (mode) {
                 case 0:
                     view.setBackgroundDrawable(d);
                     break;
                 case 1:
                     view.setImageDrawable(d);
                     break;
                 case 2:
                     break;
                 default:
                     view.setBackgroundDrawable(d);
                     break;
             }
         } else {
             Runnable r = new Runnable() {
                 @Override
                 public void run() {
                     switch (mode) {
                         case 0:
                             view.setBackgroundDrawable(d);
                             break;
                         case 1:
                             view.setImageDrawable(d);
                             break;
                         case 2:
                             break;
                         default:
                             view.setBackgroundDrawable(d);
                             break;
                     }
                 }
             };
             mainHandler.post(r);
         }
     }
    
     /**
      * Works like postViewDrawable and then runs the callback on the main thread after the
      * background is set. The callback runs even when the drawable is null and nothing changed.
      */
     private void postDrawableWithCallback(final View v, final Drawable d, final Callback callback)
     {
        Runnable r = new Runnable()
        {
          @Override
          public void run()
          {
            if (d != null)
              if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                v.setBackground(d);
              else
                v.setBackgroundDrawable(d);
            if (callback != null)
              callback.onFinished();
          }
        };
         mainHandler.post(r);
     }

      /**
       * Always posts, even from the main thread, so the background is replaced on a later pass of
       * the main loop. A null drawable leaves the view untouched.
       */
      public final void postViewDrawable(final View v, final Drawable d) {
         Runnable r = new Runnable() {
             @Override
             public void run() {
                if (d != null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        v.setBackground(d);
                    } else {
                        v.setBackgroundDrawable(d);
                    }
                }
             }
         };
          mainHandler.post(r);
      }

      /**
       * Sets a view background from the current theme. With the built-in theme it uses the app
       * drawable named drawName. For type "drawable" it reads the theme selector drawName.xml and
       * builds a pressed/unpressed state list. For "drawable-hdpi" or any other folder it loads
       * one bitmap named drawName from that folder. Any exception, including a missing theme file,
       * falls back to the app drawable of the same name.
       */
      public final void setViewBackground(View view, Context activity, String type, String drawName) {
          try {
              if (activity.getPackageName().equals(ThemeManager.getCurrentThemePackage(activity))) {
                  int identifier = activity.getResources().getIdentifier(drawName, "drawable", activity.getPackageName());
                  Drawable defaultDrawable = activity.getResources().getDrawable(identifier);
                  postViewDrawable(view, defaultDrawable);
              } else if (type.equals("drawable")) {
                  StateListDrawable stateListDrawable = new StateListDrawable();
                  Drawable pressed = getStateDrawable(activity, type, drawName, 0);
                  // The pressed entry is added first because StateListDrawable uses the first
                  // entry whose states match. The second entry's negated state then covers
                  // everything else.
                  stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
                  Drawable normal = getStateDrawable(activity, type, drawName, 1);
                  stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normal);
                  this.postViewDrawable(view, stateListDrawable);
              } else if (type.equals("drawable-hdpi")) {
                  Drawable pressedDrawable = loadThemeBitmapDrawable(activity, type, drawName);
                  postViewDrawable(view, pressedDrawable);
              } else {
                  Drawable drawable = loadThemeBitmapDrawable(activity, type, drawName);
                  postViewDrawable(view, drawable);
              }
          } catch (Exception errDrawable) {
              Resources resources = activity.getResources();
              Drawable errorDrawable = resources.getDrawable(resources.getIdentifier(drawName, "drawable", activity.getPackageName()));
              postViewDrawable(view, errorDrawable);
              Logger.logException(TAG, errDrawable);
          }

      }

      /**
       * folder is the theme folder and imageName the image name. ".9" is appended here
       * and the loaders add ".jj" or ".png", so "bg" in drawable-hdpi is looked up as
       * drawable-hdpi/bg.9.jj, then bg.9.png. The filesDir copy is preferred, with the theme root
       * as fallback.
       */
      public final Drawable getNinePatchDrawable(Context context, String folder, String imageName) throws Exception {
          String sdRootPath = context.getFilesDir().toString();
          File pressedFile = new File(sdRootPath + File.separator + getCurrentThemePackage(context));

          Drawable drawable;
          // Prefers the filesDir copy made by install or switch. The cache key is the copy's path,
          // and a missing copy file falls back to the theme-root file through
          // loadBitmapWithFallback.
          if ((pressedFile.exists()) && (pressedFile.isDirectory())) {
              String key = sdRootPath + File.separator + getCurrentThemePackage(context)
                      + File.separator + folder + File.separator + imageName + ".9";
              String fallbackPath = getThemeRootDir() + getCurrentThemePackage(context) + "/" + folder
                      + "/" + imageName + ".9";
              Bitmap bitmap = getCachedBitmap(key);
              if (bitmap == null) {
                  bitmap = loadBitmapWithFallback(key, fallbackPath);
                  bitmapCache.put(key, bitmap);
              }
              // A bitmap decoded from a file has a nine-patch chunk only when the file carries
              // one. A missing or invalid chunk makes the method return the app's own resource
              // through getThemeDrawable instead.
              byte[] chunk = bitmap.getNinePatchChunk();
              if (NinePatch.isNinePatchChunk(chunk)) {
                  NinePatch ninePatch = new NinePatch(bitmap, chunk, null);
                  drawable = new NinePatchDrawable(context.getResources(), ninePatch);
              }else {
                  drawable = getThemeDrawable(context, folder, imageName);
              }
          } else {
            // Without a filesDir copy the theme root is read directly. loadBitmapFile throws
            // FileNotFoundException when neither name.9.jj nor name.9.png exists, and that
            // exception propagates to the caller.
            String themePath = getThemeRootDir() + getCurrentThemePackage(context) + "/" + folder + "/"
                    + imageName + ".9";
            Bitmap bitmap = getCachedBitmap(themePath);
            if (bitmap == null) {
                bitmap = loadBitmapFile(themePath);
                bitmapCache.put(themePath, bitmap);
            }
            byte[] chunk = bitmap.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk))
            {
              NinePatch ninePatch = new NinePatch(bitmap, chunk, null);
              drawable = new NinePatchDrawable(context.getResources(), ninePatch);
            }
            else
              drawable = getThemeDrawable(context, folder, imageName);
          }
          return drawable;
      }

      /**
       * Despite its name, this reads only this app's resources. For the hdpi and xhdpi folders it
       * decodes the resource named imageName and returns a NinePatchDrawable when that resource
       * carries a valid chunk, otherwise the ordinary resource drawable. Other folders go straight
       * to getDrawable.
       */
      public final Drawable getThemeDrawable(Context context, String folder, String imageName)
              throws Exception {
          Drawable drawable = null;
          Resources resources = context.getResources();
          if ((folder.equals("drawable-hdpi"))
                  || (folder.equals("drawable-xhdpi"))) {
              // This string is only a cache key and names no file on disk. It is the same for hdpi
              // and xhdpi requests, so both share one cached bitmap.
              String drawbleName = context.getPackageName() + File.separator + "drawable-xhdpi" + File.separator
                      + imageName + ".9";
              int identifier = resources.getIdentifier(imageName, "drawable", context.getPackageName());
              Bitmap sourceBitmap = getCachedBitmap(drawbleName);
              if (sourceBitmap == null) {
                  sourceBitmap = BitmapFactory.decodeResource(resources, identifier);
                  bitmapCache.put(drawbleName, sourceBitmap);
              }

              // decodeResource keeps the chunk of a .9 resource, which is what allows a NinePatch
              // to be rebuilt from the decoded bitmap.
              byte[] ninePath = sourceBitmap.getNinePatchChunk();
              if (NinePatch.isNinePatchChunk(ninePath)) {
                  NinePatch patch = new NinePatch(sourceBitmap, ninePath, null);
                  drawable = new NinePatchDrawable(context.getResources(), patch);
              } else {
                  identifier = resources.getIdentifier(imageName, "drawable", context.getPackageName());
                  drawable = resources.getDrawable(identifier);
              }
          } else {
              int identifier = resources.getIdentifier(imageName, "drawable", context.getPackageName());
              drawable = resources.getDrawable(identifier);
          }
          return drawable;
      }

    
     /**
      * Same routes as setViewBackground, but every route, the fallback included, goes through
      * postDrawableWithCallback. The callback therefore fires on the main thread once the
      * background is in place.
      */
     public final void setViewBackgroundWithCallback(View view, Context activity, String type, String drawName, Callback callback)
     {
         try {
             if (activity.getPackageName().equals(getCurrentThemePackage(activity))) {
                 int identifier = activity.getResources().getIdentifier(drawName, "drawable", activity.getPackageName());
                 Drawable defaultDrawable =  activity.getResources().getDrawable(identifier);
                 postDrawableWithCallback(view, defaultDrawable, callback);
             } else if (type.equals("drawable")) {
                 StateListDrawable stateListDrawable = new StateListDrawable();
                 Drawable pressedDrawable = getStateDrawable(activity, type, drawName, 0);
                 stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                 Drawable normalDrawable = getStateDrawable(activity, type, drawName, 1);
                 stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
                 this.postDrawableWithCallback(view, stateListDrawable, callback);
             } else if (type.equals("drawable-hdpi")) {
                 Drawable pressedDrawable = loadThemeBitmapDrawable(activity, type, drawName);
                 postDrawableWithCallback(view, pressedDrawable, callback);
             } else {
                 Drawable normalDrawable = loadThemeBitmapDrawable(activity, type, drawName);
                 postDrawableWithCallback(view, normalDrawable, callback);
             }

         } catch (Exception errDrawable) {
             Resources resources = activity.getResources();
             Drawable defaultDrawable = resources.getDrawable(resources.getIdentifier(drawName, "drawable", activity.getPackageName()));
             postDrawableWithCallback(view, defaultDrawable, callback);
             Logger.logException(TAG, errDrawable);
         }
    }

     /**
      * Changes the seek bar only when the current theme is not the built-in one; otherwise the bar
      * is left unchanged. One state list built from selector drawName is set on the main thread as
      * both the progress drawable and the thumb. Errors are logged with no fallback, so the bar
      * keeps its previous drawables.
      */
     public final void setSeekBarThumb(final SeekBar progressBar, Context activity, final String drawName, final String pressDrawName, String normalDrawName){
         if (!activity.getPackageName().equals(ThemeManager.getCurrentThemePackage(activity))) {
              try {
                StateListDrawable stateListDrawable = new StateListDrawable();
                Drawable pressedDrawable = getStateDrawable(activity, "drawable", drawName, 0);
                stateListDrawable.addState(new int[] {android.R.attr.state_pressed }, pressedDrawable);
                Drawable norDrawable = getStateDrawable(activity, "drawable", drawName, 1);
                 stateListDrawable.addState(new int[] {-android.R.attr.state_pressed }, norDrawable);
                loadThemeBitmapDrawable(activity, "drawable-hdpi", pressDrawName);
                loadThemeBitmapDrawable(activity, "drawable-hdpi", normalDrawName);

                final StateListDrawable finalStateListDrawable = stateListDrawable;
                Runnable r= new Runnable()
                {
                 @Override
                 public void run()
                 {
                     progressBar.setProgressDrawable(finalStateListDrawable);
                     progressBar.setThumb(finalStateListDrawable);
                 }
                };
                mainHandler.post(r);
        } catch (Exception errDrawable) {
            errDrawable.printStackTrace();
            Logger.logException(TAG, errDrawable);
        }
        }
    }
    
     /**
      * TextView variant keyed on selection. The selector is read for item 2 (selected, not
      * pressed) and item 3 (not selected, not pressed), which become the state_selected and
      * not-selected entries. The other routes and the fallback match setViewBackground, posted
      * through postTextDrawable.
      */
     public final void setTextViewBackground(TextView titleView, Context activity, String type, String drawName)
     {
         try {
             if (activity.getPackageName().equals(getCurrentThemePackage(activity))) {
                 int identifier =activity.getResources().getIdentifier(drawName, "drawable", activity.getPackageName());
                 Drawable defaultDrawable = activity.getResources().getDrawable(identifier);
                 postTextDrawable(titleView, defaultDrawable, activity);
             } else if (type.equals("drawable")) {
                 StateListDrawable stateListDrawable = new StateListDrawable();
                 Drawable selectedDrawable = getSelectedStateDrawable(activity, type, drawName, 2);
                 stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
                 Drawable actionBarDrawable = getSelectedStateDrawable(activity, type, drawName, 3);
                 stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, actionBarDrawable);
                 this.postTextDrawable(titleView, stateListDrawable, activity);
             } else if (type.equals("drawable-hdpi")) {
                 Drawable selectedDrawable = loadThemeBitmapDrawable(activity, type, drawName);
                 postTextDrawable(titleView, selectedDrawable, activity);
             } else {
                 Drawable actionBarDrawable = loadThemeBitmapDrawable(activity, type, drawName);
                 postTextDrawable(titleView, actionBarDrawable, activity);
             }
         } catch (Exception errDrawable) {
             Resources resources = activity.getResources();
             int identifier = resources.getIdentifier(drawName, "drawable", activity.getPackageName());
             Drawable errorDrawable = resources.getDrawable(identifier);
             postTextDrawable(titleView, errorDrawable, activity);
             Logger.logException(TAG, errDrawable);
         }
    }

     
    /**
     * ImageView variant of setTextViewBackground. Selected and unselected images from the theme
     * selector are applied as image content (mode 1): immediately on the main thread, or posted
     * from other threads.
     */
    public final void setImageDrawableByState(final ImageView iv, Context activity, String type, String drawName){
         try {
             if (activity.getPackageName().equals(getCurrentThemePackage(activity))) {
                 int identifier =activity.getResources().getIdentifier(drawName, "drawable", activity.getPackageName());
                 Drawable defaultDrawable = activity.getResources().getDrawable(identifier);
                 applyImageDrawable(iv, 1, defaultDrawable);
             } else if (type.equals("drawable")) {
                 StateListDrawable stateListDrawable = new StateListDrawable();
                 Drawable defaultDrawable = getSelectedStateDrawable(activity, type, drawName, 2);
                 stateListDrawable.addState(new int[]{android.R.attr.state_selected}, defaultDrawable);
                 Drawable selectedDrawable = getSelectedStateDrawable(activity, type, drawName, 3);
                 stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, selectedDrawable);
                 applyImageDrawable(iv, 1, stateListDrawable);
             } else if (type.equals("drawable-hdpi")) {
                 Drawable disabledDrawable = loadThemeBitmapDrawable(activity, type, drawName);
                 applyImageDrawable(iv, 1, disabledDrawable);
             } else {
                 Drawable defaultDrawable = loadThemeBitmapDrawable(activity, type, drawName);
                 applyImageDrawable(iv, 1, defaultDrawable);
             }

         } catch (Exception errDrawable) {
             Resources resources = activity.getResources();
             Drawable defaultDrawable = resources.getDrawable(resources.getIdentifier(drawName, "drawable", activity.getPackageName()));
             applyImageDrawable(iv, 1, defaultDrawable);
             Logger.logException(TAG, errDrawable);
         }
    }
    
     /**
      * TextView variant with pressed and unpressed entries. It matches setViewBackground except
      * that each drawable is posted through postTextDrawable.
      */
     public final void setTextViewPressedBackground(TextView titleView, Context activity, String type, String drawName)
     {
         try {
             if (activity.getPackageName().equals(getCurrentThemePackage(activity))) {
                 int identifier =activity.getResources().getIdentifier(drawName, "drawable", activity.getPackageName());
                 Drawable defaultDrawable = activity.getResources().getDrawable(identifier);
                 postTextDrawable(titleView, defaultDrawable, activity);
             } else if (type.equals("drawable")) {
                 StateListDrawable stateListDrawable = new StateListDrawable();
                 Drawable defaultDrawable = getStateDrawable(activity, type, drawName, 0);
                 stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, defaultDrawable);
                 Drawable normalDrawable = getStateDrawable(activity, type, drawName, 1);
                 stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
                 this.postTextDrawable(titleView, stateListDrawable, activity);
             } else if (type.equals("drawable-hdpi")) {
                 Drawable normalDrawable = loadThemeBitmapDrawable(activity, type, drawName);
                 postTextDrawable(titleView, normalDrawable, activity);
             } else {
                 Drawable disabledNormalDrawable=loadThemeBitmapDrawable(activity, type, drawName);
                 postTextDrawable(titleView, disabledNormalDrawable, activity);
             }
         } catch (Exception errDrawable) {
             Resources resources = activity.getResources();
             int identifier = resources.getIdentifier(drawName, "drawable", activity.getPackageName());
             Drawable errorDrawable = resources.getDrawable(identifier);
             postTextDrawable(titleView, errorDrawable, activity);
             Logger.logException(TAG, errDrawable);
         }
    }

     /**
      * ImageView variant with pressed and unpressed entries. mode picks the background, the image
      * content or nothing, as in applyImageDrawable, and the fallback uses the same mode.
      */
     public final void setImageViewDrawableMode(final ImageView iv, Context activity, String type, String drawName, final int mode){
         try {
             if (activity.getPackageName().equals(getCurrentThemePackage(activity))) {
                 int identifier = activity.getResources().getIdentifier(drawName, "drawable", activity.getPackageName());
                 Drawable defaultDrawable =  activity.getResources().getDrawable(identifier);
                 applyImageDrawable(iv, mode, defaultDrawable);
             } else if (type.equals("drawable")) {
                 StateListDrawable stateListDrawable = new StateListDrawable();
                 Drawable selectedDrawable = getStateDrawable(activity, type, drawName, 0);
                 stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
                 Drawable actionBarDrawable=getStateDrawable(activity, type, drawName, 1);
                 stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, actionBarDrawable);
                 applyImageDrawable(iv, mode, stateListDrawable);
             } else if (type.equals("drawable-hdpi")) {
                 Drawable normalDrawable = loadThemeBitmapDrawable(activity, type, drawName);
                 applyImageDrawable(iv, mode, normalDrawable);
             } else {
                 Drawable defaultDrawable = loadThemeBitmapDrawable(activity, type, drawName);
                 applyImageDrawable(iv, mode, defaultDrawable);
             }

         } catch (Exception errDrawable) {
             Resources resources = activity.getResources();
             Drawable defaultDrawable = resources.getDrawable(resources.getIdentifier(drawName, "drawable", activity.getPackageName()));
             applyImageDrawable(iv, mode, defaultDrawable);
             Logger.logException(TAG, errDrawable);
         }
    }
    
     /**
      * With changeByTheme false, the current theme is used through setImageViewDrawableMode in
      * mode 1. With it true, a "drawable" selector is read from packageName in the theme root, not
      * from any filesDir copy. Other folder types still load from the current theme through
      * loadThemeBitmapDrawable. Every route applies the result as image content.
      */
     public final void setImageViewThemed(ImageView imageView, Context activity, String drawType, String drawName, boolean changeByTheme, String packageName)
     {
         if (!changeByTheme) {
             setImageViewDrawableMode(imageView, activity, drawType, drawName, 1);
         }else  try {
             if (drawType.equals("drawable")) {
                 StateListDrawable stateListDrawable = new StateListDrawable();
                 Drawable selectedDrawable = getStateDrawableByMode(activity, drawType, packageName, drawName, 0);
                 stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
                 Drawable actionBarDrawable = getStateDrawableByMode(activity, drawType, packageName, drawName, 1);
                 stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, actionBarDrawable);
                 applyImageDrawable(imageView, 1, stateListDrawable);
             } else if (drawType.equals("drawable-hdpi")) {
                 Drawable normalDrawable = loadThemeBitmapDrawable(activity, drawType, drawName);
                 applyImageDrawable(imageView, 1, normalDrawable);
             } else {
                 Drawable defaultDrawable = loadThemeBitmapDrawable(activity, drawType, drawName);
                 applyImageDrawable(imageView, 1, defaultDrawable);
             }
         } catch (Exception errDrawable) {
             Resources resources = activity.getResources();
             Drawable defaultDrawable = resources.getDrawable(resources.getIdentifier(drawName, "drawable", activity.getPackageName()));
             applyImageDrawable(imageView, 1, defaultDrawable);
             Logger.logException(TAG, errDrawable);
         }
    }
    
     /**
      * Builds a pressed/unpressed colour list for the current theme. type names the folder holding
      * the selector colorName.xml; colorTypeDir with colorFileName, or defaultColorFile, names the
      * values file that defines the colours. Type "color", colorName "title", colorTypeDir
      * "values" and colorFileName "colors" read color/title.xml and values/colors.xml. The
      * built-in theme, two missing colours or any exception give the app's colour resource
      * colorName.
      */
     public static ColorStateList getColorStateList(Context context, String type, String colorName, String colorTypeDir, String colorFileName, String defaultColorFile){
      ColorStateList result;
      if (context.getPackageName().equals(getCurrentThemePackage(context))) {
          Resources resources = context.getResources();
          result = resources.getColorStateList(resources.getIdentifier(colorName, "color", context.getPackageName()));
      }else try {
          int[][] states = new int[][]{{android.R.attr.state_pressed},{-android.R.attr.state_pressed}};
          // getStateColor returns -100 for a missing colour only for this app's own user themes;
          // other themes get white instead. The resource fallback below is therefore reached only
          // for those user themes.
          int pressColor = getStateColor(context, type, colorName+".xml", colorTypeDir, colorFileName+".xml", defaultColorFile+".xml", 0);
          int normalColor = getStateColor(context, type, colorName+".xml", colorTypeDir, colorFileName+".xml",defaultColorFile+".xml", 1);
          // -100 means neither colour was found in the theme files
          if (pressColor==-100 && normalColor==-100) {
              Resources resources = context.getResources();
              result = resources.getColorStateList(resources.getIdentifier(colorName, "color", context.getPackageName()));
          }else {
              int[] colorRes = new int[]{pressColor,normalColor};
              result = new ColorStateList(states, colorRes);
          }
      }catch (Exception e) {
          MobclickAgent.reportError(context, e);
          Resources resources = context.getResources();
          Logger.logException(TAG, e);
          result = resources.getColorStateList(resources.getIdentifier(colorName, "color", context.getPackageName()));
      }
      return result;
     }

    /**
     * Same as getColorStateList, but with usePackage set it reads the given themePackage from the
     * theme root, ignoring the current theme and any filesDir copy. With usePackage false it
     * delegates to getColorStateList.
     */
    public static ColorStateList getColorStateListForTheme(Context context, String type, String colorName, String colorTypeDir, String colorFileName, String defaultColorFile, boolean usePackage, String themePackage) {
        ColorStateList result;
        if (!usePackage) {
            result = getColorStateList(context, type, colorName, colorTypeDir, colorFileName, defaultColorFile);
        } else try {
            int[][] states = new int[][] {{android.R.attr.state_pressed}, {-android.R.attr.state_pressed}};
            int pressColor = getStateColorForPackage(context, type, colorName+".xml", colorTypeDir, colorFileName+".xml", defaultColorFile+".xml", 0, themePackage);
            int normalColor = getStateColorForPackage(context, type, colorName+".xml", colorTypeDir, colorFileName+".xml", defaultColorFile+".xml", 1, themePackage);
            if (pressColor == -100 && normalColor == -100) {
                Resources resources = context.getResources();
                result = resources.getColorStateList(resources.getIdentifier(colorName, "color", context.getPackageName()));
            } else {
                int[] colorRes = new int[] {pressColor, normalColor};
                result = new ColorStateList(states, colorRes);
            }
        } catch (Exception e) {
            MobclickAgent.reportError(context, e);
            Resources resources = context.getResources();
            Logger.logException(TAG, e);
            result = resources.getColorStateList(resources.getIdentifier(colorName, "color", context.getPackageName()));
        }
        return result;
    }

      /**
       * Reads one <color name=colorName> value from <type>/<colorFile>.xml of the current theme,
       * using the filesDir copy when it exists and the theme root otherwise. The built-in theme, a
       * missing value, a value shorter than six characters or any exception give the resource
       * defaultColorRes.
       */
      public static int getThemeColor(Context context, String type, String colorFile, String colorName, int defaultColorRes) {
        int color;
          if (context.getPackageName().equals(getCurrentThemePackage(context))) {
            color = context.getResources().getColor(defaultColorRes);
          } else {
            try {
                String fileName = colorFile + ".xml";
                File themeFolder = new File(context.getFilesDir().toString() + File.separator + getCurrentThemePackage(context));
                String colorValue;
                if ((themeFolder.exists()) && (themeFolder.isDirectory())) {
                    colorValue = readColorValueByName(context.getFilesDir().toString() + File.separator
                            + getCurrentThemePackage(context) + File.separator + type + File.separator + fileName, colorName);
                } else {
                    colorValue = readColorValueByName(getThemeRootDir() + getCurrentThemePackage(context) + "/"
                            + type + "/" + fileName, colorName);
                }
                if ((colorValue != null) && (colorValue != "")) {
                  // Example: in "#ff336699" the prefix before the last six digits is "#ff".
                  // Replacing it gives "0x336699", the digits after "0x" parse to 3368601, and
                  // that number is added to the black resource colour. "#336699" takes the same
                  // path with the prefix "#".
                  if (colorValue.length() >= 6) {
                    // Keep the last six hex digits and add opaque black for full alpha
                    String strHex = colorValue.replace(colorValue.substring(0, colorValue.length() - 6), "0x");
                    int black = context.getResources().getColor(R.color.black);
                    color = Integer.parseInt(strHex.substring(2), 16) + black;
                  }else {
                    color = context.getResources().getColor(defaultColorRes);
                  }
                }else {
                    color = context.getResources().getColor(defaultColorRes);
                }
            } catch (Exception e) {
                MobclickAgent.reportError(context, e);
                Logger.logException(TAG, e);
                color = context.getResources().getColor(defaultColorRes);
            }
          }
        return color;
      }

      /**
       * With usePackage false it delegates to getThemeColor with color_notify_time_color as the
       * default. With it true it reads the colour from themePackage in the theme root only, with
       * the same hex handling and the same default on any failure.
       */
      public static int getThemeColorForPackage(Context context, String type, String colorFile, String colorName, boolean usePackage, String themePackage) {
        int color;
          if (!usePackage) {
            color = getThemeColor(context, type, colorFile, colorName, R.color.color_notify_time_color);
          } else {
             try {
              String fileName = colorFile + ".xml";
              String colorValue = readColorValueByName(getThemeRootDir() + themePackage + "/" + type + "/" + fileName, colorName);
              if ((colorValue != null) && (colorValue != "")) {
                if (colorValue.length() >= 6) {
                  String strHex = colorValue.replace(colorValue.substring(0, colorValue.length() - 6), "0x");
                  int black = context.getResources().getColor(R.color.black);
                  color = Integer.parseInt(strHex.substring(2), 16) + black;
                }else {
                    color = context.getResources().getColor(R.color.color_notify_time_color);
                }
              }else {
                  color = context.getResources().getColor(R.color.color_notify_time_color);
              }
            }catch (Exception e) {
              MobclickAgent.reportError(context, e);
              Logger.logException(TAG, e);
              color = context.getResources().getColor(R.color.color_notify_time_color);
            }
          }
          return color;
      }

     /**
      * Selected/unselected colour list for the current theme, read through getStateColorFromXml
      * with items 2 and 3. The fallbacks match getColorStateList.
      */
     public static ColorStateList getSelectedColorStateList(Context context, String type, String colorName, String colorTypeDir, String colorFileName, String defaultColorFile){
     ColorStateList result;
      if (context.getPackageName().equals(getCurrentThemePackage(context))) {
          Resources resources = context.getResources();
          result = resources.getColorStateList(resources.getIdentifier(colorName, "color", context.getPackageName()));
      } else try {
          int[][] states = new int[][]{{android.R.attr.state_selected},{-android.R.attr.state_selected}};
          int pressColor = getStateColorFromXml(context, type, colorName+".xml", colorTypeDir, colorFileName+".xml", defaultColorFile+".xml", 2);
          int normalColor = getStateColorFromXml(context, type, colorName+".xml", colorTypeDir, colorFileName+".xml",defaultColorFile+".xml", 3);
          if (pressColor==-100 && normalColor==-100) {
              Resources resources = context.getResources();
              result = resources.getColorStateList(resources.getIdentifier(colorName, "color", context.getPackageName()));
          }else {
              int[] colorRes = new int[]{pressColor,normalColor};
              result = new ColorStateList(states, colorRes);
          }
      }catch (Exception e) {
          MobclickAgent.reportError(context, e);
          Resources resources = context.getResources();
          Logger.logException(TAG, e);
          result = resources.getColorStateList(resources.getIdentifier(colorName, "color", context.getPackageName()));
      }
      return result;
     }

     /**
      * Selected/unselected counterpart of getColorStateListForTheme. With usePackage set, items 2
      * and 3 are read from themePackage in the theme root.
      */
     public static ColorStateList getSelectedColorStateListForTheme(Context context, String type, String colorName,
            String colorTypeDir, String colorFileName, String defaultColorFile, boolean usePackage, String themePackage) {
        ColorStateList result;
        if (!usePackage) {
            result = ThemeManager.getSelectedColorStateList(context, type, colorName, colorTypeDir, colorFileName, defaultColorFile);
        } else try {
            int[][] states = new int[][] {{android.R.attr.state_selected}, {-android.R.attr.state_selected}};
            int pressColor = getSelectedStateColorForPackage(context, type, colorName+".xml", colorTypeDir, colorFileName+".xml", defaultColorFile+".xml", 2, themePackage);
            int normalColor = getSelectedStateColorForPackage(context, type, colorName+".xml", colorTypeDir, colorFileName+".xml", defaultColorFile+".xml", 3, themePackage);
            if (pressColor == -100 && normalColor == -100) {
                Resources resources = context.getResources();
                result = resources.getColorStateList(resources.getIdentifier(colorName, "color", context.getPackageName()));
            } else {
                int[] colorRes = new int[] {pressColor, normalColor};
                result = new ColorStateList(states, colorRes);
            }
        } catch (Exception e) {
            MobclickAgent.reportError(context, e);
            Resources resources = context.getResources();
            Logger.logException(TAG, e);
            result = resources.getColorStateList(resources.getIdentifier(colorName, "color", context.getPackageName()));
        }
        return result;
     }

     /**
      * Evicts every cached bitmap when the cache holds any. The cache object itself is kept for
      * reuse.
      */
     public final void clearBitmapCache() {
         if (bitmapCache != null) {
             BitmapCache cache = bitmapCache;
             if (cache.cache != null && cache.cache.size() > 0) {
                 cache.cache.evictAll();
             }
         }
     }

     /**
      * Returns the bitmap cached under key, or null. The cache is recreated first if it is null.
      */
     private Bitmap getCachedBitmap(String key) {
         if (bitmapCache == null) {
             bitmapCache = new BitmapCache();
         }
         return bitmapCache != null ? bitmapCache.get(key) : null;
     }

      /**
       * Decodes the stream with BitmapFactory; a null result means the stream held no decodable
       * image. The caller owns and closes the stream.
       */
      private static Bitmap decodeLowMemStream(InputStream inputStream) {
          BitmapFactory.Options defaultOptions = new BitmapFactory.Options();
          BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[100 * 1024];
          options.inPreferredConfig = Bitmap.Config.RGB_565;
          options.inPurgeable = true;
          options.inSampleSize = 4;
          options.inInputShareable = true;
          Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, defaultOptions);
          return bitmap;
      }

      /**
       * File-path counterpart of decodeLowMemStream; a null result means the file could not be
       * decoded.
       */
      private static Bitmap decodeLowMemFile(String path) {
          BitmapFactory.Options defaultOptions = new BitmapFactory.Options();
          BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[100 * 1024];
          options.inPreferredConfig = Bitmap.Config.RGB_565;
          options.inPurgeable = true;
          options.inSampleSize = 4;
          options.inInputShareable = true;
          Bitmap bitmap = BitmapFactory.decodeFile(path, defaultOptions);
          return bitmap;
      }

     /**
      * Returns a theme's launcher icon, drawable-hdpi/ic_launcher with .jj or .png, from the theme
      * root, cached under the path without extension. A missing icon is logged and gives null, and
      * nothing is cached in that case, so the next call tries the disk again.
      */
     public final Bitmap getLauncherIcon(String themePackage){
      String iconPath = getThemeRootDir() + themePackage + File.separator + "drawable-hdpi" + File.separator + "ic_launcher";
      Bitmap icon = getCachedBitmap(iconPath);
      if (icon == null) {
          try {
              icon = loadBitmapFile(iconPath);
              bitmapCache.put(iconPath,icon);
          } catch (Exception e) {
              e.printStackTrace();
              Logger.logException(TAG, e);
          }
      }
      return icon;
     }

      /**
       * Looks up an app drawable by name. When no such drawable exists, getIdentifier returns 0
       * and getDrawable throws Resources.NotFoundException to the caller.
       */
      private static Drawable getResourceDrawable(Context context, String drawableName) {
          Resources resources = context.getResources();
          int identifier = resources.getIdentifier(drawableName, "drawable", context.getPackageName());

          Drawable drawable = resources.getDrawable(identifier);

          return drawable;
      }
    
      /**
       * Resolves one state of a theme selector to a bitmap drawable: stateMode 0 takes the image
       * of the pressed item and 1 the unpressed item. Without a filesDir copy, both
       * drawDir/drawName.xml and the image come from the theme root. With a copy, both come from
       * the copy, and the image falls back to the theme root. A missing selector gives the app
       * drawable named drawName.
       */
      private Drawable getStateDrawable(Context context, String drawDir, String drawName, int stateMode) throws Exception {
          String imagePressName = null;
          Drawable drawable = null;
          String pkgName = getCurrentThemePackage(context);
          String sdRootPath = context.getFilesDir().toString();
          File file = new File(sdRootPath + File.separator + pkgName);
          if ((!file.exists()) || (!file.isDirectory())) {
              String xmlPath = (getThemeRootDir() + getCurrentThemePackage(context) + "/" + drawDir + "/" + drawName + ".xml");
              File xmlFile = new File(xmlPath);
              if (!xmlFile.exists()) {
                  drawable = getResourceDrawable(context, drawName);
              } else {
                  // Example: <item android:state_pressed="true"
                  // android:drawable="@drawable/btn_p"/> yields "btn_p", so drawable-hdpi/btn_p.jj
                  // or btn_p.png is loaded and cached under the path without extension.
                  imagePressName = readPressedDrawableName(xmlPath, stateMode);
                  String imagePressPath =getThemeRootDir()+getCurrentThemePackage(context)+"/drawable-hdpi/"+imagePressName;
                  Bitmap pressBitmap = getCachedBitmap(imagePressPath);
                  if (pressBitmap == null) {
                      pressBitmap = loadBitmapFile(imagePressPath);
                      bitmapCache.put(imagePressPath, pressBitmap);
                  }
                  drawable = new BitmapDrawable(context.getResources(), pressBitmap);
              }

          } else {
              String xmlPath2 = (sdRootPath + File.separator + pkgName + File.separator + drawDir + File.separator + drawName + ".xml");
              File xmlFile2 = new File(xmlPath2);
              if (!xmlFile2.exists()) {
                  drawable = getResourceDrawable(context, drawName);
              } else {
                  imagePressName = readPressedDrawableName(xmlPath2, stateMode);
                  String imagePath = sdRootPath + File.separator + pkgName + File.separator + "drawable-hdpi" + File.separator + imagePressName;
                  String fallbackPath = getThemeRootDir() + getCurrentThemePackage(context) + "/drawable-hdpi/" + imagePressName;
                  Bitmap imageBitmap = getCachedBitmap(imagePath);
                  if (imageBitmap == null) {
                      imageBitmap = loadBitmapWithFallback(imagePath, fallbackPath);
                      bitmapCache.put(imagePath, imageBitmap);
                  }
                  drawable = new BitmapDrawable(context.getResources(), imageBitmap);
              }

          }
          return drawable;
      }

      /**
       * Like getStateDrawable, but for an explicit theme package, read only from the theme root.
       * setImageViewThemed uses it to show a selector from a package other than the current one.
       */
      private Drawable getStateDrawableByMode(Context activity, String drawDir, String packageName, String drawName, int state) throws Exception
    {
        Drawable drawable = null;
        String xmlPath = (getThemeRootDir() + packageName + "/" + drawDir + "/" + drawName + ".xml");
        File xmlFile = new File(xmlPath);
        if (!xmlFile.exists()) {
          drawable = getResourceDrawable(activity, drawName);
        } else {
            String image = readPressedDrawableName(xmlPath, state);
            String imagePath = (getThemeRootDir() + packageName + "/drawable-hdpi/" + image);
            Bitmap bitmap = getCachedBitmap(imagePath);
            if (bitmap == null) {
                bitmap = loadBitmapFile(imagePath);
                bitmapCache.put(imagePath, bitmap);
            }
            drawable = new BitmapDrawable(activity.getResources(), bitmap);
        }

        return drawable;
    }

      /**
       * Selected-state counterpart of getStateDrawable: pos 2 takes the selected, unpressed item
       * and pos 3 the unselected, unpressed item. Both are read from the filesDir copy when
       * present, with a theme-root fallback for the image, and from the theme root otherwise.
       */
      private Drawable getSelectedStateDrawable(Context context, String drawDir, String drawName, int pos) throws Exception {
          String imagePressName = null;
          Drawable drawable = null;
          String useThemeRootPath = context.getFilesDir().toString() + File.separator + getCurrentThemePackage(context);
          File useThemeRootFile = new File(useThemeRootPath);
          if ((!useThemeRootFile.exists()) || (!useThemeRootFile.isDirectory())) {
              String xmlPath = (getThemeRootDir() + getCurrentThemePackage(context) + "/" + drawDir + "/" + drawName + ".xml");
              File xmlFile = new File(xmlPath);

              if (!xmlFile.exists()) {
                  drawable = getResourceDrawable(context, drawName);
              } else {
                  imagePressName = readSelectedDrawableName(xmlPath, pos);
                  String imagePath = getThemeRootDir() + getCurrentThemePackage(context) + "/drawable-hdpi/" + imagePressName;
                  Bitmap imageBitmap = getCachedBitmap(imagePath);
                  if (imageBitmap == null) {
                      imageBitmap = loadBitmapFile(imagePath);
                      bitmapCache.put(imagePath, imageBitmap);
                  }

                  drawable = new BitmapDrawable(context.getResources(), imageBitmap);
              }
          } else {
              String xmlPath2 = (useThemeRootPath + File.separator + drawDir + File.separator + drawName + ".xml");
              File xmlFile2 = new File(xmlPath2);
              if (!xmlFile2.exists()) {
                  drawable = getResourceDrawable(context, drawName);
              } else {
                  imagePressName = readSelectedDrawableName(xmlPath2, pos);
                  String imagePath2 = useThemeRootPath + File.separator + "drawable-hdpi" + File.separator + imagePressName;
                  String fallbackPath = getThemeRootDir() + getCurrentThemePackage(context) + "/drawable-hdpi/" + imagePressName;
                  Bitmap imageBitmap2 = getCachedBitmap(imagePath2);
                  if (imageBitmap2 == null) {
                      imageBitmap2 = loadBitmapWithFallback(imagePath2, fallbackPath);
                      bitmapCache.put(imagePath2, imageBitmap2);
                  }

                  drawable = new BitmapDrawable(context.getResources(), imageBitmap2);
              }

          }
          return drawable;
      }

     /**
      * Loads drawDir/drawName as a bitmap drawable for the current theme, from the filesDir copy
      * when that folder exists and from the theme root otherwise. Only a .jj file counts as
      * present here: when drawName.jj is absent, the app drawable of the same name is returned,
      * even if a .png exists.
      */
     public final Drawable loadThemeBitmapDrawable(Context activity, String drawDir, String drawName)
             throws Exception {
        Drawable drawable = null;
        String pkgName = getCurrentThemePackage(activity);
        String sdRootPath = activity.getFilesDir().toString();
        File themeFolder = new File(sdRootPath + File.separator + pkgName);
        if ((themeFolder.exists()) && (themeFolder.isDirectory())) {
            String iconPath = sdRootPath + File.separator +getCurrentThemePackage(activity)+File.separator+drawDir+File.separator+drawName;
            File file=new File(iconPath + ".jj");
            if (!file.exists()) {
                drawable = getResourceDrawable(activity, drawName);
            } else {
                String themeRootPath = getThemeRootDir()+getCurrentThemePackage(activity)+"/"+drawDir+"/"+drawName;
                // With a copy, the bitmap is cached under the copy path. It is loaded from the
                // copy, or from the theme root when the copy's image files are missing.
                Bitmap iconBitmap = getCachedBitmap(iconPath);
                if (iconBitmap == null) {
                    iconBitmap = loadBitmapWithFallback(iconPath, themeRootPath);
                    bitmapCache.put(iconPath, iconBitmap);
                }
                drawable = new BitmapDrawable(activity.getResources(), iconBitmap);
            }
        } else {
            String iconPath = getThemeRootDir()+getCurrentThemePackage(activity)+"/"+drawDir+"/"+drawName;
            File iconFile = new File(iconPath + ".jj");
            if (!iconFile.exists()) {
                drawable = getResourceDrawable(activity, drawName);
            } else {
                Bitmap iconBitmap = getCachedBitmap(iconPath);
                if (iconBitmap == null) {
                    iconBitmap = loadBitmapFile(iconPath);
                    bitmapCache.put(iconPath, iconBitmap);
                }
                drawable = new BitmapDrawable(activity.getResources(), iconBitmap);
            }
        }
        return drawable;
       }

    /**
     * Reads a selected-state colour for the current theme: pos 2 is selected and pos 3 unselected.
     * The item's colour name is looked up in colorFileName and, when that gives nothing, in
     * defaultColorFile, both under colorTypeDir. A value of six or more characters is converted.
     * Otherwise the result is white, except for this app's own user themes, which keep -100 so the
     * caller falls back to app resources.
     */
    private static int getStateColorFromXml(Context context, String type, String colorName, String colorTypeDir, String colorFileName, String defaultColorFile, int pos) throws Exception {
      int intColor = -100;
      String fileRootPath = context.getFilesDir().toString();
      File themeFolder = new File(fileRootPath + File.separator + getCurrentThemePackage(context));
      String stateColor;
      if ((themeFolder.exists()) && (themeFolder.isDirectory())) {
          String themePath = fileRootPath + File.separator + getCurrentThemePackage(context) + File.separator;
          stateColor = readItemColorName(themePath + type + File.separator + colorName,
                  themePath + colorTypeDir + File.separator + colorFileName, pos);
          if (stateColor == null || stateColor == "") {
              stateColor = readItemColorName(themePath + type + File.separator + colorName,
                      themePath + colorTypeDir + File.separator + defaultColorFile, pos);
          }
      } else {
          String themePath = getThemeRootDir() + getCurrentThemePackage(context) + "/";
          stateColor = readItemColorName(themePath + type + "/" + colorName,
                  themePath + colorTypeDir + "/" + colorFileName, pos);
          if (stateColor == null || stateColor == "") {
              stateColor = readItemColorName(themePath + type + "/" + colorName,
                      themePath + colorTypeDir + "/" + defaultColorFile, pos);
          }
      }
      if (stateColor != null && stateColor != "") {
          if (stateColor.length() >= 6) {
              String strHex = stateColor.replace(stateColor.substring(0, stateColor.length() - 6), "0x");
              int black = context.getResources().getColor(R.color.black);
              intColor = Integer.parseInt(strHex.substring(2), 16) + black;
          } else if (!getCurrentThemePackage(context).startsWith("u_") || !getCurrentThemePackage(context).split("_")[1].equals(context.getPackageName())) {
              intColor = context.getResources().getColor(R.color.white);
          }
      } else if (!getCurrentThemePackage(context).startsWith("u_") || !getCurrentThemePackage(context).split("_")[1].equals(context.getPackageName())) {
          intColor = context.getResources().getColor(R.color.white);
      }
      return intColor;
    }

    /**
     * Same as getStateColorFromXml, for an explicit package read from the theme root.
     */
    private static int getSelectedStateColorForPackage(Context context, String type, String colorName, String colorTypeDir, String colorFileName, String defaultColorFile, int pos, String themePackage) throws Exception {
      int intColor = -100;
      String themePath = getThemeRootDir() + themePackage + "/";
      String stateColor = readItemColorName(themePath + type + "/" + colorName,
              getThemeRootDir() + themePackage + "/" + colorTypeDir + "/" + colorFileName, pos);
      if (stateColor == null || stateColor == "") {
          stateColor = readItemColorName(getThemeRootDir() + themePackage + "/" + type + "/" + colorName,
                  getThemeRootDir() + themePackage + "/" + colorTypeDir + "/" + defaultColorFile, pos);
      }
      if (stateColor != null && stateColor != "") {
          if (stateColor.length() >= 6) {
              String strHex = stateColor.replace(stateColor.substring(0, stateColor.length() - 6), "0x");
              int black = context.getResources().getColor(R.color.black);
              intColor = Integer.parseInt(strHex.substring(2), 16) + black;
          } else if (!themePackage.startsWith("u_") || !themePackage.split("_")[1].equals(context.getPackageName())) {
              intColor = context.getResources().getColor(R.color.white);
          }
      } else if (!themePackage.startsWith("u_") || !themePackage.split("_")[1].equals(context.getPackageName())) {
          intColor = context.getResources().getColor(R.color.white);
      }
      return intColor;
    }
    
    /**
     * Pressed-state colour for the current theme (pos 0 pressed, 1 unpressed), read through
     * readColorItemValue. It uses the same file order, conversion and white or -100 results as
     * getStateColorFromXml.
     */
    public static int getStateColor(Context context, String type, String colorName, String colorTypeDir, String colorFileName, String defaultColorFile, int pos) throws Exception{
      int intColor=-100;
      String fileRootPath =context.getFilesDir().toString();
      File themeFolder =new File(fileRootPath + File.separator + getCurrentThemePackage(context));
      String stateColor;
      if ((themeFolder.exists()) && (themeFolder.isDirectory())) {
          String themePath = fileRootPath + File.separator + getCurrentThemePackage(context) + File.separator;
          stateColor = readColorItemValue(themePath + type + File.separator + colorName,
                  themePath + colorTypeDir + File.separator + colorFileName, pos);
          if (stateColor==null || stateColor =="") {
              stateColor = readColorItemValue(themePath + type + File.separator + colorName,
                      themePath + colorTypeDir + File.separator + defaultColorFile, pos);
          }
      }else {
          String themePath = getThemeRootDir() + getCurrentThemePackage(context) + "/";
          stateColor = readColorItemValue(themePath + type + "/" + colorName,
                  themePath + colorTypeDir + "/" + colorFileName, pos);
          if (stateColor==null || stateColor =="") {
              stateColor = readColorItemValue(themePath + type + "/" + colorName,
                      themePath + colorTypeDir + "/" + defaultColorFile, pos);
          }
      }
      if (stateColor != null && stateColor != "") {
          if (stateColor.length() >= 6) {
              // Keep the last six hex digits and add opaque black for full alpha
              String strHex = stateColor.replace(stateColor.substring(0, stateColor.length() - 6), "0x");
              int black = context.getResources().getColor(R.color.black);
              intColor = Integer.parseInt(strHex.substring(2), 16) + black;
          } else if (!getCurrentThemePackage(context).startsWith("u_") || !getCurrentThemePackage(context).split("_")[1].equals(context.getPackageName())) {
              intColor = context.getResources().getColor(R.color.white);
          }
      } else if (!getCurrentThemePackage(context).startsWith("u_") || !getCurrentThemePackage(context).split("_")[1].equals(context.getPackageName())) {
          intColor = context.getResources().getColor(R.color.white);
      }
      return intColor;
     }

    /**
     * Pressed-state colour for an explicit package in the theme root, with the same fallbacks as
     * getStateColor.
     */
    private static int getStateColorForPackage(Context context, String type, String colorName, String colorTypeDir, String colorFileName, String defaultColorFile, int pos, String themePackage) throws Exception {
      int intColor = -100;
      String stateColor = readColorItemValue(getThemeRootDir() + themePackage + "/" + type + "/" + colorName,
              getThemeRootDir() + themePackage + "/" + colorTypeDir + "/" + colorFileName, pos);
      if (stateColor == null || stateColor == "") {
          stateColor = readColorItemValue(getThemeRootDir() + themePackage + "/" + type + "/" + colorName,
                  getThemeRootDir() + themePackage + "/" + colorTypeDir + "/" + defaultColorFile, pos);
      }
      if (stateColor != null && stateColor != "") {
          if (stateColor.length() >= 6) {
              String strHex = stateColor.replace(stateColor.substring(0, stateColor.length() - 6), "0x");
              int black = context.getResources().getColor(R.color.black);
              intColor = Integer.parseInt(strHex.substring(2), 16) + black;
          } else if (!themePackage.startsWith("u_") || !themePackage.split("_")[1].equals(context.getPackageName())) {
              intColor = context.getResources().getColor(R.color.white);
          }
      } else if (!themePackage.startsWith("u_") || !themePackage.split("_")[1].equals(context.getPackageName())) {
          intColor = context.getResources().getColor(R.color.white);
      }
      return intColor;
    }

    /**
     * Tries path.jj, then path.png, then fallbackPath through loadBitmapFile, which throws
     * FileNotFoundException when the fallback has neither file. Once a readable .jj is found, its
     * decode result is returned as it is, and the other files are not consulted.
     */
    private static Bitmap loadBitmapWithFallback(String path, String fallbackPath) throws Exception {
        String jjPath = path + ".jj";
        File jjFile = new File(jjPath);
        Bitmap bitmap;
        if (jjFile.exists() && jjFile.canRead()) {
            bitmap = decodeLowMemPath(jjPath);
        } else {
            String pngPath = path + ".png";
            bitmap = null;
            File pngFile = new File(pngPath);
            if (pngFile.exists() && pngFile.canRead()) {
                bitmap = decodeLowMemPath(pngPath);
            }
            if (bitmap == null) {
                bitmap = loadBitmapFile(fallbackPath);
            }
        }
        return bitmap;
    }

    /**
     * Opens the file, decodes it, and closes the stream in a finally block, also when decoding
     * throws.
     */
    private static Bitmap decodeLowMemPath(String path) throws Exception {
        FileInputStream stream = new FileInputStream(path);
        try {
            return decodeLowMemStream(stream);
        } finally {
            stream.close();
        }
    }

    /**
     * Loads path.jj when it is readable, otherwise path.png. When neither is readable it throws
     * FileNotFoundException, which the view setters catch to fall back to app resources.
     * BitmapFactory decodes the .jj file like any other image file.
     */
    private static Bitmap loadBitmapFile(String path) throws Exception {
        String jjPath = path + ".jj";
        String pngPath = path + ".png";
        File jjFile = new File(jjPath);
        Bitmap bitmap;
        if (jjFile.exists() && jjFile.canRead()) {
            bitmap = decodeLowMemFile(jjPath);
        } else {
            File pngFile = new File(pngPath);
            if (!pngFile.exists() || !pngFile.canRead()) {
                throw new FileNotFoundException();
            }
            bitmap = decodeLowMemFile(pngPath);
        }
        return bitmap;
    }

    /**
     * Picks the localized values folder for theme strings: language "zh" gives values-zh, "th"
     * gives values-th, and any other language gives plain values. getThemeLabel falls back to
     * values when the chosen file yields no text.
     */
    public static String getValuesDirName() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        locale.getCountry().toLowerCase();
        return "zh".equals(language) ? "values-zh" : "th".equals(language) ? "values-th" : "values";
    }

      /**
       * Scans a selector XML for the first <item> whose android:state_pressed matches pos, where 0
       * wants "true" and 1 anything else. It returns the resource name after the slash in that
       * item's android:drawable. A missing file, a parse error or no match give an empty string,
       * and items without state_pressed never match.
       */
      private static String readPressedDrawableName(String filePath, int pos) throws Exception {
          String drawableName = "";
          InputStream in = null;
          try {
              // A factory parser is not namespace-aware by default, so attribute names keep their
              // "android:" prefix and are compared as written.
              XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
              try {
                  if (!new File(filePath).exists()) {
                      return drawableName;
                  }
                  in = new FileInputStream(filePath);
              } catch (Exception e) {
                  e.printStackTrace();
                  Logger.logException(TAG, e);
                  return drawableName;
              }

              parser.setInput(in, "UTF-8");
              int eventType = parser.getEventType();

              while (eventType != XmlPullParser.END_DOCUMENT) {
                  String name = parser.getName();
                  switch (eventType) {
                      case XmlPullParser.START_TAG:
                          if ("item".equals(name)) {
                              int attributeCount = parser.getAttributeCount();
                              for (int i = 0; i < attributeCount; i++) {
                                  switch (pos) {
                                      case 0:
                                          if (parser.getAttributeName(i).equals("android:state_pressed")
                                                  && Boolean.parseBoolean(parser.getAttributeValue(i))) {
                                              for (int j = 0; j < parser.getAttributeCount(); j++) {
                                                  if (parser.getAttributeName(j).equals("android:drawable")) {
                                                      // "@drawable/btn_p" splits into "@drawable" and
                                                      // "btn_p". A value with no slash throws
                                                      // ArrayIndexOutOfBoundsException, which reaches the
                                                      // view setter's catch and its app-resource fallback.
                                                      drawableName = parser.getAttributeValue(j).split("/")[1];
                                                      return drawableName;
                                                  }
                                              }
                                          }
                                          break;
                                      case 1:
                                          if (parser.getAttributeName(i).equals("android:state_pressed")
                                                  && !Boolean.parseBoolean(parser.getAttributeValue(i))) {
                                              for (int j = 0; j < parser.getAttributeCount(); j++) {
                                                  if (parser.getAttributeName(j).equals("android:drawable")) {
                                                      drawableName = parser.getAttributeValue(j).split("/")[1];
                                                      return drawableName;
                                                  }
                                              }
                                          }
                                          break;
                                      default:
                                          break;
                                  }
                              }
                          }
                          break;
                      default:
                          break;
                  }

                  try {
                      // An IOException while advancing stops the scan. Any match would already
                      // have returned, so the result is an empty string.
                      eventType = parser.next();
                  } catch (IOException e) {
                      Logger.logException(TAG, e);
                      e.printStackTrace();
                      break;
                  }
              }
          } catch (XmlPullParserException e) {
              e.printStackTrace();
              Logger.logException(TAG, e);
          } finally {
              if (in != null) {
                  try {
                      in.close();
                  } catch (IOException e) {
                      e.printStackTrace();
                      Logger.logException(TAG, e);
                  }
              }
          }

          return drawableName;
      }

      /**
       * Selector scan for selection. State 2 returns the first item with state_selected true and
       * state_pressed not true; state 3 returns the first item with state_selected not true and
       * state_pressed not true. An item without state_pressed counts as unpressed, and items
       * without state_selected are skipped. The result is the name after the slash in
       * android:drawable, or an empty string.
       */
      private static String readSelectedDrawableName(String path, int state) throws Exception {
          String ret = "";
          InputStream inputStream = null;
          try {
              XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
              try {
                  if (!new File(path).exists()) {
                      return ret;
                  }
                  inputStream = new FileInputStream(path);
              } catch (Exception e) {
                  e.printStackTrace();
                  Logger.logException(TAG, e);
                  return ret;
              }
              pullParser.setInput(inputStream, "UTF-8");
              int eventType = pullParser.getEventType();

              while (eventType != XmlPullParser.END_DOCUMENT) {
                  String name = pullParser.getName();
                  switch (eventType) {
                      case XmlPullParser.START_TAG:
                          if ("item".equals(name)) {
                              int count = pullParser.getAttributeCount();
                              for (int index = 0; index < count; index++) {
                                  switch (state) {
                                      case 2:
                                      case 3:
                                          // Example for state 3: in a selector with the items
                                          // (selected=true), (selected=false, pressed=true) and
                                          // (selected=false), the third item is chosen.
                                          if (pullParser.getAttributeName(index).equals("android:state_selected")) {
                                              String selected = pullParser.getAttributeValue(index);
                                              String pressed = "";
                                              for (int j = 0; j < count; j++) {
                                                  if (pullParser.getAttributeName(j).equals("android:state_pressed")) {
                                                      pressed = pullParser.getAttributeValue(j);
                                                      break;
                                                  }
                                              }
                                              // State 2 wants selected and not pressed, state 3 neither
                                              boolean selectedMatches = state == 2
                                                      ? Boolean.parseBoolean(selected)
                                                      : !Boolean.parseBoolean(selected);
                                              if (!Boolean.parseBoolean(pressed) && selectedMatches) {
                                                  for (int j = 0; j < count; j++) {
                                                      if (pullParser.getAttributeName(j).equals("android:drawable")) {
                                                          ret = pullParser.getAttributeValue(j).split("/")[1];
                                                          return ret;
                                                      }
                                                  }
                                              }
                                          }
                                          break;
                                      default:
                                          break;
                                  }
                              }
                          }
                          break;
                      default:
                          break;
                  }

                  try {
                      eventType = pullParser.next();
                  } catch (IOException e) {
                      Logger.logException(TAG, e);
                      e.printStackTrace();
                      break;
                  }
              }
          } catch (XmlPullParserException e) {
              e.printStackTrace();
              Logger.logException(TAG, e);
          } finally {
              if (inputStream != null) {
                  try {
                      inputStream.close();
                  } catch (IOException e) {
                      e.printStackTrace();
                      Logger.logException(TAG, e);
                  }
              }
          }
          return ret;
      }

     /**
      * Returns the text of the first <string> element in a values file, which getThemeLabel treats
      * as the theme's display name. A missing file, a parse error or no <string> give an empty
      * string. If reading one element's text fails, the scan moves on to later <string> elements.
      */
     public static String readFirstStringValue(String filePath)
     {
        String value = "";
        InputStream inputStream = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            if (!new File(filePath).exists()) {
               return value;
            }
            try {
              inputStream = new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
                Logger.logException(TAG, e);
                e.printStackTrace();
                return value;
            }
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
              String tagName = parser.getName();
              switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("string".equals(tagName)) {
                      try {
                        value = parser.nextText();
                        return value;
                      } catch (Throwable t) {
                        t.printStackTrace();
                      }
                    }
                    break;
                default:
                    break;
              }
              try {
                eventType = parser.next();
              } catch (IOException e) {
                Logger.logException(TAG, e);
                e.printStackTrace();
                break;
              }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        } finally {
          if (inputStream!=null) {
              try {
                  inputStream.close();
              } catch (IOException e) {
                  e.printStackTrace();
                  Logger.logException(TAG, e);
              }
          }
        }

        return value;
      }
    
      /**
       * Returns the text of the <integer> element whose first attribute value equals key, taken
       * from the first TEXT event after the tag: <integer name="cols">4</integer> with key "cols"
       * gives "4". Later matches overwrite earlier ones. A missing file or a parse error gives an
       * empty string.
       */
      public static String readIntegerResource(String filePath, String key) {
          String value = "";
          boolean selected = false;
          InputStream in = null;
          try {
              XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
              try {
                  if (!new File(filePath).exists()) {
                      return value;
                  }
                  in = new FileInputStream(filePath);
              } catch (Exception e) {
                  e.printStackTrace();
                  Logger.logException(TAG, e);
                  return value;
              }
              parser.setInput(in, "UTF-8");
              int eventType = parser.getEventType();
              while (eventType != XmlPullParser.END_DOCUMENT) {
                  String tagName = parser.getName();
                  switch (eventType) {
                      case XmlPullParser.START_TAG:
                          // Only the first attribute is compared, so the name attribute must come
                          // first in the tag.
                          if ("integer".equals(tagName) && parser.getAttributeValue(0).equals(key)) {
                              selected = true;
                          }
                          break;
                      case XmlPullParser.TEXT:
                          if (selected) {
                              value = parser.getText();
                              selected = false;
                          }
                          break;
                      default:
                          break;
                  }
                  try {
                      eventType = parser.next();
                  } catch (IOException e) {
                      Logger.logException(TAG, e);
                      e.printStackTrace();
                      break;
                  }
              }
          } catch (XmlPullParserException e) {
              e.printStackTrace();
              Logger.logException(TAG, e);
          } finally {
                  if (in != null) {
                      try {
                          in.close();
                      } catch (IOException e) {
                          e.printStackTrace();
                          Logger.logException(TAG, e);
                      }
                  }
          }
          return value;
      }

      /**
       * Selector-colour scan for selection. For items matching pos 2 or 3, as in
       * readSelectedDrawableName, the colour name after the slash in android:color is looked up in
       * colorsPath through readColorValueByName. The scan does not stop at a match, so the last
       * matching item wins.
       */
      private static String readItemColorName(String filePath, String colorsPath, int position) throws Exception {
          String result = "";
          InputStream in = null;
          try {
              XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
              try {
                  // The existence check is on currentDir, the root last chosen by getThemeRootDir.
                  // A missing filePath is caught instead when opening it, and gives an empty
                  // string.
                  if (!new File(currentDir).exists()) {
                      return result;
                  }
                  in = new FileInputStream(filePath);
              } catch (Exception e) {
                  Logger.logException(TAG, e);
                  return result;
              }
              parser.setInput(in, "UTF-8");
              int eventType = parser.getEventType();
              while (eventType != XmlPullParser.END_DOCUMENT) {
                  String name = parser.getName();
                  switch (eventType) {
                      case XmlPullParser.START_TAG:
                          if ("item".equals(name)) {
                              int attributeCount = parser.getAttributeCount();
                              for (int i = 0; i < attributeCount; i++) {
                                  switch (position) {
                                      case 2:
                                      case 3:
                                          if (parser.getAttributeName(i).equals("android:state_selected")) {
                                              String selected = parser.getAttributeValue(i);
                                              String pressed = "";
                                              for (int j = 0; j < attributeCount; j++) {
                                                  if (parser.getAttributeName(j).equals("android:state_pressed")) {
                                                      pressed = parser.getAttributeValue(j);
                                                      break;
                                                  }
                                              }
                                              boolean selectedMatches = position == 2
                                                      ? Boolean.parseBoolean(selected)
                                                      : !Boolean.parseBoolean(selected);
                                              if (!Boolean.parseBoolean(pressed) && selectedMatches) {
                                                  for (int j = 0; j < attributeCount; j++) {
                                                      if (parser.getAttributeName(j).equals("android:color")) {
                                                          result = readColorValueByName(colorsPath, parser.getAttributeValue(j).split("/")[1]);
                                                          break;
                                                      }
                                                  }
                                              }
                                          }
                                          break;
                                      default:
                                          break;
                                  }
                              }
                          }
                          break;
                      default:
                          break;
                  }
                  // An IOException from next is not caught here. It propagates to the colour-list
                  // builder, whose catch returns the app colour.
                  eventType = parser.next();
              }
          } catch (XmlPullParserException e) {
              e.printStackTrace();
              Logger.logException(TAG, e);
          } finally {
              if (in != null) {
                  try {
                      in.close();
                  } catch (IOException e) {
                      e.printStackTrace();
                      Logger.logException(TAG, e);
                  }
              }
          }
          return result;
      }

     /**
      * Pressed-state colour scan: pos 0 matches items with state_pressed true, and pos 1 items
      * with state_pressed present and not true. Like readItemColorName, it checks currentDir
      * first, looks the name up through readColorValueByName and keeps the last matching item.
      */
     private static String readColorItemValue(String filePath, String colorsPath, int position) throws Exception {
        String result = "";
        InputStream inputStream = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            try {
                if (!new File(currentDir).exists()) {
                   return result;
                }
                inputStream = new FileInputStream(filePath);
            } catch (Exception e) {
                Logger.logException(TAG, e);
                return result;
            }
            parser.setInput(inputStream, "UTF-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
              String tagName = parser.getName();
              switch (type) {
                case XmlPullParser.START_TAG:
                  if ("item".equals(tagName)) {
                      int attrCount = parser.getAttributeCount();
                      for (int index = 0; index < attrCount; index++) {
                        switch(position) {
                              case 0:
                                  if(parser.getAttributeName(index).equals("android:state_pressed")
                                          && Boolean.parseBoolean(parser.getAttributeValue(index))) {
                                      for(int index2 = 0; index2 < parser.getAttributeCount(); index2++) {
                                          if(parser.getAttributeName(index2).equals("android:color")) {
                                              String value2 = parser.getAttributeValue(index2).split("/")[1];
                                              result = readColorValueByName(colorsPath, value2);
                                              break;
                                          }
                                      }
                                  }
                                  break;
                              case 1:
                                  if(parser.getAttributeName(index).equals("android:state_pressed")
                                          && !Boolean.parseBoolean(parser.getAttributeValue(index))) {
                                      for (int index2 = 0; index2 < parser.getAttributeCount(); index2++) {
                                          if(parser.getAttributeName(index2).equals("android:color")) {
                                              String value2 = parser.getAttributeValue(index2).split("/")[1];
                                              result = readColorValueByName(colorsPath, value2);
                                              break;
                                          }
                                      }
                                  }
                                  break;
                              default:
                                  break;
                          }
                        }
                  }
                  break;
                default:
                  break;
              }
              type = parser.next();
            }
        } catch (XmlPullParserException e) {
            Logger.logException(TAG, e);
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
              try {
                inputStream.close();
              } catch (IOException e) {
                  e.printStackTrace();
                  Logger.logException(TAG, e);
              }
            }
        }
        return result;
    }

    
    /**
     * Returns the text of the <color> element whose name equals key in a values file; <color
     * name="title">#ff336699</color> with key "title" gives "#ff336699". The last element with
     * that name wins. A missing file or any exception gives an empty string.
     */
    private static String readColorValueByName(String resPath, String key)
     {
        String result = "";
        InputStream inputStream = null;
       try {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        try {
            if (!new File(resPath).exists()) {
               return result;
            }
            inputStream = new FileInputStream(resPath);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
            return result;
        }
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("color".equals(tagName)) {
                        for (int index2 = 0; index2 < parser.getAttributeCount(); index2++) {
                            if ((parser.getAttributeName(index2).equals("name")) && (parser.getAttributeValue(index2).equals(key))) {
                                result = parser.nextText();
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
      } catch (Exception e) {
          Logger.logException(TAG, e);
          result = "";
        } finally {
          if (inputStream != null) {
              try {
                inputStream.close();
              } catch (IOException e) {
                e.printStackTrace();
                Logger.logException(TAG, e);
              }
        }
      }
      return result;
   }

     /**
      * Writes the "paid_themes" list in "config_paid_theme". With bakup true the list is replaced
      * by pkgList, which may be a whole comma-joined list. With false, "," + pkgList is appended
      * unless the stored string already contains it as a substring.
      */
     public static void setPaidThemes(Context context, String pkgList, boolean bakup)
     {
       SharedPreferences prefs1 = context.getSharedPreferences("config_paid_theme", 0);
       if(bakup) 
         {
           prefs1.edit().putString("paid_themes", pkgList).commit();
         } else {
           String paid_themes = prefs1.getString("paid_themes", "");
           if (!paid_themes.contains(pkgList)) {
             prefs1.edit().putString("paid_themes", (new StringBuilder()).append(paid_themes).append(',').append(pkgList).toString()).commit();
             }
           }
      }

     public static String getPaidThemesPref()
     {
       return PrefUtils.getString("paid_themes", "");
       }

     /**
      * Sets the flag that makes migrateThemeBackup skip its first-run import on later calls.
      */
     private static void markThemesBackedUp(Context context)
     {
          SharedPreferences prefs1 = context.getSharedPreferences("theme_bak", 0);
          prefs1.edit().putBoolean("themes_bakup_flag", true).commit();
     }
    
     /**
      * These upload flags only record state in "theme_bak"; their readers default to false.
      */
     public static void markOldUploaded(Context context)
     {
          SharedPreferences prefs1 = context.getSharedPreferences("theme_bak", 0);
          prefs1.edit().putBoolean("upload_old_flag", true).commit();
     }

     public static boolean isOldUploaded(Context context){
            return context.getSharedPreferences("theme_bak", 0).getBoolean("upload_old_flag", false);
       }

     public static void markMyThemeUploaded(Context context) {
          SharedPreferences prefs1 = context.getSharedPreferences( "theme_bak", 0);
          prefs1.edit().putBoolean("upload_old_flag_mytheme", true).commit();
     }
    
     public static boolean isMyThemeUploaded(Context context){
            return context.getSharedPreferences("theme_bak", 0).getBoolean("upload_old_flag_mytheme", false);
      }

     /**
      * First-load flag kept in "config_paid_theme" rather than "theme_bak"; isFirstLoaded defaults
      * to false.
      */
     public static void markFirstLoaded(Context context)
     {
          SharedPreferences prefs1 = context.getSharedPreferences("config_paid_theme", 0);
          prefs1.edit().putBoolean("first_load_flag", true).commit();
     }

     public static boolean isFirstLoaded(Context context){
            return context.getSharedPreferences("config_paid_theme", 0).getBoolean("first_load_flag", false);
      }

      /**
       * Backup counterpart of setPaidThemes, working on "paid_themes_bakup" in "theme_bak". With
       * bakup true the list is replaced; with false, "," + pkgList is appended unless already
       * contained. deleteThemeAsync and migrateThemeBackup append single packages, and
       * syncPaidThemes writes merged lists.
       */
      public static void setBackupPaidThemes(Context context, String pkgList, boolean bakup) {
          SharedPreferences prefs1 = context.getSharedPreferences("theme_bak", 0);
          if(bakup) {
              prefs1.edit().putString("paid_themes_bakup", pkgList).commit();
          } else {
              String paid_themes = prefs1.getString("paid_themes_bakup", "");
              if(!paid_themes.contains(pkgList)) {
                  String paid_themes_splice = paid_themes + "," + pkgList;
                  prefs1.edit().putString("paid_themes_bakup", paid_themes_splice).commit();
              }
          }
      }

    
      /**
       * Returns the paid list of "config_paid_theme" with each backup entry it does not already
       * contain appended after a comma: ",a,b" with the backup ",b,c" gives ",a,b,c". Neither
       * store is written here.
       */
      private static String mergePaidThemes(Context context) {
          SharedPreferences prefsBak = context.getSharedPreferences("theme_bak", 0);
          SharedPreferences prefsConfig = context.getSharedPreferences("config_paid_theme", 0);
          String paid_themes = prefsConfig.getString("paid_themes", "");
          String paid_themes_bak = prefsBak.getString("paid_themes_bakup", "");
          String[] paid_themes_bakArray = paid_themes_bak.split("\\,");
          for (String theme : paid_themes_bakArray) {
              if(!paid_themes.contains(theme)) {
                  paid_themes += "," + theme;
              }
          }
        return paid_themes;
    }

      /**
       * Appends "," + pkgName to "theme_fail_name" unless the name is null, empty or already
       * contained. verifyThemes removes entries again after a successful upload.
       */
      public static void addFailedTheme(Context context, String pkgName) {
          SharedPreferences prefs1 = context.getSharedPreferences("theme_bak", 0);
          if (pkgName!=null && !pkgName.equals("")) {
              String theme_fail_name = prefs1.getString("theme_fail_name","");
              if (!theme_fail_name.contains(pkgName)) {
                  String theme_fail_name_splice = theme_fail_name + ","+pkgName;
                  prefs1.edit().putString("theme_fail_name", theme_fail_name_splice).commit();
              }
          }
      }

     /**
      * Returns the failure list split on commas.
      */
     public static String[] getFailedThemes(Context context) {
          SharedPreferences prefs1 = context.getSharedPreferences("theme_bak", 0);
          String theme_fail_name = prefs1.getString("theme_fail_name", "");
          String[] array = theme_fail_name.split("\\,");
        return array;
    }

      /**
       * Makes both stores hold the same union: the merged list overwrites both the backup list and
       * the paid list.
       */
      private static void syncPaidThemes(Context context) {
          String pThemes = mergePaidThemes(context);
          setBackupPaidThemes(context, pThemes, true);
          setPaidThemes(context, pThemes, true);
      }

      /**
       * Synchronized on the instance. On its first run it imports the packages reported by
       * ThemeApi.getThemePackages into the backup list, merges that with the paid list, writes the
       * result to both stores and sets themes_bakup_flag. If ThemeApi returns null, the flag stays
       * unset and the import is retried on the next call. Once the flag is set, each call only
       * re-syncs the two lists.
       */
      public final synchronized void migrateThemeBackup(Context context) {
          SharedPreferences prefs1 = context.getSharedPreferences("theme_bak", 0);
          boolean themes_flag = prefs1.getBoolean("themes_bakup_flag", false);
          if (!themes_flag) {
              new ThemeApi();
              ArrayList<String> themePackages = ThemeApi.getThemePackages(context);
              if (themePackages != null) {
                  int themesLength = themePackages.size();
                  if (themesLength == 0) {
                      syncPaidThemes(context);
                      markThemesBackedUp(context);
                  } else {
                      // Each package is appended on its own, skipping names already contained,
                      // before the merge.
                      for (String pkgName : themePackages) {
                          setBackupPaidThemes(context, pkgName, false);
                      }
                      String pThemes = mergePaidThemes(context);
                      setBackupPaidThemes(context, pThemes, true);
                      SharedPreferences prefs2 = context.getSharedPreferences("theme_bak", 0);
                      String themesBak = prefs2.getString("paid_themes_bakup", "");
                      int themesBakLen = themesBak.split("\\,").length;
                      if (themesBakLen > 0) {
                          setPaidThemes(context, pThemes, true);
                      }
                      markThemesBackedUp(context);
                  }
              }
          }else {
              syncPaidThemes(context);
          }
      }
    
      /**
       * Synchronized on the instance, and it blocks while ThemeApi.uploadThemes sends the
       * packages. On success, each package's ",name" entry is removed from "theme_fail_name", so
       * ",a,b" becomes ",b" after a is verified. On failure, the packages are added to that list
       * only when isOld is set.
       */
      public final synchronized void verifyThemes(Context context, String[] packages, boolean isOld) {
          new ThemeApi();
          boolean isVerify = ThemeApi.uploadThemes(context, packages);
          if (isVerify) {
              for (String pkgName : packages) {
                  SharedPreferences prefs = context.getSharedPreferences("theme_bak", 0);
                  if(pkgName!=null && !pkgName.equals("")) {
                      String theme_fail_name = prefs.getString("theme_fail_name", "");
                      if (theme_fail_name.contains(pkgName)) {
                          theme_fail_name = theme_fail_name.replace(","+pkgName, "");
                          prefs.edit().putString("theme_fail_name", theme_fail_name).commit();
                      }
                  }
              }
          }else if(!isVerify && isOld) {
              for (String pkgName : packages) {
                  addFailedTheme(context, pkgName);
              }
          }
      }

      /**
       * Gets the icon of the given activity, or of the whole application when activityName is null
       * or empty. It saves the icon with MediaCache.saveDrawable under iconName and then returns
       * what loadMailPanelIcon reads for that name. A failed package or activity lookup gives null
       * without saving anything.
       */
      private static Bitmap loadAppIcon(Context context, String packageName, String activityName, String iconName) {
          PackageManager packageManager = context.getApplicationContext().getPackageManager();
          Bitmap result = null;
          Drawable icon;
          if (activityName != null && !activityName.equals("")) {
              try {
                  icon = packageManager.getActivityInfo(new ComponentName(packageName, activityName), 0).loadIcon(packageManager);
              } catch (PackageManager.NameNotFoundException e) {
                  e.printStackTrace();
                  Logger.logException(TAG, e);
                  icon = null;
              }
          } else {
              try {
                  icon = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
              } catch (PackageManager.NameNotFoundException e) {
                  e.printStackTrace();
                  Logger.logException(TAG, e);
                  icon = null;
              }
          }

          if (icon != null) {
              MediaCache.saveDrawable(context, icon, iconName);
              result = loadMailPanelIcon(context, iconName);
          }
          return result;
      }

      /**
       * Returns an app icon bitmap through the shared cache, keyed by the md5 of a type prefix
       * plus package and activity: type 0 uses "panelapp:", type 3 "shortcut:" and type 2
       * "frequent:"; other types return null. On a cache miss, types 0 and 3 first try a saved png
       * and then the live app icon. Type 2 always uses loadAppIcon on a miss.
       */
      public final Bitmap getAppIconCached(Context activity, final String packageName, final String activityName, final String drawName, final int type)
     {
        Bitmap userIcon = null;
        String key = packageName+activityName;
        if(type == 0) {
          Bitmap mailPanelIcon = getCachedBitmap(Md5Utils.md5("panelapp:"+key));
          if (mailPanelIcon == null) {
              mailPanelIcon = loadMailPanelIcon(activity, drawName);
              if (mailPanelIcon == null) {
                  mailPanelIcon = loadAppIcon(activity, packageName, activityName, drawName);
              }
              if (mailPanelIcon != null) {
                  bitmapCache.put(Md5Utils.md5("panelapp:"+key), mailPanelIcon);
              }
          }
          userIcon=mailPanelIcon;
      }  else  if(type == 3 ){
          Bitmap mailPanelShortcut = getCachedBitmap(Md5Utils.md5("shortcut:"+key));
          if (mailPanelShortcut == null) {
              // The saved shortcut file is read only when external storage reports mounted;
              // otherwise the live icon is used directly.
              boolean externalStorageMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
              if (externalStorageMounted) {
                  String shortcutPath = activity.getFilesDir() + File.separator + "mailpanelshortcut" + File.separator + drawName + ".png";
                  File shortcutFile = new File(shortcutPath);
                  if (!shortcutFile.exists() || !shortcutFile.canRead()) {
                      mailPanelShortcut = null;
                  } else {
                      mailPanelShortcut = BitmapFactory.decodeFile(shortcutPath);
                  }
              }
              if (mailPanelShortcut == null) {
                  mailPanelShortcut = loadAppIcon(activity, packageName, activityName, drawName);
              }
              if (mailPanelShortcut != null) {
                  bitmapCache.put(Md5Utils.md5("shortcut:"+key), mailPanelShortcut);
              }
          }
           userIcon=mailPanelShortcut;
      } else if(type == 2){
          Bitmap frequentApp = getCachedBitmap(Md5Utils.md5("frequent:"+key));
          if (frequentApp == null) {
              frequentApp = loadAppIcon(activity, packageName, activityName, drawName);
          }
          if (frequentApp != null) {
              bitmapCache.put(Md5Utils.md5("frequent:"+key), frequentApp);
          }
          userIcon =frequentApp;
      }
          return userIcon;
     }

    
     /**
      * After three seconds, removes the cached icon for the package and activity under the key for
      * the given type; type 1 uses the "appselect:" prefix. new Handler() binds to the calling
      * thread's Looper, so this must be called from a thread that has one, such as the main
      * thread.
      */
     public final void evictCacheLater(final String activityName, final String packageName, final int type)
     {
        Handler handler= new Handler();
        Runnable r = new Runnable() {
          @Override
          public void run() {
            if (bitmapCache != null) {
              if(type == 0) {
                bitmapCache.remove(Md5Utils.md5("panelapp:"+packageName+activityName));
              }else if(type == 1) {
                bitmapCache.remove(Md5Utils.md5("appselect:"+packageName+activityName));
              }
              else if(type == 2) {
                bitmapCache.remove(Md5Utils.md5("frequent:"+packageName+activityName));
              }
              else if(type == 3) {
                bitmapCache.remove(Md5Utils.md5("shortcut:"+packageName+activityName));
              }
            }
          }
        };
         handler.postDelayed(r, 3000L);
    }

      /**
       * Reads filesDir/mailpanelapp/<iconName>.png. A missing or unreadable file is logged and
       * gives null, which callers treat as a miss.
       */
      private static Bitmap loadMailPanelIcon(Context context, String iconName) {
          Bitmap bitmap;
          try {
              FileInputStream stream = new FileInputStream(context.getFilesDir().toString() + File.separator
                      + "mailpanelapp" + File.separator + iconName + ".png");
              bitmap = BitmapFactory.decodeStream(stream);
              stream.close();
          } catch (Exception e) {
              e.printStackTrace();
              Logger.logException(TAG, e);
              bitmap = null;
          }
          return bitmap;
      }

      /**
       * Plain PrefUtils accessors for the stored mascot JSON, the push message id and an index.
       * The index defaults to 0 and the message id to an empty string.
       */
      public static void setMascotJson(String value) {
          PrefUtils.putString("mascot_json", value);
      }

      public static String getMsgId() {
          return PrefUtils.getString("msgid", "");
      }

      public static void setMsgId(String value) {
          PrefUtils.putString("msgid", value);
      }

      public static int getIndex() {
          return PrefUtils.getInt("index", 0);
      }

      public static void setIndex(int value) {
          PrefUtils.putInt("index", value);
      }


      /**
       * Returns filesDir/<packageName>/raw/<fileName> when that file exists in the installed copy,
       * otherwise null. The theme root is not consulted.
       */
      public static String getRawFilePath(Context context, String packageName, String fileName) {
          String rootPath = context.getFilesDir().toString();
          String filePath = rootPath + File.separator + packageName + File.separator + "raw" + File.separator + fileName;
          return !MediaCache.fileExists(filePath) ? null : filePath;
      }

    
     /**
      * Any name starting with "u_" is a user theme. Unlike isOwnUserTheme, a null value throws
      * here.
      */
     public static boolean isUserTheme(String value) {
       return value.startsWith("u_");
      }

      /**
       * An own user theme has the prefix "u_", and its second underscore-separated part equals
       * this app's package, the same rule the colour readers apply. A null value gives false.
       */
      public static boolean isOwnUserTheme(Context context, String value) {
          boolean result = value != null && value.startsWith("u_") && value.split("_")[1].equals(context.getPackageName());
          return result;
      }

      /**
       * width and height are the target width and height in pixels: a 200x100 bitmap
       * with 100 and 50 is scaled by 0.5 in both directions. The source bitmap is not recycled.
       */
      public static Bitmap scaleBitmap(Bitmap bitmap, double width, double height) {
        float srcWidth = bitmap.getWidth();
        float srcHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / srcWidth, (float) height / srcHeight);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, (int)srcWidth, (int)srcHeight, matrix, true);
        return scaled;
     }

    // Members under the names that the older screens and the service call (their ThemeStore and
    // ThemeHelper were earlier names of this class).

    public static String getThemePackage(Context context) {
        return getCurrentThemePackage(context);
    }

    /** True when the current theme is this app's own or its files are in place. */
    public static boolean isThemeApplied(Context context) {
        // Only the folder's existence is checked, not its contents, so a partial copy counts as
        // applied.
        String pkg = getCurrentThemePackage(context);
        return pkg.equals(context.getPackageName()) || new File(context.getFilesDir(), pkg).isDirectory();
    }

    public static boolean isThemeAvailable(String themePackage) {
        return isThemeInstalled(themePackage);
    }

    /** Copies the current theme from the theme root into the app's files. */
    public static void loadTheme(Context context) throws IOException {
        String pkg = getCurrentThemePackage(context);
        // The built-in theme has no files to copy. For other themes, any copy failure propagates
        // after copyDirectory has logged and reported it.
        if (!pkg.equals(context.getPackageName())) {
            getInstance().copyDirectory(context, getThemeRootDir() + pkg, context.getFilesDir().getAbsolutePath() + File.separator + pkg);
        }
    }

    /**
     * Clears the cached bitmaps before storing the new package, so images decoded for the previous
     * theme are not reused. No files are copied here; until a filesDir copy exists, the loaders
     * read the new theme from the theme root.
     */
    public final void applyTheme(Context context, String themePackage) {
        clearBitmapCache();
        setCurrentThemePackage(themePackage);
    }

    public final void release() {
        clearBitmapCache();
    }

    /**
     * This method and the next three View methods all forward to setViewBackground with the same
     * arguments.
     */
    public final void setThemeDrawable(View view, Context context, String type, String drawName) {
        setViewBackground(view, context, type, drawName);
    }

    public final void setThemeSelector(View view, Context context, String type, String drawName) {
        setViewBackground(view, context, type, drawName);
    }

    public final void applyViewDrawable(View view, Context context, String type, String drawName) {
        setViewBackground(view, context, type, drawName);
    }

    public final void applyDrawable(View view, Context context, String type, String drawName) {
        setViewBackground(view, context, type, drawName);
    }

    /**
     * Both ImageView forwarders pass mode through to setImageViewDrawableMode.
     */
    public final void setThemeBackground(ImageView view, Context context, String type, String drawName, int mode) {
        setImageViewDrawableMode(view, context, type, drawName, mode);
    }

    public final void applyDrawable(ImageView view, Context context, String type, String drawName, int mode) {
        setImageViewDrawableMode(view, context, type, drawName, mode);
    }

    /**
     * Passes colorFileName as both the main and the default colour file, so no second file is
     * tried, and returns the list's default colour.
     */
    public final int getThemeColor(Context context, String type, String colorName, String colorTypeDir, String colorFileName) {
        return getColorStateList(context, type, colorName, colorTypeDir, colorFileName, colorFileName).getDefaultColor();
    }

    /** The theme's name from its strings.xml (language folder first, then "values"). */
    public final String getThemeLabel(Context context, String themePackage) {
        String label = readFirstStringValue(getThemeRootDir() + themePackage + File.separator + getValuesDirName() + File.separator + "strings.xml");
        // An empty label from the localized file triggers a second read, of values/strings.xml.
        // When both are empty, an empty label is returned.
        return label.length() > 0 ? label : readFirstStringValue(getThemeRootDir() + themePackage + File.separator + "values" + File.separator + "strings.xml");
    }

    /**
     * Includes this app's own package first, as listThemePackages does in non-user mode.
     */
    public final ArrayList<String> getInstalledKeys(Context context) {
        return listThemePackages(context, false);
    }

    public final String getCurrentThemeKey(Context context) {
        return getCurrentThemePackage(context);
    }

    public final boolean isInstalled(Context context, ThemeInfo theme) {
        return isThemeInstalled(theme.key);
    }

    /** Deletes a theme's files (theme root and the app's copy); wasCurrent also drops the cached pictures. */
    public final void updateThemeState(Context context, String themePackage, boolean wasCurrent) {
        // The theme-root folder is removed with the rename-based deleteFile, and the filesDir copy
        // with deletePath, which can also delete in place. The current-theme preference is left
        // unchanged.
        deleteFile(new File(getThemeRootDir() + themePackage));
        deletePath(context, context.getFilesDir().getAbsolutePath() + File.separator + themePackage);
        if (wasCurrent) {
            clearBitmapCache();
        }
    }

    public static boolean isPaidTheme(Context context, ThemeInfo theme) {
        return isPaidPackage(context, theme.id);
    }

    /**
     * Appends to the list in "config_paid_theme" through setPaidThemes, whatever the feature flag
     * says. The ThemeBean overload writes to "config" instead when the flag is off.
     */
    public static void addPaidTheme(Context context, ThemeInfo theme) {
        setPaidThemes(context, theme.id, false);
    }

    public static boolean isThemeDownloaded(Context context, ThemeInfo theme) {
        return isThemeInstalled(theme.id);
    }

    /** Notes a purchase the user asked for; it counts as paid only once the coin server accepted it. */
    public static void savePurchase(Context context, int versionCode, String themeId) {
        // Stores versionCode under the theme id in "theme_purchase". isPaidPackage does not read
        // this file, so this call alone does not make downloadTheme accept the theme.
        context.getSharedPreferences("theme_purchase", 0).edit().putInt(themeId, versionCode).commit();
    }

    /** Keeps the themes that still have to be downloaded (state 1 or 4) for the download prompt. */
    public static void syncThemeList(Context context, ArrayList<ThemeInfo> themes) {
        ArrayList<ThemeInfo> pending = new ArrayList<ThemeInfo>();
        for (ThemeInfo theme : themes) {
            if (theme.state == 1 || theme.state == 4) {
                pending.add(theme);
            }
        }
        // Replaces the static DownloadProgress.themes list with a new one, so earlier entries are
        // dropped.
        DownloadProgress.themes = pending;
    }

    /** Stores the listed themes as "id:state," in "theme_config". */
    public static void saveThemeList(Context context, ArrayList<ThemeInfo> themes) {
        // Example: themes t1 in state 1 and t2 in state 4 give "t1:1,t2:4,", which replaces the
        // previous value.
        StringBuilder list = new StringBuilder();
        for (ThemeInfo theme : themes) {
            list.append(theme.id).append(':').append(theme.state).append(',');
        }
        context.getSharedPreferences("theme_config", Context.MODE_PRIVATE).edit().putString("theme_list", list.toString()).commit();
    }

    /**
     * Starts the download of a theme zip into the theme root. A paid theme downloads only after
     * the coin server accepted its purchase (it is then in the paid list); otherwise nothing
     * starts and false is returned.
     */
    public static boolean downloadTheme(Context context, ThemeInfo theme) {
        // A free theme (price 0 or less) always starts. A priced theme needs an exact entry in one
        // of the paid lists that isPaidPackage checks. The three intents carry the theme as an
        // extra and are passed to DownloadService together with the url, the theme root, the id
        // and the version code.
        if (theme.price > 0 && !isPaidTheme(context, theme)) {
            return false;
        }
        Intent done = new Intent("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC").putExtra("theme", theme);
        Intent fail = new Intent("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL").putExtra("theme", theme);
        Intent progress = new Intent("com.allerex.quicktouch.inland.ACTION_THEME_DOWNLOAD_PROGRESS").putExtra("theme", theme);
        context.startService(DownloadService.createStartIntent(context, theme.url, getThemeRootDir(), theme.id,
                done, fail, progress, theme.versionCode));
        return true;
    }

    /**
     * Called on the main thread by postDrawableWithCallback after the background has been set.
     */
    public interface Callback {
        void onFinished();
    }
}
