/*
 * Click handler for the channel guide: it writes the do-not-show-again flag through the popup's
 * context, then dismisses the popup. Dismissing a popup that is showing also runs its own dismiss
 * listener, which writes the same flag.
 */
package com.qihoo360.newssdk.ui.guide;

import android.view.View;

import com.qihoo360.newssdk.storage.SdkStatusPrefs;

public final class GuideClickListener implements View.OnClickListener {

    final ChannelGuidePopup popup;

    public GuideClickListener(ChannelGuidePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // 控制首次显示
        SdkStatusPrefs.setShowChannelEditAddNewChannelGuide(popup.context, false);
        popup.dismiss();
    }
}
