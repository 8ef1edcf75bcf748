/*
 * Text ids for the name-required error and for the sending and failed notes MessageAdapter appends
 * under a line.
 */
package cn.jj.helpdesk;

import com.allerex.quicktouch.inland.R;

/** Texts of the help desk screens. */
public final class StringRes {
	public static final int nameRequired = R.string.helpdesk_name_required;
	public static final int sending = R.string.helpdesk_sending;
	public static final int sendFailed = R.string.helpdesk_send_failed;
}
