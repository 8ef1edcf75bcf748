/*
 * Shows one full-screen picture with a loading spinner and a tap-to-retry error panel. loadImage
 * picks a child view by URL: GIF files go to a GifView fed by ImageCacheManager, and anything else
 * goes to a ZoomableImageView fed by Universal Image Loader. That loader path tries the large
 * image from memory or disk cache first, and otherwise shows a cached thumbnail while the large
 * image downloads. Spinner and error-panel changes all go through handler: callbacks post
 * msgStart, msgSuccess, msgFail or msgComplete, and handleMsg applies them. Listeners must be set
 * before loadImage first creates a child view, because they are copied to a child only when it is
 * created.
 */
package com.qihoo360.newssdk.ui.photowall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.cache.download.ImageCacheManager;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.ui.common.GifView;
import com.qihoo360.newssdk.video.widget.AutoRotateImageView;
import com.qihoo360.newssdk.video.widget.WeakHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 针对一张图片的view
 */
public final class PhotoWallItemView extends FrameLayout implements View.OnClickListener,
        WeakHandler.IWeakHandleMsg {
    /**
     * Message codes posted through handler and switched on in handleMsg. They are final with
     * constant initializers, so they can serve as case labels.
     */
    private final int msgStart = 1;
    private final int msgSuccess = 2;
    private final int msgFail = 3;
    private final int msgComplete = 4;

    /**
     * Created with this view as the message target; handleMsg receives what loadImage's callbacks
     * post.
     */
    private WeakHandler handler = new WeakHandler(this);
    private AutoRotateImageView loadingView;
    private LinearLayout errorView;

    private GifView gifView;
    private ZoomableImageView photoView;

    /**
     * Stored here and handed to a child view only at the moment loadImage creates that child.
     */
    private ZoomableImageHelper.PhotoTapListener photoTapListener;
    private View.OnLongClickListener longClickListener;

    /**
     * Screen size in pixels, captured at construction. It is the fallback size used when
     * rebuilding the large image's memory-cache key.
     */
    private ImageSize imageSize;

    NewsItemData newsItemData;
    /**
     * onClick passes imageItem.extra as the thumbnail URL when retrying, so it must be set before
     * the error panel can be clicked.
     */
    NewsItemData.PhotoItem imageItem;
    /**
     * handleMsg compares incoming success and fail messages against this field, not against
     * loadImage's parameter, and onClick retries with it.
     */
    String url;

    public PhotoWallItemView(Context context) {
        super(context);

        // The spinner is added first. Children added later by loadImage go to index 0, so the
        // spinner draws above the picture.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        imageSize = new ImageSize(dm.widthPixels, dm.heightPixels);

        if (loadingView == null) {
            loadingView = new AutoRotateImageView(getContext());
            loadingView.setImageResource(NewsSdkResources.DrawableRes.newssdk_img_loading);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            loadingView.setLayoutParams(lp);
            loadingView.setVisibility(View.GONE);
            addView(loadingView);
        }
    }

    /**
     * Loads url into this view; extraUrl names a thumbnail and is used only on the non-GIF path.
     * Any Throwable raised here is caught and ignored, leaving the view as it was.
     */
    final void loadImage(String extraUrl, final String url) {
        try {
            setTag(url);
            // GIF handling is chosen only by a lowercase ".gif" suffix. "a.GIF", or a URL with a
            // query after .gif, takes the bitmap path.
            if (url.endsWith(".gif")) {
                if (photoView != null) {
                    photoView.setVisibility(GONE);
                }

                // The GifView is created once and reused. Inserting it at index 0 keeps the
                // spinner and error panel above it.
                if (gifView == null) {
                    gifView = new GifView(this.getContext());
                    gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    gifView.setOnClickListener(this);
                    addView(gifView, 0);

                    if (null != longClickListener) {
                        gifView.setOnLongClickListener(longClickListener);
                    }
                }
                gifView.setTag(url);
                // These callbacks only post messages. Success carries both the path and the URL in
                // a Bundle, so handleMsg can drop a result whose URL no longer matches.
                ImageCacheManager.getInstance().download(url, new ImageCacheManager.DownloadListener2() {
                    @Override
                    public void onDownloadStart(String imgUrl) {
                        handler.obtainMessage(msgStart).sendToTarget();
                    }

                    @Override
                    public void onDownloadSuccess(String imgUrl, String path) {
                        Message msg = handler.obtainMessage(msgSuccess);
                        Bundle data = new Bundle();
                        data.putString("filePath", path);
                        data.putString("fileUrl", imgUrl);
                        msg.obj = data;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onDownloadFail(String imgUrl) {
                        Message msg = handler.obtainMessage(msgFail);
                        msg.obj = imgUrl;
                        msg.sendToTarget();
                    }
                });
            } else {
                if (gifView != null) {
                    gifView.setVisibility(GONE);
                }
                // Created once and reused; the tap and long-click listeners are copied from this
                // view now and are not refreshed later.
                if (photoView == null) {
                    photoView = new ZoomableImageView(getContext());
                    photoView.setOnPhotoTapListener(PhotoWallItemView.this.photoTapListener);
                    addView(photoView, 0);

                    if (null != longClickListener) {
                        photoView.setOnLongClickListener(longClickListener);
                    }
                }
                photoView.setTag(url);

                ImageView image = photoView;
                final ImageLoadingListener loadingListener = new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        handler.sendEmptyMessage(msgStart);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason f) {
                        // 下载失败
                        Message msg = handler.obtainMessage(msgFail);
                        msg.obj = imageUri;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // 下载成功
                        handler.sendEmptyMessage(msgComplete);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        // do nothing
                    }
                };

                // Three cases. With only url set, it is loaded directly; with only extraUrl set,
                // the thumbnail is loaded. When both are set, or both are empty, the cache-first
                // path below runs.
                if (TextUtils.isEmpty(extraUrl) == true && TextUtils.isEmpty(url) == false) {
                    // 如果没有extraUrl
                    ImageLoader.getInstance().displayImage(url, image, ImageOptions.noCacheOptions, loadingListener);
                } else if (TextUtils.isEmpty(url) == true && TextUtils.isEmpty(extraUrl) == false) {
                    ImageLoader.getInstance().displayImage(extraUrl, image, ImageOptions.noCacheOptions, loadingListener);
                } else {
                    // 调用开始回调
                    loadingListener.onLoadingStarted(url, image);

                    // 先看大图是不是在内存中
                    ImageViewAware imageAware = new ImageViewAware(image);
                    // Rebuilds the key the loader uses for this view from the view's size, or from
                    // imageSize when the view is not yet measured. For example, a 1080x1920 screen
                    // gives the key "url_1080x1920".
                    ImageSize imageKey = ImageSizeUtils.defineTargetSizeForView(imageAware, imageSize);
                    String memoryCacheKey = MemoryCacheUtils.generateKey(url, imageKey);

                    Bitmap bitmap = (Bitmap) ImageLoader.getInstance().getMemoryCache().get(memoryCacheKey);
                    // A recycled bitmap counts as a miss. The disk copy is then decoded at full
                    // size on the calling thread.
                    if (bitmap == null || bitmap.isRecycled()) {
                        // 大图不在内存中，看看大图在不在磁盘上
                        File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
                        if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
                            try {
                                // 大图在磁盘上，显示大图
                                bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (bitmap != null && !bitmap.isRecycled()) {
                        image.setImageBitmap(bitmap);
                        loadingListener.onLoadingComplete(url, image, bitmap);
                    } else {
                        // 看看缩略图在不在内存中
                        com.nostra13.universalimageloader.cache.memory.MemoryCache memCache = ImageLoader.getInstance().getMemoryCache();

                        List<Bitmap> thumbnailList = new ArrayList<Bitmap>();
                        // Thumbnails were cached with their own size suffix, so a prefix match on
                        // extraUrl finds any size variant, for example extraUrl_480x800.
                        for (String key : (Collection<String>) memCache.keys()) {
                            if (key.startsWith(extraUrl)) {
                                thumbnailList.add((Bitmap) memCache.get(key));
                            }
                        }

                        // 找出一个内存中可以用的缩略图，显示出来
                        Bitmap thumbnailInMem = null;
                        // Takes the first usable bitmap in key iteration order, skipping null and
                        // recycled entries.
                        if (thumbnailList.size() > 0) {
                            for (Bitmap mBitmap : thumbnailList) {
                                if (mBitmap != null && !mBitmap.isRecycled()) {
                                    thumbnailInMem = mBitmap;
                                    break;
                                }
                            }
                        }

                        // Disk fallback decodes the thumbnail file at full size. A decode error
                        // leaves it null, and the large image then loads with no placeholder.
                        if (thumbnailInMem == null) {
                            // 缩略图不在内存中，看看在不在磁盘上
                            File cacheFile = ImageLoader.getInstance().getDiskCache().get(extraUrl);
                            if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
                                try {
                                    thumbnailInMem = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // 开始下载缩略图
                        ImageLoader.getInstance().displayImage(extraUrl, image);

                        // 开始下载大图，先显示缩略图
                        final Bitmap fThumbnailInMem = thumbnailInMem;
                        ImageLoader instance = ImageLoader.getInstance();
                        // Large-image request. Its listener paints the thumbnail as soon as
                        // loading starts and forwards results to loadingListener, which turns them
                        // into handler messages.
                        instance.displayImage(url, new ImageViewAware(image), null, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                try {
                                    if (fThumbnailInMem != null && !fThumbnailInMem.isRecycled()) {
                                        ((ImageView) view).setImageBitmap(fThumbnailInMem);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason f) {
                                // Failure is reported only when no thumbnail was painted, so a
                                // shown thumbnail is not covered by the error panel.
                                if (fThumbnailInMem == null || fThumbnailInMem.isRecycled()) {
                                    if (null != loadingListener) {
                                        loadingListener.onLoadingFailed(s, view, f);
                                    }
                                }
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (null != loadingListener) {
                                    loadingListener.onLoadingComplete(s, view, bitmap);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                if (null != loadingListener) {
                                    loadingListener.onLoadingCancelled(s, view);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Applies every spinner and error-panel change; any exception raised while doing so is
     * swallowed.
     */
    @Override
    public void handleMsg(Message msg) {
        try {
            if (msg == null) return;

            switch (msg.what) {
                case msgStart: {
                    // 开始
                    loadingView.setVisibility(View.VISIBLE);
                    hideErrorView();
                    break;
                }
                case msgSuccess: {
                    // 加载完成
                    loadingView.setVisibility(View.GONE);
                    hideErrorView();
                    Bundle data = (Bundle) msg.obj;
                    String fileUrl = data.getString("fileUrl");
                    // The spinner is hidden for any success message, but the GIF file is applied
                    // only when its URL matches the field url.
                    if (url != null && url.equals(fileUrl)) {
                        String mPath = data.getString("filePath");
                        gifView.setMovieFile(mPath);
                        gifView.setRepeatCount(-1);
                    }
                    break;
                }
                case msgFail: {
                    // 下载失败
                    String failUrl = (String) msg.obj;
                    // Fail messages for other URLs are ignored entirely, so a stale failure leaves
                    // the spinner as it was.
                    if (url != null && url.equals(failUrl)) {
                        loadingView.setVisibility(View.GONE);

                        // The error panel is built on the first matching failure and reused after
                        // that. It is appended last, so it covers the picture and spinner, and its
                        // click listener drives the retry in onClick.
                        if (errorView == null) {
                            errorView = new LinearLayout(getContext());
                            errorView.setOrientation(LinearLayout.VERTICAL);
                            errorView.setGravity(Gravity.CENTER);
                            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            lp.gravity = Gravity.CENTER;
                            errorView.setLayoutParams(lp);
                            addView(errorView);

                            // icon
                            ImageView errorIcon = new ImageView(getContext());
                            errorIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            errorIcon.setImageResource(NewsSdkResources.DrawableRes.newssdk_img_faillogo);
                            errorView.addView(errorIcon);

                            // text
                            TextView errorText = new TextView(getContext());
                            errorText.setTextSize(13);
                            errorText.setTextColor(Color.parseColor("#505050"));
                            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            textLp.topMargin = DensityUtils.dpToPx(getContext(), 16);
                            errorText.setLayoutParams(textLp);
                            errorText.setText(getResources().getString(NewsSdkResources.StringRes.news_img_reload));
                            errorView.addView(errorText);

                            errorView.setOnClickListener(this);
                        }
                        errorView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // Sent by the bitmap path on success, when the bitmap is already on the view; only
                // the overlays need resetting.
                case msgComplete: {
                    loadingView.setVisibility(View.GONE);
                    hideErrorView();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public NewsItemData getNewsItemData() {
        return newsItemData;
    }

    @Override
    public void onClick(View v) {
        // A retry needs a connection; without one, only a toast is shown and the error panel stays
        // visible.
        if (v == errorView) {
            if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), getResources().getString(NewsSdkResources.StringRes.net_no_connect_tips), Toast.LENGTH_SHORT).show();
            } else {
                loadImage(imageItem.extra, url);
            }
        } else if (v == gifView) {
            if (photoTapListener != null) {
                photoTapListener.onPhotoTap(this, 0.0F, 0.0F);
            }
        }
    }

    /**
     * Does not register on this frame itself. The listener reaches only child views created after
     * this call.
     */
    @Override // 长按事件
    public void setOnLongClickListener(View.OnLongClickListener l) {
        longClickListener = l;
    }

    /**
     * Affects only a ZoomableImageView created later, since an existing one keeps the listener it
     * was given. GIF taps read this field at click time.
     */
    public void setOnPhotoTapListener(ZoomableImageHelper.PhotoTapListener listener) {
        photoTapListener = listener;
    }
}
