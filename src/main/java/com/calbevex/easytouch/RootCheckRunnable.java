/*
 * Requests root on whichever thread runs it, then posts to the service handler either a
 * root-required toast or a toggle of the adapter's edit mode.
 */
package com.calbevex.easytouch;

import android.widget.Toast;

import com.root.shell.RootManager;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter.RecentTaskAdapter;
import com.calbevex.simpletools.common.util.Logger;

public final class RootCheckRunnable implements Runnable{
	final RecentTaskDialog dialog;
	final RecentTaskAdapter adapter;

	public RootCheckRunnable(RecentTaskDialog dialog, RecentTaskAdapter adapter) {
		this.dialog = dialog;
		this.adapter = adapter;
	}

	@Override
	public void run() {
		try {
			// A refusal and an exception both post the same toast and return without touching edit
			// mode.
			if (!RootManager.getInstance().requestRoot()) {
				dialog.service.handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(dialog.service, R.string.error_operation_need_root, Toast.LENGTH_LONG).show();
					}
				});
				return;
			}
		} catch (Exception e) {
			dialog.service.handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(dialog.service, R.string.error_operation_need_root, Toast.LENGTH_LONG).show();
				}
			});
			Logger.logException(RecentTaskDialog.TAG, e);
			return;
		}
		dialog.service.handler.post(new Runnable() {
			@Override
			public void run() {
				// editMode is read when the post runs, so the current state is toggled.
				adapter.setEditMode(!adapter.editMode);
			}
		});
	}
}
