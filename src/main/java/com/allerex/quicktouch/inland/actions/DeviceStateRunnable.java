/*
 * Refreshes stored contact data after contacts change, by comparing saved versions with the
 * current raw contact versions. The id-to-version map is loaded once and drives three passes:
 * contact panel slots, frequent contacts and strequent contacts. A panel slot with a newer version
 * gets its saved string rewritten and, for positive ids, its communication rows rebuilt. In every
 * pass, a changed contact has its cached photo in ThemeManager's bitmapCache reloaded. The
 * frequent and strequent passes also advance ContactHelper.idVersionMap, which they share with
 * each other.
 */
package com.allerex.quicktouch.inland.actions;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.ActionRecord;
import com.allerex.quicktouch.inland.bean.PanelRect;
import com.allerex.quicktouch.inland.favorites.CommunicationDao;
import com.calbevex.easytouch.communication.ContactUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public final class DeviceStateRunnable implements Runnable {

    final QuickActions quickActions;
    final Context context;

    public DeviceStateRunnable(QuickActions quickActions, Context context) {
        this.quickActions = quickActions;
        this.context = context;
    }

    @Override
    public void run() {
        // The lock is this instance, so repeated runs of the same DeviceStateRunnable never
        // overlap, while separate instances can still run at the same time.
        synchronized (this) {
            try {
                // =====================================PanelContactsUpdate=============================
                ArrayList<PanelRect> contactBeans =
                        MainPanelLogic.getInstance().getAllPanelContacts(context);
                new StringBuilder("updateContactsThread contactBeans.size() = ").append(contactBeans.size());

                CommunicationDao dao = new CommunicationDao(context);
                ContentResolver resolver = context.getContentResolver();
                // Loaded once and shared by all three passes; an id missing from this map is
                // treated as unchanged everywhere below.
                HashMap<Integer, Integer> mapIdVersion = ContactHelper.loadRawContactVersions(resolver);
                for (PanelRect item : contactBeans) {
                    // For panel contacts, PanelRect carries x as the category, y as the position,
                    // width as the contact id and height as the version stored with the slot.
                    int contactId = item.width;
                    int currentVersion = item.height;
                    Integer newVersion = mapIdVersion.get(contactId);
                    String contactName = ContactHelper.getContactDisplayName(resolver, contactId);
                    new StringBuilder("updateContactsThread newVersion = ").append(newVersion);

                    // Example: a stored height of 4 and a map value of 6 updates the slot; a map
                    // value of 4, or no entry for the id, skips it.
                    if (newVersion != null && newVersion.intValue() > currentVersion) {
                        QuickActions.getInstance();
                        // The new version is written as the fourth field of the saved slot string,
                        // in place of the previous one.
                        QuickActions.saveContactPanelItem(item.x, item.y, contactId,
                                contactName, newVersion.intValue());
                        // Rows are rebuilt only for positive ids: the contact's old rows are
                        // deleted first, then its current entries are inserted, so no stale entry
                        // stays behind.
                        if (contactId > 0) {
                            dao.deleteByContact(contactId);
                            dao.insertMissing(ContactUtils.getContacts(context, contactId));
                        }
                        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                        new StringBuilder("updateContactsThread uri = ").append(uri);

                        // The cache key is the contact's content URI string. Removing before
                        // reloading means a contact whose photo now comes back null or recycled
                        // loses its cached image rather than keeping the old one.
                        ThemeManager.getInstance().bitmapCache.remove(uri.toString());
                        Bitmap bitmap = ContactHelper.getContactPhoto(resolver, contactId);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            ThemeManager.getInstance().bitmapCache.put(uri.toString(), bitmap);
                        }
                    }
                }
                // =====================================FrequentContactsUpdate=============================
                ArrayList<ActionRecord> frequentContacts =
                        ContactHelper.loadFrequentContacts(context, false);
                Integer oldVersion;
                Integer newVersion;
                for (ActionRecord item : frequentContacts) {
                    int contactId = item.id;
                    oldVersion = ContactHelper.idVersionMap.get(contactId);
                    newVersion = mapIdVersion.get(contactId);
                    new StringBuilder("updateContactsThread----1 oldVersion = ").append(oldVersion);
                    new StringBuilder("updateContactsThread----1 newVersion = ").append(newVersion);

                    // Both versions must be known, so a contact absent from idVersionMap is never
                    // refreshed here. The map is advanced to the new version so the same change is
                    // not handled again.
                    if (newVersion != null && oldVersion != null && newVersion.intValue() > oldVersion.intValue()) {
                        ContactHelper.idVersionMap.put(contactId, newVersion);
                        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                        new StringBuilder("updateContactsThread----1 uri = ").append(uri);
                        ThemeManager.getInstance().bitmapCache.remove(uri.toString());
                        Bitmap bitmap = ContactHelper.getContactPhoto(resolver, contactId);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            ThemeManager.getInstance().bitmapCache.put(uri.toString(), bitmap);
                        }
                    }
                }
                // =====================================StarContactsUpdate=============================
                ArrayList<ActionRecord> starContacts = ContactHelper.loadStrequentContacts(context, false);
                // A contact also present in the frequent list was already advanced in idVersionMap
                // by the previous pass, so its versions now match and it is skipped here.
                for (ActionRecord item : starContacts) {
                    int contactId = item.id;
                    oldVersion = ContactHelper.idVersionMap.get(contactId);
                    newVersion = mapIdVersion.get(contactId);
                    new StringBuilder("updateContactsThread----2 oldVersion = ").append(oldVersion);
                    new StringBuilder("updateContactsThread----2 newVersion = ").append(newVersion);

                    if (newVersion != null && oldVersion != null && newVersion.intValue() > oldVersion.intValue()) {
                        ContactHelper.idVersionMap.put(contactId, newVersion);

                        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                        new StringBuilder("updateContactsThread----2 uri = ").append(uri);

                        ThemeManager.getInstance().bitmapCache.remove(uri.toString());
                        Bitmap bitmap = ContactHelper.getContactPhoto(resolver, contactId);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            ThemeManager.getInstance().bitmapCache.put(uri.toString(), bitmap);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the whole run, leaving the remaining contacts and passes
                // unprocessed until the next run.
                e.printStackTrace();
                Logger.logException(QuickActions.TAG, e);

            }

        }
    }

}
