/*
 * Shows a list of contact strings in a system-alert dialog. Tapping a row dismisses the dialog,
 * hands that row's string to the listener if there is one, and broadcasts ACTION_CLOSE_TOUCH.
 * Lists longer than five get a fixed 412 dp height with the top line shown, and shorter ones wrap
 * their content with the line hidden.
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.allerex.quicktouch.inland.ui.ListenHomeDialog;
import com.calbevex.easytouch.EasyTouchService;

import java.util.ArrayList;

public class MoreThanContactsDialog extends ListenHomeDialog {
    private ListView listView;
    private TextView titleView;

    private Context context;
    private ArrayList<String> contacts = null;
    private ContactsAdapter adapter;
    private String title;
    private ContactSelectListener listener;
    /**
     * Pixel height used for the list when it has more than five entries.
     */
    private int expandedHeight;
    private int collapsedHeight;
    private View topLine;

    /**
     * The list is kept by reference, so the adapter reads whatever it holds when rows are drawn;
     * it must be non-null by onCreate, which calls size() on it.
     */
    public MoreThanContactsDialog(Context context, ArrayList<String> contacts, String title, ContactSelectListener listener) {
        super(context, R.style.AppListDialog);
        this.context = context;
        this.contacts = contacts;
        this.title = title;

        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TYPE_SYSTEM_ALERT lets the dialog appear over other apps without an activity, which
        // needs the overlay permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        setContentView(R.layout.more_than_contacts);

        collapsedHeight = DensityUtils.dpToPx(context, 144.0F);
        expandedHeight = DensityUtils.dpToPx(context, 412.0F);
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.lv_more_than_contacts);
        topLine = findViewById(R.id.topline);
        titleView.setText(title);
        adapter = new ContactsAdapter();
        // more than five entries: fixed height, otherwise wrap the list
        if (contacts.size() > 5) {
        	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.height = expandedHeight;
            listView.setLayoutParams(layoutParams);
            listView.invalidate();
        } else {
        	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            listView.setLayoutParams(layoutParams);
            listView.invalidate();
        }

        // The divider is shown exactly when the list has the fixed height, for example with 6
        // entries.
        if (contacts != null && contacts.size() <= 5) {
        	topLine.setVisibility(View.GONE);
        } else {
        	topLine.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the contact list directly, since the adapter's rows are
                // the list's entries in order.
                dismiss();
                if (listener != null) {
                    listener.onContactSelected(contacts.get(position));
                }
                Intent intent = new Intent();
                intent.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
                context.sendBroadcast(intent);
            }
        });
    }

    public interface ContactSelectListener {
        public void onContactSelected(String info);
    }

    @Override
    public void cancel() {
    	super.cancel();
    }

    @Override
    public void dismiss() {
    	super.dismiss();
    }

    /**
     * Presents the contact strings as single-text rows, indexed by list position.
     */
    final class ContactsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered; the holder in the tag saves
            // repeating findViewById on reuse.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.more_than_contacts_item, null);

                holder.itemText = (TextView) convertView.findViewById(R.id.tv_item);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.itemText.setText(contacts.get(position));
            return convertView;
        }

        final class ViewHolder {
            TextView itemText;
        }
    }
}
