package cn.jj.helpdesk.util;

import android.os.Build;

/** Describes the device a message is sent from, so the agent knows the phone and system. */
public final class ClientInfo {

	public static String create() {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
				+ " (API " + Build.VERSION.SDK_INT + ")";
	}

	private ClientInfo() {
	}
}
