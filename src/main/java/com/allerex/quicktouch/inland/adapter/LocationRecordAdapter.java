/*
 * Binds a list of KeyPair locations to rows that show each pair's first value. The layout depends
 * on whether actionType is 1. Tapping a row sends message 10005 to the handler given in the
 * constructor, carrying the actionType in arg1 and the tapped KeyPair in obj, and leaves all
 * handling to the host.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.KeyPair;

import java.util.ArrayList;

public class LocationRecordAdapter extends BaseAdapter {
    private static final String TAG = LocationRecordAdapter.class.getSimpleName();
    private Context context;
    /**
     * getCount and getItem read this list directly, so its size and order define the rows.
     */
    private ArrayList<KeyPair> locations;
    private Handler handler;
    private int actionType;

    public LocationRecordAdapter(Context context, ArrayList<KeyPair> list, Handler handler, int actionType) {
        this.locations = list;
        this.context = context;
        this.handler = handler;
        this.actionType = actionType;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationHolder holder;
        if (convertView == null) {
            // actionType 1 selects the list-item layout and any other value selects the
            // result-item layout. Because the choice is made only when a view is inflated, all
            // rows of one adapter share a layout.
            if (actionType == 1) {
                convertView = View.inflate(context, R.layout.weather_loaction_list_item, null);
            } else {
                convertView = View.inflate(context, R.layout.weather_loaction_result_item, null);
            }
            holder = new LocationHolder();
            holder.cityView = ((TextView) convertView.findViewById(R.id.tv_weather_list_city));
            convertView.setTag(holder);
        } else {
            holder = (LocationHolder) convertView.getTag();
        }
        // Declared final so the click listener captures this row's entry. A new listener is set on
        // every bind and replaces the one from the view's earlier position, so a recycled row
        // reports the location it currently shows.
        final KeyPair location = locations.get(position);
        holder.cityView.setText(location.first);
        new StringBuilder("LocationRecordAdapter getView location.city =").append(location.first);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Message msg = new Message();
                msg.what = 10005;
                msg.arg1 = actionType;
                msg.obj = location;
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    public final class LocationHolder {
        TextView cityView;

        public LocationHolder() {
        }
    }
}
