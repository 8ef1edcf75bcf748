package com.qihoo360.newssdk.cache.display;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.a.a.b.c;
import com.nostra13.universalimageloader.core.a.f;
import com.nostra13.universalimageloader.core.a.g;
import com.nostra13.universalimageloader.core.a_2;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.e_2;

import java.util.concurrent.Executor;

/**
 * Shared display option sets. Each getter builds its set once and then returns the cached
 * instance.
 */
public final class ImageOptions {
    public static final c_2 cacheOptions;
    public static final c_2 noCacheOptions;
    private static int placeholderColor;
    public static com.nostra13.universalimageloader.a.a.b.a keyGenerator;
    private static c_2 uncachedOptions;
    private static c_2 defaultDisplayOptions;
    private static c_2 secondaryDisplayOptions;
    private static c_2 tertiaryDisplayOptions;
    private static c_2 pictureOptions;
    private static c_2 avatarOptions;
    private static com.nostra13.universalimageloader.core.display.a fadeInDisplayer;

    static {
        c_2.a builder;
        builder = new c_2.a();
        builder.h = true;
        builder.i = true;
        cacheOptions = builder.a();

        builder = new c_2.a();
        builder.h = true;
        builder.i = true;
        noCacheOptions = builder.a();

        placeholderColor = -1712789272;
    }

    /**
     * Must run before the getters. They pass fadeInDisplayer, which is assigned only here, and a
     * set built earlier keeps whatever value it saw.
     */
    public static void init(Context context) {
        keyGenerator = new c();
        fadeInDisplayer = new com.nostra13.universalimageloader.core.display.a() {
            @Override
            public void a(Bitmap bitmap, com.nostra13.universalimageloader.core.d.a imageAware, f loadedFrom) {
                imageAware.a(bitmap);
                ImageView imageView = (ImageView) imageAware.d();
                // Only images whose source is f.NETWORK fade in, from 10% to full opacity over 300
                // ms.
                if (imageView != null && loadedFrom == f.NETWORK) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    imageView.startAnimation(alphaAnimation);
                }
            }
        };
        // Any failure is swallowed, and the configuration call at the end is then skipped.
        try {
            c_2.a optionsBuilder = new c_2.a();
            optionsBuilder.i = true;
            c_2 build = optionsBuilder.a();
            // A quarter of the heap limit in bytes. For example, a memory class of 64 gives 64 *
            // 1048576 / 4 = 16777216.
            int memoryClass = ((ActivityManager) context.getSystemService("activity")).getMemoryClass() *
                    1048576 / 4;
            e_2.a builder = new e_2.a(context);
            builder.k = build;
            Executor executor = a_2.a(8, 4, g.a);
            // The check only logs the warning; the executor below is assigned regardless.
            if (!(builder.d == 3 && builder.e_3 == 4 && builder.g_2 == e_2.a.a)) {
                com.nostra13.universalimageloader.b.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            builder.b = executor;
            executor = a_2.a(3, 4, g.a);
            if (!(builder.d == 3 && builder.e_3 == 4 && builder.g_2 == e_2.a.a)) {
                com.nostra13.universalimageloader.b.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            builder.c_3 = executor;
            builder.f = true;
            builder.a(keyGenerator);
            if (!(builder.j == null && builder.i <= 0)) {
                com.nostra13.universalimageloader.b.c.c("discCache(), discCacheSize() and discCacheFileCount calls overlap each other");
            }
            // 33554432 = 32 * 1024 * 1024 bytes.
            builder.h = 33554432;
            builder.a(memoryClass);
            d_2.a().a(builder.a());
        } catch (Throwable e) {
        }
    }

    public static c_2 getDefaultOptions() {
        if (defaultDisplayOptions == null) {
            // One ColorDrawable instance fills all three drawable slots.
            ColorDrawable color = new ColorDrawable(placeholderColor);
            c_2.a builder = new c_2.a().a(cacheOptions);
            builder.d_3 = color;
            builder.e = color;
            builder.f = color;
            defaultDisplayOptions = builder.a(fadeInDisplayer).a();
        }
        return defaultDisplayOptions;
    }

    public static c_2 getSecondaryOptions() {
        if (secondaryDisplayOptions == null) {
            ColorDrawable color = new ColorDrawable(placeholderColor);
            c_2.a builder = new c_2.a().a(noCacheOptions);
            builder.d_3 = color;
            builder.e = color;
            builder.f = color;
            secondaryDisplayOptions = builder.a(fadeInDisplayer).a();
        }
        return secondaryDisplayOptions;
    }

    public static c_2 getTertiaryOptions() {
        if (tertiaryDisplayOptions == null) {
            ColorDrawable color = new ColorDrawable(placeholderColor);
            c_2.a builder = new c_2.a().a(cacheOptions);
            builder.d_3 = color;
            builder.e = color;
            builder.f = color;
            tertiaryDisplayOptions = builder.a(fadeInDisplayer).a();
        }
        return tertiaryDisplayOptions;
    }

    /**
     * The drawable comes from the context of the first call. Later calls return the cached set and
     * ignore their context.
     */
    public static c_2 getAvatarOptions(Context paramContext) {
        if (avatarOptions == null) {
            Drawable d = paramContext.getResources().getDrawable(com.qihoo360.newssdk.NewsSdkResources.DrawableRes.newsdk_default_avatar);
            c_2.a builder = new c_2.a().a(cacheOptions);
            builder.d_3 = d;
            builder.e = d;
            builder.f = d;
            avatarOptions = builder.a(fadeInDisplayer).a();
        }
        return avatarOptions;
    }

    /**
     * Built from cacheOptions like the others, but no fade displayer is set.
     */
    public static c_2 getUncachedOptions() {
        if (uncachedOptions == null) {
            ColorDrawable color = new ColorDrawable(placeholderColor);
            c_2.a builder = new c_2.a().a(cacheOptions);
            builder.d_3 = color;
            builder.e = color;
            builder.f = color;
            uncachedOptions = builder.a();
        }
        return uncachedOptions;
    }

    /**
     * 1217 selects pictureOptions; every other value gets the tertiary set.
     */
    public static c_2 getOptionsByType(int paramInt) {
        switch (paramInt) {
            default:
                return getTertiaryOptions();
            case 1217:
                if (pictureOptions == null) {
                    ColorDrawable d = new ColorDrawable(placeholderColor);
                    c_2.a builder = new c_2.a().a(cacheOptions);
                    builder.d_3 = d;
                    builder.e = d;
                    builder.f = d;
                    pictureOptions = builder.a(fadeInDisplayer).a();
                }
                return pictureOptions;
        }
    }
}
