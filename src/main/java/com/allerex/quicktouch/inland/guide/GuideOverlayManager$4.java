package com.allerex.quicktouch.inland.guide;

import com.allerex.quicktouch.inland.ui.FloatImageButton;

public final class GuideOverlayManager$4 implements FloatImageButton.DoubleTapListener
{
  final GuideOverlayManager manager;

  public GuideOverlayManager$4(GuideOverlayManager manager)
  {
	  this.manager = manager;
  }

  /**
   * Double taps do nothing while this listener is attached.
   */
  @Override
  public final void onDoubleTap()
  {
  }
}
