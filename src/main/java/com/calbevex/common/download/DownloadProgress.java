/*
 * Mutable record of one package version's download percent; the state field always starts at 0.
 */
package com.calbevex.common.download;

public final class DownloadProgress {
	public String packageName;
	public int versionCode;
	public int percent;
	public int state;

	public DownloadProgress(String packageName, int versionCode, int percent) {
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.percent = percent;
		this.state = 0;
	}
}
