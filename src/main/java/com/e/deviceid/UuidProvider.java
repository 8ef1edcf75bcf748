/*
 * Returns a device id that stays the same across calls, keeping copies in private
 * SharedPreferences and, when external storage is mounted, in a hidden file there. getId checks a
 * static cache first, then preferences, then the external file, and generates a random UUID only
 * when none of these holds a value. An id found in preferences is rewritten to the file, and one
 * found in the file is restored to preferences. Every returned value is cut to at most 36
 * characters.
 */
package com.e.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

public final class UuidProvider 
{
	public static final String PREFS_NAME = "12345";
	private static final String KEY_ID = "12355";
	/**
	 * Process-wide cache; a blank value counts as unset.
	 */
	private static String cachedId = null;
	/**
	 * Built once, from the first context passed in.
	 */
	private static SharedPreferences preferences;

	public static String getId(Context context) { 
		if (cachedId != null && !"".equals(cachedId.trim())) {
			return truncate(cachedId);
		}

		// 优先从私有preferences读取，没有的话再从SD卡，最后才自动生成
		String id = prefs(context.getApplicationContext()).getString(KEY_ID, "");
		// Preferences win over the file: the file is overwritten with this id so the two agree.
		if (!TextUtils.isEmpty(id)) {// prefs中已经存在，同步写入外置SD卡
			// 检查SD卡是否存在
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				File dataDir = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/.hahapicture/androidid.os");
				File folder = dataDir.getParentFile();
				if (!folder.exists()) {
					folder.mkdirs();
				}
				try {
					dataDir.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				writeFile(dataDir, id);
			}

			cachedId = id;
			return truncate(id);
		}

		// 判断SD卡是否存在，如果存在存储deviceid
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			File dataDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.hahapicture/androidid.os");
			// A file that exists but is empty or unreadable falls through to generating a new id,
			// which then overwrites it.
			if (dataDir.exists()) {

				id = readFile(dataDir);
				if (!TextUtils.isEmpty(id)) {
					// 恢复到preference当中
					saveId(context, id);
					cachedId = id;
					return truncate(id);
				}
			} else {
				File folder = dataDir.getParentFile();
				if (!folder.exists()) {
					folder.mkdirs();
				}
				try {
					dataDir.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A random UUID string is 36 characters, so truncate leaves it whole.
			id = UUID.randomUUID().toString();
			writeFile(dataDir, id);
			saveId(context, id);
			cachedId = id;
			return truncate(id);
		} else {
			// 不存在，自动生成，并存储起来
			id = UUID.randomUUID().toString();
			saveId(context, id);
			return truncate(id);
		}
	}

	// stored ids are cut to at most 36 characters
	private static String truncate(String id) {
		// For example, a 40-character id read back from the file returns its first 36 characters;
		// shorter ids come back unchanged.
		return (id.length() > 36) ? id.substring(0, 36) : id;
	}

	private static final SharedPreferences prefs(Context context) {
		if (preferences == null)
			preferences = context.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
		return preferences;
	}

	private static void saveId(Context context, String id) {
		// commit() writes synchronously, so the id is stored before getId returns.
		SharedPreferences.Editor edit = prefs(context.getApplicationContext()).edit();
		edit.putString(KEY_ID, id);
		edit.commit();
	}

	private static void writeFile(File rootFile, String str) {
		FileOutputStream fos = null;
		try {

			fos = new FileOutputStream(rootFile, false);
			// getBytes() uses the platform default charset, and passing false to the stream
			// constructor replaces any previous content.
			byte[] buf = str.getBytes();
			fos.write(buf);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String readFile(File rootFile) {

		String content = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(rootFile);

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(fis));
			StringBuilder sb = new StringBuilder("");
			String line = null;
			// Lines are joined with no separator, so a trailing newline in the file does not end
			// up in the id.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();

			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Only reached after an exception. It returns null, which getId treats as empty.
		return content;

	}
}
