/*
 * Reports free space on external and internal storage in whole megabytes, and sets permission bits
 * on a file through a chmod subprocess.
 */
package com.allerex.quicktouch.inland.cache;

import android.os.Environment;
import android.os.StatFs;

import com.calbevex.simpletools.common.util.Logger;

import java.io.File;

public class StorageUtils {
	private static final String TAG = StorageUtils.class.getSimpleName();
	/**
	 * The action string is this class's fully qualified name followed by ".CONFIG_FILE_CHANGED".
	 */
	public static final String CONFIG_CHANGED_ACTION = StorageUtils.class.getName() + ".CONFIG_FILE_CHANGED";

	public static long getAvailableExternalMemoryMb() {
		final String manufacturer = android.os.Build.MANUFACTURER;
		final String device = android.os.Build.DEVICE;
		// For one specific manufacturer and device model with external storage reported removed, a
		// fixed 5 is returned without querying StatFs.
		if (manufacturer.equals("ZTE") && device.equals("U930HD") && Environment.getExternalStorageState().equals("removed")) {
			// special case for ZTE U930HD with removed external storage
			return 5;
		}
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Long multiplication keeps large volumes from overflowing. For example, 262144 free
		// blocks of 4096 bytes gives 1073741824 bytes, which is 1024 MB after the two divisions.
		return availableBlocks * blockSize / 1024 / 1024;
	}

	public static long getAvailableInternalMemoryMb() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize / 1024 / 1024;
	}

	/**
	 * Does nothing for a missing path. Otherwise it blocks until chmod exits, and any exception is
	 * logged without being rethrown.
	 */
	public static void makeWorldWritable(String path) {
		File file = new File(path);
		if (file.exists()) {
			try {
				Process p = Runtime.getRuntime().exec(new String[] {"chmod", "777", file.getPath()});
				p.waitFor();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logException(TAG, e);
			}
		}
	}
}
