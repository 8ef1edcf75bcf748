/*
 * Starts the shop screen from the panel adapter's service and then hides the panel; unlike the
 * download mark, no theme key is passed.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.Intent;
import android.view.View;

import com.calbevex.easytouch.ui350.ThemeShopActivity;

/**
 * The more slot of the theme panel opens the theme shop.
 */
final class ThemeMoreClickListener implements View.OnClickListener {
    final ThemePanelAdapter adapter;

    ThemeMoreClickListener(ThemePanelAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        Intent intent = new Intent(adapter.service, ThemeShopActivity.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.service.startActivity(intent);
        adapter.service.hidePanel(true);
    }
}
