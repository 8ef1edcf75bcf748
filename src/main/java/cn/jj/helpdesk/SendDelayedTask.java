package cn.jj.helpdesk;

/** Closes the chat once the keyboard is down (exit button). */
final class SendDelayedTask implements Runnable {
	private final HelpDeskActivity activity;

	SendDelayedTask(HelpDeskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.exit();
	}
}
