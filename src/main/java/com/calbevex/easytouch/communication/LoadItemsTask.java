/*
 * Queries the dao for the helper's current contactId and posts the resulting list as message 100
 * to the helper's handler, which stores it and refreshes the grid.
 */
package com.calbevex.easytouch.communication;

import android.os.Message;

import java.util.List;

public final class LoadItemsTask implements Runnable {
	final CommunicationHelper helper;

	public LoadItemsTask(CommunicationHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void run() {
		List<CommunicationItem> items = helper.dao.queryByContact(helper.contactId, true);
		Message.obtain(helper.handler, 100, items).sendToTarget();
	}
}
