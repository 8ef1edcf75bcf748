package cn.jj.helpdesk;

/** Closes the chat once the keyboard is down (toolbar home button). */
final class HomeDelayedTask implements Runnable {
	private final HelpDeskActivity activity;

	HomeDelayedTask(HelpDeskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.exit();
	}
}
