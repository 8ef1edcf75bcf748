package cn.jj.helpdesk;

import com.allerex.quicktouch.inland.R;

/** Colours of the help desk screens. */
public final class ColorRes {
	public static final int refreshColor = R.color.helpdesk_refresh;
	public static final int backgroundColor = R.color.helpdesk_background;
}
