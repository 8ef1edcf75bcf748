/*
 * Shows the main layout, then immediately starts HelpDeskActivity and finishes itself, so it does
 * not stay in the back stack.
 */
package cn.jj.helpdesk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityMain);
		Intent intent = new Intent(this, HelpDeskActivity.class);
		startActivity(intent);
		finish();
	}
}
