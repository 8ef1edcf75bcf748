/*
 * On a long press of the floating button, gives haptic feedback through
 * HapticFeedbackHelper.vibrateIfEnabled, then asks the GuideOverlayManager to show its
 * notification.
 */
package com.allerex.quicktouch.inland.guide;

import com.allerex.quicktouch.inland.cache.HapticFeedbackHelper;
import com.allerex.quicktouch.inland.ui.FloatImageButton;

public final class OverlayLongPressListener
  implements FloatImageButton.LongPressListener
{
  final GuideOverlayManager manager;

  public OverlayLongPressListener(GuideOverlayManager manager)
  {
	  this.manager = manager;
  }

  @Override
  public final void onLongPress()
  {
	  HapticFeedbackHelper.vibrateIfEnabled(manager.context);
	  manager.showNotification();
  }
}
