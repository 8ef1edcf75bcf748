/*
 * Shows the contact picker for panel slot key "1_3" against a stub contacts provider. It waits for
 * the picker's list adapter, lays out the grid of the first section and clicks its first entry.
 * The slot's stored value must then name that contact, two communication rows must exist for its
 * id, and the picker must be closed.
 */
package com.calbevex.easytouch.ui350;

import static com.calbevex.easytouch.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.ListView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.favorites.CommunicationDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J10: the contact picker of a panel slot lists the phone contacts; the picked one fills the slot and its numbers are kept. */
@RunWith(RobolectricTestRunner.class)
public class ContactsListDialogTest {

    /** The phone's contacts: one person with one number. */
    public static final class Contacts extends ContentProvider {
        /**
         * Answers by URI path prefix: /contacts gives one contact with id 7, /data gives one
         * phone-number row, and any other path an empty raw-contacts cursor.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            if (path.startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{7, "Ann Lee"});
                return c;
            }
            if (path.startsWith("/data")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Data._ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1});
                c.addRow(new Object[]{70, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "5550100"});
                return c;
            }
            return new MatrixCursor(new String[]{ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.VERSION});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedContactFillsTheSlot() throws Exception {
        // Registered under the real contacts authority, so the picker's queries reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ItemInfo slot = new ItemInfo();
        slot.type = 3;
        // what the panel editor's "contacts" choice (MainPanelSelectActivity.showContactsDialog) opens for slot 3 of the first panel
        new ContactsListDialog(RuntimeEnvironment.getApplication(), "1_3", slot, 1).show();
        ContactsListDialog picker = (ContactsListDialog) ShadowDialog.getLatestDialog();
        ListView sections = (ListView) picker.findViewById(R.id.lv_all_contacts);
        // The adapter arrives after background work, so the test idles up to 200 times until it is
        // set.
        for (int i = 0; i < 200 && sections.getAdapter() == null; i++) idle();
        // The list has no real layout in the test, so its rows are created here before they are
        // read.
        shadowOf(sections).populateItems();
        ViewGroup grid = (ViewGroup) sections.getChildAt(0).findViewById(R.id.gv);
        // Measuring with 0 (unspecified) and laying out at 480 by 200 px creates the grid's
        // children so the first one can be clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 200);
        grid.getChildAt(0).performClick();
        idle();
        // Waits until two rows are stored for contact 7.
        for (int i = 0; i < 100 && new CommunicationDao(picker.getContext()).queryByContact(7, false).size() < 2; i++) idle();

        // The stored slot value joins the contact id, the display name, the slot key and a
        // trailing 0 with the "_etcontact_" separator.
        assertEquals("7_etcontact_Ann Lee_etcontact_1_3_etcontact_0", QuickActions.getMainPanelItem("1_3"));
        assertEquals(2, new CommunicationDao(picker.getContext()).queryByContact(7, false).size()); // phone and sms
        assertTrue(!picker.isShowing());
    }
}
