/*
 * Double-tap handler for the floating button; it stores a GuideOverlayManager but does nothing
 * when a double tap arrives.
 */
package com.allerex.quicktouch.inland.guide;

import com.allerex.quicktouch.inland.ui.FloatImageButton;

public final class OverlayDoubleTapListener implements FloatImageButton.DoubleTapListener
{
  final GuideOverlayManager manager;

  public OverlayDoubleTapListener(GuideOverlayManager manager)
  {
	  this.manager = manager;
  }

  @Override
  public final void onDoubleTap()
  {
  }
}
