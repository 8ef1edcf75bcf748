package com.allerex.quicktouch.inland.model;

import java.util.ArrayList;
import java.util.List;

/** A newer version offered by the update server: the APK url and the change-log lines. */
public class UpdateInfo {
	public String url;
	public List<String> descriptions = new ArrayList<String>();
}
