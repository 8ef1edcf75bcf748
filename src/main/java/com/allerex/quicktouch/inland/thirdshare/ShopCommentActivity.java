/*
 * Shows a grid, anchored at the bottom, of installed app stores that can open this app's store
 * page, and sends the user to the one they choose. onCreate queries the stores and sorts them by
 * label; it then finishes with a toast when there are none, or fills the grid otherwise. A tap
 * checks the network, records an analytics event and starts the chosen store. commentFlag, saved
 * across recreation, marks that a store was launched, so the activity finishes when the user
 * returns. Touches that no view consumes also finish it, and start() refuses to open it without a
 * network.
 */
package com.allerex.quicktouch.inland.thirdshare;

import com.umeng.analytics.MobclickAgent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ShopCommentActivity extends BaseActivity {
    private static final String TAG = ShopCommentActivity.class.getSimpleName();

    ShopAdapter adapter;

    /**
     * Stays null when the market query fails, and onCreate treats that the same as an empty list.
     */
    List<AppInfo> shops = null;

    /**
     * Set when a store is launched; onResume reads it to close this activity once the user comes
     * back.
     */
    boolean commentFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout shareView = (LinearLayout) View.inflate(this, R.layout.activity_share_alert, null);
        // A minimum width far beyond any screen makes the layout stretch to the full window width.
        shareView.setMinimumWidth(10000);

        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;

        // The changed attributes are applied to the window before the content is set.
        onWindowAttributesChanged(params);

        setContentView(shareView);

        // Restores the launch marker after recreation, so returning from the store still finishes
        // the activity.
        if (savedInstanceState != null) {
            commentFlag = savedInstanceState.getBoolean("bCommentFlag", false);
        }

        GridView contentList = (GridView) shareView.findViewById(R.id.content_list);


        String[] sharesNameIcon=getResources().getStringArray(R.array.share_plats_icon);
        String[] labels=getResources().getStringArray(R.array.share_plats_name);

        List<AppInfo> markets = new ArrayList<>();
        PackageManager pm = getPackageManager();

        // installed markets that can open this app's details page
        List<ResolveInfo> shops = queryMarketApps(this);
        if (shops != null) {
            for (ResolveInfo shop : shops) {
                AppInfo share = new AppInfo();
                share.packageName = shop.activityInfo.packageName;
                share.activityName = shop.activityInfo.name;
                // Labels are trimmed so stray whitespace does not affect sorting or display.
                share.label = shop.loadLabel(pm).toString().trim();
                share.icon = shop.loadIcon(pm);

                markets.add(share);
            }

            // Sorted again by label with a primary-strength collator, replacing the display-name
            // order from queryMarketApps.
            Collections.sort(markets, new AppInfo.LabelComparator());
            this.shops = markets;
        }

        if (this.shops == null || this.shops.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.error_no_app_market_available),
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            adapter = new ShopAdapter(this, this.shops);
            contentList.setAdapter(adapter);

            contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The network is checked again on every tap, since it may have dropped after
                    // start().
                    if (!NetworkUtils.isNetworkAvailable(ShopCommentActivity.this)) {
                        Toast.makeText(ShopCommentActivity.this, getResources().getString(R.string.error_network_not_available),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Set before the store starts, so that onResume finishes this activity when
                    // the user returns.
                    commentFlag = true;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    AppInfo app = (AppInfo) adapter.getItem(position);
                    // The explicit component targets the tapped store, while the market URI points
                    // at this app's details page.
                    intent.setComponent(new ComponentName(app.packageName, app.activityName));
                    intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The store's package name is sent with the comment_appstore analytics event.
                    map.put("pacakgename", app.packageName);
                    MobclickAgent.onEvent(getApplicationContext(), "comment_appstore", map);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity finishes only on a return after a store launch; the flag is cleared so a
        // later resume does not repeat this.
        if (commentFlag) {
            finish();
            commentFlag = false;
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the flag lets onCreate and onRestoreInstanceState recover it when the activity is
        // recreated.
        outState.putBoolean("bCommentFlag", commentFlag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            commentFlag = savedInstanceState.getBoolean("bCommentFlag", false);
        }
    }

    /**
     * Without a network, shows a toast and does not open the activity.
     */
    public static void start(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.error_network_not_available),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, ShopCommentActivity.class);
        context.startActivity(intent);
    }

    // returns null if the query fails
    private List<ResolveInfo> queryMarketApps(Context sContext) {
        List<ResolveInfo> mInstalledMarketApps = new ArrayList<ResolveInfo>();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
            final PackageManager packageManager = sContext.getPackageManager();
            // Lists every installed activity that handles the market details URI for this app's
            // package, then sorts them by display name.
            mInstalledMarketApps = packageManager.queryIntentActivities(intent, 0);
            Collections.sort(mInstalledMarketApps, new ResolveInfo.DisplayNameComparator(packageManager));
        } catch (Exception e) {
            MobclickAgent.reportError(sContext, e);
            e.printStackTrace();
            Logger.logException(TAG, e);
            // On failure, the error is reported to analytics and to the log, and null is returned.
            mInstalledMarketApps = null;
        }
        return mInstalledMarketApps;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumed, such as one outside the grid, dismisses the
        // activity.
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
