/*
 * Serializable description of one download, passed between components through intent extras. Only
 * url takes part in equals and hashCode, so two tasks that differ in any other field still count
 * as the same download.
 */
package com.calbevex.simpletools.common.model;

import java.io.Serializable;

public final class DownloadTask implements Serializable {
	
	public int index;
	public String name;
	public String title;
	public String url;
	public String folder;
	public String fileName;
	/**
	 * When true, the download service shows a notification while the file downloads.
	 */
	public boolean notify;
	public int state;
	
	/**
	 * Yields 31 + url.hashCode(), or 31 when url is null, so all tasks without a url share one
	 * hash.
	 */
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownloadTask other = (DownloadTask) obj;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}
	
}
