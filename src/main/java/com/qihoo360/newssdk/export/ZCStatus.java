/*
 * Thin pass-through that stores and reads a status integer per uniqueId in ActionState.
 */
package com.qihoo360.newssdk.export;

import com.qihoo360.newssdk.cache.action.ActionState;

public class ZCStatus {
	public static void setZanCaiStatus(String uniqueId, int status) {
		ActionState.setZanCai(uniqueId, status);
	}

	public static int getZanCaiStatus(String uniqueId) {
		return ActionState.getZanCai(uniqueId);
	}
}
