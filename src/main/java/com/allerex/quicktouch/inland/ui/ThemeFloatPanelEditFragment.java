/*
 * Edits the float panel's look inside a ThemeEditActivity. It draws a search bar background and a
 * panel background, and it lets two seek bars set their corner radius. Each radius is saved to
 * DeviceSettings and pushed to the activity's panelPreview. A picked gallery image is turned into
 * a file path, passed to ClipPictureActivity, and on that result both backgrounds are replaced
 * with bitmaps decoded from AppState. View setup runs in a Runnable posted from onCreateView,
 * where nine guide items are drawn by bindGuideItem followed by updateGuideItem, which share
 * per-item fields. The handler's message 0 reapplies the saved corners and message 1 only notifies
 * the activity.
 */
package com.allerex.quicktouch.inland.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.MainPanelLogic;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.IconHolder;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.cache.AppState;
import com.allerex.quicktouch.inland.cache.BitmapUtils;
import com.allerex.quicktouch.inland.cache.EventReporter;
import com.calbevex.easytouch.ui350.ClipPictureActivity;
import com.calbevex.easytouch.ui350.ThemeEditActivity;
import com.calbevex.simpletools.common.util.AppExitMonitor;
import com.calbevex.simpletools.common.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The host must be a ThemeEditActivity, because onAttach casts to it. Most paths then call its
 * onThemeChanged or its panelPreview.
 */
public class ThemeFloatPanelEditFragment extends Fragment implements View.OnClickListener {
    public int displayMode = 0;
    /**
     * Set in onAttach. It serves as the Context for every theme lookup and as the target for
     * preview updates.
     */
    ThemeEditActivity editActivity;
    ThemeManager themeHelper;
    public DeviceSettings prefs;

    /**
     * Scratch state for the guide item being drawn. bindGuideItem and updateGuideItem overwrite
     * these fields for each index, so after a loop they hold only the last item.
     */
    int itemType;
    String itemLabel;
    IconHolder guideItem;
    String idPrefix;
    int guideViewId;

    long lastEventTime = 0;
    long lastSyncTime = 0;
    /**
     * The path resolved from the last picked image. It is reset to null at the start of each pick
     * result, so a resolution that throws before assignment leaves it null.
     */
    private String imagePath;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // If any other activity hosts this fragment, the cast throws ClassCastException.
        editActivity = (ThemeEditActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.theme_float_panel_edit_fargment, container, false);
        // Everything below runs on a later pass of the handler's looper, after onCreateView has
        // returned. refreshItems and the handler's message 0 use fields set in this Runnable, so
        // they must run after it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                searchHintView = (TextView) rootView.findViewById(R.id.tv_search_hint);
                ThemeManager.getInstance();
                // The colour is looked up through ThemeManager by name strings rather than by an R
                // id.
                searchHintView.setTextColor(ThemeManager.getColorStateList(editActivity,
                        "color", "selector_color_icon", "values", "colors", "stylecolors"));
                changePicButton = (Button) rootView.findViewById(R.id.btn_change_pic);
                changePicButton.setOnClickListener(ThemeFloatPanelEditFragment.this);
                searchRipple = (RelativeLayout) rootView.findViewById(R.id.lay_search_ripple);
                panelBg = (RelativeLayout) rootView.findViewById(R.id.lay_panel_bg);

                try {
                    Drawable drawable = null;
                    // A bitmap is loaded from the theme only while its field is null, so bitmaps
                    // set by onActivityResult are reused when the view is rebuilt. In that case
                    // drawable stays null and a new BitmapDrawable wraps the kept bitmap.
                    if (searchPanelBitmap == null) {
                        drawable = ThemeManager.getInstance().loadThemeBitmapDrawable
                                (editActivity, "drawable-hdpi", "search_panel");
                        // The unrounded bitmap is kept so that every radius change rounds from
                        // this source and not from a previous rounded result.
                        searchPanelBitmap = BitmapUtils.toBitmap(drawable);
                    }
                    searchRipple.setBackgroundDrawable(drawable != null ? drawable
                            : new BitmapDrawable(searchPanelBitmap));
                } catch (Exception e) {
                    // A failed theme load is logged, and setup goes on to the panel background and
                    // the seek bars.
                    e.printStackTrace();
                    Logger.logException("ThemeFloatPanelEditFragment", e);
                }

