package com.allerex.quicktouch.inland.cache;

import android.content.Context;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;

public final class ToastHelper {
	/**
	 * One toast is shared, so repeated calls replace its text instead of queuing new toasts. It
	 * keeps the application context from the first call.
	 */
	private static Toast toast = null;

	public static void showNetworkErrorToast(Context context){
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), R.string.load_theme_edit_icon_network_error, Toast.LENGTH_SHORT);
		} else {
			toast.setText(R.string.load_theme_edit_icon_network_error);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
