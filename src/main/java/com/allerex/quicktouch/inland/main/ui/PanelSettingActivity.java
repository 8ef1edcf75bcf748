/*
 * Shows the panel settings as a three-page ViewPager backed by PanelSettingAdapter. The bottom
 * bar's set button is hidden, and its back controls close the screen with a fade.
 * PanelOnPageChangeListener restyles the arrows and title of the page that becomes selected,
 * reaching into views the adapter exposes as fields. currentPage remembers the last page handled
 * so that repeat selections are skipped. The adapter is refreshed on every resume.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter.PanelSettingAdapter;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;

public class PanelSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PanelSettingActivity.class
            .getSimpleName();
    private ViewPager viewPager;
    private SuiCustomBottomBar bottomBar;
    PanelSettingAdapter adapter;
    /**
     * The last page handled by the listener: -1 until onCreate sets it to 0.
     */
    int currentPage=-1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Bottom_bar:
            case R.id.BTN_bottom_back:
                finish();
                // The fade is set here, right after finish, because this activity does not
                // override finish as the other screens do.
                this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_panel_settting);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        viewPager = (ViewPager) findViewById(R.id.layout_main_custom);
        // The pager itself is registered for clicks, but onClick has no case for its id, so those
        // clicks reach default and are ignored.
        viewPager.setOnClickListener(this);

        adapter = new PanelSettingAdapter(this, viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PanelOnPageChangeListener());
        // currentPage is set to 0 straight after, so the listener skips a selection of page 0
        // until some other page has been selected first.
        viewPager.setCurrentItem(0);
        currentPage = 0;

        bottomBar = (SuiCustomBottomBar) findViewById(R.id.layout_panel_bottom_bar);
        bottomBar.setClickListener(this);
        bottomBar.hideSetButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the adapter to refresh each time the screen comes back to the foreground.
        adapter.notifyDataSetChanged();
    }

    public class PanelOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Skips a page that was already handled. Only positions 0 to 2 are restyled.
            if (currentPage != position) {

                switch (position) {
                    // Page 0 has only a right arrow, page 2 only a left arrow, and page 1 both. An
                    // arrow a page lacks is set to INVISIBLE, so the layout keeps its space.
                    case 0:
                        adapter.firstRightArrow
                                .setImageResource(R.drawable.pannel_setting_direction_first_select);
                        adapter.firstLeftArrow.setVisibility(View.INVISIBLE);
                        adapter.firstRightArrow.setVisibility(View.VISIBLE);
                        adapter.firstTitle
                                .setText(R.string.first_panel);
                        break;
                    case 1:
                        adapter.secondLeftArrow
                                .setImageResource(R.drawable.pannel_setting_direction_second_left_select);
                        adapter.secondRightArrow
                                .setImageResource(R.drawable.pannel_setting_direction_second_right_select);
                        adapter.secondLeftArrow.setVisibility(View.VISIBLE);
                        adapter.secondRightArrow.setVisibility(View.VISIBLE);
                        adapter.secondTitle
                                .setText(R.string.second_panel);
                        break;
                    case 2:
                        adapter.thirdLeftArrow
                                .setImageResource(R.drawable.pannel_setting_direction_third_select);
                        adapter.thirdLeftArrow.setVisibility(View.VISIBLE);
                        adapter.thirdRightArrow.setVisibility(View.INVISIBLE);
                        adapter.thirdTitle
                                .setText(R.string.settings_panel);
                        break;
                    default:
                        break;
                }
                // Recorded for every new position, including any outside 0 to 2.
                currentPage = position;
            }
        }
    }
}
