package com.allerex.quicktouch.inland.guide;

import com.allerex.quicktouch.inland.cache.HapticFeedbackHelper;
import com.allerex.quicktouch.inland.ui.FloatImageButton;

public final class GuideOverlayManager$3
  implements FloatImageButton.LongPressListener
{
  final GuideOverlayManager manager;

  public GuideOverlayManager$3(GuideOverlayManager manager)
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
