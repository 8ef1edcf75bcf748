/*
 * Reads phone contacts and the call log through the content resolver and turns each chosen contact
 * into an ActionRecord whose id is the contact id, name the display name and type the raw-contact
 * version (0 when unknown). All three loaders get versions from loadRawContactVersions, and two of
 * them can record those versions in the static idVersionMap when asked. The two loaders that walk
 * the call log look up each distinct number in the phone data table and keep one record per
 * contact. loadRecentCallContacts takes another loader's result to fill its list up to 8 entries.
 * The bitmap helpers turn contact photos into 180 by 180 circular images.
 */
package com.allerex.quicktouch.inland.actions;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.allerex.quicktouch.inland.bean.ActionRecord;
import com.calbevex.simpletools.common.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 提供读取手机联系人及通话记录等数据的接口
 */
public class ContactHelper {

	/**
	 * Tag passed to Logger with every exception logged here.
	 */
	private static final String TAG = ContactHelper.class.getSimpleName();
	
   //记录的联系人（id，版本号)
	public static   HashMap<Integer, Integer> idVersionMap = new HashMap<Integer, Integer>();
  
    /**
     * 加载有电话号码且未加入边栏的联系人
     * @param context
     * @return 联系人信息列表
     */
    @SuppressWarnings("deprecation")
    public static ArrayList<ActionRecord> loadStrequentContacts(Context context, boolean needSaveVerInfo) {
    	
    	long start = System.currentTimeMillis();
    	
        final String[] projections = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
        };
        // Only contacts that have at least one phone number are listed; "1" is bound to the
        // placeholder.
        final String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ? ";
        final String[] selectionArgs = { "1" };
        
        //存放联系人信息的列表
        ArrayList<ActionRecord> contacts = new ArrayList<ActionRecord>();

