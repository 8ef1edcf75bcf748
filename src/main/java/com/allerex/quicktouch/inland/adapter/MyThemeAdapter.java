/*
 * Backs a three-column grid of themes, where each entry is a theme package name and the app's own
 * package stands for the built-in default theme. getView fills a reused row through a ViewHolder
 * and labels it from the theme's strings.xml or from the default string. It marks the row at
 * selectedPosition and shows close buttons while editMode is on. A tap applies a theme through the
 * fragment and moves selectedPosition, and a long tap toggles edit mode. Both report back to the
 * hosting MyThemeActivity so the fragment can refresh. The constructor casts
 * fragment.getActivity() to MyThemeActivity, so the fragment must already be attached to that
 * activity.
 */
package com.allerex.quicktouch.inland.adapter;

import com.umeng.analytics.MobclickAgent;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.cache.StorageUtils;
import com.allerex.quicktouch.inland.ui.MyThemeFragment;
import com.calbevex.easytouch.ui350.MyThemeActivity;
import com.calbevex.simpletools.common.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class MyThemeAdapter extends BaseAdapter {
    /**
     * The constructor keeps the caller's list object itself, and the same list is handed to
     * fragment.handleThemeAction from the click listeners.
     */
    public ArrayList<String> themePackages = new ArrayList<>();
    private MyThemeFragment fragment;
    private LayoutInflater inflater;
    /**
     * Index into themePackages of the theme marked as in use. -1 marks none, and the constructor
     * sets it from selectImg.
     */
    public int selectedPosition = -1;
    public boolean editMode = false;
    /**
     * Decides which rows may show the close button and how many entries a long tap needs before
     * edit mode can start. It is also forwarded to the activity's refresh calls.
     */
    private boolean hasDefaultItem;
    private MyThemeActivity activity;
    /**
     * Pixel width of one of the three columns, used to size each row's image area.
     */
    private int itemWidth;
    DisplayMetrics displayMetrics;

    // Constructor
    public MyThemeAdapter(MyThemeFragment fragment, ArrayList<String> themePackages, int selectImg, boolean hasDefaultItem) {
        this.fragment = fragment;
        this.activity = (MyThemeActivity) fragment.getActivity();
        this.themePackages = themePackages;
        this.editMode = false;
        this.selectedPosition = selectImg;
        this.hasDefaultItem = hasDefaultItem;
        this.inflater = LayoutInflater.from(activity);
        this.displayMetrics = activity.getResources().getDisplayMetrics();
        // API 21以下减去48dp的边距，每行3个item
        int layoutPadding = (Build.VERSION.SDK_INT >= 21 ? 0 : (int) (displayMetrics.density * 48));
        // On a 1080-pixel-wide screen at density 3 below API 21, the padding is 144, so itemWidth
        // is (1080 - 144) / 3 = 312. From API 21 on it is 1080 / 3 = 360.
        this.itemWidth = (displayMetrics.widthPixels - layoutPadding) / 3;
    }

    @Override
    public final int getCount() {
        return themePackages.size();
    }

    @Override
    public final Object getItem(int position) {
        return themePackages.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false lets the row take the grid's layout
            // params without being added to it here.
            convertView = inflater.inflate(R.layout.recycler_item_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.themeLayout = (RelativeLayout) convertView.findViewById(R.id.theme_0);
            viewHolder.aboveLayout = (RelativeLayout) convertView.findViewById(R.id.re_above);
            viewHolder.themeBgView = (ImageView) convertView.findViewById(R.id.item_theme_bg_0);
            viewHolder.labelView = (TextView) convertView.findViewById(R.id.item_theme_label_0);
            viewHolder.tagView = (ImageView) convertView.findViewById(R.id.item_theme_imagetag_0);
            // The tag starts hidden; the selection check further down sets its visibility again on
            // every bind.
            viewHolder.tagView.setVisibility(View.GONE);
            viewHolder.closeView = (ImageView) convertView.findViewById(R.id.ic_item_close_0);
            // The image area is 90% of the column width, truncated: an itemWidth of 312 gives 280
            // pixels. It is set only on first inflation, since recycled rows keep it.
            viewHolder.aboveLayout.getLayoutParams().height = (int) (itemWidth * 0.9);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final String themePackage = themePackages.get(position);
        // 如果item是默认的主题
        if (themePackage.equals(activity.getPackageName())) {
            String defaultName = this.activity.getResources().getString(R.string.default_theme);
            viewHolder.themeBgView.setImageResource(R.drawable.ic_launcher);
            viewHolder.labelView.setText(defaultName);
        } else {
            // The label comes from the theme's own strings.xml in the directory named by
            // ThemeManager.getValuesDirName(). When that file does not exist, the plain values
            // directory is used instead. The first string value in the file becomes the label.
            String themeNameLan = ThemeManager.getInstance().getThemeRootDir() + themePackage + File.separator + ThemeManager.getValuesDirName() + File.separator + "strings.xml";
            String themeNameEn = ThemeManager.getThemeRootDir() + themePackage + File.separator + "values" + File.separator + "strings.xml";
            File file = new File(themeNameLan);
            String label = null;
            if (file.exists()) {
                label = ThemeManager.readFirstStringValue(themeNameLan);
            } else {
                label = ThemeManager.readFirstStringValue(themeNameEn);
            }
            label = label.toString();
            final Bitmap themeIcon = ThemeManager.getInstance().getLauncherIcon(themePackage);
            viewHolder.themeBgView.setImageBitmap(themeIcon);
            viewHolder.labelView.setText(label);
        }

        // 根据模式，设置关闭按钮是否可见
        if (editMode) {
            // The close button is hidden only when there is no default item and the row is at
            // position 0. With hasDefaultItem every row shows it, and the listener then refuses
            // the default theme with a Snackbar.
            if ((position != 0 && !hasDefaultItem) || hasDefaultItem) viewHolder.closeView.setVisibility(View.VISIBLE);
            else viewHolder.closeView.setVisibility(View.GONE);
            // The listener is created again on each bind so it captures this row's position and
            // package, not those of the row the view was recycled from.
            viewHolder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // 默认主题不能删除
                    if (!themePackage.equals(fragment.activity.getPackageName())) {
                        // This call passes 1, where a tap passes 0. Afterwards, the first
                        // installed app whose package name matches the theme is sent to the system
                        // uninstall screen in a new task.
                        fragment.handleThemeAction(themePackages, themePackage, position, 1);
                        // 主题同时作为应用安装时，启动卸载
                        for (ApplicationInfo info : fragment.activity.getPackageManager().getInstalledApplications(0)) {
                            if (info.packageName.equals(themePackage)) {
                                Intent intent = AppUtils.createUninstallIntent(info.packageName);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                fragment.startActivity(intent);
                                break;
                            }
                        }
                    } else {
                        Snackbar.make(fragment.rootView, fragment.getString(R.string.toast_error_delete_theme), Snackbar.LENGTH_LONG).show();
                    }
                    // The grid is redrawn whether or not anything was removed.
                    notifyDataSetChanged();
                }
            });
        } else {
            viewHolder.closeView.setVisibility(View.GONE);
        }

        // 显示已选择
        if (selectedPosition == (position)) {
            viewHolder.tagView.setImageResource(R.drawable.my_theme_selected);
            viewHolder.tagView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tagView.setVisibility(View.GONE);
        }
        // 主题点击事件
        viewHolder.themeLayout.setClickable(true);
        viewHolder.themeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode, a tap on any theme only leaves edit mode and refreshes the
                // fragment; it does not apply the theme.
                if (!editMode) {
                    // 已经选择该主题，就退出
                    if (selectedPosition == (position)) return;
                    // 可用空间不足，禁止
                    if (StorageUtils.getAvailableInternalMemoryMb() < 10L) {
                        Toast.makeText(activity, R.string.toast_storage_space_not_enought, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    fragment.handleThemeAction(themePackages, themePackage, position, 0);
                    // selectedPosition moves only after handleThemeAction returns, then the redraw
                    // moves the selected tag to this row.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    activity.refreshFragmentState(hasDefaultItem);
                } else {
                    setEditMode(false);
                    activity.refreshFragment(hasDefaultItem, false);
                }
            }
        });
        viewHolder.themeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Edit mode can be toggled when there is a default item and the list is not empty,
                // or when there is no default item and the list holds at least two entries. For
                // example, with no default item and one theme, the long tap does nothing but still
                // consumes the event.
                boolean noCurTheme = (themePackages.size() > 0 && hasDefaultItem)
                        || (themePackages.size() > 1) && !hasDefaultItem;
                if (noCurTheme) {
                    // setEditMode already calls notifyDataSetChanged, so the grid is redrawn twice
                    // here.
                    setEditMode(!editMode);
                    notifyDataSetChanged();
                    activity.refreshFragment(hasDefaultItem, editMode);
                }
                return true;
            }
        });
        return convertView;
    }

    /**
     * Turning edit mode on also records a "mytheme" analytics event of type "edit" through
     * MobclickAgent. Turning it off records nothing, and both directions redraw the grid.
     */
    public final void setEditMode(boolean b) {
        editMode = b;

        if (editMode) {
            HashMap<String, String> eventData = new HashMap<>();
            eventData.put("type", "edit");
            MobclickAgent.onEvent(activity, "mytheme", eventData);
        }
        notifyDataSetChanged();
    }

    /**
     * Row child views, stored as the row's tag so a recycled row skips findViewById.
     */
    public final class ViewHolder {
        RelativeLayout themeLayout;
        RelativeLayout aboveLayout;
        ImageView themeBgView;
        TextView labelView;
        ImageView tagView;
        ImageView closeView;
    }
}
