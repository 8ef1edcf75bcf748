package com.calbevex.easytouch;

import android.support.v4.view.ViewPager;

/**
 * Remembers the page of the main panel pager the user is on.
 */
final class PanelPageChangeListener implements ViewPager.OnPageChangeListener {
    final EasyTouchService service;

    PanelPageChangeListener(EasyTouchService service) {
        this.service = service;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        service.currentPage = position;
        service.scheduleAutoHide();
    }

    public void onPageScrollStateChanged(int state) {
    }
}
