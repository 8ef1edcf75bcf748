package com.calbevex.easytouch.uninstall;

public final class UninstallBean {
	String packageName;
	String serviceClassName;
	String surveyUrl;
	String channel;
	String version;
	String language;
	String model;
	String versionName;
	String userType;
	long activateSeconds;
	String postHost;
	int postPort;
	String postPath;
	String deviceId;
	String adId;
	String imei;
	String imsi;
	int sdkInt;
	String brand;
	String serviceName;
	String serviceComponent;
	String browser;
	int servicePid;
	int watchdogPid;
	String json;
}
