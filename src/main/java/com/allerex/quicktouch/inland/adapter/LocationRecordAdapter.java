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

/**
 * Rows of city names. A tap forwards the chosen KeyPair to the handler as message 10005.
 */
public class LocationRecordAdapter extends BaseAdapter {
    private static final String TAG = LocationRecordAdapter.class.getSimpleName();
    private Context context;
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
    public Object getItem(int paramInt) {
        return locations.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        LocationHolder holder;
        if (paramView == null) {
            // actionType 1 uses the list-item layout and any other value the result layout. Only
            // the layout chosen at inflation applies.
            if (actionType == 1) {
                paramView = View.inflate(context, R.layout.weather_loaction_list_item, null);
            } else {
                paramView = View.inflate(context, R.layout.weather_loaction_result_item, null);
            }
            holder = new LocationHolder();
            holder.cityView = ((TextView) paramView.findViewById(R.id.tv_weather_list_city));
            paramView.setTag(holder);
        } else {
            holder = (LocationHolder) paramView.getTag();
        }
        // Captured per bind, so a recycled row's new listener reports the entry it now shows.
        final KeyPair location = locations.get(paramInt);
        holder.cityView.setText(location.first);
        new StringBuilder("LocationRecordAdapter getView location.city =").append(location.first);
        paramView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                Message localMessage = new Message();
                localMessage.what = 10005;
                // arg1 carries the mode, so one handler can tell apart taps from the two layouts.
                localMessage.arg1 = actionType;
                localMessage.obj = location;
                handler.sendMessage(localMessage);
            }
        });
        return paramView;
    }

    public final class LocationHolder {
        TextView cityView;

        public LocationHolder() {
        }
    }
}
