/*
 * Runnable for posting or scheduling that does the same as GuideClickListener: it records that the
 * channel guide is not to be shown again and dismisses the popup.
 */
package com.qihoo360.newssdk.ui.guide;

import com.qihoo360.newssdk.storage.SdkStatusPrefs;

public final class GuideDismissTask implements Runnable {

    final ChannelGuidePopup popup;

    public GuideDismissTask(ChannelGuidePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        // 控制首次显示
        SdkStatusPrefs.setShowChannelEditAddNewChannelGuide(popup.context, false);
        popup.dismiss();
    }
}