                try {
                    Drawable drawable = null;
                    if (panelBgBitmap == null) {
                        drawable = ThemeManager.getInstance().loadThemeBitmapDrawable
                                (editActivity, "drawable-hdpi", "bg_touch");
                        panelBgBitmap = BitmapUtils.toBitmap(drawable);
                    }
                    panelBg.setBackgroundDrawable(drawable != null ? drawable
                            : new BitmapDrawable(panelBgBitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeFloatPanelEditFragment", e);
                }

                searchSeekBar = (AppCompatSeekBar) rootView.findViewById(R.id.seek_bar_search);
                searchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // On drag end the last progress is saved under searchCorner, the event is
                    // reported and the activity's preview is updated. During the drag,
                    // onProgressChanged only redraws this fragment's own background.
                    public final void onStopTrackingTouch(SeekBar seekBar) {
                        EventReporter
                                .reportEvent(editActivity, "theme_edit", "panelsearchround");
                        DeviceSettings.getInstance();
                        DeviceSettings.setIntPreference(searchCorner, "searchCorner");
                        Bitmap bitmap = BitmapUtils
                                .toRoundedCorners(searchPanelBitmap, Math.abs(searchCorner
                                        * searchPanelBitmap.getHeight() / 200));
                        editActivity.panelPreview.setSearchBackground(bitmap);
                    }

                    public final void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public final void onProgressChanged(SeekBar seekBar,
                            int progress, boolean fromUser) {
                        // Kept in the field so that onStopTrackingTouch can save the final value.
                        searchCorner = progress;
                        Bitmap bitmap = BitmapUtils
                                .toRoundedCorners(searchPanelBitmap,
                                        Math.abs(progress
                                                * searchPanelBitmap.getHeight() / 200));
                        searchRipple.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        // themeEdited is static on ThemeEditActivity, so only the first change
                        // from either bar notifies the activity. handleMessage is called directly,
                        // so onThemeChanged runs synchronously inside this callback rather than
                        // being queued.
                        if (!ThemeEditActivity.themeEdited) {
                            Message message = handler.obtainMessage(1);
                            handler.handleMessage(message);
                            ThemeEditActivity.themeEdited = true;
                        }
                    }
                });
                // This mirrors the search bar, using panelBgBitmap, panelBg, the panelCorner key
                // and panelPreview.setPanelBackground.
                panelSeekBar = (AppCompatSeekBar) rootView.findViewById(R.id.seek_bar_panel);
                panelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public final void onStopTrackingTouch(SeekBar seekBar) {
                        EventReporter.reportEvent(editActivity, "theme_edit", "panelround");
                        DeviceSettings.getInstance();
                        DeviceSettings.setIntPreference(panelCorner, "panelCorner");
                        Bitmap bitmap = BitmapUtils
                                .toRoundedCorners(panelBgBitmap, Math.abs(panelCorner
                                        * panelBgBitmap.getHeight() / 200));
                        editActivity.panelPreview.setPanelBackground(bitmap);
                    }

