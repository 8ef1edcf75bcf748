/*
 * Holds the image loader setup and a set of lazily built display option profiles. A static block
 * builds two base profiles, one that caches in memory and on disk and one that caches nowhere.
 * init then creates the MD5 key generator and a fade-in displayer and configures the global
 * ImageLoader. Each getter copies a base profile, sets one placeholder for loading, empty URI and
 * failure, and stores the result in a static field on first call. The getters read fadeInDisplayer
 * when first called, so init should run before them, and a profile built earlier keeps whatever
 * value the field held then.
 */
package com.qihoo360.newssdk.cache.display;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.Executor;

public final class ImageOptions {
    public static final DisplayImageOptions cacheOptions;
    public static final DisplayImageOptions noCacheOptions;
    private static int placeholderColor;
    /**
     * Public so other code can hash URIs the same way as the loader's disk cache, which init gives
     * this generator.
     */
    public static com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator keyGenerator;
    private static DisplayImageOptions uncachedOptions;
    private static DisplayImageOptions defaultDisplayOptions;
    private static DisplayImageOptions secondaryDisplayOptions;
    private static DisplayImageOptions tertiaryDisplayOptions;
    private static DisplayImageOptions pictureOptions;
    private static DisplayImageOptions avatarOptions;
    private static com.nostra13.universalimageloader.core.display.BitmapDisplayer fadeInDisplayer;

    static {
        DisplayImageOptions.Builder builder;
        builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        cacheOptions = builder.build();

        builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(false);
        builder.cacheOnDisk(false);
        noCacheOptions = builder.build();

        placeholderColor = -1712789272;
    }

    public static void init(Context context) {
        keyGenerator = new Md5FileNameGenerator();
        fadeInDisplayer = new com.nostra13.universalimageloader.core.display.BitmapDisplayer() {
            @Override
            public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, LoadedFrom loadedFrom) {
                // The bitmap is set before any animation, so images from memory or disk appear at
                // once with no fade.
                imageAware.setImageBitmap(bitmap);
                ImageView imageView = (ImageView) imageAware.getWrappedView();
                // Only images whose source is NETWORK fade in, from 10% to full opacity over 300
                // ms.
                if (imageView != null && loadedFrom == LoadedFrom.NETWORK) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    imageView.startAnimation(alphaAnimation);
                }
            }
        };
        try {
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.cacheOnDisk(true);
            // Default profile for loads that pass no options: disk caching is on and memory
            // caching is left at the builder default.
            DisplayImageOptions build = optionsBuilder.build();
            // The memory class is in megabytes, so multiplying by 1048576 gives bytes, and a
            // quarter of that goes to the memory cache. A memory class of 64 gives 64 * 1048576 /
            // 4 = 16777216 bytes.
            int memoryClass = ((ActivityManager) context.getSystemService("activity")).getMemoryClass() *
                    1048576 / 4;
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
            builder.defaultDisplayImageOptions(build);
            // Uncached loads get a FIFO pool of 8 threads at priority 4, and images already cached
            // get a separate FIFO pool of 3 threads.
            Executor executor = DefaultConfigurationFactory.createExecutor(8, 4, QueueProcessingType.FIFO);
            // The builder only logs a warning when thread settings overlap the executors.
            builder.taskExecutor(executor);
            executor = DefaultConfigurationFactory.createExecutor(3, 4, QueueProcessingType.FIFO);
            builder.taskExecutorForCachedImages(executor);
            builder.denyCacheImageMultipleSizesInMemory();
            builder.diskCacheFileNameGenerator(keyGenerator);
            // 33554432 bytes is 32 * 1024 * 1024, a 32 MiB disk cache.
            builder.diskCacheSize(33554432);
            builder.memoryCacheSize(memoryClass);
            // Any failure during configuration is swallowed, which leaves ImageLoader without this
            // configuration and gives the caller no sign.
            ImageLoader.getInstance().init(builder.build());
        } catch (Throwable e) {
        }
    }

    public static DisplayImageOptions getDefaultOptions() {
        // The null check is not synchronized, so concurrent first calls may each build a profile;
        // the last write wins and the builds are equivalent.
        if (defaultDisplayOptions == null) {
            ColorDrawable color = new ColorDrawable(placeholderColor);
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(cacheOptions);
            builder.showImageOnLoading(color);
            builder.showImageForEmptyUri(color);
            builder.showImageOnFail(color);
            defaultDisplayOptions = builder.displayer(fadeInDisplayer).build();
        }
        return defaultDisplayOptions;
    }

    public static DisplayImageOptions getSecondaryOptions() {
        if (secondaryDisplayOptions == null) {
            ColorDrawable color = new ColorDrawable(placeholderColor);
            // Built from noCacheOptions, so images shown with this profile are kept neither in
            // memory nor on disk.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(noCacheOptions);
            builder.showImageOnLoading(color);
            builder.showImageForEmptyUri(color);
            builder.showImageOnFail(color);
            secondaryDisplayOptions = builder.displayer(fadeInDisplayer).build();
        }
        return secondaryDisplayOptions;
    }

    public static DisplayImageOptions getTertiaryOptions() {
        if (tertiaryDisplayOptions == null) {
            ColorDrawable color = new ColorDrawable(placeholderColor);
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(cacheOptions);
            builder.showImageOnLoading(color);
            builder.showImageForEmptyUri(color);
            builder.showImageOnFail(color);
            tertiaryDisplayOptions = builder.displayer(fadeInDisplayer).build();
        }
        return tertiaryDisplayOptions;
    }

    public static DisplayImageOptions getAvatarOptions(Context context) {
        if (avatarOptions == null) {
            // The context is used only on the first call, and later calls return the stored
            // profile whatever context they pass.
            Drawable d = context.getResources().getDrawable(com.qihoo360.newssdk.NewsSdkResources.DrawableRes.newsdk_default_avatar);
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(cacheOptions);
            builder.showImageOnLoading(d);
            builder.showImageForEmptyUri(d);
            builder.showImageOnFail(d);
            avatarOptions = builder.displayer(fadeInDisplayer).build();
        }
        return avatarOptions;
    }

    public static DisplayImageOptions getUncachedOptions() {
        if (uncachedOptions == null) {
            ColorDrawable color = new ColorDrawable(placeholderColor);
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(cacheOptions);
            builder.showImageOnLoading(color);
            builder.showImageForEmptyUri(color);
            builder.showImageOnFail(color);
            // Unlike the other profiles, this one sets no displayer, so images show through the
            // loader's default display with no fade.
            uncachedOptions = builder.build();
        }
        return uncachedOptions;
    }

    public static DisplayImageOptions getOptionsByType(int subType) {
        switch (subType) {
            // Subtype 1217 has its own lazily built profile, and every other value gets the
            // tertiary profile.
            default:
                return getTertiaryOptions();
            case 1217:
                if (pictureOptions == null) {
                    ColorDrawable d = new ColorDrawable(placeholderColor);
                    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(cacheOptions);
                    builder.showImageOnLoading(d);
                    builder.showImageForEmptyUri(d);
                    builder.showImageOnFail(d);
                    pictureOptions = builder.displayer(fadeInDisplayer).build();
                }
                return pictureOptions;
        }
    }
}
