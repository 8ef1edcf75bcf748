/*
 * When a page is selected, each dot in the activity's page indicator gets my_theme_point if it is
 * the page shown and my_theme_point2 otherwise; the scroll callbacks do nothing.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.allerex.quicktouch.inland.R;

/** Moves the page dot under the theme pages to the page shown. */
final class ThemePageChangeListener implements ViewPager.OnPageChangeListener {
    private final MyThemeActivity activity;

    ThemePageChangeListener(MyThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // This assumes one ImageView child per page, in page order. For example, selecting
        // position 2 of 4 sets child 2 to my_theme_point and children 0, 1 and 3 to
        // my_theme_point2.
        for (int i = 0; i < activity.pageIndicator.getChildCount(); i++) {
            ((ImageView) activity.pageIndicator.getChildAt(i))
                    .setImageResource(i == position ? R.drawable.my_theme_point : R.drawable.my_theme_point2);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
