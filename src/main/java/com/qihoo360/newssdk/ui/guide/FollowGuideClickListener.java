/*
 * Click handler that stops every guide animation the popup has started and then dismisses it, so a
 * tap ends the guide at any stage.
 */
package com.qihoo360.newssdk.ui.guide;

import android.view.View;

/**
 * 点击后取消动画并关闭引导
 */
public final class FollowGuideClickListener implements View.OnClickListener {

    final FollowGuidePopup popup;

    public FollowGuideClickListener(FollowGuidePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.cancelAnimations();
        popup.dismiss();
    }
}
