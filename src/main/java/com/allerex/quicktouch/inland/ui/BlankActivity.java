package com.allerex.quicktouch.inland.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Transparent activity the service brings up for a moment: with "extra.FINISH" true it closes
 * itself as soon as it is resumed.
 */
public class BlankActivity extends Activity {

    public static void start(Context context, boolean finish) {
        Intent intent = new Intent(context, BlankActivity.class).putExtra("extra.FINISH", finish);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getBooleanExtra("extra.FINISH", false)) {
            finish();
        }
    }
}