        //获取已经加入到边栏里的联系人
        MainPanelLogic.getInstance();
        // Ids of contacts already placed in the side bar; those contacts are left out of the
        // result.
        ArrayList<Integer> sideBarContactIds = MainPanelLogic.getContactIds(
        		context);
                
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
        		ContactsContract.Contacts.CONTENT_URI,
        		projections,
        		selection,
        		selectionArgs,
        		null);

        //获取所有联系人的版本信息
        HashMap<Integer, Integer> idVerInfo = loadRawContactVersions(resolver);
        
        //遍历联系人表联系人
        while (cursor != null && cursor.moveToNext()) {
        	
        	ActionRecord action = new ActionRecord();
            // The id is read by column name, so it does not depend on the projection order.
            int contactID = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            
            //获取联系人ID
            Integer contractId = contactID;
            
            //判断联系人是否已添加到边栏
            if (sideBarContactIds.contains(contractId)){ 
            	// Skipped contacts are also left out of idVersionMap.
            	continue;         //已经存在边栏里的联系人过虑掉
            }
            
            String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            //获取联系人的版本号
            Integer idVer = idVerInfo.get(contractId);
            // A contact with no raw-contact row in idVerInfo gets type 0 instead of null.
            if(idVer == null) {         //获取联系人的版本号为null置为0
            	action.type = 0;
            }else {
            	action.type = idVer;    
            }
            
            action.id = contactID;    //设置联系人ID
            action.name = contactName; //设置联系人的显示名称
            // Every contact that passes the side-bar check is returned. With needSaveVerInfo, the
            // block below also brings idVersionMap in line: contact 42 with version 5 ends as 42
            // -> 5, and a contact missing from idVerInfo ends as 42 -> 0.
            contacts.add(action);    //将联系人信息添加到列表里
            
            //是否需要记录联系人信息
            if (needSaveVerInfo) {
            	//判断记录列表里是否存在该联系人
				if (idVersionMap.containsKey(contractId)) { 
					//联系人已经存在的前提下，比对版本号,如果是空或者和表里的不一致，更新
					if (idVer != null && idVer != idVersionMap.get(contractId)) {	
						//获取到了联系人的版本号与操作表里的版本号不一致，做更新操作（必须是不为null才做更新）
						idVersionMap.put(contractId, idVer);
					} else if (idVer == null) {    
						//对于联系人版本为null的，置为0
						idVersionMap.put(contractId, 0);
					}
				} else { 
					//联系人操作列表里不存在的情况下，不管版本号如何都做新加操作,版本号为准
					if (idVer != null ) {	      //如果取到联系人正常（版本不为null）
						// A contact seen for the first time is added with its version, or with 0
						// in the branch below.
						idVersionMap.put(contractId, idVer);
					} else {                      //对于版本号为null的，置为0
						idVersionMap.put(contractId, 0);
					}
				}
			}    
            
            new StringBuilder("loadStrequent contractID = ").append(contractId);
            new StringBuilder("loadStrequent idVerMap.get(contractID) = ").append(idVersionMap.get(contractId));
        }
        
        if (cursor != null) {
            cursor.close();
        }

        // No sort order is passed to the query, so the list follows the provider's default order.
        return contacts;
    }

    /**
     * 加载联系人的版本
     * @param resolver
     * @return 获取所有联系人的版本信息
     */
    public static HashMap<Integer, Integer> loadRawContactVersions(ContentResolver resolver) {
    	
        // Holds one entry per contact id. A contact with several raw contacts keeps the version of
        // the row the cursor yields last: rows (7, v3) then (7, v9) leave 7 -> 9.
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        // The version column is named by a literal string; CONTACT_ID links each raw contact to
        // its aggregate contact.
        String[] projection = { "version" , ContactsContract.RawContacts.CONTACT_ID};
        Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI, projection, null, null, null);
        while(c != null && c.moveToNext()) {
        	int contactId;
            // A row that fails to read is logged and skipped, and the loop goes on with the next
            // row.
            try {
                contactId = c.getInt(c.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));     //获取联系人表id
                int version = c.getInt(c.getColumnIndex("version"));
                map.put(contactId , version);
            } catch(Exception e) {
                e.printStackTrace();
                Logger.logException(TAG , e);
            }
        }
        if(c != null) {
         c.close();
        }
        return map;
    }
    
    /**
     * Returns the primary display name of the first raw contact under contactId, or "" when there
     * is none or the query throws.
     */
    public static String getContactDisplayName(ContentResolver resolver, int contactId) {
    	String name = "";
    	  final String[] projections = {
    	            ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY,
    	        };
    	  final String selection = ContactsContract.RawContacts.CONTACT_ID+ " = ? ";
	      final String[] selectionArgs = { String.valueOf(contactId) };
    	  Cursor cursor = null;
    	  try {
    		  cursor =  resolver.query(
		                ContactsContract.RawContacts.CONTENT_URI,
		                projections,
		                selection,
		                selectionArgs,
		                null);
    		  if (cursor != null && cursor.moveToNext()) {
    			  name = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
    		  }
    	  }catch(Exception e) {
    		  e.printStackTrace();
              Logger.logException(TAG , e);
    	  }finally {
    		  if (cursor != null) {
    			  cursor.close();
    		  }
    	  }
    	  return name;
    }
    /**
     * 是否有联系人
     * @param context
     * @return
     */
    public static boolean hasPhoneContacts(Context context) {
        // Stays false when the query throws, so an error reads as having no contacts.
        boolean hasContact = false;
        final String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ? ";
        final String[] selectionArgs = { "1" };
        try {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, selection, selectionArgs, null);
            // A single matching row is enough for true.
            hasContact = cursor != null && cursor.getCount() > 0 ? true : false;
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG , e);
        }
        return hasContact;
    }

    /**
     * 根据通话记录加载最近联系的联系人
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static ArrayList<ActionRecord> loadFrequentContacts(Context context, boolean needSaveVerInfo) {
    	
    	//获取已经加入到边栏里的联系人
    	MainPanelLogic.getInstance();
    	// Ids already in the side bar are excluded from the result below.
    	ArrayList<Integer> sideBarContactIds = MainPanelLogic.getContactIds(context);
        ArrayList<ActionRecord> contacts = new ArrayList<ActionRecord>();
        try {
            final String[] projections = {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME};
            ContentResolver resolver = context.getContentResolver();
            // Rows come sorted by DATE descending, so the newest calls are visited first and
            // decide which contacts make the list.
            Cursor cursor = resolver.query(
            		CallLog.Calls.CONTENT_URI,
                    projections, "1 or 2", null, CallLog.Calls.DATE + " DESC");
            // 最近的通话记录，优先显示
            Set<String> callNumbers = new HashSet<String>();
            // 避免一个联系人添加额外的电话
            Set<Integer> contactIds = new HashSet<Integer>();
            // Counts every call-log row visited, repeated numbers included, so the scan stops
            // after 200 rows however few contacts were found.
            int datassize = 0;
            
            //获取所有联系人的版本信息
            HashMap<Integer, Integer> idVerInfo = loadRawContactVersions(resolver);
            while (cursor != null && cursor.moveToNext()) {
                // 处理电话记录
                String phone = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));   //联系人通话电话记录
                String cacheName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));    //联系人显示名称
                // Each number is looked up only once. callNumbers is filled at the end of this
                // block, so later calls from the same number are skipped.
                if (phone != null && !callNumbers.contains(phone)) {
                    // 根据电话到联系人表中查找
                    String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME};
                    String selection = null;
                    String[] args = null;
                    // 联系人记录根据VCF导入时，cachedName会重复，区分联系人
                    if (cacheName != null) {
                        // SQL AND binds tighter than OR. The filter therefore matches rows whose
                        // number equals the call's, or rows whose display name equals the cached
                        // name and that have a phone number.
                        selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ? or " + ContactsContract.Contacts.DISPLAY_NAME + " = ? and "
                                + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?";
                        args = new String[] { phone, cacheName, "1" };
                    } else {
                        selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ? and "
                                + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?";
                        args = new String[] { phone, "1" };
                    }
                    Cursor c2 = null;
                    // Queries the phone data table, which has one row per stored number and
                    // carries the owning contact's id.
                    c2 = resolver.query(
                    		ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            projection, selection, args, null);
                    long curtime1 = System.currentTimeMillis();
                    new StringBuilder().append(System.currentTimeMillis() - curtime1).append("XXXXX");
                    // Only the first matching row is used. Column 0 is CONTACT_ID and column 2 is
                    // DISPLAY_NAME, following the projection order.
                    if (c2 != null && c2.moveToNext()) {
                        ActionRecord action = new ActionRecord();
                        int contactId = c2.getInt(0);
                        //取得联系人的ID
                        Integer contractId= contactId ;
                        
                        //已在边栏或已处理过的联系人跳过
                        if (sideBarContactIds.contains(contractId) || contactIds.contains(contractId)) {
                        	
                        } else {
                            // The name comes from the contacts table, not from the call log's
                            // cached name.
                            String name = c2.getString(2);
                            //获取联系人的版本号
                            Integer idVer = idVerInfo.get(contractId);
                            if(idVer == null) { 
                            	action.type = 0;
                            }else {
                            	action.type = idVer;
                            }
                            action.id = contactId;    //设置联系人ID
                            action.name = name;      //设置联系人显示名称
                            contacts.add(action);
                            if (needSaveVerInfo) {
								if (idVersionMap.containsKey(contractId)) { 
									//联系人已经存在的前提下，比对版本号,如果是空或者和表里的不一致，更新
									if (idVer != null
											&& idVer != idVersionMap
													.get(contractId)) {	
										//获取到了联系人的版本号与操作表里的版本号不一致，做更新操作
										idVersionMap.put(contractId, idVer);
									} else if (idVer == null) {  //版本号为null的，置为0
										idVersionMap.put(contractId, 0);
									}
								}else {                  
									//联系人操作列表里不存在的情况下，不管版本号如何都做新加操作,版本号为准
									if (idVer != null ) {	
										idVersionMap.put(contractId, idVer);
									}else {                     //版本号为null的，置为0
										idVersionMap.put(contractId, 0);
									}
								}
							}
                         
                            new StringBuilder("findFrequentcontacts contractID = ").append(contractId);
                            new StringBuilder("findFrequentcontacts idVerMap.get(contractID) = ").append(idVersionMap.get(contractId));
                        }
                        // The id is marked as seen even when the contact was skipped, so another
                        // number of the same contact later in the log adds nothing.
                        contactIds.add(contractId);
                    }
                    if (c2 != null) {
                        c2.close();
                    }

                    callNumbers.add(phone);
                }
                // The check runs after each row, so the result holds at most 10 records (size >
                // 9).
                if (contacts.size() > 9) {
                    break;
                }
                datassize++;
                if (datassize >= 200 ) {
					break;
				}
            }
            
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG , e);
        }

        // When an exception is caught, the records collected before it are still returned.
        return contacts;
    }


    /**
     * 获取上次记录时间之后的通话联系人，不足8个时用strequentContacts补足
     * @param context
     * @param strequentContacts
     * @return
     */
    @SuppressWarnings("deprecation")
	public static ArrayList<ActionRecord> loadRecentCallContacts(
			Context context,  ArrayList<ActionRecord> strequentContacts) {
    	
    	// Calls newer than this time are read. If strequentContacts is null or empty it stays 0,
    	// and every call in the log qualifies.
    	long callprelogdate = 0;
    	if (strequentContacts == null) {
			strequentContacts = new ArrayList<ActionRecord>();
		}else {
			if (strequentContacts.size() > 0) {   //默认第一个是最新的联系人
				// The first element's time is taken as the newest recorded call and used as the
				// cutoff; only calls strictly after it are read.
				callprelogdate = strequentContacts.get(0).time;
			}
		}
		
        ArrayList<ActionRecord> contacts = new ArrayList<ActionRecord>();
        try {
            final String[] projections = {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE};
            ContentResolver resolver = context.getContentResolver();
            // The query also fetches DATE, so each record can carry the time of its call; rows are
            // sorted newest first.
            Cursor cursor = resolver.query(
            		CallLog.Calls.CONTENT_URI,
                    projections, CallLog.Calls.DATE + " > ?", new String[]{String.valueOf(callprelogdate)}, CallLog.Calls.DATE + " DESC");
            // 最近的通话记录，优先显示
            Set<String> callNumbers = new HashSet<String>();
            // 避免一个联系人添加额外的电话
            Set<Integer> contactIds = new HashSet<Integer>();
            // Caps the scan at 200 call-log rows, as in loadFrequentContacts.
            int datassize = 0;
            //获取所有联系人的版本信息
            HashMap<Integer, Integer> idVerInfo = loadRawContactVersions(resolver);
            while (cursor != null && cursor.moveToNext()) {
                // 处理电话记录
                String phone = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));   //联系人通话电话记录
                String cacheName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));    //联系人显示名称
                long time = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                // Each number is looked up once, as in loadFrequentContacts.
                if (phone != null && !callNumbers.contains(phone)) {
                    // 根据电话到联系人表中查找
                    String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME};
                    String selection = null;
                    String[] args = null;
                    // 联系人记录根据VCF导入时，cachedName会重复，区分联系人
                    if (cacheName != null) {
                        // Same filter as in loadFrequentContacts: a number match, or a name match
                        // combined with having a phone number.
                        selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ? or " + ContactsContract.Contacts.DISPLAY_NAME + " = ? and "
                                + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?";
                        args = new String[] { phone, cacheName, "1" };
                    } else {
                        selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ? and "
                                + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?";
                        args = new String[] { phone, "1" };
                    }
                    Cursor c2 = resolver.query(
                    		ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            projection, selection, args, null);
                    // Unlike loadFrequentContacts, side-bar contacts are not excluded here and
                    // idVersionMap is left untouched.
                    if (c2 != null && c2.moveToNext()) {
                        ActionRecord action = new ActionRecord();
                        int contactId = c2.getInt(0);
                        //取得联系人的ID
                        Integer contractId= contactId ;
                        
                      //已处理过的联系人跳过
                        if (contactIds.contains(contractId)) {
                        	
                        }else {
                        	 String name = c2.getString(2);
                        	 
                             //获取联系人的版本号
                             Integer idVer = idVerInfo.get(contractId);
                             if(idVer == null) {   
                             	action.type = 0;    
                             }else {
                             	action.type = idVer;     
                             }
                             
                             action.id = contactId;    //设置联系人ID
                             action.name = name;      //设置联系人显示名称
                             // Rows arrive newest first, so data and time describe the most recent
                             // call to this contact after the cutoff.
                             action.data = phone ;     //增加通话记录电话号码
                             action.time = time ;      //增加通话记录时间 
                             new StringBuilder().append(time).append("AAAAAAAA");
                             contacts.add(action);
                        }
                        // Marked as seen whether or not it was added, so the contact's other
                        // numbers are ignored.
                        contactIds.add(contractId);
                    }
                    if (c2 != null) {
                        c2.close();
                    }
                    callNumbers.add(phone);
                }
                // Call-log contacts alone can fill all 8 places.
                if (contacts.size() >= 8) {
                    break;
                }
                datassize++;
                if (datassize >= 200 ) {
					break;
				}
            }
            
            if (cursor != null) {
                cursor.close();
            }
            
          //判断加入列表contacts是否存在strequentContactID
            for (int i = 0; i < strequentContacts.size() && contacts.size() < 8; i++) {
				// Fills the list up to 8 from strequentContacts in order, skipping ids already
				// present. For example, 3 contacts from calls and 10 given entries, one sharing an
				// id with a call contact, add 5 more entries.
				boolean isNew = true;
				for (int j = 0; j < contacts.size(); j++) {
					if (contacts.get(j).id == strequentContacts.get(i).id) {
						isNew = false;
						break;	
					}
				}
				if (isNew) {
					contacts.add(strequentContacts.get(i));
				}
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG , e);
        }
        // When an exception is caught, the records collected so far are returned, possibly without
        // the fill from strequentContacts.
        return contacts;
    }
    
    /**
     * 画出圆形图片（裁剪并画圆形画）
     * @param bitmap
     * @return
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        Bitmap resultBitmap = null;
        
        Bitmap bm180 = null;
        // The input is normalised to 180 by 180; createScaledBitmap is called without filtering.
        if (bitmap.getWidth() == 180 && bitmap.getHeight() == 180) {
        	bm180 = bitmap;
        }else {
        	bm180 = Bitmap.createScaledBitmap(bitmap, 180, 180, false);
        }
        // ARGB_8888 keeps an alpha channel, so the corners outside the circle can stay
        // transparent.
        resultBitmap = Bitmap.createBitmap(bm180.getWidth(), bm180.getHeight(),Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        Rect rect  = new Rect(0, 0, bm180.getWidth(), bm180.getHeight());
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Clears the canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0,0,0,0);
        paint.setColor(Color.parseColor("#BAB399"));
        // The opaque circle acts as a mask; its colour is replaced by the bitmap pixels drawn
        // next.
        canvas.drawCircle(bm180.getWidth()/2,bm180.getHeight()/2,bm180.getWidth()/2,paint);
        // SRC_IN keeps source pixels only where the destination is already opaque, so the bitmap
        // shows inside the circle and nowhere else.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm180, rect, rect, paint);
        //资源转换成图片，原图资源不需要了，回收
        if ( bitmap != null && !bitmap.isRecycled() && bitmap != resultBitmap) {
			bitmap.recycle();
			bitmap = null;
		}
        // With a 180 by 180 input, bm180 is the input, which is already recycled and has its local
        // set to null. bm180 != bitmap is then true, but isRecycled() is also true, so it is not
        // recycled a second time.
        if (bm180 != bitmap && bm180 != null && !bm180.isRecycled() && bm180 != resultBitmap) {
        	bm180.recycle();
		}
        // The result is always a new 180 by 180 ARGB bitmap.
        return resultBitmap;
    }
   /**
    * 获取系统联系人头像，如果联系人无头像则返回null
    * @param resolver
    * @param contactId
    * @return
    */
   public static Bitmap getContactPhoto(ContentResolver resolver, int contactId) {
       Bitmap contactPhoto = null;
        InputStream is = null;
       // Returns null when the contact has no photo stream or the stream does not decode;
       // otherwise it returns the circular 180 by 180 version.
       final Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);   //得到联系人ID的URI地址
       is = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);   //可以从联系人图片的uri（contract_id）获得InputStream
       // 必须改原有图片转成圆形图片
       
       if (is != null) {
			// 如果联系人无头像，返回null
			 try {
			 Bitmap bm = BitmapFactory.decodeStream(is);
			 if (bm != null) {
			      	// toCircleBitmap recycles bm, so only the circular copy remains.
			      	contactPhoto = toCircleBitmap(bm);
			 }
			 } finally {
			      	// The stream is closed even if decoding or conversion throws; a failed close
			      	// is only logged.
			      	if (is != null) {
		                try {
		                    is.close();
		                } catch (IOException e) {
		                    e.printStackTrace();
		                    Logger.logException(TAG , e);
		                }
		            }
			}
			
	        return contactPhoto;
       }else {
    	   return null;
	}
  
   }

   /**
	 * 将Drawable转化为Bitmap
	 * 
	 * @param drawable
	 * @return 
	 */
   public static Bitmap drawableToBitmap(Drawable drawable) {	
  	  // RGB_565 has no alpha, and the new bitmap starts out black, so transparent parts of the
  	  // drawable come out black.
  	  final int intrinsicWidth = drawable.getIntrinsicWidth();
		final int intrinsicHeight = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,Bitmap.Config.RGB_565);		
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);	
		drawable.draw(canvas);
		return bitmap;
    }
}
