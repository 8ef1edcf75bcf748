/*
 * Runnable meant for a background thread that toggles the adapter's edit mode when root is
 * available. It asks RootManager for root, and on failure or any exception posts a toast saying
 * root is needed and stops. On success it posts the edit-mode flip to the service handler.
 */
package com.calbevex.easytouch;

import android.widget.Toast;

import com.root.shell.RootManager;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter.RecentTaskAdapter;

public final class RootToggleTask implements Runnable {

	final RecentTaskAdapter adapter;

	final RecentTaskWindow window;
	
	public RootToggleTask(RecentTaskWindow window, RecentTaskAdapter adapter){
		this.window = window;
		this.adapter = adapter;
	}

	public void run() {
		try {
			// A false result is turned into an exception so that it shares the toast path with
			// real errors.
			if (!RootManager.getInstance().requestRoot()) throw new IllegalStateException("no root");
		} catch (Exception e) {
			window.service.handler.post(new Runnable() {
				public void run() {
					Toast.makeText(
							window.service, R.string.error_operation_need_root, Toast.LENGTH_LONG)
							.show();
				}
			});
			return;
		}
		window.service.handler.post(new Runnable() {
			public void run() {
				adapter.setEditMode(!adapter.editMode);
			}
		});
	}

}
