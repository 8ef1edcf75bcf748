package cn.jj.helpdesk;

import android.view.View;

/** The exit button of the question list goes back. */
final class BackClickListener implements View.OnClickListener {
	private final QuestionActivity activity;

	BackClickListener(QuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
