/*
 * Shows contact search results as rows with a rounded avatar and a name, and turns a tap on a row
 * into a chosen contact. Rows are recycled through SearchContactHolder, and avatars load through
 * ContactImageLoader from each contact's content URI. A tap saves the contact as a main-panel item
 * under source, inserts its id through ContactUtils on a background thread and posts messages to
 * the handler. With a null handler, taps do nothing.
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
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.bean.ActionRecord;
import com.allerex.quicktouch.inland.cache.ContactImageLoader;
import com.allerex.quicktouch.inland.ui.RoundedImageView;
import com.calbevex.easytouch.communication.ContactUtils;

import java.util.ArrayList;

public final class SearchContactsAdapter extends BaseAdapter
{
  private ArrayList<ActionRecord> contacts;
  private Context context;
  private Handler handler;
  /**
   * Passed unchanged to QuickActions.saveMainPanelItem to tell it where the chosen contact is
   * saved.
   */
  private String source;

  public SearchContactsAdapter(Context context, ArrayList<ActionRecord> contacts, String source, Handler handler)
  {
    this.contacts = contacts;
    this.context = context;
    this.handler = handler;
    this.source = source;
  }

  public final int getCount() {
    return this.contacts.size();
  }

  public final Object getItem(int position) { return this.contacts.get(position); }

  public final long getItemId(int position) {
    return position;
  }

  public final View getView(final int position, View convertView, ViewGroup parent) {
    SearchContactsAdapter.SearchContactHolder holder = null;
    if (convertView == null) {
      convertView = View.inflate(this.context, R.layout.all_search_result_contacts_layout, null);
      holder = new SearchContactsAdapter.SearchContactHolder();
      holder.avatar = ((RoundedImageView)convertView.findViewById(R.id.all_apps_iv_contacts_icon));
      holder.nameView = ((TextView)convertView.findViewById(R.id.all_apps_tv_contacts_title));
      convertView.setTag(holder);
    } else {
      holder = (SearchContactsAdapter.SearchContactHolder)convertView.getTag();
    }
    // The holder keeps the bound record so a recycled row refers to what it now shows.
    holder.contact = ((ActionRecord)this.contacts.get(position));
    Uri item = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, holder.contact.id);
    ContactImageLoader.getInstance(this.context).loadImage(item.toString(), holder.avatar, holder.contact.id);
    holder.nameView.setText(holder.contact.name);
    // The listener captures only the position and reads the list again when tapped, and again
    // inside the thread. It therefore acts on whatever record sits at that position at that time,
    // not necessarily the one shown at bind time.
    convertView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (handler != null) {
          QuickActions.getInstance();
          QuickActions.saveMainPanelItem(source, ((ActionRecord) SearchContactsAdapter.this.contacts.get(position)).id, ((ActionRecord) SearchContactsAdapter.this.contacts.get(position)).name, ((ActionRecord) SearchContactsAdapter.this.contacts.get(position)).type);
          // The insert runs off the main thread, so the messages below are sent without waiting
          // for it to finish.
          new Thread(new Runnable() {
            public void run() {
              ArrayList<Integer> arraylist = new ArrayList<Integer>();
              arraylist.add(Integer.valueOf(((ActionRecord)SearchContactsAdapter.this.contacts.get(position)).id));
              ContactUtils.insertContacts(SearchContactsAdapter.this.context, arraylist, false);
            }
          }).start();
          SearchContactsAdapter.this.handler.sendEmptyMessage(1014);

          // Posted half a second after the first message.
          SearchContactsAdapter.this.handler.sendEmptyMessageDelayed(10000, 500L);
        }
      }
    });
    return convertView;
  }

  public final class SearchContactHolder
  {
    public ActionRecord contact;
    public TextView nameView;
    public RoundedImageView avatar;

    public SearchContactHolder()
    {
    }
  }
}
