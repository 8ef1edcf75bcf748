/*
 * Binds ThemeBean entries into two-column theme shop cards for a RecyclerView, loading icon, cover
 * and corner badge images and styling each card's action area by theme.status. Tapping a card
 * opens ThemePreviewActivity, while tapping the action area goes through ThemeClickListener, which
 * either starts a download through downloadTheme or switches to an installed theme through
 * ThemeManager. downloadTheme sets the shared bean's status to 6 and gives DownloadService
 * broadcast intents for success, failure and progress. A later bind of status 6 reads that
 * progress from DownloadRegistry.
 */
package com.allerex.quicktouch.inland.adapter350;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.allerex.quicktouch.inland.cache.ImageLoaderHelper;
import com.allerex.quicktouch.inland.cache.MediaCache;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.allerex.quicktouch.inland.cache.StorageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calbevex.common.download.DownloadProgress;
import com.calbevex.common.download.DownloadRegistry;
import com.calbevex.common.download.DownloadService;
import com.calbevex.easytouch.ui350.ThemePreviewActivity;
import com.calbevex.easytouch.ui350.ThemeShopActivity;
import com.calbevex.simpletools.common.util.DeviceUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ThemeShowAdapter extends RecyclerView.Adapter {
    ThemeManager themeManager;
    /**
     * The caller's list is kept by reference, so the item count and binding follow whatever the
     * caller puts in it; null gives a count of zero.
     */
    public ArrayList<ThemeBean> themes;
    Context context;
    Handler handler;
    /**
     * Pixel width of one card column, computed once in the constructor and used as the cover image
     * height.
     */
    private int itemWidth;
    private LayoutInflater inflater;
    /**
     * pushFlag, pushTheme and messageId are forwarded into preview intents, and downloadTheme
     * sends a push download report only when pushFlag is true and the theme's package equals
     * pushTheme.
     */
    boolean pushFlag = false;
    String pushTheme;
    String messageId;
    /**
     * Holds only the latest start intent; each downloadTheme call with a .zip URL replaces it.
     */
    private Intent downloadIntent;
    /**
     * Used for cover images in onBindViewHolder: cached in memory and on disk, decoded as RGB_565,
     * and rounded at 2 dp only below API 21.
     */
    private DisplayImageOptions iconOptions;
    /**
     * Used for icon images, showing picture_empty48 while loading, for an empty URI and on
     * failure.
     */
    private DisplayImageOptions placeholderOptions;

    /**
     * Shared by the icon and cover loads; it removes the gray placeholder backgrounds once a
     * bitmap arrives.
     */
    private ImageLoadingListener imageListener = new BackgroundClearListener();

    public ThemeShowAdapter(Context context, ArrayList<ThemeBean> themes,
                            boolean pushFlag, String pushTheme, String messageId, Handler handler) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.themes = themes;
        this.themeManager = ThemeManager.getInstance();
        this.handler = handler;
        this.pushFlag = pushFlag;
        this.pushTheme = pushTheme;
        this.messageId = messageId;

        //封面图
        DisplayImageOptions.Builder iconBuilder = new DisplayImageOptions.Builder()
                .displayer(Build.VERSION.SDK_INT > 20 ? new SimpleBitmapDisplayer()
                        : new RoundedBitmapDisplayer(DensityUtils.dpToPx(context, 2)));
        iconBuilder.cacheInMemory(true);
        iconBuilder.cacheOnDisk(true);
        // RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888.
        this.iconOptions = iconBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
        //提示图
        DisplayImageOptions.Builder placeholderBuilder = new DisplayImageOptions.Builder();
        placeholderBuilder.showImageOnLoading(R.drawable.picture_empty48);
        placeholderBuilder.showImageForEmptyUri(R.drawable.picture_empty48);
        placeholderBuilder.showImageOnFail(R.drawable.picture_empty48);
        placeholderBuilder = placeholderBuilder.displayer(new SimpleBitmapDisplayer());
        placeholderBuilder.cacheInMemory(true);
        placeholderBuilder.cacheOnDisk(true);
        placeholderOptions = placeholderBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // With density 3 before Lollipop this is (int)(2 * 3 * 20 * 1 / 3) = 40 px.
        int vPadding = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 0 : (int) (2 * dm.density * 20 * 1 / 3);//lollipop后就不用减去cardview的padding了
        int defalutPadding = context.getResources().getDimensionPixelSize(R.dimen.recycleview_item_spacing);
        // Two columns share the width with three gaps, at the left, middle and right. For example,
        // a 1080 px screen with vPadding 0 and 24 px spacing gives (1080 - 0 - 72) / 2 = 504 px;
        // integer division drops an odd pixel.
        itemWidth = (dm.widthPixels - vPadding - 3 * defalutPadding) / 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same card layout; viewType is not read.
        return createViewHolder();
    }

    @Override
    public int getItemCount() {
        return themes != null ? themes.size() : 0;
    }

    private ThemeViewHolder createViewHolder() {
        // It is inflated with a null parent, so the root's XML layout params are not resolved
        // against the RecyclerView.
        View itemView = inflater.inflate(R.layout.activity_item_theme_shop, null);
        // Only a CardView root gets the touch feedback foreground; any other root is used as it
        // is.
        if (itemView instanceof CardView) {
            CardView cardView = (CardView) itemView;
            try {
                // Before Lollipop a drawable selector is used; later versions read the theme's
                // selectableItemBackground, and the TypedArray is recycled once its drawable is
                // taken.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    cardView.setForeground(context.getResources().getDrawable(R.drawable.ripple_lowversion_selector));
                } else {
                    TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
                    cardView.setForeground(ta.getDrawable(0));
                    ta.recycle();
                }

            } catch (Exception e) {
                // A failure here is logged, and the card is still returned without a foreground.
                e.printStackTrace();
                Logger.logException("ThemeShowAdapter", e);
            }
        }
        ThemeViewHolder itemHolder = new ThemeViewHolder(itemView);
        // The cover height is fixed to the column width, which relies on iv_cover already having
        // LayoutParams from the inflated layout.
        itemHolder.coverImage.getLayoutParams().height = itemWidth;
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeViewHolder themeHolder = (ThemeViewHolder) holder;
        // Both listeners use this bean; the action area also carries it as a view tag, so
        // ThemeClickListener reads the bean most recently bound to that recycled view.
        final ThemeBean theme = themes.get(position);
        themeHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview gets the bean plus the push values, and the analytics event stores
                // the package name under the theme channel string as its key.
                Intent i = new Intent(context, ThemePreviewActivity.class);
                i.putExtra("themeBean", theme);
                i.putExtra("pushTheme_flag", pushFlag);
                i.putExtra("pushTheme", pushTheme);
                i.putExtra("messageid", messageId);
                context.startActivity(i);
                String channel = ThemeManager.getThemeChannel(context);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(channel, theme.packageName);
                map.put("name", theme.name);
                MobclickAgent.onEvent(context, "preview_theme_dialog", map);
            }
        });
        themeHolder.downloadLayout.setTag(theme);
        themeHolder.downloadLayout.setOnClickListener(new ThemeClickListener(position));
        themeHolder.nameText.setText(theme.name);
        themeHolder.downloadCountText.setText(theme.downloadCount);
        // Images are cleared and gray backgrounds set before loading, so a recycled holder never
        // shows the previous theme's pictures; the gray stays until BackgroundClearListener clears
        // it on success.
        themeHolder.iconImage.setImageDrawable(null);
        themeHolder.iconImage.setBackgroundColor(Color.rgb(221, 221, 221));
        themeHolder.coverImage.setImageDrawable(null);
        ((ViewGroup) themeHolder.coverImage.getParent()).setBackgroundColor(Color.rgb(221, 221, 221));
        themeHolder.coverImage.setBackgroundResource(R.drawable.picture_empty96);

        // The icon uses placeholderOptions and the cover uses iconOptions; both report to the same
        // listener.
        ImageLoaderHelper.getImageLoader(context).displayImage(theme.iconUrl, themeHolder.iconImage, placeholderOptions, this.imageListener);
        ImageLoaderHelper.getImageLoader(context).displayImage(theme.coverUrl, themeHolder.coverImage, iconOptions, this.imageListener);
        // The badge is shown only for a non-null, non-empty angleUrl; otherwise it is made
        // INVISIBLE, which keeps its space in the layout.
        if (theme.angleUrl != null && !theme.angleUrl.equals("")) {
            themeHolder.superscriptImage.setVisibility(View.VISIBLE);
            ImageLoader imageLoader = ImageLoaderHelper.getImageLoader(context);
            // 角标图的显示配置只在第一次用到时创建
            if (ImageLoaderHelper.defaultOptions == null) {
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.cacheOnDisk(true);
                ImageLoaderHelper.defaultOptions = builder.build();
            }
            // This load passes no listener, so BackgroundClearListener never touches the badge.
            imageLoader.displayImage(theme.angleUrl, themeHolder.superscriptImage, ImageLoaderHelper.defaultOptions);
        } else {
            themeHolder.superscriptImage.setVisibility(View.INVISIBLE);
        }

        ThemeManager.getInstance();
        ThemeManager.isInternalChannel(context);
        // Statuses 1 to 4 share a text label style with different backgrounds and labels, 5 shows
        // only the in-use background, and 6 swaps the label for a progress bar; any other value
        // leaves these views as they were last bound.
        switch (theme.status) {
            case 1:// 免费
                themeHolder.priceText.setText(String.valueOf(theme.gold));
                themeHolder.downloadLayout.setBackgroundResource(R.drawable.selector_themeshop_count);
                themeHolder.goldText.setVisibility(View.GONE);
                themeHolder.buttonText.setText(context.getString(R.string.free));
                themeHolder.buttonText.setVisibility(View.VISIBLE);
                // Clearing the background removes the in-use image a recycled status 5 row may
                // still carry.
                themeHolder.buttonText.setBackgroundResource(0);
                themeHolder.progressBar.setVisibility(View.GONE);
                break;
            case 2:// 已购买
                themeHolder.priceText.setText(String.valueOf(theme.gold));
                themeHolder.downloadLayout.setBackgroundResource(R.drawable.selector_themeshop_downloadanduse);
                themeHolder.goldText.setVisibility(View.GONE);
                themeHolder.buttonText.setText(R.string.activity_theme_market_status_bought);
                themeHolder.buttonText.setBackgroundResource(0);
                themeHolder.buttonText.setVisibility(View.VISIBLE);
                themeHolder.progressBar.setVisibility(View.GONE);
                break;
            case 3:// 还没使用
                themeHolder.priceText.setText(String.valueOf(theme.gold));
                themeHolder.downloadLayout.setBackgroundResource(R.drawable.selector_themeshop_downloadanduse);
                themeHolder.goldText.setVisibility(View.GONE);
                themeHolder.buttonText.setText(R.string.activity_theme_market_status_Installed);
                themeHolder.buttonText.setBackgroundResource(0);
                themeHolder.buttonText.setVisibility(View.VISIBLE);
                themeHolder.progressBar.setVisibility(View.GONE);
                break;
            case 4:// 主题有更新
                themeHolder.priceText.setText(String.valueOf(theme.gold));
                themeHolder.downloadLayout.setBackgroundResource(R.drawable.selector_themeshop_update);
                themeHolder.goldText.setVisibility(View.GONE);
                themeHolder.buttonText.setText(R.string.activity_theme_market_status_update);
                themeHolder.buttonText.setBackgroundResource(0);
                themeHolder.buttonText.setVisibility(View.VISIBLE);
                themeHolder.progressBar.setVisibility(View.GONE);
                break;
            case 5://正在使用
                themeHolder.priceText.setText(String.valueOf(theme.gold));
                themeHolder.downloadLayout.setBackgroundColor(Color.TRANSPARENT);
                themeHolder.goldText.setVisibility(View.GONE);
                themeHolder.buttonText.setText("");
                themeHolder.buttonText.setBackgroundResource(R.drawable.themeshop_used_bg);
                themeHolder.buttonText.setVisibility(View.VISIBLE);
                themeHolder.progressBar.setVisibility(View.GONE);
                break;
            case 6://下载中
                themeHolder.priceText.setText(String.valueOf(theme.gold));
                themeHolder.downloadLayout.setBackgroundColor(Color.TRANSPARENT);
                themeHolder.goldText.setVisibility(View.GONE);
                themeHolder.buttonText.setText("");
                themeHolder.buttonText.setBackgroundResource(0);
                themeHolder.buttonText.setVisibility(View.GONE);
                themeHolder.progressBar.setVisibility(View.VISIBLE);
                // Progress is looked up by the same key DownloadService builds from package name
                // and version code; with no entry yet, the bar shows 0.
                String id = DownloadService.buildThemeKey(theme.packageName, theme.versionCode);
                DownloadProgress pro = DownloadRegistry.progresses.get(id);
                themeHolder.progressBar.setProgress(pro == null ? 0 : pro.percent);
                break;
        }
    }


    /**
     * Handles taps on the action area; the theme comes from the tag set in onBindViewHolder, and
     * the position is the one the listener was built with.
     */
    private final class ThemeClickListener implements View.OnClickListener {
        private int position;

        public ThemeClickListener(int position) {
            this.position = position;
        }

        @Override
        public final void onClick(View go) {
            ThemeBean theme = (ThemeBean) go.getTag();
            int position = this.position;
            // Status 1 downloads as a purchase, 2 and 4 download plainly, 3 switches to the
            // installed theme, and 5, 6 or any other value does nothing.
            switch (theme.status) {
                case 1: {
                    downloadTheme(theme, position, true);
                    ThemeManager.getInstance();
                    String channel = ThemeManager.getThemeChannel(context);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(channel, theme.packageName);
                    MobclickAgent.onEvent(context, "theme_buy", map);
                    break;
                }
                case 2:
                    downloadTheme(theme, position, false);
                    break;
                case 3: {
                    // The bitmap cache is cleared before switching; the cast needs context to be a
                    // ThemeShopActivity, or a ClassCastException is thrown here.
                    themeManager.clearBitmapCache();
                    String themeName = theme.packageName;
                    String currTheme = ThemeManager.getCurrentThemePackage(context);
                    themeManager.switchThemeAsync(position, handler, (ThemeShopActivity) context,
                            currTheme, themeName);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The event records the theme that was current before the switch, not the one
                    // chosen.
                    map.put("type", currTheme);
                    MobclickAgent.onEvent(context, "change_theme", map);
                    break;
                }
                case 4:
                    downloadTheme(theme, position, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts a theme download through DownloadService. handleResult true marks it as a purchase,
     * which picks the success broadcast and sets is_purchase on failure. theme.packageName and
     * theme.zipUrl must be non-null.
     */
    public final void downloadTheme(ThemeBean theme, int position, boolean handleResult) {

        // The push report and the theme_download event fire before the storage and network checks,
        // so they are sent even when the download is refused below.
        String channel = ThemeManager.getThemeChannel(context);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(channel, theme.packageName);
        map.put("name", theme.name);
        if (NetworkUtils.isNetworkConnected(context) && pushFlag && theme.packageName.equals(pushTheme)) {

            // The push report runs on a new thread; any exception is sent to analytics and logged
            // rather than passed on.
            new Thread() {
                public void run() {
                    try {
                        ThemeManager themeManager = ThemeManager.getInstance();
                        themeManager.reportPushStatistic(context, messageId, "download");
                    } catch (Exception e) {
                        MobclickAgent.reportError(context, e);
                        e.printStackTrace();
                        Logger.logException("ThemeShowAdapter", e);
                    }
                }
            }.start();
        }
        MobclickAgent.onEvent(context, "theme_download", map);
        String themePath = ThemeManager.getThemeRootDir();
        // The checks run in order: storage available, network connected, then at least 10 MB free
        // when media is mounted. The first one that fails shows its toast and returns without
        // starting anything.
        if (!MediaCache.isExternalStorageAvailable()) {
            Toast.makeText(context, R.string.error_sdcard_not_available, Toast.LENGTH_SHORT).show();
            return;
        } else if (!DeviceUtils.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.error_network_not_available, Toast.LENGTH_SHORT).show();
            return;
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && StorageUtils.getAvailableExternalMemoryMb() < 10L) {
            Toast.makeText(context, R.string.toast_storage_space_not_enought, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent isuccIntent;
        // handleResult picks the success action, and the failure intent carries the same flag as
        // is_purchase.
        if (handleResult) {
            isuccIntent = new Intent("com.calbevex.intent.ACTION_THEME_PURCHASE_SUCCESS");
        } else {
            isuccIntent = new Intent("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC");
        }
        // The status is set before the bean goes into the intents; when theme is the bean held in
        // themes, as it is from ThemeClickListener, the next bind of that row shows the progress
        // bar.
        theme.status = 6;
        isuccIntent.putExtra("theme", theme);
        isuccIntent.putExtra("position", position);
        Intent pprogressIntent = new Intent("com.allerex.quicktouch.inland.ACTION_THEME_DOWNLOAD_PROGRESS");
        pprogressIntent.putExtra("theme", theme);
        pprogressIntent.putExtra("position", position);

        Intent failIntent = new Intent("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL");
        failIntent.putExtra("theme", theme);
        failIntent.putExtra("position", position);
        failIntent.putExtra("is_purchase", handleResult);
        // Only URLs ending in .zip are handed to DownloadService; any other URL shows the failure
        // toast at once.
        if (theme.zipUrl.endsWith(".zip")) {
            // DownloadService receives the success, failure and progress intents together with the
            // theme root folder, package name and version code.
            downloadIntent = DownloadService.createStartIntent(context, theme.zipUrl, themePath, theme.packageName, isuccIntent, failIntent,
                    pprogressIntent, theme.versionCode);
            context.startService(downloadIntent);
            Toast.makeText(context, context.getString(R.string.toast_theme_download_begin, theme.name), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.toast_theme_download_fail, theme.name), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Being static, it holds no reference to the adapter; on a successful load it clears the
     * background of both the ImageView and its parent, removing the gray fill and placeholder set
     * in onBindViewHolder.
     */
    private final static class BackgroundClearListener extends SimpleImageLoadingListener {
        static final List<String> loadingKeys = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public final void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

            // With a null bitmap or view there is nothing to show, so the backgrounds stay.
            if (loadedImage == null || (view == null)) {
                return;
            }

            // The cast assumes the listener is only used with ImageViews, as it is in
            // onBindViewHolder.
            ImageView imageView = (ImageView) view;

            ((ViewGroup)imageView.getParent()).setBackgroundDrawable(null);
            imageView.setBackgroundDrawable(null);
        }
    }

}
