package com.allerex.quicktouch.inland.main.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.model.ThemeInfo;
import com.allerex.quicktouch.inland.util.CoinUtil;

/**
 * Runs the theme list's button taps on the UI thread: 1 gets (buys or downloads) the theme at
 * arg1, 2 installs it. A paid theme that is not downloaded yet is refused when the balance the
 * coin server last reported is below its price.
 */
final class ThemeShopHandler extends Handler {
    static final int MSG_GET = 1;
    static final int MSG_INSTALL = 2;
    private final ThemeShopActivity activity;

    ThemeShopHandler(ThemeShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ThemeInfo theme = (ThemeInfo) msg.obj;
        if (msg.what == MSG_GET) {
            if (theme.price > 0 && !ThemeManager.isThemeDownloaded(activity, theme)
                    && CoinUtil.getCoins(activity) < theme.price) {
                Toast.makeText(activity, activity.getString(R.string.toast_not_enough_coins, theme.price,
                        CoinUtil.getCoins(activity)), Toast.LENGTH_LONG).show();
                return;
            }
            activity.purchaseTheme(activity, theme, msg.arg1);
        } else if (msg.what == MSG_INSTALL) {
            activity.installTheme(activity, theme, msg.arg1);
        }
    }
}
