package cn.jj.helpdesk;

import android.support.v4.widget.SwipeRefreshLayout;

/** Pull to refresh asks the server for new lines under the name typed now. */
final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	private final HelpDeskActivity activity;

	RefreshListener(HelpDeskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.userName = activity.nameInput.getText().toString();
		activity.messageSender.refresh(activity.userName);
	}
}
