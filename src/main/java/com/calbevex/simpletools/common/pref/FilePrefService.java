/*
 * Implements the PrefService binder stub on top of the process-wide PrefFile cache. Ints and longs
 * are stored as decimal strings, and each put rewrites the whole file. The numeric getters return
 * -1 for a missing key, so a stored -1 cannot be told apart from an absent one.
 */
package com.calbevex.simpletools.common.pref;

public final class FilePrefService extends PrefService.PrefServiceStub {
	
	private String filePath;
	
	/**
	 * filePath only takes effect if this is the first PrefFile.getInstance call in the process.
	 */
	public FilePrefService(String filePath) {
		super();
		this.filePath = filePath;
	}

	/**
	 * Returns saveFile's result: 1 when the file was written, 0 on failure.
	 */
	public final int putString(String key, String value) {
		new StringBuilder("putStringPref filePath =").append(filePath);
		PrefFile pref = PrefFile.getInstance(filePath);
		pref.put(key, value);
		int result = PrefFile.saveFile();
		return result;
	}
	
	public final int putLong(String key, long value) {
		return putString(key, String.valueOf(value));
	}
	
	public final int putInt(String key, int value) {
		return putString(key, String.valueOf(value));
	}
	
	public final String getString(String key) {
		PrefFile pref = PrefFile.getInstance(filePath);
		String prefValue = pref.get(key); 
		return prefValue;
	}
	
	public final long getLong(String key) {
		String prefValue = getString(key);
		if(prefValue == null) {
			return -1L;
		} else {
			// A stored value that is not a decimal number throws NumberFormatException here.
			return Long.valueOf(prefValue);
		}
	}
	
	public final int getInt(String key) {
		String prefValue = getString(key);
		if(prefValue == null) {
			return -1;
		} else {
			return Integer.valueOf(prefValue);
		}
	}
}
