package cn.jj.helpdesk;

import com.allerex.quicktouch.inland.R;

/** Layout of the forwarding start screen. */
public final class LayoutIds {
	public static final int activityMain = R.layout.helpdesk_main;
}
