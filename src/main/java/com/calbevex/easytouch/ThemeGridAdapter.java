/*
 * Grid adapter over theme package names. The host app's own package stands for the default theme
 * and shows the app icon with the default name. Every other package gets its picture and label
 * from ThemeManager. A mark appears on the row whose position equals selectedPosition. setThemes
 * and setSelectedPosition only store values, and the caller refreshes the grid.
 */
package com.calbevex.easytouch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;

import java.util.ArrayList;

/** Installed themes of MyThemeFragment by package name: picture, name and a mark on the one in use. */
final class ThemeGridAdapter extends BaseAdapter {
    private final MyThemeFragment fragment;
    private ArrayList<String> themes;
    /**
     * Starts at 0, so the first row is marked until a position is set.
     */
    private int selectedPosition;

    ThemeGridAdapter(MyThemeFragment fragment, ArrayList<String> themes) {
        this.fragment = fragment;
        this.themes = themes;
    }

    void setThemes(ArrayList<String> themes) {
        // No notifyDataSetChanged here; the grid keeps the old rows until the caller refreshes it.
        this.themes = themes;
    }

    void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no rows rather than failing.
        return themes == null ? 0 : themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_layout, parent, false);
        String pkg = themes.get(position);
        ImageView picture = (ImageView) view.findViewById(R.id.item_theme_bg_0);
        TextView name = (TextView) view.findViewById(R.id.item_theme_label_0);
        // The default theme is recognised by matching the fragment's own package name, not by any
        // entry in ThemeManager.
        if (pkg.equals(fragment.context.getPackageName())) {
            picture.setImageResource(R.drawable.ic_launcher);
            name.setText(R.string.default_theme);
        } else {
            picture.setImageBitmap(ThemeManager.getInstance().getLauncherIcon(pkg));
            name.setText(ThemeManager.getInstance().getThemeLabel(fragment.context, pkg));
        }
        // Only one row can match, so at most one mark shows; with 4 themes and selectedPosition 2,
        // only the third row has it.
        view.findViewById(R.id.item_theme_imagetag_0).setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        return view;
    }
}
