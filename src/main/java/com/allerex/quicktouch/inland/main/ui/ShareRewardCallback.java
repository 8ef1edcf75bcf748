package com.allerex.quicktouch.inland.main.ui;

import com.allerex.quicktouch.inland.manager.ServerApi;
import com.allerex.quicktouch.inland.util.CoinUtil;

/** Clears the share count once the server has accepted the reported shares; shows the balance. */
final class ShareRewardCallback implements ServerApi.Callback {
    private final ThemeShopActivity activity;

    ShareRewardCallback(ThemeShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean ok, int coins, String message) {
        if (ok) {
            CoinUtil.setShareCount(activity, 0);
        }
        activity.refreshCoinCount();
    }
}
