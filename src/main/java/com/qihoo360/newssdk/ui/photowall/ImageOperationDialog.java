/*
 * A bottom-anchored, full-width dialog with two actions for a viewed image: save and cancel.
 * Saving runs a cache lookup for imageUrl on a background thread. The result goes back through a
 * WeakHandler to the UI thread, which shows a toast and registers the file with the gallery. The
 * dialog dismisses itself right after either button, without waiting for that result.
 */
package com.qihoo360.newssdk.ui.photowall;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.util.text.ApiUrls;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.video.comment.MediaTaskUtils;
import com.qihoo360.newssdk.video.widget.WeakHandler;

import java.io.File;

public class ImageOperationDialog extends Dialog implements View.OnClickListener {
    public String imageUrl;
    private View operationContainer;
    public SceneCommData commData;
    /**
     * Carries the background lookup result to the UI thread. It is created in onCreate, so onClick
     * relies on onCreate having run.
     */
    WeakHandler handler;

    public ImageOperationDialog(final Context context) {
        super(context, NewsSdkResources.StyleRes.common_dialog);
    }

    /**
     * Plays the bottom-in animation on the button container each time the dialog starts. The
     * duration is forced to 500 ms, and fill before and after keep the start and end states
     * applied.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(getContext(), NewsSdkResources.AnimRes.newssdk_ani_bottom_in);
        set.setFillAfter(true);
        set.setFillBefore(true);
        set.setDuration(500);
        operationContainer.startAnimation(set);
    }

    /**
     * Window attributes are changed after super.show, once the window exists. The dialog takes the
     * full screen width and sits at the bottom.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = DensityUtils.getScreenWidth(getContext());
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(NewsSdkResources.LayoutRes.newssdk_dialog_image_operation);
        operationContainer = findViewById(NewsSdkResources.IdRes.operation_container);
        findViewById(NewsSdkResources.IdRes. operation_saveimage).setOnClickListener(this);
        findViewById(NewsSdkResources.IdRes. operation_cancel).setOnClickListener(this);
        // msg.what above zero means a cached file was found. A zero result shows nothing.
        handler = new WeakHandler(new WeakHandler.IWeakHandleMsg() {
            @Override
            public void handleMsg(Message msg) {
                try {
                    if(msg.what > 0){
                        Toast.makeText(getContext(), "已保存至sd卡360/images文件夹下", Toast.LENGTH_SHORT).show();
                        // The image is added to the gallery using its absolute path and file name.
                        if(msg.obj != null && msg.obj instanceof File){
                            File file = (File) msg.obj;
                            MediaTaskUtils.saveImageToGallery(getContext(), file.getAbsolutePath(), file.getName());
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Cancel does nothing itself and falls through to the dismiss at the end.
        if (v.getId() == NewsSdkResources.IdRes. operation_cancel) {
        } else if (v.getId() == NewsSdkResources.IdRes. operation_saveimage) {
            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    // imageUrl is copied into a final local, so the thread works with the value at
                    // click time.
                    final String url = imageUrl;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The cache lookup runs off the UI thread and sends what 1 with the
                            // file, or what 0 when nothing is found.
                            File file = ImageUtils.getCachedImage(url);
                            if (file != null && file.exists()) {
                                Message msg = handler.obtainMessage(1);
                                msg.obj = file;
                                msg.sendToTarget();
                            } else {
                                Message msg = handler.obtainMessage(0);
                                msg.sendToTarget();
                            }
                        }
                    }).start();
                }
                // The click is reported whenever the network is available, even if imageUrl is
                // empty.
                EventReporter.reportSceneClickExtra(getContext(), commData, "pic_save", "p_detail", ApiUrls.getOpenApiAltUrl(), imageUrl, "");
            } else {
                Toast.makeText(getContext(), getContext().getString(NewsSdkResources.StringRes.video_error_net), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Clicks from any other view return early and leave the dialog open.
            return;
        }
        dismiss();
    }
}
