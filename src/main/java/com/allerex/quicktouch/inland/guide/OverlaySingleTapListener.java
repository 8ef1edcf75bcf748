/*
 * Single-tap handler for the floating button; it stores a GuideOverlayManager but does nothing
 * when a single tap arrives.
 */
package com.allerex.quicktouch.inland.guide;

import com.allerex.quicktouch.inland.ui.FloatImageButton;

public final class OverlaySingleTapListener implements FloatImageButton.SingleTapListener
{
  final GuideOverlayManager manager;

  public OverlaySingleTapListener(GuideOverlayManager manager)
  {
	  this.manager = manager;
  }

  @Override
  public final void onSingleTap()
  {
  }
}
