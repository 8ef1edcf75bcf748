/*
 * Callback for the coin-balance query in the theme shop, which refreshes the coin count display.
 */
package com.allerex.quicktouch.inland.main.ui;

import com.allerex.quicktouch.inland.manager.ServerApi;

/** Shows the balance the coin server answered. */
final class CoinQueryCallback implements ServerApi.Callback {
    private final ThemeShopActivity activity;

    CoinQueryCallback(ThemeShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean ok, int coins, String message) {
        // The balance is refreshed whatever the outcome, and ok, coins and message are all ignored
        // here.
        activity.refreshCoinCount();
    }
}
