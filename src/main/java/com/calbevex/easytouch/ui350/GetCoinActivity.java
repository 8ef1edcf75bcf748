/*
 * Shows a screen with a titled bottom bar and two tappable rows, all handled by one click
 * listener. Clicks on any of the bar ids close the screen, the share row calls
 * WXEntryActivity.start2 with argument 1, and the comment row opens ShopCommentActivity. Closing
 * goes through the finish override, so it always gets the fade transition.
 */
package com.calbevex.easytouch.ui350;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.thirdshare.ShopCommentActivity;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.allerex.quicktouch.inland.wxapi.WXEntryActivity;
import com.calbevex.simpletools.common.BaseActivity;

public class GetCoinActivity extends BaseActivity implements View.OnClickListener {  //分享得金币

    private static final String TAG = GetCoinActivity.class.getSimpleName();
    private SuiCustomBottomBar bottomBar;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coin);
        bottomBar = (SuiCustomBottomBar) findViewById(R.id.bottom_bar_get_coin);
        bottomBar.setTitle(R.string.str_get_coin);
        // The bar reports its clicks to this activity's onClick, where its ids are grouped with
        // the close cases.
        bottomBar.setClickListener(this);

        findViewById(R.id.lay_share_get_coin).setOnClickListener(this);
        findViewById(R.id.lay_comment_get_coin).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // These three ids share one branch, so a tap on the bar or its back button both end
            // the screen.
            case R.id.Bottom_bar:
            case R.id.BTN_bottom_back:
            case R.id.bottom_bar_get_coin:
                finish();
                break;

            case R.id.lay_share_get_coin:
                WXEntryActivity.start2(this, 1);
                break;

            case R.id.lay_comment_get_coin:
                ShopCommentActivity.start(this);
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();

        // This call has to follow super.finish() to replace the exit animation of the screen being
        // closed.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);  //activity的切换动画
    }

}
