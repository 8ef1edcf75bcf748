/*
 * Shows recent contacts as tappable tiles in a RecyclerView, capped at eight, followed by one
 * fixed tile that opens the call log. The adapter keeps the ActionRecord list it is given and
 * takes its Context and LayoutInflater from the popup's service. getItemCount decides how many
 * positions exist, and onBindViewHolder maps the last of them to the call-log tile. Every tap
 * starts an activity with FLAG_ACTIVITY_NEW_TASK and then dismisses the popup, even if the start
 * failed.
 */
package com.allerex.quicktouch.inland.sdk21.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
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
import com.allerex.quicktouch.inland.sdk21.RecentTaskPopup;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

public class RecentContactAdapter extends RecyclerView.Adapter {

    private ArrayList<ActionRecord> contacts;
    private LayoutInflater inflater;
    private Context context;
    RecentTaskPopup panel;


    static final class ContactViewHolder extends RecyclerView.ViewHolder{
        public TextView label;
        public ImageView icon;

        public ContactViewHolder(View v){
            super(v);
            icon = (ImageView)v.findViewById(R.id.iv_icon);
            label = (TextView)v.findViewById(R.id.tv_name);
        }
    }

    /**
     * The caller's list is stored as is, not copied, so later changes to it show up only after the
     * adapter is notified.
     */
    public RecentContactAdapter(RecentTaskPopup panel, ArrayList<ActionRecord> contacts){
        this.panel = panel;
        this.context = panel.service;
        this.contacts = contacts;
        inflater = LayoutInflater.from(panel.service);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rv, final int position) {
        ContactViewHolder holder = (ContactViewHolder) rv;

        // The call-log tile sits right after the contacts, or at index 8 when the list is longer.
        // Returning early keeps contacts.get from reading past the end: with 3 contacts position 3
        // is this tile, and with 12 contacts position 8 is.
        if(position == contacts.size() || position == 8){
            holder.label.setText(R.string.str_telephone_calls);
            holder.icon.setImageResource(R.drawable.selector_ic_calls);
            holder.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    RecentTaskPopup panel = RecentContactAdapter.this.panel;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setType(CallLog.Calls.CONTENT_TYPE);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        panel.service.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                        Logger.logException(RecentTaskPopup.TAG, e);
                    }
                    panel.dismiss();
                }
            });
            return;
        }

        final ActionRecord record = contacts.get(position);
        // The contact URI built from record.id is handed, together with record.id, to the shared
        // image loader, which fills the icon with the avatar.
        String uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, record.id).toString();

        //载入联系人头像
        ContactImageLoader.getInstance(context).loadImage(uri, holder.icon, record.id);

        holder.label.setText(record.name);
        final String phone = record.data;

        //拨打电话
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentTaskPopup panel = RecentContactAdapter.this.panel;
                Context context = panel.service;
                try {
                    // record.data is used as the number to dial. Any failure to start the call,
                    // such as a missing call permission, is only logged, and the popup still
                    // closes.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger.logException(RecentTaskPopup.TAG, e);
                }
                panel.dismiss();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_recent_contact, null);
        return new ContactViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list yields no tiles at all, not even the call-log tile. Otherwise at most eight
        // contacts plus the call-log tile are shown: 5 contacts give 6 items, and 20 give 9.
        if(contacts == null)
            return 0;

        if(contacts.size() >= 8)
            return 9;
        return contacts.size() + 1;
    }
}