                    public final void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public final void onProgressChanged(SeekBar seekBar,
                            int progress, boolean fromUser) {
                        panelCorner = progress;
                        Bitmap bitmap = BitmapUtils
                                .toRoundedCorners(panelBgBitmap, Math.abs(progress
                                        * panelBgBitmap.getHeight() / 200));
                        panelBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        if (!ThemeEditActivity.themeEdited) {
                            Message message = handler.obtainMessage(1);
                            handler.handleMessage(message);
                            ThemeEditActivity.themeEdited = true;
                        }
                    }
                });

                themeHelper = ThemeManager.getInstance();
                // prefs must be set before the loop below, because updateGuideItem reads
                // prefs.isFlashOn for the flashlight item.
                prefs = DeviceSettings.getInstance();
                // Joined with the slot index, this gives the view id names btn_main_panel_0
                // through btn_main_panel_8.
                idPrefix = "btn_main_panel_";

                System.currentTimeMillis();
                // Nine slots, indices 0 to 8. For each slot bindGuideItem must run first, because
                // updateGuideItem writes into the label, icon, labelTime and toggleView fields
                // that it sets.
                for (int i = 0; i < 9; i++) {
                    bindGuideItem(i);
                    updateGuideItem(i, false, "");
                }
                System.currentTimeMillis();
            }
        });
        return rootView;
    }

    void bindGuideItem(int index) {
        // The view id is looked up by name at run time; for example, index 3 looks up
        // btn_main_panel_3. getIdentifier returns 0 when no such id exists.
        guideViewId = editActivity.getResources().getIdentifier(idPrefix + index, "id",
                editActivity.getPackageName());
        guideItem = IconHolder.create(rootView, guideViewId, R.id.lay_guidepager,
                IconHolder.getActionCategory(index), IconHolder.getActionSubtype(index));
        toggleView = guideItem.view;
        // labelTime is assigned only for slot 2 and then kept. updateGuideItem's type 3 case
        // writes the clock text into it.
        if (index == 2) {
            labelTime = (TextView) guideItem.view.findViewById(R.id.label_time);
        }
        label = (TextView) guideItem.view.findViewById(R.id.label);
        icon = (ImageView) guideItem.view.findViewById(R.id.icon);
    }

    /**
     * The argument bundle is empty, and nothing in this class reads arguments.
     */
    public static ThemeFloatPanelEditFragment newInstance() {
        final ThemeFloatPanelEditFragment fragment = new ThemeFloatPanelEditFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * It is built with no Looper argument, so it binds to the looper of the thread that constructs
     * the fragment. Posted setup, delayed runnables and queued messages all run there.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            // Message 0 rounds the current bitmaps with the saved corners, syncs both bars,
            // updates the preview, then falls into case 1. That means onThemeChanged runs twice
            // for message 0. Message 1 only calls onThemeChanged.
            switch (message.what) {
                case 0:
                    DeviceSettings.getInstance();
                    // The saved preference is read rather than the seek bar, so the radius saved
                    // on the last drag applies to a newly picked bitmap.
                    int panelCornerValue = DeviceSettings.getIntPreference("panelCorner");
                    Bitmap panelBitMap = BitmapUtils
                            .toRoundedCorners(panelBgBitmap,
                                    Math.abs(panelBgBitmap.getHeight() * panelCornerValue / 200));
                    panelBg.setBackgroundDrawable(new BitmapDrawable(panelBitMap));
                    // If the value differs, setProgress fires onProgressChanged, which rounds
                    // again with the same value. themeEdited is already true by then, because
                    // onActivityResult sets it right after queueing this message, so the listener
                    // does not send message 1.
                    panelSeekBar.setProgress(panelCornerValue);
                    panelBg.invalidate();

                    DeviceSettings.getInstance();
                    int searchCornerValue = DeviceSettings.getIntPreference("searchCorner");
                    Bitmap searchBitmap = BitmapUtils
                            .toRoundedCorners(searchPanelBitmap,
                                    Math.abs(searchPanelBitmap.getHeight() * searchCornerValue
                                            / 200));
                    searchRipple.setBackgroundDrawable(new BitmapDrawable(searchBitmap));
                    searchSeekBar.setProgress(searchCornerValue);
                    searchRipple.invalidate();
                    editActivity.onThemeChanged();
                    // The preview gets the same rounded bitmaps just set on this fragment's own
                    // views.
                    editActivity.panelPreview.setPanelBackground(panelBitMap);
                    editActivity.panelPreview.setSearchBackground(searchBitmap);
                    // falls through
                case 1:
                    editActivity.onThemeChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only rootView is cleared. The other view fields keep the old views until the next setup
        // Runnable reassigns them.
        rootView = null;
    }

    @Override
    public void onClick(View v) {
        // Only the change-picture button is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.btn_change_pic:
                EventReporter.reportEvent(editActivity, "theme_edit",
                        "panelpic");
                Intent pickPhotoIntent = new Intent("android.intent.action.PICK");
                pickPhotoIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                pickPhotoIntent.addFlags(524288);
                pickPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        , "image/*");
                // AppExitMonitor.cancelExit runs on this handler three seconds after the picker is
                // launched.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppExitMonitor.cancelExit();
                    }
                }, 3000);
                startActivityForResult(pickPhotoIntent, 0);
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK falls straight through to super.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                if (data != null) {
                    Uri pickedUri = data.getData();
                    if (pickedUri != null) {
                        // Resolve a file path from the picked Uri
                        String imagePath = null;
                        this.imagePath = null;
                        try {
                            Context context = editActivity;
                            // DocumentsContract exists from API 19. This check guards those calls,
                            // and @SuppressLint on the method silences lint's new-API warning.
                            boolean isKitKat = Build.VERSION.SDK_INT >= 19;
                            boolean supported = false;
                            if (isKitKat && (DocumentsContract.isDocumentUri(context, pickedUri))) {
                                // Document ids here look like "primary:DCIM/a.jpg", which becomes
                                // the external storage directory plus "/DCIM/a.jpg". An id for any
                                // other volume leaves the path null.
                                if ("com.android.externalstorage.documents".equals(pickedUri.getAuthority())) {
                                    String documentId = DocumentsContract
                                            .getDocumentId(pickedUri);
                                    String[] split = documentId.split(":");
                                    if ((split != null) && (split.length > 1)
                                            && ("primary"
                                                    .equalsIgnoreCase(split[0]))) {
                                        imagePath = Environment
                                                .getExternalStorageDirectory()
                                                + "/"
                                                + split[1];
                                    }
                                } else if ("com.android.providers.downloads.documents".equals(pickedUri.getAuthority())) {
                                    String documentId = DocumentsContract
                                            .getDocumentId(pickedUri);
                                    // The document id is parsed as a long. A non-numeric id throws
                                    // NumberFormatException, which the catch below logs, leaving
                                    // the path null.
                                    Uri downloadUri = ContentUris.withAppendedId(Uri
                                            .parse("content://downloads/public_downloads"),
                                            Long.valueOf(documentId).longValue());
                                    imagePath = getDataColumn(context, downloadUri, null,
                                            null);
                                } else if ("com.android.providers.media.documents".equals(pickedUri.getAuthority())) {
                                    String documentId = DocumentsContract
                                            .getDocumentId(pickedUri);
                                    // An id such as "image:42" selects the images table and
                                    // queries it with _id=42. Types other than image, video or
                                    // audio leave contentUri null.
                                    String[] split = documentId.split(":");
                                    if ((split != null) && (split.length > 1)) {
                                        String type = split[0];
                                        Uri contentUri = null;
                                        if ("image".equals(type)) {
                                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                        } else if ("video".equals(type)) {
                                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                        } else if ("audio".equals(type)) {
                                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                        }
                                        imagePath = getDataColumn(context, contentUri,
                                                "_id=?", new String[] { split[1] });
                                    }
                                }
                            } else if ("content".equalsIgnoreCase(pickedUri.getScheme())) {
                                // For this one authority the last path segment is taken as the
                                // path. Any other content Uri is resolved through its _data
                                // column.
                                if ("com.google.android.apps.photos.content"
                                        .equals(pickedUri.getAuthority())) {
                                    imagePath = pickedUri.getLastPathSegment();
                                } else {
                                    imagePath = getDataColumn(context, pickedUri, null, null);
                                }
                            }
                            else if ("file".equalsIgnoreCase(pickedUri.getScheme())) {
                                // A file Uri already carries the path, so it is used as is.
                                imagePath = pickedUri.getPath();
                            }
                            this.imagePath = imagePath;
                            if (!TextUtils.isEmpty(this.imagePath)) {
                                // The extension is the text after the last dot, compared ignoring
                                // case; for example, "/sdcard/a.JPG" gives "JPG" and is accepted.
                                // With no dot, lastIndexOf returns -1, so the whole path is
                                // compared.
                                String typeString = this.imagePath.substring(this.imagePath
                                        .lastIndexOf(".")
                                        + 1);
                                if (typeString.equalsIgnoreCase("jpg")
                                        || typeString.equalsIgnoreCase("png")
                                        || typeString.equalsIgnoreCase("jpeg")) {
                                    supported = true;
                                }
                                if (!supported) {
                                    Snackbar.make(rootView,
                                            R.string.not_support_filename, Snackbar.LENGTH_LONG).show();
                                    // This return skips super.onActivityResult, and this.imagePath
                                    // keeps the rejected path.
                                    return;
                                }
                            }
                        } catch (OutOfMemoryError e) {
                            // ignored
                        } catch (Exception e) {
                            Logger.logException("ThemeFloatPanelEditFragment", e);
                        }
                    }
                    // The path-resolving local is out of scope here, so this reads the imagePath
                    // field. The field was set from the resolved path above, and stays null if an
                    // exception was thrown before that assignment.
                    if ((pickedUri != null) && (!TextUtils.isEmpty(imagePath))) {
                        // The clip screen gets the path as the picture_path_key extra and the
                        // picker's Uri as picture_imageuri. From API 19 it also gets a file Uri
                        // built from the path as its data.
                        String preImagePath = imagePath;
                        Intent clipIntent = new Intent();
                        clipIntent.setClass(editActivity, ClipPictureActivity.class);
                        if (Build.VERSION.SDK_INT >= 19) {
                            clipIntent
                                    .setDataAndType(Uri.fromFile(new File(preImagePath)), "image/*");
                        } else {
                            // Below API 19, the picker's own Uri is passed on as the data.
                            clipIntent.setDataAndType(data.getData(), "image/*");
                        }
                        clipIntent.putExtra("picture_path_key", preImagePath);
                        clipIntent.putExtra("picture_imageuri", data.getData());
                        clipIntent.putExtra("cliptype", 1);

                        try {
                            // Request code 1 routes the clip result back to the branch below.
                            startActivityForResult(clipIntent, 1);

                        } catch (Exception exception) {
                            System.out.print(exception.getMessage());
                            Logger.logException("ThemeFloatPanelEditFragment", exception);
                        }
                    } else {
                        // Reached when the Uri is null, no path was resolved, or resolution threw
                        // before the path was set.
                        Snackbar.make(rootView, R.string.not_support_filename, Snackbar.LENGTH_LONG).show();
                    }
                    return;
                }
            } else if ((requestCode == 1) && (data != null)) {
                // Both backgrounds are replaced from byte arrays held in AppState. decodeByteArray
                // returns null for data it cannot decode.
                searchPanelBitmap = BitmapFactory.decodeByteArray(
                        AppState.imageDataH, 0,
                        AppState.imageDataH.length);
                panelBgBitmap = BitmapFactory.decodeByteArray(
                        AppState.imageDataG, 0,
                        AppState.imageDataG.length);
                // The change is applied only when both bitmaps decode. Otherwise the fields hold
                // whatever decoded, and the views and preview are left as they were.
                if ((searchPanelBitmap != null) && (panelBgBitmap != null)) {
                    imagesReady = true;
                    Message message = handler.obtainMessage(0);
                    Bitmap[] bitmapArrays = new Bitmap[2];
                    bitmapArrays[0] = searchPanelBitmap;
                    bitmapArrays[1] = panelBgBitmap;
                    message.obj = bitmapArrays;
                    // sendMessage queues the message, so rounding and seek bar sync run after this
                    // method returns. By then themeEdited below has already been set.
                    handler.sendMessage(message);
                    // The activity's panelPictureChanged flag and the static themeEdited flag both
                    // record that a new picture was applied.
                    editActivity.panelPictureChanged = true;
                    ThemeEditActivity.themeEdited = true;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the _data column of the first row the query returns. It returns null when the cursor
     * is null or has no rows. getColumnIndexOrThrow throws if the column is absent, and the
     * finally block closes the cursor on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
            String[] selectionArgs) {
        String projections[] = { "_data" };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projections, selection,
                    selectionArgs, null);
            if ((cursor == null) || (!cursor.moveToFirst()))
                return null;
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 是否已准备好图片
     */
    private boolean imagesReady = false;

    TextView searchHintView;
    RelativeLayout searchRipple;
    RelativeLayout panelBg;

    private AppCompatSeekBar searchSeekBar;
    private AppCompatSeekBar panelSeekBar;
    private Button changePicButton;
    /**
     * The last progress of the search bar, in seek bar units. It is saved under "searchCorner"
     * when a drag ends.
     */
    int searchCorner;
    TextView label;
    TextView labelTime;
    ImageView icon;
    /**
     * Set in onCreateView and cleared in onDestroyView. Every Snackbar in onActivityResult anchors
     * on it.
     */
    private View rootView;
    /**
     * The unrounded search background. Every radius change and message 0 round from it again.
     */
    public Bitmap searchPanelBitmap;
    /**
     * The last progress of the panel bar. It is saved under "panelCorner" when a drag ends.
     */
    int panelCorner;
    public Bitmap panelBgBitmap;
    /**
     * The root view of the guide item being drawn. Its selected state shows the flashlight switch.
     */
    View toggleView;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Repeats the text colour and guide item pass of the setup Runnable. It relies on
     * searchHintView, prefs and idPrefix having been set there.
     */
    public final void refreshItems() {
        ThemeManager.getInstance();
        searchHintView
                .setTextColor(ThemeManager.getColorStateList(editActivity, "color", "selector_color_icon", "values", "colors", "stylecolors"));
        for (int i = 0; i < 9; i++) {
            bindGuideItem(i);
            updateGuideItem(i, false, "");
        }
    }

    void updateGuideItem(final int idx, boolean isPressed, String selectedColor) {
        // The item type for slot idx comes from MainPanelLogic.getDefaultPanelId with 0 as its
        // first argument. Types with no case below keep only their title and label colour.
        itemType = MainPanelLogic.getDefaultPanelId(0, idx);
        itemLabel = ItemInfo.getTitle(editActivity, itemType);
        label.setText(itemLabel);
        // isPressed and selectedColor are only passed through to ThemeManager. The shown callers
        // pass false and an empty string.
        label.setTextColor(ThemeManager.getColorStateListForTheme(editActivity.getApplicationContext(), "color", "selector_color_icon", "values", "colors", "stylecolors", isPressed, selectedColor));
        switch (itemType) {
            case 3:
                // The time is formatted as HH:mm at the moment the item is drawn. It changes only
                // when updateGuideItem runs again.
                String time = new SimpleDateFormat("HH:mm").format(new Date());
                labelTime.setVisibility(View.VISIBLE);
                labelTime.setText(time);
                // White is used only when the current theme package is not a user theme, its
                // version reads 11 or lower, and it is not this app's own package. In every other
                // case the theme's color_notify_time_color is used.
                if (!ThemeManager.isUserTheme(ThemeManager.getCurrentThemePackage(editActivity)) && ThemeManager
                        .readThemeVersion(ThemeManager.getCurrentThemePackage(editActivity)) <= 11
                        && !editActivity.getPackageName()
                        .equals(ThemeManager.getCurrentThemePackage(editActivity))) {
                    labelTime.setTextColor(editActivity.getResources().getColor(R.color.white));
                } else {
                    labelTime.setTextColor(ThemeManager.getThemeColorForPackage(editActivity, "values", "stylecolors", "color_notify_time_color", isPressed, selectedColor));
                }
                try {
                    ThemeManager.getInstance().setImageViewThemed
                            (icon, editActivity, "drawable", "selector_ic_notification", isPressed, selectedColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeFloatPanelEditFragment", e);
                }
                break;
            case 0:
                // Type 0 gets the centre icon only in slot 8. In any other slot, type 0 clears the
                // icon background and empties the label.
                if (idx == 8) {
                    try {
                        ThemeManager.getInstance().setImageViewThemed
                                (icon, editActivity, "drawable", "selector_ic_center_one", isPressed, selectedColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logException("ThemeFloatPanelEditFragment", e);
                    }
                } else {
                    icon.setBackgroundDrawable(null);
                    label.setText("");
                }
                break;
            case 6:
                try {
                    ThemeManager.getInstance().setImageViewThemed
                            (icon, editActivity, "drawable", "selector_ic_back_key", isPressed, selectedColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeFloatPanelEditFragment", e);
                }
                break;
            case 7:
                try {
                    ThemeManager.getInstance().setImageViewThemed
                            (icon, editActivity, "drawable", "selector_ic_home", isPressed, selectedColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeFloatPanelEditFragment", e);
                }
                break;
            case 16:
                try {
                    ThemeManager.getInstance().setImageViewThemed
                            (icon, editActivity, "drawable", "selector_ic_themepanel", isPressed, selectedColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeFloatPanelEditFragment", e);
                }
                break;
            case 8:
                try {
                    ThemeManager.getInstance().setImageViewThemed
                            (icon, editActivity, "drawable", "selector_ic_clean_memory", isPressed, selectedColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeFloatPanelEditFragment", e);
                }
                break;
            case 20:
                try {
                    ThemeManager.getInstance().setImageViewThemed
                            (icon, editActivity, "drawable", "selector_ic_systemtask", isPressed, selectedColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeFloatPanelEditFragment", e);
                }
                break;
            case 12:
                try {
                    ThemeManager.getInstance().setImageViewThemed
                            (icon, editActivity, "drawable", "selector_ic_recent_task", isPressed, selectedColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeFloatPanelEditFragment", e);
                }
                break;
            case 15:
                try {
                    ThemeManager.getInstance().setImageViewThemed
                            (icon, editActivity, "drawable", "selector_ic_main_program", isPressed, selectedColor);

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeFloatPanelEditFragment", e);
                }
                break;
            case 10:
                try {
                    ThemeManager.getInstance().setImageViewThemed
                            (icon, editActivity, "drawable", "selector_ic_phone", isPressed, selectedColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeFloatPanelEditFragment", e);
                }
                break;
            case 17:
                // Unlike the other cases there is no try block here, so an exception from
                // setImageViewThemed reaches the caller.
                ThemeManager.getInstance().setImageViewThemed
                        (icon, editActivity, "drawable", "selector_ic_screenshot", isPressed, selectedColor);
                break;
            case 902:
                try {
                    ThemeManager.getInstance().setImageViewThemed
                            (icon, editActivity, "drawable", "selector_ic_flashlight", isPressed, selectedColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeFloatPanelEditFragment", e);
                }
                // The flashlight replaces the title with a fixed string and uses the switch colour
                // selector.
                label.setText(R.string.str_toolbox_flashlight);
                label.setTextColor(ThemeManager.getSelectedColorStateListForTheme
                        (editActivity.getApplicationContext(), "color", "selector_color_icon_switch", "values", "stylecolors", "colors", isPressed, selectedColor));
                // The item's selected state follows DeviceSettings' flash flag each time the item
                // is drawn.
                if (prefs.isFlashOn()) {
                    toggleView.setSelected(true);
                } else {
                    toggleView.setSelected(false);
                }
                break;
            default:
                break;
        }
    }

}
