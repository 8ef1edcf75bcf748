/*
 * Process-wide string key-value store. All entries live in a static ConcurrentHashMap that is
 * loaded once from "pref.conf" in the given directory and written back whole by saveFile. The
 * instance itself only gates that first load, so getInstance must run before saveFile can know
 * where to write.
 */
package com.calbevex.simpletools.common.pref;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public final class PrefFile {
	
	/**
	 * Full path of the conf file, set by the first load and reused by every save.
	 */
	private static String filePath;
	
	private static ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<String, String>(128);
	
	private static PrefFile instance = null;
	
	/**
	 * Only the first caller's path is loaded; later paths are ignored.
	 */
	public static synchronized PrefFile getInstance(String filePath) {
		if(instance == null) {
			instance = new PrefFile();
			loadFile(filePath);
		}
		return instance;
	}
	
	// entries are stored as key<value>key<value>...
	private static int loadFile(String basePath) {
		FileInputStream fis = null;
		filePath = basePath + "/pref.conf";
		new StringBuilder("init filename =").append(filePath);
		File file = new File(filePath);
		int length = (int)file.length();
		if(length > 0) {
			byte[] buff = new byte[length];
			try {
				fis = new FileInputStream(file);
				int read = fis.read(buff);
				fis.close();
				
				int startIndex = 0;
				String key = null;
				for(int index = 0; index < read; index++) {
					switch(buff[index]) {
						case 60: {
							key = new String(buff, startIndex, index - startIndex);
							startIndex = index + 1;
							break;
						}
						case 62: {
							String value = new String(buff, startIndex, index - startIndex);
							cache.put(key, value);
							startIndex = index + 1;
							break;
						}
					}
				}
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
				if(fis != null) {
					try {
						fis.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		return 0;
	}
	
	public static String get(String key) {
		return cache.get(key);
	}
	
	public static void put(String key, String value) {
		cache.put(key, value);
	}

	/**
	 * Serializes the whole cache using the platform default charset, in the map's unspecified
	 * iteration order. Being synchronized keeps two saves from interleaving writes to the same
	 * file. Returns 1 on success, 0 on failure.
	 */
	public static synchronized int saveFile() {
		StringBuilder sb = new StringBuilder(256);
		for(Entry<String, String> entry: cache.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key);
			sb.append("<");
			sb.append(value);
			sb.append(">");
		}
		File file = new File(filePath);
		if(!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return 0;
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(sb.toString().getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return 0;
		}
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * One-time import from the "config" SharedPreferences, skipped once the marker key exists.
	 * Boolean values become "1" or "0" to match PrefUtils.getBoolean, two keys are left out, and
	 * other values are stored with String.valueOf. The method returns false in every case.
	 */
	public static boolean importSharedPrefs(Context context) {
		if(get("first_run_easytouch") == null) {
			SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			Map<String, ?> sharedPrefs = prefs.getAll();
			for(Entry<String, ?> entry: sharedPrefs.entrySet()) {
				if(!"themeshoptags".equals(entry.getKey())
						&& !"loaded_theme_package_names".equals(entry.getKey())) {
					if("true".equals(String.valueOf(entry.getValue()))) {
						cache.put(entry.getKey(), "1");
						continue;
					} else if("false".equals(String.valueOf(entry.getValue()))) {
						cache.put(entry.getKey(), "0");
						continue;
					}
					cache.put(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
			cache.put("first_run_easytouch", "0");
			saveFile();
		}
		return false;
	}

}
