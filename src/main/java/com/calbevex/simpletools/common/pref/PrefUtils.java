/*
 * Static entry point for preferences. When binding is disabled or no service is available, it
 * reads and writes PrefFile directly in this process; otherwise it calls the PrefService returned
 * by BaseApplication. Booleans are stored as "1" or "0" and numbers as decimal strings, and the
 * given default is returned for missing keys.
 */
package com.calbevex.simpletools.common.pref;

import android.os.RemoteException;

import com.calbevex.simpletools.common.BaseApplication;

public final class PrefUtils {
	
	/**
	 * Directory handed to PrefFile.getInstance; it must be set before the first direct file
	 * access, since later values are ignored.
	 */
	public static String prefFilePath = null;
	
	public static String getString(String key, String def) {
		String prefValue = null;
		if(BaseApplication.bindingDisabled) {
			if(PrefFile.getInstance(prefFilePath) != null) {
				prefValue = PrefFile.get(key);
			}
		} else {
			PrefService mService = BaseApplication.getService();
			if(mService != null) {
				try {
					prefValue = mService.getString(key);
				} catch (RemoteException e) {
					e.printStackTrace();
					// A failed remote call returns the default at once.
					return def;
				}
			} else {
				if(PrefFile.getInstance(prefFilePath) != null) {
					prefValue = PrefFile.get(key);
				}
			}
		}
		if(prefValue != null) {
			return prefValue;
		} else {
			return def;
		}
	}
	
	public static long getLong(String key, long def) {
		String prefValue = getString(key, null);
		if(prefValue != null) {
			// A stored non-numeric value throws NumberFormatException; def only covers a missing
			// key.
			return Long.valueOf(prefValue);
		} else {
			return def;
		}
	}
	
	public static int getInt(String key, int def) {
		String prefValue = getString(key, null);
		if(prefValue != null) {
			return Integer.valueOf(prefValue);
		} else {
			return def;
		}
	}
	
	public static boolean getBoolean(String key, boolean def) {
		String prefValue = getString(key, null);
		if(prefValue != null) {
			// Only "1" counts as true, so any other stored text, such as "true", reads as false.
			if("1".equals(prefValue)) {
				return true;
			} else {
				return false;
			}
		} else {
			return def;
		}
	}
	
	/**
	 * Returns true only when the save or the remote put reports 1. A RemoteException or a failed
	 * save gives false.
	 */
	public static boolean putString(String key, String prefValue) {
		if(BaseApplication.bindingDisabled) {
			PrefFile pref = PrefFile.getInstance(prefFilePath);
			pref.put(key, prefValue);
			if(PrefFile.saveFile() == 1) {
				return true;
			}
		} else {
			PrefService mService = BaseApplication.getService();
			if(mService != null) {
				try {
					if(mService.putString(key, prefValue) == 1) {
						return true;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				PrefFile pref = PrefFile.getInstance(prefFilePath);
				pref.put(key, prefValue);
				if(PrefFile.saveFile() == 1) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean putLong(String key, long prefValue) {
		return putString(key, String.valueOf(prefValue));
	}
	
	public static boolean putInt(String key, int prefValue) {
		return putString(key, String.valueOf(prefValue));
	}
	
	public static boolean putBoolean(String key, boolean prefValue) {
		if(prefValue) {
			return putString(key, "1");
		} else {
			return putString(key, "0");
		}
	}
}
