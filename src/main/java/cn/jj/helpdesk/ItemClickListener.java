/*
 * Looks up the tapped line in the activity's adapter and hands it back to the shared sender
 * together with the name now typed in the name field.
 */
package cn.jj.helpdesk;

import android.view.View;
import android.widget.AdapterView;

import cn.jj.helpdesk.bean.Message;

/** Tapping one of the user's lines that the server refused sends it again. */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	private final HelpDeskActivity activity;

	ItemClickListener(HelpDeskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Message message = activity.messageAdapter.getItem(position);
		String name = activity.nameInput.getText().toString();
		// Type 1 is the user's own line. An empty name field blocks the resend. send marks the
		// line as sending again and does not add it twice.
		if (message.getType() == 1 && message.getState() == Message.STATE_FAILED && name.length() > 0) {
			activity.messageSender.send(message, name);
		}
	}
}
