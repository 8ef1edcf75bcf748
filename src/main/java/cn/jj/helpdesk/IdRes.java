package cn.jj.helpdesk;

import com.allerex.quicktouch.inland.R;

/**
 * View ids of the help desk screens. The chat screens look their views up through these holders
 * rather than through R directly.
 */
public final class IdRes {
	public static final int rootLayout = R.id.helpdesk_root;
	public static final int toolbar = R.id.helpdesk_toolbar;
	public static final int nameInputLayout = R.id.helpdesk_name_layout;
	public static final int nameInput = R.id.helpdesk_name;
	public static final int refreshLayout = R.id.helpdesk_refresh;
	public static final int messageList = R.id.helpdesk_messages;
	public static final int messageInput = R.id.helpdesk_message;
	public static final int sendButton = R.id.helpdesk_send;
	public static final int exitButton = R.id.helpdesk_exit;
	public static final int questionList = R.id.helpdesk_questions;
	public static final int messageText = R.id.helpdesk_message_text;
}
