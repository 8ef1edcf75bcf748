package cn.jj.helpdesk;

/** Shows the newest line when the chat comes back to the front. */
final class ResumeDelayedTask implements Runnable {
	private final HelpDeskActivity activity;

	ResumeDelayedTask(HelpDeskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageAdapter.scrollToBottom();
	}
}
