/*
 * Feeds the recent-tasks window a grid of up to eight recent contacts followed by one extra tile
 * that opens the call log. Each contact is bound from the list passed in at construction. Tapping
 * a contact places a call to its stored number, and tapping the extra tile opens the call log;
 * either way the host window closes afterward. The host window's service field is the context used
 * for inflating views, loading images and starting activities.
 */
package com.allerex.quicktouch.inland.sdkthan21.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.ActionRecord;
import com.allerex.quicktouch.inland.cache.ContactImageLoader;
import com.allerex.quicktouch.inland.sdkthan21.RecentTasksWindow;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

public class RecentContactAdapter extends RecyclerView.Adapter {
    private static final String TAG = RecentContactAdapter.class.getSimpleName();

    /**
     * Owner window; its service is the context for every intent started here, and it is closed
     * after any tile tap.
     */
    RecentTasksWindow host;

    private Context context;
	private ArrayList<ActionRecord> contacts;
	private LayoutInflater inflater;
	
	public RecentContactAdapter(RecentTasksWindow host, ArrayList<ActionRecord> contacts) {
		this.host = host;
		this.context = host.service;
		this.contacts = contacts;
		this.inflater = LayoutInflater.from(host.service);
	}
	
	@Override
	public int getItemCount() {
		if (this.contacts == null) {
				return 0;
		}
		// At most eight contacts are shown, plus the call-log tile: 3 contacts give 4 items, while
		// 8 or 20 contacts give 9. An empty, non-null list still yields the single call-log tile.
		return this.contacts.size() >= 8 ? 9 : this.contacts.size() + 1;
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's layout attributes are not resolved against
        // the RecyclerView.
        View view = this.inflater.inflate(R.layout.item_recent_contact, null);
        return new ContactViewHolder(view);
    }

	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder cvh = ((ContactViewHolder) holder);
        // the slot after the contacts (at most 8) opens the call log
        if (position != this.contacts.size() && position != 8) {
            // Positions below both the list size and 8 are real contacts, so get(position) stays
            // in range.
            final ActionRecord ai = contacts.get(position);
            try {
                // The contact's id is appended to the contacts content URI; the URI's string form
                // is the loader key, and the id is passed along too. A failure here is only
                // logged, and the icon is left as it was.
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ai.id);
                ContactImageLoader.getInstance(this.context).loadImage(uri.toString(), cvh.iconView ,ai.id);
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
                Logger.logException(TAG, e);
            }

            cvh.nameView.setText(ai.name);

            cvh.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record's data field is used as the number to dial; ACTION_CALL places
                    // the call directly rather than opening the dialer.
                    String number = ai.data;
                    RecentTasksWindow window = host;
                    Context service = window.service;
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                        // NEW_TASK is needed to start an activity from a context that is not an
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        service.startActivity(intent);
                    } catch (Exception e) {
                        Logger.logException(RecentTasksWindow.TAG, e);
                    }
                    // The window closes whether or not the call intent started.
                    window.close();
                }
            });

        } else {
            cvh.nameView.setText(R.string.str_telephone_calls);
            cvh.iconView.setImageResource(R.drawable.selector_ic_calls);

            cvh.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecentTasksWindow window = host;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The call-log directory MIME type selects the call history viewer.
                        intent.setType("vnd.android.cursor.dir/calls");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        window.service.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logException(RecentTasksWindow.TAG, e);
                    }
                    window.close();
                }
            });
        }
	}

    /**
     * Keeps the icon and label views found once per inflated item.
     */
    static final class ContactViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public ContactViewHolder(View v) {
            super(v);
            this.iconView = ((ImageView) v.findViewById(R.id.iv_icon));
            this.nameView = ((TextView) v.findViewById(R.id.tv_name));
        }
    }
}
