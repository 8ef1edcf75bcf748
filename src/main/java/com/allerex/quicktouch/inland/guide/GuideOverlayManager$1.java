package com.allerex.quicktouch.inland.guide;

import com.allerex.quicktouch.inland.ui.FloatImageButton;

public final class GuideOverlayManager$1 implements FloatImageButton.TouchListener
{
  final GuideOverlayManager manager;

  public GuideOverlayManager$1(GuideOverlayManager manager)
  {
	  this.manager = manager;
  }

  @Override
  public final void onTouch()
  {
	  manager.updateAlpha();
  }
}
