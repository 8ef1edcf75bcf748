/*
 * Full-screen guide overlay that points at an anchor position and records in the
 * "selected_second_panel_v450" preference how it was closed. The counter rises by one, capped at
 * 3, when the home key or a cancel closes the dialog. It is set straight to 3 when the OK button
 * or a long press on the circle view closes it. show registers closeReceiver, and the
 * constructor's dismiss listener unregisters it before forwarding to any caller listener. The top
 * and bottom views are positioned from the anchor after the first layout pass.
 */
package com.allerex.quicktouch.inland.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;

public class LongPressPanelGuildDialog extends Dialog {
    /**
     * anchorX and anchorY are pixel coordinates used directly as margins; dialogWidth is
     * R.dimen.size_dialog in pixels, and orientation is read in onCreate.
     */
    public int orientation, anchorX, anchorY, dialogWidth;
    public View topView, bottomView, middleView;
    DialogInterface.OnDismissListener dismissListener;
    /**
     * Receives message 20 when the circle view is long-pressed.
     */
    Handler handler;
    private View okButton;

    public LongPressPanelGuildDialog(Handler handler, Context context, int anchorX, int anchorY) {
        super(context, R.style.NoDimDialog);
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.handler = handler;
        dialogWidth = context.getResources().getDimensionPixelSize(R.dimen.size_dialog);
        // Installed on the superclass because setOnDismissListener is overridden to only store the
        // caller's listener, so the receiver is unregistered on every dismiss, whatever caused it.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    getContext().unregisterReceiver(closeReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("LongPressPanelGuildDialog", e);
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                if ("globalactions".equals(intent.getStringExtra("reason"))) {
                    // 长按
                } else if ("homekey"
                        .equals(intent.getStringExtra("reason"))) {
                    // A home key press while showing counts like a cancel: 0 becomes 1, 2 becomes
                    // 3, and 3 stays 3. Calling dismiss does not fire the cancel listener, so the
                    // count rises only once.
                    if (isShowing()) {
                        int index = PrefUtils.getInt("selected_second_panel_v450", 0);
                        if (index < 3) {
                            index++;
                            PrefUtils.putInt("selected_second_panel_v450", index);
                        }
                        dismiss();
                    }
                } else if ("recentapps".equals(intent.getStringExtra("reason"))) {
                    // recent apps key: ignored
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceSettings.getInstance();
        getContext();
        // The window type follows DeviceSettings.isShowWhenScreenOff: TYPE_SYSTEM_ERROR when it is
        // true, TYPE_SYSTEM_ALERT otherwise.
        if (DeviceSettings.isShowWhenScreenOff()) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        orientation = getContext().getResources().getConfiguration().orientation;
        setContentView(R.layout.layout_longclickpanel_guild);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // -1 is MATCH_PARENT, so the window fills the screen and the anchor coordinates map onto
        // this layout.
        params.height = -1;
        params.width = -1;
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.maindialogWindowAnim);
        topView = findViewById(R.id.top);
        bottomView = findViewById(R.id.bottom);
        okButton = findViewById(R.id.btn_ok);
        middleView = findViewById(R.id.middleView);
        // These stay hidden until the layout listener has moved them and its 200 ms delay has
        // passed.
        topView.setVisibility(View.INVISIBLE);
        bottomView.setVisibility(View.INVISIBLE);
        // A long press works like OK and also sets the counter to 3, then sends message 20 to the
        // handler.
        findViewById(R.id.circleView).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dismiss();
                PrefUtils.putInt("selected_second_panel_v450", 3);
                handler.sendEmptyMessage(20);
                return true;
            }
        });
        // This runs only once because it removes itself first; it needs topView's height, which is
        // known only after layout.
        topView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                // topView is 7 dp wider than the dialog and shifted left by 3.5 dp, so it sticks
                // out by 3.5 dp on each side.
                params.width = dialogWidth + DensityUtils.dpToPx(getContext(), 7.0f);
                params.leftMargin = anchorX - DensityUtils.dpToPx(getContext(), 3.5f);
                if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    // In portrait, topView's bottom sits 34 dp below the anchor; if its top would
                    // then be above the screen, it falls back to 14 dp above the anchor. At 2 px
                    // per dp, anchorY 100 and height 300 give 100 - 300 + 68 = -132, so the margin
                    // becomes 100 - 28 = 72.
                    params.topMargin = anchorY - topView.getHeight() + DensityUtils.dpToPx(getContext(), 34.0f);
                    if (params.topMargin < 0) {
                        params.topMargin = anchorY - DensityUtils.dpToPx(getContext(), 14.0f);
                    }
                } else {
                    params.topMargin = anchorY - DensityUtils.dpToPx(getContext(), 14.0f);
                }
                topView.setLayoutParams(params);
                topView.invalidate();
                params = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
                params.leftMargin = anchorX;
                bottomView.setLayoutParams(params);
                bottomView.invalidate();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topView.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                    }
                }, 200);

            }
        });

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) middleView.getLayoutParams();
        params1.leftMargin = anchorX;
        params1.topMargin = anchorY;
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PrefUtils.putInt("selected_second_panel_v450", 3);
            }
        });
        // A back press or any other cancel raises the counter by one, capped at 3, as the home key
        // does.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                int index = PrefUtils.getInt("selected_second_panel_v450", 0);
                if (index < 3) {
                    index++;
                    PrefUtils.putInt("selected_second_panel_v450", index);
                }
            }
        });

    }

    @Override
    public void show() {
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            getContext().registerReceiver(closeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("LongPressPanelGuildDialog", e);
        }

        super.show();
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

}
