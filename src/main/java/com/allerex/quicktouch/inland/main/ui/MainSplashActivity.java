/*
 * Shows a full-window splash layout and posts message 1 to a SplashHandler after 2000 ms. The
 * static startMainActivity is the hook that opens ClientMainActivity from a given instance of this
 * activity.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.allerex.quicktouch.inland.R;
import com.calbevex.simpletools.common.BaseActivity;

public class MainSplashActivity extends BaseActivity {
    private static final String TAG = MainSplashActivity.class
            .getSimpleName();

    private View splashView;

    private Handler handler = new SplashHandler(this);

    // Starts the main client screen.
    static void startMainActivity(MainSplashActivity activity) {
        activity.startActivity(new Intent(activity, ClientMainActivity.class));
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; the platform throws if
        // it is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.include_cover);
        splashView = findViewById(R.id.splashscreen);

        // Message 1 reaches SplashHandler two seconds after creation, on the thread that created
        // the handler.
        handler.sendEmptyMessageDelayed(1, 2000);
    }
}
