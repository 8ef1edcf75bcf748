/*
 * Lays out a contact picker as one row per section key, where each row holds a letter button and a
 * FullShowGridView of that section's contacts. Keys come from letters in order, and each key's
 * contacts from contactsByLetter; a "*" key at position 0 gets its own layout and view type.
 * getView styles each row by its place in the list and records it in viewCache. While
 * ContactsListDialog.isScrolling is set, it also gives the row a new ContactGridAdapter for the
 * section's contacts. Taps on grid cells reach listHandler through ContactGridAdapter, while
 * touches outside any cell go to the public handler.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.ActionRecord;
import com.allerex.quicktouch.inland.ui.FullShowGridView;
import com.calbevex.easytouch.ui350.ContactsListDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联系人界面的adapter
 */
public final class SectionAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {
    /**
     * The handler given to every ContactGridAdapter. It receives the messages sent when a contact
     * is tapped.
     */
    private Handler                                  listHandler;
    public Context                                   context;
    /**
     * Section keys in display order. The row count equals the number of keys.
     */
    private ArrayList<String>                        letters;
    public HashMap<String, ArrayList<ActionRecord>> contactsByLetter;
    /**
     * Overwritten on each getView with the list of the section just bound, so it holds the most
     * recently bound section rather than a fixed one.
     */
    public ArrayList<ActionRecord>                   contacts;
    /**
     * Passed to each ContactGridAdapter as its source.
     */
    private String                                   sectionKey;
    /**
     * Maps a position to the last row view returned for it. Because views are recycled, the same
     * view can appear under several positions.
     */
    private HashMap<Integer, View>                   viewCache = new HashMap<Integer, View>();

    /**
     * Assigned from outside. It receives message 1001 when a touch lands on no grid cell, and
     * nothing is sent while it is null.
     */
    public Handler handler;

    public SectionAdapter(
            HashMap<String, ArrayList<ActionRecord>> contactsByLetter,
            ArrayList<String> letters, Context context, String sectionKey,
            Handler listHandler)
    {
        this.contactsByLetter = contactsByLetter;
        this.context = context;
        this.letters = letters;
        this.sectionKey = sectionKey;
        this.listHandler = listHandler;
    }

    public final int getCount() {
        return letters.size();
    }

    public final Object getItem(int position) {
        // Returns the cached row view for the position rather than a contact record, or null
        // before any row has been built.
        return viewCache.size() == 0 ? null : viewCache.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 goes only to "*" at position 0, so that layout is never recycled into another
        // row. A "*" anywhere else gets type 1.
        return ((position == 0) && ("*".equals(letters.get(position)))) ? 0 : 1;
    }

    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        SectionHolder sectionHolder = null;
        String value = letters.get(position);
        if (convertView == null) {
            if ((position == 0) && ("*".equals(value))) {
                convertView = View.inflate(context,
                        R.layout.all_apps_list_view_item, null);
            }
            else {
                convertView = View.inflate(context,
                        R.layout.all_apps_list_view_item_other, null);
            }
            sectionHolder = new SectionHolder();
            sectionHolder.gridView = ((FullShowGridView) convertView
                    .findViewById(R.id.gv));
            sectionHolder.gridView.setOnItemClickListener(this);
            sectionHolder.gridView
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        public boolean onItemLongClick(AdapterView<?> viewgroup,
                                View view, int i, long l)
                        {
                            // Returning true consumes long presses, so they trigger no further
                            // handling.
                            return true;
                        }
                    });
            sectionHolder.gridView
                    .setOnTouchInvalidPositionListener(new FullShowGridView.TouchInvalidPositionListener() {
                        @Override
                        public boolean onTouchInvalidPosition() {
                            if (handler != null)
                                handler.sendEmptyMessage(1001);
                            // Returning false leaves the touch unconsumed after the handler is
                            // notified.
                            return false;
                        }

                    });
            sectionHolder.letterButton = ((Button) convertView
                    .findViewById(R.id.iv_all_apps_first_letter));
            convertView.setTag(sectionHolder);
        }
        else {
            sectionHolder = (SectionHolder) convertView.getTag();
        }
        if (getItemViewType(position) == 1) {
            // When "*" leads, position 1 is the first lettered row. The background is set on
            // every bind, since a recycled view may come from another position.
            if (letters.get(0).equals("*")) {
                // Example: with letters "*", "A", "B", "C", position 1 gets the first background,
                // position 3 the last and position 2 the center. Without "*", as with "A", "B",
                // position 0 is first and 1 is last. A single-key list gets only the first
                // background, since that check comes first.
                if (position == 1) {
                    convertView
                            .setBackgroundResource(R.drawable.search_app_first_background);
                }
                else if (position == letters.size() - 1) {
                    convertView
                            .setBackgroundResource(R.drawable.search_app_last_background);
                }
                else {
                    convertView
                            .setBackgroundResource(R.drawable.search_app_center_background);
                }
            }
            else {

                if (position == 0) {
                    convertView
                            .setBackgroundResource(R.drawable.search_app_first_background);
                }
                else if (position == letters.size() - 1) {
                    convertView
                            .setBackgroundResource(R.drawable.search_app_last_background);
                }
                else {
                    convertView
                            .setBackgroundResource(R.drawable.search_app_center_background);
                }
            }
        }
        // The "*" row shows a background image with no text, and other rows show their key. Both
        // branches set the text and background because views are recycled.
        if ("*".equals(value)) {
            sectionHolder.letterButton
                    .setBackgroundResource(R.drawable.recent_background_big);
            sectionHolder.letterButton.setText("");
        }
        else {
            sectionHolder.letterButton.setText(value);
            sectionHolder.letterButton
                    .setBackgroundResource(R.drawable.first_letter_background);
        }
        contacts = contactsByLetter.get(letters.get(position));
        // The grid adapter is replaced only while this flag is set. Otherwise a recycled row keeps
        // the adapter, and so the contacts, of the section it showed before.
        if (ContactsListDialog.isScrolling) {
            sectionHolder.gridView.setAdapter(new ContactGridAdapter(contacts,
                    context, value, sectionKey, listHandler));
        }
        viewCache.put(position, convertView);
        return convertView;
    }

    public final class SectionHolder {
        public Button       letterButton;
        public FullShowGridView gridView;
    }

    /**
     * Grid item clicks do nothing here. Contacts are picked through the click listener that
     * ContactGridAdapter sets on each cell.
     */
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
    }

}
