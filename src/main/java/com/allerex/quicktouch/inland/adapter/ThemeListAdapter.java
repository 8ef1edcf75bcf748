/*
 * Binds ThemeInfo rows to theme_list_item and turns button taps into Handler messages for the
 * screen that owns the handler. A running download, looked up by row position in
 * DownloadProgress.progressMap, overrides the state text and disables the button. setThemes swaps
 * the list; the rows change once the caller notifies the adapter.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.ImageLoaderHelper;
import com.allerex.quicktouch.inland.model.ThemeInfo;
import com.allerex.quicktouch.inland.util.DownloadProgress;

import java.util.ArrayList;

/**
 * Rows of the older theme shop: picture, name, price and one button whose text follows the
 * theme's state. A tap is handed to the shop's handler: message 1 gets (buys or downloads) the
 * theme, 2 installs it; arg1 is the row, obj the theme.
 */
public class ThemeListAdapter extends BaseAdapter {
    private final Context context;
    private final Handler handler;
    private ArrayList<ThemeInfo> themes;

    public ThemeListAdapter(Context context, ArrayList<ThemeInfo> themes, Handler handler) {
        this.context = context;
        this.themes = themes;
        this.handler = handler;
    }

    public ArrayList<ThemeInfo> getThemes() {
        return themes;
    }

    public void setThemes(ArrayList<ThemeInfo> themes) {
        this.themes = themes;
    }

    @Override
    public int getCount() {
        // A null list, possible through the constructor or setThemes, gives zero rows instead of
        // failing.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.theme_list_item, parent, false);
        final ThemeInfo theme = themes.get(position);
        ImageLoaderHelper.getInstance(context).displayImage(theme.thumbnailUrl, (ImageView) view.findViewById(R.id.iv_theme_icon));
        ((TextView) view.findViewById(R.id.tv_theme_name)).setText(theme.getTitle());
        ((TextView) view.findViewById(R.id.tv_theme_price)).setText(theme.price > 0
                ? context.getString(R.string.theme_price_coins, theme.price) : context.getString(R.string.free));
        Button button = (Button) view.findViewById(R.id.btn_theme_action);
        // Progress is keyed by row position, not by theme, so it belongs to whatever theme sits at
        // that row.
        Integer progress = DownloadProgress.progressMap.get(position);
        // The button is off while a download runs and while the theme is in use (state 5).
        button.setEnabled(theme.state != 5 && progress == null);
        if (progress != null) {
            button.setText(progress + "%");
        } else if (theme.state == 2) {
            button.setText(R.string.theme_action_install);
        } else if (theme.state == 3) {
            button.setText(R.string.activity_theme_market_status_Installed);
        } else if (theme.state == 4) {
            button.setText(R.string.activity_theme_market_status_update);
        } else if (theme.state == 5) {
            button.setText(R.string.activity_theme_market_status_Using);
        } else {
            // Any other state offers buy when the price is above 0 and download otherwise.
            button.setText(theme.price > 0 ? R.string.theme_action_buy : R.string.theme_action_download);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // States 2 and 3 send 2 (install); every other state, 4 included, sends 1.
                // Example: a theme in state 4 at row 3 sends what 1 with arg1 3.
                int what = theme.state == 2 || theme.state == 3 ? 2 : 1;
                // The theme object captured at bind time is sent; if the list is replaced, the old
                // object goes out until getView runs for that row again.
                handler.obtainMessage(what, position, 0, theme).sendToTarget();
            }
        });
        return view;
    }
}
