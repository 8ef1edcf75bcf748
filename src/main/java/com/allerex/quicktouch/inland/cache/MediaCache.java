/*
 * Caches media on disk: it downloads push images over HTTP into an app-private "push" folder,
 * saves app icons and shortcut bitmaps as rounded PNGs, and offers small file read and write
 * helpers. A push download runs downloadPushFile, then openUrlStream, which records the response's
 * Content-Length in a static field chosen by fileType, then writeStreamToFile, which compares the
 * bytes written with that recorded length. On a match it stores the file's absolute path in
 * preferences under a key for the same type. The three length fields are shared state, so a length
 * must be recorded before a size check for that type can pass. isInsideDir compares canonical
 * paths so files stay inside the intended folder.
 */
package com.allerex.quicktouch.inland.cache;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This file is used to cache any media file
 * 
 */
public final class MediaCache {
	/**
	 * Content-Length of the last 200 response for type 0; types 1 and any other value use the next
	 * two fields. Each starts at zero, and it holds a negative value when the server sends no
	 * length.
	 */
	private static long pngLength;
	private static long startGifLength;
	private static long endGifLength;
	
	/**
	 * Uses the already downloaded push file if its length matches, otherwise downloads it again.
	 */
	static Boolean downloadPushFile(String dirAndFileName, Context context, String strUrl, String fileName, int fileType) {
		Boolean isContinue = true;
		Boolean isLoadingSuc = false;
		File pushDir = new File(MediaCache.getDownloadSubdir(context, "push", false));
		File file = new File(pushDir, fileName);
		// Rejects names that resolve outside the push folder, such as "../x.png".
		if (!isInsideDir(pushDir, file)) {
			return false;
		}
		if (file.exists()) {
			if (MediaCache.getLengthByType(fileType) == file.length()) {
				new StringBuilder("type ").append(fileType).append("与文件长度相等");
				PrefUtils.putString(MediaCache.getPathKey(fileType), file.getAbsolutePath());
				isLoadingSuc = true;
			} else {
				file.delete();
				new StringBuilder("type ").append(fileType).append("delete file");
			}
		}
		if (isLoadingSuc) {
			isContinue = true;
		} else {
			// A null stream means a non-200 status, a non-streaming entity or a network error.
			InputStream bitmap = MediaCache.openUrlStream(context, strUrl, fileType);
			if (bitmap == null) {
				isContinue = false;
			} else {
				isContinue = MediaCache.writeStreamToFile(context, bitmap, dirAndFileName, fileName, fileType);
			}			
		}
		return isContinue;
	}
	
	/**
	 * 返回当前存储是否可读写
	 */
	public static boolean isExternalStorageAvailable() {
		// Also reports true when the theme root folder exists, even if external storage is not
		// mounted.
		String state = Environment.getExternalStorageState();
		return (state.equals(Environment.MEDIA_MOUNTED))
				|| new File(ThemeManager.getThemeRootDir()).exists();
	}
	
