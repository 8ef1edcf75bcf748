/*
 * Feeds a list of hot search words into an AdapterView, with one inflated item per word that shows
 * its title. Each bound row gets a click listener that opens the word's URL through
 * SystemNavigator and logs an analytics event of type top_words. Views are recycled through a
 * HotWordHolder stored in the view's tag.
 */
package com.allerex.quicktouch.inland.adapter350;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.SystemNavigator;
import com.calbevex.easytouch.ui350.SearchWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class HotWordAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show through
     * getCount and getView.
     */
    public ArrayList<SearchWebViewActivity.Word> hotWords;

    final class HotWordHolder {
        public HotWordHolder(TextView tv) {
            this.textView = tv;
        }

        protected TextView textView;
    }

    LinearLayout.LayoutParams layoutParams;

    public HotWordAdapter(Context context, ArrayList<SearchWebViewActivity.Word> hotWords) {
        this.hotWords = new ArrayList<SearchWebViewActivity.Word>();
        this.hotWords = hotWords;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.layoutParams.gravity = Gravity.CENTER;
    }

    public final int getCount() {
        return this.hotWords.size();
    }


    public Object getItem(int position) {
        return hotWords.get(position);
    }


    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot in the list rather than the
        // word in it.
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {

        HotWordHolder holder = null;
        // On first use the item is inflated and its TextView is cached in a holder in the tag; a
        // recycled view reuses the cached holder and skips findViewById.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.activity_hotwordlist_item, null);
            TextView tv = (TextView) convertView.findViewById(R.id.grid_text);
            holder = new HotWordHolder(tv);
            convertView.setTag(holder);
        } else {
            holder = (HotWordHolder) convertView.getTag();
        }
        holder.textView.setText(hotWords.get(position).title);
        // The listener is replaced on every bind, so a recycled view opens the URL for the
        // position it now shows, read from hotWords when it is clicked.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SystemNavigator.openUri(context, hotWords.get(position).url);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "top_words");
                MobclickAgent.onEvent(context, "inland_search", map);
            }
        });
        return convertView;

    }
}
