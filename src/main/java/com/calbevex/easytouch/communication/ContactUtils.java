/*
 * Opens a contact's communication channels and turns the device's contacts data into
 * CommunicationItem records. Four parallel arrays, indexed alike, map each channel name to a Data
 * mime type, an icon name and a numeric id used as ordering; lookups walk channels and read the
 * same index from the others. insertContacts, run off the main thread, calls getContacts, which
 * reads every Data row of one contact through queryContacts and hands the items to
 * CommunicationDao. openContact later takes a stored channel and address and launches the matching
 * call, message, mail or view intent, broadcasting a close action to EasyTouchService after acting
 * directly.
 */
package com.calbevex.easytouch.communication;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.favorites.CommunicationDao;
import com.allerex.quicktouch.inland.favorites.DatabaseHelper;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.ui350.MoreThanContactsDialog;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ContactUtils {
	/**
	 * Index 1 (sms) is null because texting reuses phone rows; queryContacts skips that index and
	 * getMimeType returns null for sms.
	 */
	public static final String[] mimeTypes = {

		ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,

		null,

		ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,

		"vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile",
		"vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message",
		"vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile",
		"vnd.android.cursor.item/vnd.com.whatsapp.profile",
		"vnd.android.cursor.item/vnd.com.tencent.mobileqq.voicecall.profile",
		"vnd.android.cursor.item/vnd.com.sgiggle.android.profile",
		"vnd.android.cursor.item/com.skype.android.chat.action",

	};

	/**
	 * Channel names, also used as keys of the map built by queryContacts; past index 2 they are
	 * package names, and the last entry holds several separated by commas, which getChannelLabel
	 * tries in turn.
	 */
	public static final String channels[] = {
		"phone",
		"sms",
		"email",

		"com.tencent.mm",
		"com.viber.voip",
		"org.telegram.messenger",
		"com.whatsapp",
		"com.tencent.mobileqq",
		"com.sgiggle.production",
		"com.skype.raider,com.skype.polaris,com.skype.rover",
	};

	/**
	 * Icon resource names by channel index, returned by getChannelIcon.
	 */
	public static final String channelIcons[] = {
		"selector_ic_mobilephone",
		"selector_ic_sms",
		"selector_ic_im_email",

		"selector_ic_im_wechat",
		"selector_ic_im_viber",
		"selector_ic_im_telegram",
		"selector_ic_im_whatsapp",
		"selector_ic_im_qq",
		"selector_ic_im_tango",
		"selector_ic_im_skype",

	};

	/**
	 * Stored as each item's order; the values do not ascend with the index, so sorting by them
	 * differs from array order.
	 */
	public static final int channelIds[] = {
		300,
		301,
		302,

		303,
		309,
		308,
		305,
		304,
		306,
		307,

	};

	/**
	 * ACTION_CALL dials at once rather than opening the dialer; any failure to start, such as a
	 * missing call permission, is logged and dropped.
	 */
	public static void callNumber(Context context, String data) {
		Intent intent = null;
		try {
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data));
			// NEW_TASK lets a non-Activity context, such as a service, start the activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
            Logger.logException("ContactUtils", e);
		}
	}

	public static void sendSms(Context context, String data) {
		Intent intent = null;
		try {
			Uri uri = Uri.parse("smsto:" + data);
			intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
            Logger.logException("ContactUtils", e);
		}
	}

	public static void sendEmail(Context context, String data) {
		Intent intent = null;
		try {
			// The address travels in EXTRA_EMAIL while the data stays a bare mailto: scheme, so
			// only mail apps match SENDTO.
			intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { data });
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
            Logger.logException("ContactUtils", e);
		}
	}

	/**
	 * Does nothing on the main thread, since it queries the contacts provider and writes the
	 * database; with isCheckTables set, a communication table that already has rows stops the
	 * whole import.
	 */
	public static void insertContacts(Context context, List<Integer> contactIds,boolean isCheckTables){
		if (!(Looper.myLooper() == Looper.getMainLooper())) {
			try {
				if (contactIds.size() > 0) {
					CommunicationDao communicationDao = new CommunicationDao(context);
					if(!(isCheckTables && communicationDao.hasRows(DatabaseHelper.communicationTable))){
						for (Integer contactId : contactIds) {
							if (contactId != null) {
								List<CommunicationItem> items = getContacts(context, contactId);
								communicationDao.insertMissing(items);
							}
						}
					}
				}
			} catch (Exception e) {
                Logger.logException("ContactUtils", e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Flattens the channel map into a list in HashMap iteration order, or returns null when the
	 * query failed or the provider gave no cursor.
	 */
	public static List<CommunicationItem> getContacts(Context context, int contactId){
		Map<String,CommunicationItem> map = ContactUtils.queryContacts(context,contactId);

		if(map == null){
			return null;
		}

		List<CommunicationItem> items = new ArrayList<>();
		Iterator it = map.keySet().iterator();
		while (it.hasNext()){
			items.add(map.get(it.next().toString()));
		}

		return items;
	}

	// Collects the contact's communication channels, keyed by channel name
	private static Map<String, CommunicationItem> queryContacts(Context context,int contactId) {

		Cursor cursor = null;
		String channel = null;
		Map<String, CommunicationItem> contactsMap = null;

		try {

			String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1 };
			String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ";
			String[] selectionArgs = new String[] { String.valueOf(contactId) };
			// One row per data item of the contact; only _ID, MIMETYPE and DATA1 are read.
			cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
			if (cursor == null) { return null; }
			contactsMap = new HashMap<>();
			while (cursor.moveToNext()) {
				String mime = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
				String account=null;
				String value =null;
				int channelId=0;
				CommunicationItem item = null;
				// Each row matches at most one channel index and the break ends the scan; when no
				// index matches, account stays null and the row is ignored.
				for (int i = 0; i < mimeTypes.length; i++) {
					if(i==1){
						continue;//sms is the same as phone
					}
					if(i == 0){
						// Numbers accumulate across rows: rows 111 then 222 give 111,222, and the
						// sms item is rewritten with the same joined list so both channels hold
						// identical numbers.
						if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
							channel = channels[i];
							String number = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
							item = contactsMap.get(channel);
							value = item == null? null : item.address;
							account = joinWithSeparator(value,number,",");
							channelId = channelIds[i];

							CommunicationItem itemSms = contactsMap.get(channels[1]);
							if(itemSms == null){
								itemSms = new CommunicationItem();
								itemSms.channelId = channels[1];
								itemSms.enabled = true;
								itemSms.contactId = contactId;
							}
							itemSms.order = channelIds[1];
							itemSms.address = account;
							contactsMap.put(channels[1], itemSms);

							break;
						}
					}

					if(i == 2){
						// Email addresses accumulate in the same comma-joined way.
						if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime)) {
							channel = channels[i];
							String address = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
							item = contactsMap.get(channel);
							value = item == null? null : item.address;
							account = joinWithSeparator(value,address,",");
							channelId = channelIds[i];
							break;
						}
					}

					// For app channels only the first matching row counts; its address is the row
					// _ID, which openContact appends to the Data URI to view that row.
					if (mime != null && mime.equals(mimeTypes[i])) {
						channel = channels[i];

						if (contactsMap.containsKey(channel)) {
							break;
						}

						account = String.valueOf(cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));

						channelId = channelIds[i];

						item = null;
						break;
					}
				}

				// Phone and email reuse the item already in the map, so putting it again under the
				// same key updates it in place; other channels get a fresh item.
				if (account != null && !TextUtils.isEmpty(account)) {
					if (item == null) {
						item = new CommunicationItem();
					}
					item.channelId = channel;
					item.address = account;

					item.order = channelId;
					item.enabled = true;
					item.contactId = contactId ;
					contactsMap.put(item.channelId, item);
				}
			}
		} catch (Exception e) {
            Logger.logException("ContactUtils", e);
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return contactsMap;
	}

	/**
	 * Returns 0 for an unknown channel, a value no array entry uses.
	 */
	public static int getChannelId(String channel) {
		int channelId = 0;
		for (int i =0; i < channels.length; i++) {
			if (channels[i].equals(channel)) {
				channelId = channelIds[i];
				break;
			}
		}
		return channelId;
	}

	/**
	 * channel must be non-null unless it equals one of the first three names. For a comma list the
	 * first package yielding a non-empty label wins; otherwise the last lookup's result is
	 * returned.
	 */
	public static String getChannelLabel(String channel, Context context) {
		String label = null;

		if (channels[1].equals(channel)) {
			label = context.getResources().getString(R.string.str_telephone_sms);
		} else if(channels[0].equals(channel)) {
			label = context.getResources().getString(R.string.str_phone);
		} else if (channels[2].equals(channel)) {
			label = context.getResources().getString(R.string.app_email);
		} else {
			if(channel.contains(",")){
				String[] channelArr=channel.split("\\,");
				for(int i=0;i<channelArr.length;i++) {
					label =getAppLabel(context, channelArr[i]);
					if(!TextUtils.isEmpty(label)){
						return label;
					}
				}
			}else{
				label =getAppLabel(context, channel);
			}
		}

		return label;
	}


	public static String getChannelIcon(String channel) {
		String iconRes = null;

		for (int i =0; i < channels.length; i++) {
			if (channels[i].equals(channel)) {
				iconRes = channelIcons[i];
				break;
			}
		}
		return iconRes;
	}
	/**
	 * Returns null when the package is not installed.
	 */
	private static String getAppLabel(Context context,String packageName){
		String label=null;
		try {
			PackageManager pm = context.getApplicationContext().getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			label = pm.getApplicationLabel(ai).toString();
		} catch (final PackageManager.NameNotFoundException e) {
            Logger.logException("ContactUtils", e);
		}
		return label;
	}

	/**
	 * Null for an unknown channel and for sms.
	 */
	private static String getMimeType(String channel) {
		String mimeType = null;

		for (int i =0; i < channels.length; i++) {
			if (channels[i].equals(channel)) {
				mimeType = mimeTypes[i];
				break;
			}
		}
		return mimeType;
	}


	/**
	 * data holds what queryContacts stored: comma-joined numbers or addresses for the first three
	 * channels, a Data row id otherwise. Several values open MoreThanContactsDialog so the user
	 * picks one, and its listener acts on that choice alone.
	 */
	public static void openContact(final Context context,String channel,String data,final String title) {
		if (channels[0].equals(channel)) {
			if (!TextUtils.isEmpty(data)) {
				if (data.contains(",")) {
					final ArrayList<String> phones = new ArrayList<>(Arrays.asList(data.split("\\,")));
					new MoreThanContactsDialog(context, phones, title, new MoreThanContactsDialog.ContactSelectListener() {
						@Override
						public void onContactSelected(String data) {
							callNumber(context,data);
						}
					}).show();
				} else {
					callNumber(context,data);
					notifyChanged(context);
				}
			}
		} else if (channels[1].equals(channel)) {
			if (!TextUtils.isEmpty(data)) {
				if (data.contains(",")) {
					final ArrayList<String> phones = new ArrayList<>(Arrays.asList(data.split("\\,")));
					new MoreThanContactsDialog(context, phones, title, new MoreThanContactsDialog.ContactSelectListener() {
						@Override
						public void onContactSelected(String data) {
							sendSms(context,data);
						}
					}).show();
				} else {
					sendSms(context,data);
					notifyChanged(context);
				}
			}
		} else if (channels[2].equals(channel)) {
			if (!TextUtils.isEmpty(data)) {
				if (data.contains(",")) {
					final ArrayList<String> phones = new ArrayList<>(Arrays.asList(data.split("\\,")));
					new MoreThanContactsDialog(context, phones, title, new MoreThanContactsDialog.ContactSelectListener() {
						@Override
						public void onContactSelected(String data) {
							sendEmail(context,data);
						}
					}).show();
				} else {
					sendEmail(context,data);
					notifyChanged(context);
				}
			}
		} else {
			// Typing the row URI with the channel's mime type lets the app that owns that data
			// kind handle the view.
			String mimetype = getMimeType(channel);
			try {
				Intent intent2 = new Intent(Intent.ACTION_VIEW);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, data);
				intent2.setDataAndType(uri, mimetype);
				context.startActivity(intent2);

			} catch (Exception e) {
				e.printStackTrace();
	            Logger.logException("ContactUtils", e);
			}

			// Sent whether or not starting the activity succeeded.
			notifyChanged(context);
		}
	}
	/**
	 * Broadcasts EasyTouchService's close action with no extras.
	 */
	private static void notifyChanged(Context context){
		Intent intent = new Intent();
		intent.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
		context.sendBroadcast(intent);
	}

	/**
	 * An empty or null first value yields just the second: (null, 111) gives 111, while (111, 222)
	 * gives 111,222.
	 */
	private static String joinWithSeparator(String value1, String value2, String separator) {
		StringBuffer stringBuffer = new StringBuffer();
		if(!TextUtils.isEmpty(value1)){
			stringBuffer.append(value1);
			stringBuffer.append(separator);
		}
		stringBuffer.append(value2);
		return stringBuffer.toString();
	}
}
