/*
 * Shows a sheet anchored to the bottom of the screen that lists the installed apps able to open a
 * market details link for this app, so the user can pick one to rate it. onCreate queries the
 * package manager through findMarketApps, turns each match into an AppInfo sorted by label and
 * feeds the list to a ShopAdapter grid. With no match it shows a toast and closes. Tapping an
 * entry sets bCommentFlag and opens that store, and onResume then closes the sheet, which is how
 * returning from the store dismisses it.
 */
package com.calbevex.easytouch.ui350;

import com.umeng.analytics.MobclickAgent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.allerex.quicktouch.inland.thirdshare.AppInfo;
import com.allerex.quicktouch.inland.thirdshare.ShopAdapter;
import com.allerex.quicktouch.inland.ui.NoScrollGridView21;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FiveStarShopCmtActivity extends BaseActivity {
    final static String TAG = FiveStarShopCmtActivity.class.getSimpleName();
    /**
     * Market apps found in onCreate, in label order; null or empty makes the activity finish right
     * away.
     */
    List<AppInfo> shareTargets = null;
    /**
     * Set just before a store is opened; onResume finishes the activity while it is true, and it
     * is kept in saved instance state so a recreated sheet still closes.
     */
    boolean bCommentFlag = false;
    ShopAdapter adapter;
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.activity_share_alert, null);
        contentView.setMinimumWidth(10000);
        // Gravity BOTTOM anchors the window to the bottom of the screen; the changed attributes
        // are applied through onWindowAttributesChanged before the content view is set.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.x = 0;
        attributes.y = -1000;
        attributes.gravity = Gravity.BOTTOM;
        this.onWindowAttributesChanged(attributes);
        setContentView(contentView);

        if (savedInstanceState != null) {
            bCommentFlag = savedInstanceState.getBoolean("bCommentFlag", false);
        }

        NoScrollGridView21 gridView = (NoScrollGridView21) contentView.findViewById(R.id.content_list);
        TextView titleView = (TextView) contentView.findViewById(R.id.share_title);
        String title = getResources().getString(R.string.settings_rate);
        titleView.setText(title);
        List<AppInfo> sTargets = new ArrayList<AppInfo>();
        PackageManager pm = getPackageManager();
        List<ResolveInfo> qqResolves = findMarketApps(this);

        // findMarketApps returns null only when its query threw; that case and an empty list both
        // lead to the toast and finish below.
        if (qqResolves == null) {
            sTargets = null;
        } else {
            for (ResolveInfo res : qqResolves) {
                AppInfo target = new AppInfo();
                target.packageName = res.activityInfo.packageName;
                target.activityName = res.activityInfo.name;
                target.label = res.loadLabel(pm).toString().trim();
                target.icon = res.loadIcon(pm);
                sTargets.add(target);
            }
            // Sorting again by the trimmed AppInfo label replaces the display-name order from
            // findMarketApps and decides the grid order.
            Collections.sort(sTargets, new AppInfo.LabelComparator());
        }

        shareTargets = sTargets;

        if (shareTargets == null || shareTargets.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.error_no_app_market_available), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            adapter = new ShopAdapter(this, shareTargets);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The network is checked again on each tap, since it may have dropped after
                    // launch() checked it.
                    if (!NetworkUtils.isNetworkAvailable(FiveStarShopCmtActivity.this)) {
                        Toast.makeText(FiveStarShopCmtActivity.this, getResources().getString(R.string.error_network_not_available), Toast.LENGTH_SHORT).show();
                    } else {
                        // The store opens 230 ms after the tap, on the main thread; position is
                        // final so the runnable reads the entry that was tapped.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Set before either launch attempt, so the next onResume finishes
                                // the sheet whichever path below runs.
                                bCommentFlag = true;
                                try {
                                    Intent shareIntent = new Intent(Intent.ACTION_VIEW);
                                    final AppInfo info = (AppInfo) adapter.getItem(position);
                                    // Naming the exact package and activity sends the details link
                                    // for this app's own package to the chosen store instead of
                                    // letting the system pick.
                                    shareIntent.setComponent(new ComponentName(info.packageName, info.activityName));
                                    shareIntent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                                    startActivity(shareIntent);
                                } catch (Exception e) {
                                    // If the explicit launch throws, an implicit VIEW intent with
                                    // the same link lets the system choose any handler; a failure
                                    // there is only logged.
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    String url = "market://details?id=" + getApplicationContext().getPackageName();
                                    intent.setAction("android.intent.action.VIEW");
                                    intent.addCategory("android.intent.category.DEFAULT");
                                    intent.setData(Uri.parse(url));
                                    try {
                                        startActivity(intent);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        Logger.logException(TAG, e1);
                                    }
                                    Logger.logException(TAG, e);
                                }
                            }
                        }, 230);
                    }
                }
            });
            int alpha = 255;
            View lv = contentView.findViewById(R.id.lay_share_alert);
            lv.getBackground().setAlpha(alpha);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared while finishing, so a later resume of this instance does not act on
        // it again.
        if (bCommentFlag) {
            finish();
            bCommentFlag = false;
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        outstate.putBoolean("bCommentFlag", bCommentFlag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            bCommentFlag = savedInstanceState.getBoolean("bCommentFlag", false);
        }
    }

    /**
     * Entry point for callers; with no network it only shows a toast. FLAG_ACTIVITY_NEW_TASK lets
     * a context that is not an activity, such as a service, start this screen.
     */
    public static void launch(Context context) {
        if(!NetworkUtils.isNetworkAvailable(context)){
            Toast.makeText(context, context.getResources().getString(R.string.error_network_not_available), Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent(context, FiveStarShopCmtActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Asks the package manager for every activity that handles a VIEW of this app's market details
     * link, sorted by display name. Any exception is reported to Umeng and logged, and null is
     * returned instead of a list.
     */
    private List<ResolveInfo> findMarketApps(Context context) {
        List<ResolveInfo> resInfo = new ArrayList<ResolveInfo>();

        try {
            Intent shareIntent = new Intent(Intent.ACTION_VIEW);
            shareIntent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolves = pm.queryIntentActivities(shareIntent, 0);
            Collections.sort(resolves, new ResolveInfo.DisplayNameComparator(pm));

            return resolves;
        } catch (Exception e) {
            MobclickAgent.reportError(context, e);
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
