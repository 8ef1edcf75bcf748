/*
 * Passes each touch of the floating button on to GuideOverlayManager.updateAlpha and keeps no
 * state of its own.
 */
package com.allerex.quicktouch.inland.guide;

import com.allerex.quicktouch.inland.ui.FloatImageButton;

public final class OverlayTouchListener implements FloatImageButton.TouchListener
{
  final GuideOverlayManager manager;

  public OverlayTouchListener(GuideOverlayManager manager)
  {
	  this.manager = manager;
  }

  @Override
  public final void onTouch()
  {
	  manager.updateAlpha();
  }
}
