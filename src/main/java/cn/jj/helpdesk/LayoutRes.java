/*
 * Layout ids for the chat screen, the question list and one chat line; MessageAdapter inflates
 * messageItem for each row.
 */
package cn.jj.helpdesk;

import com.allerex.quicktouch.inland.R;

/** Layouts of the help desk screens. */
public final class LayoutRes {
	public static final int activityHelpDesk = R.layout.helpdesk_chat;
	public static final int activityQuestion = R.layout.helpdesk_question;
	public static final int messageItem = R.layout.helpdesk_message_item;
}
