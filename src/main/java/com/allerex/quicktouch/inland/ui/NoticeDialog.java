/*
 * Plain dialog that closes when any view using it as a click listener is tapped.
 */
package com.allerex.quicktouch.inland.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class NoticeDialog extends Dialog
  implements View.OnClickListener
{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	/**
	 * Protected, so only subclasses or classes in this package can create it.
	 */
	protected NoticeDialog(Context context) {
		super(context);
	}
}
