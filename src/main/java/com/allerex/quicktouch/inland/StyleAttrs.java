package com.allerex.quicktouch.inland;

/**
 * Attribute arrays read with obtainAttributes, standing where aapt's R.styleable would be.
 */
public final class StyleAttrs {

	public static final class Styleable {
		/** title, description, icon, right icon, checked, show switch, show divider */
		public static final int[] ClientSetingItem = { R.attr.csi_title, R.attr.csi_description, R.attr.csi_icon,
				R.attr.csi_right_icon, R.attr.csi_checked, R.attr.csi_show_switch, R.attr.csi_show_divider };
	}
}
