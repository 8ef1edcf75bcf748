package com.qihoo360.newssdk.export;

import android.os.Bundle;

/**
 * Favourites kept by the host app.
 */
public interface FavouriteInterface {
    void add(Bundle news);

    void delete(Bundle news);

    void check(Bundle news, OnCheckResult callback);

    interface OnCheckResult {
        /** result is 1 when the news is a favourite. */
        void onCheckReturn(int result);
    }
}
