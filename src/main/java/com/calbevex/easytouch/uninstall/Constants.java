package com.calbevex.easytouch.uninstall;

/**
 * The app's builds that report uninstalls, and the build number each one sends as "version".
 * Builds 0, 1, 2 and 7 also send the advertising id.
 */
final class Constants {
	static final String[] PACKAGE_NAMES = {
			"com.calbevex.quicktouch", "com.calbevex.easytouch", "com.calbevex.assistivetouch",
			"com.allerex.quicktouch.inland", "com.allerex.quicktouch", "com.calbevex.quicktouch.lite",
			"com.allerex.quicktouch.lite", "com.calbevex.quicktouch.pro" };
	static final String[] VERSIONS = { "1", "2", "3", "4", "5", "6", "7", "8" };

	private Constants() {
	}
}
