package com.calbevex.easytouch;

import com.allerex.quicktouch.inland.ui.FloatImageButton;

/**
 * Gestures on the float button: a tap, double tap, long press and triple tap run the actions the
 * gesture settings hold (click action ids 1 to 4); any touch restarts the fade timer.
 */
final class FloatButtonGestureListener implements FloatImageButton.SingleTapListener, FloatImageButton.DoubleTapListener,
        FloatImageButton.LongPressListener, FloatImageButton.ThreeTapListener, FloatImageButton.TouchListener {
    final EasyTouchService service;

    FloatButtonGestureListener(EasyTouchService service) {
        this.service = service;
    }

    public void onSingleTap() {
        EasyTouchService.performButtonAction(service, 1);
    }

    public void onDoubleTap() {
        EasyTouchService.performButtonAction(service, 2);
    }

    public void onLongPress() {
        EasyTouchService.performButtonAction(service, 3);
    }

    public void onThreeTap() {
        EasyTouchService.performButtonAction(service, 4);
    }

    public void onTouch() {
        service.restartButtonFadeTimer();
    }
}
