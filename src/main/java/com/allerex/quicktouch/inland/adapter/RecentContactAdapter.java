/*
 * Fills the recent-contacts row of RecentTaskDialog with up to eight contacts, followed by one
 * tile that opens the call log. Each contact tile shows a photo loaded by contact id and the
 * record's name. Tapping a contact tile places a call to the record's number through dialNumber. A
 * tap on either kind of tile then hides the dialog through callback. Both the context and the
 * inflater come from the dialog's service, so that service must be set before the adapter is
 * built.
 */
package com.allerex.quicktouch.inland.adapter;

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
import com.calbevex.easytouch.RecentTaskDialog;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

public class RecentContactAdapter extends RecyclerView.Adapter {
    static final String TAG = RecentContactAdapter.class.getSimpleName();
    RecentTaskDialog callback;
    Context context;
    private ArrayList<ActionRecord> contacts;
    private LayoutInflater inflater;

    public RecentContactAdapter(RecentTaskDialog callback,
                                ArrayList<ActionRecord> contacts) {
        this.context = callback.service;
        this.contacts = contacts;
        this.callback = callback;
        inflater = LayoutInflater.from(callback.service);

    }

    @Override
    public int getItemCount() {
        if (contacts != null) {
            // Caps contacts at eight and adds one call-log tile: 3 contacts give 4 items, 12
            // contacts give 9.
            return contacts.size() >= 8 ? 9 : contacts.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ContactViewHolder contactHolder = (ContactViewHolder) holder;
        // Matches the extra tile in both count cases: with 3 contacts it sits at index 3, and with
        // eight or more at index 8.
        if (i == contacts.size() || i == 8) {
            contactHolder.name.setText(R.string.str_telephone_calls);
            contactHolder.avatar.setImageResource(R.drawable
                    .selector_ic_calls);

            contactHolder.avatar.setOnClickListener(new View.OnClickListener
                    () {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The call-records directory type asks the system for a call-log screen.
                        // FLAG_ACTIVITY_NEW_TASK is needed because the context is a service, not
                        // an activity.
                        intent.setType("vnd.android.cursor.dir/calls");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logException(TAG, e);
                    }
                    // Sits after the try, so the dialog closes even when no call-log screen could
                    // be opened.
                    callback.hide();
                }
            });
        } else {
            final ActionRecord record = contacts.get(i);
            // The loader key is the contact's content URI built from record.id, and the raw id is
            // passed along as well.
            ContactImageLoader.getInstance(context).loadImage(ContentUris
                    .withAppendedId(ContactsContract.Contacts.CONTENT_URI, record
                            .id).toString(), contactHolder.avatar, record.id);
            contactHolder.name.setText(record.name);
            contactHolder.avatar.setOnClickListener(new View.OnClickListener
                    () {

                @Override
                public void onClick(View v) {
                    // record.data is what gets dialed as the phone number.
                    String number = record.data;
                    dialNumber(context, number);
                    callback.hide();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout
                .item_recent_contact, null);
        ContactViewHolder viewHolder = new ContactViewHolder(itemView);
        return viewHolder;
    }

    /**
     * Starts a call straight away through a tel: URI with ACTION_CALL, and can be used from any
     * context thanks to FLAG_ACTIVITY_NEW_TASK. Any failure, such as a SecurityException when the
     * call permission is missing, is logged and swallowed, so the caller still carries on.
     */
    public static void dialNumber(Context context, String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + number));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Holds the avatar and name views of one tile.
     */
    final static class ContactViewHolder extends RecyclerView
            .ViewHolder {
        public ImageView avatar;
        public TextView name;

        public ContactViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView
                    .findViewById(R.id.iv_icon);
            name = (TextView) itemView.findViewById(R
                    .id.tv_name);
        }
    }


}
