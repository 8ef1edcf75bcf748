/*
 * Binds contact records into grid cells showing an avatar and a name, and turns a tap on a cell
 * into a chosen contact. Avatars load through ContactImageLoader using each contact's content URI.
 * A tap saves the contact as a main-panel item under the given source, inserts its id through
 * ContactUtils on a background thread and posts messages to the supplied handler. When the handler
 * is null, a tap does nothing.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.bean.ActionRecord;
import com.allerex.quicktouch.inland.cache.ContactImageLoader;
import com.calbevex.easytouch.communication.ContactUtils;

import java.util.ArrayList;

/**
 * 联系人界面，联系人网格显示的adapter
 */
public final class ContactGridAdapter extends BaseAdapter {
    private ArrayList<ActionRecord> contacts;
    private Context          context;
    /**
     * The section key of this grid. The value "*" caps the number of cells, and any other value
     * shows the whole list.
     */
    private String           filter;
    /**
     * Passed to QuickActions.saveMainPanelItem to tell it where the chosen contact is saved.
     */
    private String           source;
    private Handler          handler;

    public ContactGridAdapter(ArrayList<ActionRecord> contacts2,
            Context context, String filter, String source, Handler handler)
    {
        this.contacts = contacts2;
        this.context = context;
        this.filter = filter;
        this.handler = handler;
        this.source = source;
    }

    public final int getCount() {
    	//最近使用分组最多显示8个联系人，其余分组全部显示
        return contacts.size() > 8 && filter.equals("*") ? 8 : contacts.size();
    }

    public final Object getItem(int position) {
        return contacts.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ContactGridHolder contactGridHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.all_contacts_gridview_item, null);
            contactGridHolder = new ContactGridHolder();
            contactGridHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            contactGridHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(contactGridHolder);
        }
        else {
            contactGridHolder = (ContactGridHolder) convertView.getTag();
        }

        final ActionRecord contact = contacts.get(position);
        // The holder keeps the bound record so a recycled cell refers to the contact it currently
        // shows.
        contactGridHolder.contact = contact;
        Uri item = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.id);
        // The URI string identifies the image request, along with the contact id. The image view
        // is passed in so the loader can set the photo on it.
        ContactImageLoader.getInstance(context).loadImage(item.toString(), contactGridHolder.icon, contact.id);
        contactGridHolder.name.setText(contact.name);

        //点击联系人
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (handler != null) {
                    QuickActions.getInstance();
                    QuickActions.saveMainPanelItem(source, contact.id, contact.name,
                            contact.type);
                    // The insert runs off the main thread, so the handler messages below are sent
                    // without waiting for it and may arrive before it finishes.
                    new Thread(new Runnable() {
                        public void run() {
                            ArrayList<Integer> arraylist = new ArrayList<Integer>();
                            arraylist.add(Integer.valueOf(contact.id));
                            ContactUtils.insertContacts(context, arraylist, false);
                        }
                    }).start();
                    handler.sendEmptyMessage(1014);
                    // The second message is posted half a second after the first.
                    handler.sendEmptyMessageDelayed(10000, 500L);
                }
            }
        });
        return convertView;
    }

    public final class ContactGridHolder {
        public ActionRecord contact;
        public TextView     name;
        public ImageView    icon;
    }

}
