/*
 * Loads contact photos into ImageViews off the calling thread, falling back to a colored
 * placeholder chosen by list position. loadImage serves hits from the shared BitmapCache and
 * otherwise shows the slot's cached placeholder and queues a task. enqueue wakes a looper thread
 * that takes tasks from taskQueue, newest first in LIFO mode, and hands them to a single-thread
 * executor, pausing on a one-permit semaphore until the running task finishes. Each task decodes
 * the photo, caches it and posts it to a handler on the thread that first called loadImage, which
 * applies it only if the view's tag still matches the key.
 */
package com.allerex.quicktouch.inland.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.ContactHelper;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.calbevex.simpletools.common.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class ContactImageLoader {

    private static ContactImageLoader instance;

    /**
     * Stores the given context on every call but builds the single instance only once, in LIFO
     * mode, with double-checked locking on the class.
     */
    public static ContactImageLoader getInstance(Context ctx) {
        context = ctx;
        if (instance == null) {
            synchronized (ContactImageLoader.class) {
                if (instance == null) {
                    instance = new ContactImageLoader(QueueMode.LIFO);
                }
            }
        }
        return instance;
    }

    private static final String tag = ContactImageLoader.class.getSimpleName();


    private Thread workerThread;

    private ExecutorService executor;

    private LinkedList<Runnable> taskQueue;

    private int mode = QueueMode.LIFO;

    public static final class QueueMode {
        public static final int FIFO = 1;
        public static final int LIFO = 2;
    }

    /**
     * One permit: the worker looper takes it after submitting each task and the task gives it back
     * when done, so the looper cannot pick another task until the previous one finishes.
     */
    private Semaphore workerPermits;

    /**
     * Released once by the worker thread after workerHandler exists, so the first enqueue can wait
     * for the handler.
     */
    private Semaphore handlerReady = new Semaphore(0);

    private static Context context;

    private Handler callbackHandler;

    private Handler workerHandler;

    /**
     * Taken from ThemeManager's instance, so this loader reads and writes the same cache as that
     * class.
     */
    BitmapCache bitmapCache;

    /**
     * Fifteen placeholder colors; loadImage's pos % 15 and loadContactPhoto's pos % colors.length
     * pick the same slot, e.g. pos 17 gives slot 2, color contact_color_3 and cache key
     * image_contact2.
     */
    int[] colors = {R.color.contact_color_1, R.color.contact_color_2, R.color.contact_color_3, R.color.contact_color_4, R.color.contact_color_5, R.color.contact_color_6, R.color.contact_color_7, R.color.contact_color_8, R.color.contact_color_9, R.color.contact_color_11, R.color.contact_color_12, R.color.contact_color_13, R.color.contact_color_14, R.color.contact_color_15, R.color.contact_color_16};

    private ContactImageLoader(int mode) {
        workerThread = new Thread() {
            @Override
            public final void run() {
                Looper.prepare();
                // Message contents are ignored; each message pulls one task. Because the permit is
                // taken after submitting, the second message submits its task and then blocks
                // until the first task releases, while new tasks pile up in taskQueue for the next
                // message to choose from.
                workerHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        Runnable task = nextTask();
                        if (task != null && executor != null) {
                            executor.execute(task);
                        }
                        try {
                            workerPermits.acquire();
                        } catch (InterruptedException e) {
                            Logger.logException(tag, e);
                        }
                    }
                };
                handlerReady.release();
                Looper.loop();
            }
        };
        workerThread.start();

        bitmapCache = ThemeManager.getInstance().bitmapCache;
        executor = Executors.newFixedThreadPool(1);

        taskQueue = new LinkedList<Runnable>();

        this.mode = mode;
        workerPermits = new Semaphore(1);
    }

    private final class LoadResult {
        Bitmap bitmap;
        ImageView view;
        String key;
    }

    /**
     * FIFO takes from the head and LIFO from the tail, so in LIFO the most recently requested view
     * loads first; on an empty list removeLast throws, which is logged and yields null.
     */
    private synchronized Runnable nextTask() {

        if (mode == QueueMode.FIFO) {
            if (taskQueue.size() > 0) {
                return taskQueue.removeFirst();
            }
        } else if (mode == QueueMode.LIFO) {
            try {
                Runnable runnable = taskQueue.removeLast();
                return runnable;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException(tag, e);
            }
        }

        return null;
    }

    /**
     * Must be called on a thread with a Looper, since the first call binds callbackHandler to it.
     * The tag is set to key before any work, so a later call for the same view with another key
     * makes earlier results be ignored.
     */
    public final void loadImage(final String key, final ImageView view, final int pos) {

        view.setTag(key);
        if (callbackHandler == null) {
            callbackHandler = new Handler() {
                public void handleMessage(Message msg) {
                    LoadResult result = (LoadResult) msg.obj;

                    Bitmap bitmap = result.bitmap;
                    ImageView imageview = result.view;

                    String key = result.key;
                    new StringBuilder("loadImage imageview.getTag().toString() ").append(imageview.getTag().toString());

                    // A view reused for another row carries a newer tag, so a result for the old
                    // key is dropped here.
                    if (imageview.getTag().toString().equals(key)) {
                        if (bitmap != null) {
                            imageview.setImageBitmap(bitmap);
                        } else {
                            imageview.setImageResource(R.drawable.icon_contact_grey);
                        }
                    }
                }
            };
        }

        Bitmap bm = null;
        try {
            bm = bitmapCache.get(key);
            new StringBuilder("loadImage (bm!=null) = ").append(bm != null);
        } catch (Exception e) {
            e.printStackTrace();
            bitmapCache.remove(key);
            Logger.logException(tag, e);
        }
        boolean isBm = bm == null ? false : true;
        new StringBuilder("loadImage bm==null?false:!bm.isRecycled() = ")
                .append(bm == null ? false : !bm.isRecycled());

        if (isBm && bm != null && !bm.isRecycled()) {
            view.setImageBitmap(bm);
        } else {
            final int bmPos = pos % 15;
            // Reads the LruCache directly, without BitmapCache's lock, so the recycled check is
            // repeated by hand below.
            Bitmap lruBitmap = bitmapCache.cache.get("image_contact" + bmPos);
            new StringBuilder("loadImage (lruBitmap!=null) = ").append(lruBitmap != null);
            new StringBuilder("loadImage lruBitmap==null?false:!lruBitmap.isRecycled() = ")
                    .append(lruBitmap == null ? false : !lruBitmap.isRecycled());
            boolean isLruBitmap = lruBitmap == null ? false : true;
            // When the slot's placeholder is cached, it is shown until the load task posts its result.
            if (isLruBitmap && lruBitmap != null && !lruBitmap.isRecycled()) {
                view.setImageBitmap(lruBitmap);
            } else {
                // A recycled or missing placeholder is removed so loadContactPhoto rebuilds it for
                // this slot.
                bitmapCache.cache.remove("image_contact" + bmPos);
            }
            {
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        // Width falls back from measured width to layout width, to the max-width
                        // field and finally to the screen width, each used only when the one
                        // before is not positive.
                        Size size = new Size();
                        DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
                        ViewGroup.LayoutParams lp = view.getLayoutParams();

                        int width = view.getWidth();
                        if (width <= 0) {
                            width = lp.width;
                        }
                        if (width <= 0) {
                            width = getIntField(view, "mMaxWidth");
                        }
                        if (width <= 0) {
                            width = displayMetrics.widthPixels;
                        }

                        int height = view.getHeight();

                        if (height <= 0) {
                            height = lp.height;
                        }

                        // With no height known yet, the width takes the max-height field and the height the screen height
                        size.width = height <= 0 ? getIntField(view, "mMaxHeight") : width;
                        size.height = height <= 0 ? displayMetrics.heightPixels : height;

                        // Runs on the executor thread; the bitmap is cached only when the key is
                        // still absent, and a result is posted even when it is null so the view
                        // gets either the bitmap or the grey icon.
                        Bitmap bitmap = loadContactPhoto(view, key, pos,
                                size.width, size.height);
                        if (bitmapCache.get(key) == null && bitmap != null && !bitmap.isRecycled()) {
                            bitmapCache.cache.put(key, bitmap);
                        }

                        if (bitmap != null && !bitmap.isRecycled()) {
                            Message msg = Message.obtain();
                            LoadResult result = new LoadResult();
                            result.bitmap = bitmap;
                            result.key = key;
                            result.view = view;
                            msg.obj = result;
                            callbackHandler.sendMessage(msg);

                        } else {
                            Message msg = Message.obtain();
                            LoadResult result = new LoadResult();
                            result.bitmap = null;
                            result.key = key;
                            result.view = view;
                            msg.obj = result;
                            callbackHandler.sendMessage(msg);
                        }

                        // Returns the permit the worker looper is blocked on, letting it submit
                        // the next task.
                        workerPermits.release();
                    }
                });

            }

        }

    }


    private final class Size {
        int width;
        int height;
    }

    /**
     * Reads bounds from imageUri as a file path but opens the photo by parsing the same string as
     * a contact URI. Returns null when imageUri is null, the slot placeholder when the contact has
     * no photo, and otherwise the decoded photo passed through ContactHelper.toCircleBitmap.
     */
    protected final Bitmap loadContactPhoto(ImageView iconView, String imageUri, int pos, int targetWidth, int targetHeight) {

        Bitmap scaledBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(imageUri, options);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(tag, e);
        }
        int originBWidth = options.outWidth;
        int originBHeight = options.outHeight;

        // Sample size is the larger rounded ratio: a 400x300 image with a 100x100 target gives
        // round(4.0) = 4 and round(3.0) = 3, so 4; images within the target keep 1.
        if (originBWidth > targetWidth || originBHeight > targetHeight) {

            int widthRadio = Math.round(originBWidth * 1.0f / targetWidth);
            int heightRadio = Math.round(originBHeight * 1.0f / targetHeight);
            options.inSampleSize = Math.max(widthRadio, heightRadio);

        } else {

            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        if (imageUri != null) {
            InputStream photoDataStream = null;
            Bitmap photo = null;
            try {
                photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(iconView.getContext().getContentResolver(), Uri.parse(imageUri));

                if (photoDataStream != null) {
                    photo = BitmapFactory.decodeStream(photoDataStream);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException(tag, e);
            }
            // With no photo the slot placeholder is returned, and loadImage's task then also
            // caches it under the contact key, so both keys refer to one Bitmap object.
            if (photo == null) {
                int bmPos = pos % colors.length;

                Bitmap lruBitmap = bitmapCache.cache.get("image_contact" + bmPos);
                boolean isLruBitmap = lruBitmap == null ? false : true;
                if (isLruBitmap && lruBitmap != null && !lruBitmap.isRecycled()) {
                    scaledBitmap = lruBitmap;
                } else {

                    // Builds the placeholder by layering the icon_contacts drawable over a fill of
                    // the slot's color, then caches it under the slot key for later rows sharing
                    // that slot.
                    int colorid = colors[bmPos];
                    Drawable colorDrawable = new PaintDrawable(iconView.getContext().getResources().getColor(colorid));

                    Drawable mask = iconView.getContext().getResources().getDrawable(R.drawable.icon_contacts);
                    Drawable[] drawables = {colorDrawable, mask,};
                    LayerDrawable layerDrawable = new LayerDrawable(drawables);

                    scaledBitmap = ContactHelper.toCircleBitmap(ContactHelper.drawableToBitmap(layerDrawable));
                    bitmapCache.cache.put("image_contact" + bmPos, scaledBitmap);
                }

            } else {
                scaledBitmap = ContactHelper.toCircleBitmap(photo);
            }


            if (photoDataStream != null) {
                try {
                    photoDataStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.logException(tag, e);
                }
            }

        }
        return scaledBitmap;

    }

    /**
     * Reads a declared ImageView field by reflection; any exception, a non-positive value or
     * Integer.MAX_VALUE gives 0, which the caller treats as unknown and moves to its next
     * fallback.
     */
    private static int getIntField(Object obj,
                                   String fieldName) {

        int value = 0;

        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = field.getInt(obj);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
            Logger.logException(tag, e);
        }
        return value;
    }

    /**
     * The task is added before the message is sent. On the first call the worker thread may not
     * have created workerHandler yet, so this waits on handlerReady while still holding the lock.
     */
    private synchronized void enqueue(Runnable runnable) {
        taskQueue.add(runnable);
        try {
            if (workerHandler == null) {
                handlerReady.acquire();
            }
        } catch (InterruptedException e) {
            Logger.logException(tag, e);
        }
        workerHandler.sendEmptyMessage(272);
    }
}
