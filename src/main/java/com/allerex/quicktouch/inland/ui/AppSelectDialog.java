/*
 * A dialog listing apps for a key: tapping one closes the dialog and starts that app's intent. A
 * row above the list toggles a checkbox. When the box is checked at tap time, the chosen app's
 * label is saved under the key through ThemeManager. The list, the key and the Context come from
 * the constructor and are shared by the dialog and its adapter.
 */
package com.allerex.quicktouch.inland.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.LaunchItem;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

public class AppSelectDialog extends Dialog {

    ArrayList<LaunchItem> appList;
    Context context;
    String key;

    /**
     * appList must not be null; the adapter and the item handler both index into it by list
     * position.
     */
    public AppSelectDialog(Context context, String key, ArrayList<LaunchItem> appList) {
        super(context);
        this.context = context;
        this.key = key;
        this.appList = appList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_select);

        // Touching outside dismisses the dialog without saving or launching anything.
        this.setCanceledOnTouchOutside(true);

        LinearLayout layout = (LinearLayout) findViewById(R.id.selectlayout);
        final CheckBox box = (CheckBox) findViewById(R.id.cb);
        // Tapping the row flips the checkbox and swaps its background to the matching checked or
        // unchecked drawable.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (box.isChecked()) {
                    box.setChecked(false);
                    box.setBackgroundResource(R.drawable.radio_unckeck);
                } else {
                    box.setChecked(true);
                    box.setBackgroundResource(R.drawable.radio_checked);
                }
            }
        });

        ListView listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(new AppListAdapter(context, appList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cancels first, so the dialog is closed even when the launch below throws.
                cancel();
                if (box.isChecked()) {
                    ThemeManager.getInstance();
                    // Stores the label, not the intent or name, under the key.
                    ThemeManager.savePreference( //
                            key, appList.get(position).label);
                }
                try {
                    // A failed launch is only logged, and the user sees nothing.
                    context.startActivity(appList.get(position).intent);

                } catch (Exception e) {
                    Logger.logException("AppSelectDialog",e);
                }
            }
        });

    }

    public final class AppListAdapter extends BaseAdapter {

        private Context context;

        private ArrayList<LaunchItem> appList;

        public AppListAdapter(Context context, ArrayList<LaunchItem> appList) {
            this.context = context;
            this.appList = appList;
        }

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public Object getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row returns the same layout id, so ids do not tell items apart; the click
            // handler uses position instead.
            return R.layout.item_layout_app_select;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row view and inflates only when none is given. With a null parent,
            // the row layout's root layout params are not applied.
            if (convertView == null) {

                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_layout_app_select, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.pic);
            TextView title = (TextView) convertView.findViewById(R.id.appname);
            // Rows show icon and name, while the saved preference uses the label.
            imageView.setImageDrawable(appList.get(position).icon);
            title.setText(appList.get(position).name);

            return convertView;
        }

    }

}