	/**
	 * 返回初始化获取的下载目录
	 */
	private static String getDownloadDir(Context context) {
		String dir;
		// Uses external storage when available, otherwise the app cache folder. Missing folders
		// are created each time this runs.
		if (isExternalStorageAvailable()) {
			dir = Environment.getExternalStorageDirectory() + File.separator
					+ "easytouch" + File.separator + "downloads";
		} else {
			dir = context.getCacheDir().getAbsolutePath() + File.separator
					+ "easytouch" + File.separator + "downloads";
		}
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		//默认不允许media识别到
		File noMediaFile = new File(dir + "/.nomedia");
		// A failure to create the marker is only logged; the folder path is still returned.
		if (!noMediaFile.exists()) {
			try {
				noMediaFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
		}
		return dir;
	}
	
	/**
	 * With isExternal false, the app's files folder is always used. With true, external storage is
	 * used when available, with the files folder as fallback. subdir is appended unchanged and may
	 * hold several levels, which mkdirs creates.
	 */
	public static String getDownloadSubdir(Context context, String subdir, boolean isExternal) {
		String dir;
		if (!isExternal) {
			dir = context.getFilesDir() + File.separator
					+ "easytouch" + File.separator + "downloads" + File.separator + subdir;
		} else {
			if (isExternalStorageAvailable()) {
				dir = Environment.getExternalStorageDirectory() + File.separator
						+ "easytouch" + File.separator + "downloads" + File.separator + subdir;
			} else {
				dir = context.getFilesDir() + File.separator
						+ "easytouch" + File.separator + "downloads" + File.separator + subdir;
			}
		} 
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		//默认不允许media识别到
		File noMediaFile = new File(dir + "/.nomedia");
		if (!noMediaFile.exists()) {
			try {
				noMediaFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
		}
		return dir;
	}
	
	/**
	 * Saves a drawable as a rounded PNG in filesDir/mailpanelapp/<packageNames>.png. Errors are
	 * logged, not thrown.
	 */
	public static void saveDrawable(Context context, Drawable drawable, String packageNames) {
		int maxWidth = 144;
		int maxHeight = 144;
		
		int drawableWidth = 0;
		Bitmap newbitmap = null;
		Bitmap bitmap = null;
		InputStream input = null;
		FileOutputStream ou = null;
		ByteArrayOutputStream array = null;
		try {
			drawableWidth = drawable.getIntrinsicWidth();
			// Only the width is checked. For example, a 200x100 drawable is drawn into a 144x144
			// bitmap, so its proportions change.
			if (drawableWidth > maxWidth) {
				newbitmap = Bitmap.createBitmap(maxWidth, maxHeight, Config.ARGB_8888);				
				Canvas cas = new Canvas(newbitmap);
				drawable.setBounds(0, 0, maxWidth, maxHeight);
				drawable.draw(cas);
			} else {
				newbitmap = BitmapUtils.toBitmap(drawable);				
			}
			// The rounded copy from BitmapUtils is written to disk and recycled in finally.
			bitmap = BitmapUtils.roundCorners(context, newbitmap);
			
			File appFile = new File(context.getFilesDir() + File.separator + "mailpanelapp");
			if (!appFile.exists()) {
				appFile.mkdirs();
			}
			// The PNG is encoded into memory first, then copied to the file in 8 KB chunks.
			array = new ByteArrayOutputStream();
			bitmap.compress(CompressFormat.PNG, 100, array);
			input = new ByteArrayInputStream(array.toByteArray());
			ou = new FileOutputStream(context.getFilesDir() + File.separator + "mailpanelapp" + File.separator
					+ packageNames + ".png");
			int count;
			byte[] buffer = new byte[8192];
			while ((count = input.read(buffer)) > 0) {
				ou.write(buffer, 0, count);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
		} finally {
			try {
				if (array != null) {
					array.close();
				}
				if (ou != null) {
					ou.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
			// newbitmap is recycled only when this method created it on the scaling branch. The
			// result of toBitmap is left alone.
			if (drawableWidth > maxWidth) {
				if (!newbitmap.isRecycled()) {
					newbitmap.recycle();
				}
			}
			
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}
	
	/**
	 * Same flow as saveDrawable, but it writes to mailpanelshortcut. Only the rounded copy is
	 * recycled; the caller's bitmap is not.
	 */
	public static void saveShortcutBitmap(Context context, Bitmap bitmap, String packageNames) {
		Bitmap newbitmap = null;
		InputStream input = null;
		FileOutputStream ou = null;
		ByteArrayOutputStream array = null;
		try {
			newbitmap = BitmapUtils.roundCorners(context, bitmap);
			File appFile = new File(context.getFilesDir() + File.separator + "mailpanelshortcut");
			if (!appFile.exists()) {
				appFile.mkdirs();
			}
			array = new ByteArrayOutputStream();
			newbitmap.compress(CompressFormat.PNG, 100, array);
			input = new ByteArrayInputStream(array.toByteArray());
			ou = new FileOutputStream(context.getFilesDir() + File.separator + "mailpanelshortcut" + File.separator
					+ packageNames + ".png");
			int count;
			byte[] buffer = new byte[8192];
			while ((count = input.read(buffer)) > 0) {
				ou.write(buffer, 0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
		} finally {
			try {
				if (array != null) {
					array.close();
				}
				if (ou != null) {
					ou.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
			if (newbitmap != null) {
				if (!newbitmap.isRecycled()) {
					newbitmap.recycle();
				}
			}
		}
	}
	
	/**
	 * folder must end with a separator, because fileName is appended directly. mkdir creates only
	 * the last level. The File is returned even if creating it failed.
	 */
	private static File ensureFile(String folder, String fileName) {
		try {
			File f = new File(folder);
			if (!f.exists()) {
				f.mkdir();
			}
		} catch (Exception e) {
			new StringBuilder().append(e);
			Logger.logException("StaggeredGridLayoutManager", e);
		}
		File file = null;
		try {
			file = new File(folder + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
		}
		return file;
	}
	
	/**
	 * Runs a GET request. Only on status 200 does it record the entity length for fileType and
	 * return the entity's content, and only when the entity is streaming. A non-200 reply leaves
	 * the stored length unchanged.
	 */
	private static InputStream openUrlStream(Context context, String url, int fileType) {
		InputStream bitmap = null;
		
		HttpGet hGet = new HttpGet(url);
		HttpClient hClient = new DefaultHttpClient();
		try {
			HttpResponse hResp = hClient.execute(hGet);
			if (hResp.getStatusLine().getStatusCode() == 200) {
				HttpEntity hEntity = hResp.getEntity();
				if (fileType == 0)
					pngLength = hEntity.getContentLength();
				else if (fileType == 1) {
					startGifLength = hEntity.getContentLength();
				} else {
					endGifLength = hEntity.getContentLength();
				}
				
				
				Boolean isStreaming = hEntity.isStreaming(); 
				if (isStreaming) {				
					try {
						bitmap = hEntity.getContent();
					} catch (IllegalStateException e) {
						MobclickAgent.reportError(context, e);
						e.printStackTrace();
						Logger.logException("StaggeredGridLayoutManager", e);
					} catch (IOException e) {
						Logger.logException("StaggeredGridLayoutManager", e);
						MobclickAgent.reportError(context, e);
						 e.printStackTrace();
					}
				}
			}
		}
		catch (ClientProtocolException e)
		{
			Logger.logException("StaggeredGridLayoutManager", e);
			e.printStackTrace();
		} catch (Exception e) {
			Logger.logException("StaggeredGridLayoutManager", e);
			e.printStackTrace();
		}
		// The connection is shut down only when no stream is handed back. A returned stream is
		// closed later by writeStreamToFile.
		if (bitmap == null) {
			hClient.getConnectionManager().shutdown();
		}
		
		return bitmap;
	}
	
	public static void cancelAlarm(Context context) {
		//取消定时器
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// cancel only matches an alarm whose PendingIntent has the same action and request code 0,
		// so these values must stay in line with the code that sets the alarm.
		Intent sendIntent = new Intent(EasyTouchService.ACTION_DOWNLOAD_PUSH_FILE);
		PendingIntent P_I = PendingIntent.getBroadcast(context, 0, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(P_I);
	}
	
	/**
	 * Copies the stream to dirAndFileName/dateName and returns true only when the written size
	 * equals the recorded length for fileType. For example, recorded 2048 and written 2048 saves
	 * the path and returns true; written 1500 returns false and leaves the partial file in place.
	 */
	static boolean writeStreamToFile(Context context, InputStream bitmap, String dirAndFileName, String dateName, int fileType) {
		boolean result = true;
		OutputStream fileoutput = null;
		try {
			File file = new File(dirAndFileName + "/" + dateName);
			// The early return still runs the finally block, so the input stream is closed.
			if (!isInsideDir(new File(dirAndFileName), file)) {
				return false;
			}
			fileoutput = new FileOutputStream(file);
			int count;
			byte[] buffer = new byte[8192];
			while ((count = bitmap.read(buffer)) != -1) {
				fileoutput.write(buffer, 0, count);
			}
			fileoutput.flush();
			new StringBuilder("createFile() 写文件 file.length()  ").append(file.length());
			// A negative recorded length never matches, so a download without Content-Length
			// always returns false.
			if (getLengthByType(fileType) == file.length()) {
				new StringBuilder("createFile() file.getAbsolutePath() ").append(file.getAbsolutePath());
				PrefUtils.putString(getPathKey(fileType), file.getAbsolutePath());
			} else {
				result = false;
			}
		} catch (FileNotFoundException e) { 
			Logger.logException("StaggeredGridLayoutManager", e);
			MobclickAgent.reportError(context, e);
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			Logger.logException("StaggeredGridLayoutManager", e);
			MobclickAgent.reportError(context, e);
			e.printStackTrace(); 
			result = false;
		} finally {
			if (bitmap != null) {
				try {
					bitmap.close();
				} catch (IOException e) {
					Logger.logException("StaggeredGridLayoutManager", e);
					e.printStackTrace();
				}
			}
			if (fileoutput != null) {
				try {
					fileoutput.close();
				} catch (IOException e) {
					Logger.logException("StaggeredGridLayoutManager", e);
					e.printStackTrace();
				}
			}				
		}
		return result;
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator stops "/a/push" from
	 * accepting "/a/pushx/f". The folder itself does not count as inside, and an IOException gives
	 * false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			Logger.logException("StaggeredGridLayoutManager", e);
			return false;
		}
	}
	
	/**
	 * Any type other than 0 or 1 maps to "endGifPath"; 5 does too.
	 */
	private static String getPathKey(int fileType) {
		String pathKey = "";
		if (fileType == 0) {
			pathKey = "pngPath";
		} else if (fileType == 1) {
			pathKey = "startGifPath";
		} else {
			pathKey = "endGifPath";
		}
		return pathKey;
	}
	
	private static long getLengthByType(int fileType) {
		long length;
		if (fileType == 0) {
			length = pngLength;
		} else if (fileType == 1) {
			length = startGifLength;
		} else {
			length = endGifLength;
		}
		return length;
	}
	
	/**
	 * Removes only the icon that saveDrawable writes under mailpanelapp. Files in
	 * mailpanelshortcut are not touched.
	 */
	public static void deleteShortcutFile(Context context, String packageNames) {
		File file = new File(context.getFilesDir() + File.separator + "mailpanelapp" + File.separator + packageNames + ".png");
		if (file.exists()) {
			file.delete();
		}
	}
	
	public static String getLocalPathForUrl(Context context, String url) {
		String rUrl  = null;
		try {
			rUrl = getDownloadDir(context) + File.separator
					+ url.substring(url.lastIndexOf("/") + 1);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
		}
		return rUrl;
	}
		
	public static String getPushFilePath(Context context, String firstName, String fileName, String url) {
		String rUrl  = null;
		try {
			// Creates the folders firstName/fileName under the downloads folder, preferring
			// external storage, and then appends the URL's last segment.
			rUrl = getDownloadSubdir(context, File.separator + firstName + File.separator + fileName, true) + File.separator
					+ url.substring(url.lastIndexOf("/") + 1);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
		}
		return rUrl;
	}
	
	/**
	 * 读取文件的内容
	 */
	public static String readFileStripped(String fileName) {
		// Read the contents of the file
		String contents = "";
		File file = new File(fileName);
		// A directory, or a file that cannot be opened, gives "".
		if (!file.isDirectory()) {
			try {
				InputStream instream = new FileInputStream(file);
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
	
				String line = "";
				while ((line = buffreader.readLine()) != null) {
					contents += line + "\n";
				}
				instream.close();
			} catch (FileNotFoundException e) {
				Logger.logException("StaggeredGridLayoutManager", e);
			} catch (IOException e) {
				e.getMessage();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
		}
		// Return the contents of the file without whitespace
		return contents != null ? Pattern.compile("\\s*|\t|\r|\n").matcher(contents).replaceAll("") : "";
	}
	
	/**
	 * 判断文件是否存在
	 */
	public static boolean fileExists(String strFile) {
		File f = new File(strFile);
		return f.exists();
	}

	/**
	 * Replaces any existing file with a PNG of the bitmap. It returns the absolute path, or "" if
	 * an IOException occurs before the path is set.
	 */
	public static String saveBitmapToPath(Bitmap bitmap, String bitName, String path) {
		String filePath = "";
    	File file = null;
    	BufferedOutputStream bos = null;
    	try {
    		file = new File(path + File.separator + bitName);
    		File filePath2 = new File(path); 
    		if (!filePath2.exists()) { 
    			filePath2.mkdirs(); 
    		}
    		if (file.exists()) {
    			file.delete();
    		}
    		file.createNewFile();
    		bos = new BufferedOutputStream(new FileOutputStream(file));
    		bitmap.compress(CompressFormat.PNG, 100, bos);
    		filePath = file.getAbsolutePath();
    	} catch (IOException e) {
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
		} finally {
			try {
				if (bos !=null) {
					bos.close();
				}
			} catch (IOException e) {
				Logger.logException("StaggeredGridLayoutManager", e);
			}
    	}
    	return filePath;
	}
	
	/**
	 * 保存String到目标文件中
	 */
	public static void writeStringToFile(String str, String fileName,
			String parentPath) {
		// ensure the file
		ensureFile(parentPath + File.separator, fileName);
		String fullPath = parentPath + File.separator + fileName;
		try {
			File file = new File(fullPath);
			if (!file.exists()) { // 如果文件不存在，则新建一个
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// write the file
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			// Truncating first means shorter new content leaves none of the old content behind.
			// Mode "rwd" writes content changes through to storage.
			raf.setLength(0);
			raf.seek(0);
			// getBytes uses the platform default charset.
			raf.write(str.getBytes());
			raf.close();
		} catch (Exception e) {
			new StringBuilder("Error on write File:").append(e);
			Logger.logException("StaggeredGridLayoutManager", e);
		}
	}

}
