/*
 * Full-screen focusable popup that shows the new-channel guide layout and is built only through
 * create. Dismissing it runs a listener that records in SdkStatusPrefs that the guide is not to be
 * shown again. GuideClickListener and GuideDismissTask read its public context to write the same
 * flag before they dismiss it.
 */
package com.qihoo360.newssdk.ui.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.storage.SdkStatusPrefs;

/**
 * 请通过create方法创建
 */

public final class ChannelGuidePopup extends PopupWindow {

    public View tipView;
    public Context context;
    public View anchorView;

    private ChannelGuidePopup(final View tipView, final Context context, final View anchorView) {
        // Match-parent size and focus make the popup cover the window and take key input.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        this.context = context;
        this.anchorView = anchorView;
        super.setContentView(tipView);
    }

    public static ChannelGuidePopup create(final Context context, final View anchorView) {
        final View tipViewTemp = LayoutInflater.from(context).inflate(
                NewsSdkResources.LayoutRes.newssdk_new_channel_guide_tip, null);
        final ChannelGuidePopup popup = new ChannelGuidePopup(tipViewTemp, context, anchorView);
        popup.setTouchable(true);
        // Touches outside the popup dismiss it, and that also runs the dismiss listener below.
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
                // 控制首次显示
                SdkStatusPrefs.setShowChannelEditAddNewChannelGuide(context, false);
                popup.dismiss();
            }
        });
        return popup;
    }

}
