package com.allerex.quicktouch.inland.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.allerex.quicktouch.inland.cache.ShellBase;
import com.allerex.quicktouch.inland.util.CoinUtil;
import com.calbevex.simpletools.common.util.Logger;
import com.e.deviceid.UuidProvider;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Client of the coin ledger kept by the user theme server for this device (uuid): the balance and
 * coin changes ("spend" for a paid theme, "share" to report shares). Requests run on their own
 * thread; the callback runs on the main thread with the server's answer. Every balance the server
 * reports is stored in CoinUtil, so the app shows what the server holds and nothing else.
 */
public final class ServerApi {
    public interface Callback {
        /** ok is true only when the server accepted the request (code 0). */
        void onResult(boolean ok, int coins, String message);

        /** The theme a spend pays for, so the ledger records the purchase; none by default. */
        default String themePackage() {
            return null;
        }
    }

    private static final String COIN_QUERY_URL = "http://usertheme.provider.example:8899/user/coin/query";
    private static final String COIN_CHANGE_URL = "http://usertheme.provider.example:8899/user/coin/change";
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ServerApi(Context context) {
        this.context = context.getApplicationContext();
    }

    /** First start: fetches this device's record so the wallet is initialized. */
    public void requestThemes(Callback callback) {
        request(COIN_QUERY_URL, new RequestParams(), callback);
    }

    public void queryCoins(Callback callback) {
        request(COIN_QUERY_URL, new RequestParams(), callback);
    }

    public void submitCoinChange(Callback callback, int amount, String type) {
        RequestParams params = new RequestParams();
        params.put("amount", String.valueOf(amount));
        params.put("type", type);
        String themePackage = callback != null ? callback.themePackage() : null;
        if (themePackage != null) {
            params.put("package_name", themePackage);
        }
        request(COIN_CHANGE_URL, params, callback);
    }

    private void request(final String url, final RequestParams params, final Callback callback) {
        new Thread() {
            @Override
            public void run() {
                boolean ok = false;
                int coins = CoinUtil.getCoins(context);
                String message = null;
                try {
                    params.put("uuid", UuidProvider.getId(context));
                    ShellBase shellBase = new ShellBase();
                    shellBase.prepare();
                    String response = shellBase.post(url, params);
                    if (response != null && response.trim().length() > 0) {
                        JSONObject json = new JSONObject(response);
                        ok = json.optInt("code", -1) == 0;
                        message = json.optString("msg", null);
                        if (json.has("coins")) {
                            coins = json.getInt("coins");
                            CoinUtil.setCoins(context, coins);
                        }
                    }
                } catch (Exception e) {
                    Logger.logException("ServerApi", e);
                }
                final boolean result = ok;
                final int balance = coins;
                final String text = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(result, balance, text);
                        }
                    }
                });
            }
        }.start();
    }
}
