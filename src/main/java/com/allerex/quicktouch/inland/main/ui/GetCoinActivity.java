/*
 * Shows two ways to earn coins, a share row and a comment row. Each row starts another screen
 * through that screen's static start helper, and a titled bottom bar closes this one with a fade.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.allerex.quicktouch.inland.thirdshare.ShopCommentActivity;
import com.allerex.quicktouch.inland.wxapi.WXEntryActivity;
import com.calbevex.simpletools.common.BaseActivity;

public class GetCoinActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = GetCoinActivity.class.getSimpleName();

    private SuiCustomBottomBar bottomBar;
    private Handler handler = new Handler();

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        // The bottom bar here has the id bottom_bar_get_coin instead of bottom_bar, so that id
        // sits with the generic bar and back ids, and all three close the screen. The share row
        // passes 1 to start2. Ids not listed are ignored.
        switch (v.getId()) {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coin);

        bottomBar = (SuiCustomBottomBar) findViewById(R.id.bottom_bar_get_coin);
        // The title is set in code so the shared bar component shows this screen's name.
        bottomBar.setTitle(R.string.str_get_coin);
        bottomBar.setClickListener(this);

        findViewById(R.id.lay_share_get_coin)
                .setOnClickListener(this);

        findViewById(R.id.lay_comment_get_coin).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
