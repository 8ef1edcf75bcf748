/*
 * Handles callbacks from the XG push service and turns incoming pushes into local notifications or
 * in-app popups. For a custom text message, onTextMessage parses the JSON custom content into a
 * PushMessage and copies it onto the shared PushNotification.sharedInstance. It then starts a
 * reach report, picks a click target from the action and builds a notification whose tap opens
 * NotifyControlActivity with the action, message id and target in its extras.
 * onNotifactionShowedResult maps the numeric action type of a notification the service showed
 * itself in the same way, and records the message id, prefixed with "xg", in ThemeManager and the
 * shared ReachReporter. The register, tag and click callbacks only check their inputs and read the
 * result.
 */
package com.allerex.quicktouch.inland.broadcastreceiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.allerex.quicktouch.inland.actions.PushIconCallback;
import com.allerex.quicktouch.inland.actions.PushNotification;
import com.allerex.quicktouch.inland.actions.PushReachReportTask;
import com.allerex.quicktouch.inland.actions.ReachReportThread;
import com.allerex.quicktouch.inland.actions.ReachReporter;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.PopupWindow2;
import com.allerex.quicktouch.inland.bean.PushMessage;
import com.allerex.quicktouch.inland.cache.ImageLoaderHelper;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.allerex.quicktouch.inland.pushmessage.NotifyControlActivity;
import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.calbevex.simpletools.common.util.Logger;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽 消息推送.
 */
public class XG_MessageReceiver extends XGPushBaseReceiver {

	/**
	 * 注册结果反馈
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		// Both arguments are required; a null from the service ends the callback with nothing
		// done.
		if (context == null || message == null) {
			return;
		}
		// An error code of 0 means registration succeeded, and only then is the token read.
		if (errorCode == 0) {
			// 在这里拿token
			String token = message.getToken();
		}
	}

	/**
	 * 反注册结果反馈
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	/**
	 * 设置tag反馈
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		// Builds a result text from the error code: tag "vip" with code 0 gives a success text,
		// and any other code adds that code to a failure text.
		if (context == null) {
			return;
		}

		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
	}

	/**
	 * 删除tag反馈
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		// Same pattern as tag setting, applied to tag deletion.
		if (context == null) {
			return;
		}

		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}

	}

	/**
	 * Handles a pass-through message, and nothing happens unless the custom content is a non-empty
	 * JSON object. Each field is read with getString, so a missing content, msgid, title, open_ac,
	 * ac_target, bar_icon or valid_time key, or a valid_time without "r", throws JSONException and
	 * drops the whole message into the outer catch.
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();

		String content=null;
		String msgid=null;
		
		String title;
		String open_ac;
		String ac_target;
		String bar_icon;
		String valid_time;
		String endTime;
		
		ThemeBean themeBean = null;
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null&&customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				content = obj.getString("content");
				msgid = obj.getString("msgid");
				title = obj.getString("title");
				open_ac = obj.getString("open_ac");
				ac_target = obj.getString("ac_target");
				bar_icon = obj.getString("bar_icon");
				valid_time = obj.getString("valid_time");
				// valid_time is itself a JSON string, and only its "r" entry is kept, as the
				// validity end passed on for mascot messages.
				JSONObject validTimeJson = new JSONObject(valid_time);
				endTime = validTimeJson.getString("r");
				
				
				PushMessage msg = new PushMessage();
				
				msg.title=title;
				msg.messageId=msgid;
				msg.content=content;
				
				msg.largeIconUrl=bar_icon;
				msg.validTime=endTime;
				
				// open_ac selects the action: "1" opens the app, "2" the activity named in
				// ac_target, "3" the URL in ac_target, "4" a custom payload and "5" a mascot
				// payload; any other value assigns no action here.
				if(open_ac.equals("1")){
					msg.action="go_app";
				}else if(open_ac.equals("2")){
					msg.action="go_activity";
					msg.activityName=ac_target;
				}else if(open_ac.equals("3")){
					msg.action="go_url";
					msg.url=ac_target;
				}else if(open_ac.equals("4")){
					msg.action="go_custom";
					msg.customPayload=ac_target;
				}else if(open_ac.equals("5")){
					msg.action="go_mascot";
					msg.customPayload=ac_target;
				}
				
				// One PushNotification instance is reused for every message, so each field is
				// overwritten here to keep values from a previous push out of this one.
				if(PushNotification.sharedInstance==null){
					PushNotification.sharedInstance = new PushNotification();
				}
				PushNotification notification = PushNotification.sharedInstance;
				try {
					notification.action = msg.action;
					notification.messageId = msg.messageId;
					notification.title = msg.title;
					notification.content = msg.content;
					// customPayload, marketPackage, pushThemeName and themePreviewUrl start null
					// and are filled only by the custom branch below. contentIntent stays null
					// unless a branch sets it, and that alone decides whether a notification is
					// built.
					notification.customPayload = null;
					notification.marketPackage = null;
					notification.pushThemeName = null;
					notification.activityName = msg.activityName;
					notification.themePreviewUrl = null;
					notification.url = msg.url;
					// Truncating the current time to int gives a request code that differs between
					// messages, so FLAG_UPDATE_CURRENT does not replace the extras of a pending
					// intent still held by an earlier notification.
					notification.requestCode = (int) System.currentTimeMillis();
					notification.smallIconName = msg.smallIconName;
					notification.contentIntent = null;
					// 通知被清除时发出的广播
					notification.deleteIntent = PendingIntent.getBroadcast(context, notification.requestCode,
							new Intent(context.getPackageName() + ".action_notifyappstart")
									.putExtra("pkgName", context.getPackageName()),
							PendingIntent.FLAG_UPDATE_CURRENT);
					notification.largeIconUrl = msg.largeIconUrl;
				} catch (Exception e) {
					Logger.logException("MessageLogic_XG_JSON", e);
					e.printStackTrace();
				}
				// The reach report is started, only when a network is available, with the same
				// shared instance that the following steps keep changing while the click target is
				// resolved.
				if (NetworkUtils.isNetworkAvailable(context)) {
					new PushReachReportTask(notification, context).start();
				}
				
				// A null action, as when open_ac matched no case, ends handling here after the
				// reach report has already been started.
				if (notification.action == null) {
					return;
				}
				// Matching checks whether the full intent action string ends with the short
				// action: "com.calbevex.easytouch.intent.notify.go_custom".endsWith("go_custom")
				// is true, so the names set above select these branches.
				if ("com.calbevex.easytouch.intent.notify.go_custom".endsWith(notification.action)) {
					// 自定义行为：应用市场、推送主题或主题详情
					notification.customPayload = msg.customPayload;
					// The custom payload is tried in order: a "market" key, else a "pushtheme"
					// key, else a full theme parsed by PushNotification.parseTheme. A
					// JSONException at each step moves on to the next.
					try {
						notification.marketPackage = new JSONObject(notification.customPayload).getString("market");
						themeBean = null;
					} catch (JSONException e) {
						e.printStackTrace();
						try {
							notification.pushThemeName = new JSONObject(notification.customPayload).getString("pushtheme");
						} catch (JSONException e1) {
							e1.printStackTrace();
							themeBean = PushNotification.parseTheme(context, notification.customPayload);
							Logger.logException("MessageLogic_XG_JSON", e1);
						}
						Logger.logException("MessageLogic_XG_JSON", e);
					}
					// Nothing is shown when none of the three yielded a value, e.g. a payload
					// {"market":""}, which stops the search with an empty package.
					if ((notification.marketPackage == null || notification.marketPackage.equals(""))
							&& (notification.pushThemeName == null || notification.pushThemeName.equals(""))
							&& themeBean == null) {
						return;
					}
					Intent intent = new Intent(context, NotifyControlActivity.class);
					Bundle b = new Bundle();
					// The first non-null of market package, theme name and theme bean decides the
					// action extra, and both theme cases also tell ThemeManager that a new theme
					// exists.
					if (notification.marketPackage != null) {
						b.putString("packagename", notification.marketPackage);
						b.putString("action", "com.calbevex.easytouch.intent.notify.go_custom_market");
					} else if (notification.pushThemeName != null) {
						ThemeManager.getInstance().setNewThemeExist(context, true);
						b.putString("themename", notification.pushThemeName);
						b.putString("action", "com.calbevex.easytouch.intent.notify.go_custom_pushtheme");
					} else if (themeBean != null) {
						ThemeManager.getInstance().setNewThemeExist(context, true);
						notification.themePreviewUrl = themeBean.coverUrl;
						b.putSerializable("themeBean", themeBean);
						b.putBoolean("pushTheme_flag", true);
						b.putString("messageid", notification.messageId);
						b.putString("pushTheme", themeBean.name);
						b.putString("action", "com.calbevex.easytouch.intent.notify.go_custom_pushthemedetail");
					}
					b.putString("msgid", notification.messageId);
					intent.putExtras(b);
					notification.contentIntent = PendingIntent.getActivity(context, notification.requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				} else if ("com.calbevex.easytouch.intent.notify.go_activity".endsWith(notification.action)) {
					if (notification.activityName == null || notification.activityName.equals("")) {
						return;
					}
					Intent intent = new Intent(context, NotifyControlActivity.class);
					Bundle b = new Bundle();
					b.putString("activityname", notification.activityName);
					b.putString("msgid", notification.messageId);
					b.putString("action", "com.calbevex.easytouch.intent.notify.go_activity");
					intent.putExtras(b);
					notification.contentIntent = PendingIntent.getActivity(context, notification.requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				} else if ("com.calbevex.easytouch.intent.notify.go_url".endsWith(notification.action)) {
					if (notification.url == null || notification.url.equals("")) {
						return;
					}
					Intent intent = new Intent(context, NotifyControlActivity.class);
					Bundle b = new Bundle();
					b.putString("msgid", notification.messageId);
					b.putString("url", notification.url);
					b.putString("action", "com.calbevex.easytouch.intent.notify.go_url");
					intent.putExtras(b);
					notification.contentIntent = PendingIntent.getActivity(context, notification.requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				} else {
					// Only go_app reaches the notification path from here. A mascot message
					// schedules a PopupWindow2 alarm with its payload and the "r" end time and
					// returns, and any other action returns silently.
					if (!"com.calbevex.easytouch.intent.notify.go_app".endsWith(notification.action)) {
						// 吉祥物消息不发通知，直接显示
						if ("com.calbevex.easytouch.intent.notify.go_mascot".endsWith(notification.action)) {
							ThemeManager.getInstance().setMsgId(notification.messageId);
							notification.customPayload = msg.customPayload;
							String validTime = msg.validTime;
							new PopupWindow2().startInjectAlarm(context, notification.customPayload, validTime);
						}
						return;
					}
					Intent intent = new Intent(context, NotifyControlActivity.class);
					Bundle b = new Bundle();
					b.putString("msgid", notification.messageId);
					b.putString("action", "com.calbevex.easytouch.intent.notify.go_app");
					intent.putExtras(b);
					notification.contentIntent = PendingIntent.getActivity(context, notification.requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
				
				// The delete intent set earlier broadcasts "<package>.action_notifyappstart" with
				// the package name when the user clears the notification.
				if (notification.contentIntent != null) {
					android.support.v7.app.NotificationCompat.Builder builder =
							new android.support.v7.app.NotificationCompat.Builder(context);
					builder.setContentTitle(notification.title);
					builder.setContentText(notification.content);
					builder.setContentIntent(notification.contentIntent);
					builder.setWhen(System.currentTimeMillis());
					builder.setDefaults(Notification.DEFAULT_VIBRATE);
					if (notification.deleteIntent != null) {
						builder.setDeleteIntent(notification.deleteIntent);
					}
					// The small icon is looked up by drawable name in the app's own package,
					// falling back to "ic_notification"; getIdentifier returns 0 when the name is
					// not found.
					if (notification.smallIconName != null && !notification.smallIconName.equals("")) {
						builder.setSmallIcon(context.getResources().getIdentifier(notification.smallIconName, "drawable", context.getPackageName()));
					} else {
						builder.setSmallIcon(context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName()));
					}
					builder.setAutoCancel(true);
					// 有大图标时先加载图标再显示通知
					if (notification.largeIconUrl != null && !notification.largeIconUrl.trim().equals("")) {
						// With a non-blank large icon URL, the builder goes to PushIconCallback
						// through the image loader. Otherwise loadIconAndNotify is called directly
						// with a null icon.
						ImageLoaderHelper.getInstance(context).loadImage(notification.largeIconUrl,
								new PushIconCallback(notification, context, builder));
					} else {
						notification.loadIconAndNotify(context, builder, null);
					}
				}
				
			} catch (JSONException e) {
				// A parse error in any required field ends here, so no notification is prepared
				// for that message.
				e.printStackTrace();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
		}
		
		
	}
	
	/**
	 * Runs after the service has displayed a notification itself, and maps its numeric action type
	 * to the same NotifyControlActivity extras that onTextMessage uses.
	 */
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		
		// The shared ReachReporter is reused, and its message is reset first so a failed read
		// below leaves null rather than the previous id.
		if (ReachReporter.instance == null) {
			ReachReporter.instance = new ReachReporter();
		}
		ReachReporter reporter = ReachReporter.instance;
		reporter.message = null;
		int action_type = 0;
		String url = null;
		String title = null;
		String content = null;
		String activity_name = null;
		if (notifiShowedRlt != null) {
			try {
				action_type = notifiShowedRlt.getNotificationActionType();
				// The message id gets the "xg" prefix, so id 123 becomes "xg123". That string is
				// stored as ThemeManager's current message id and sent as "msgid" in every extra
				// below.
				reporter.message = "xg" + (new Long(notifiShowedRlt.getMsgId())).toString();
				title = notifiShowedRlt.getTitle();
				content = notifiShowedRlt.getContent();
				activity_name = notifiShowedRlt.getActivity();
				// The activity name and the URL are both read from the result's activity field,
				// which also carries the JSON payload for type 4.
				url = notifiShowedRlt.getActivity();
				ThemeManager.getInstance().setMsgId(reporter.message);
			} catch (Exception e) {
				Logger.logException("MessageLogic_XG", e);
			}
		}
		
		String pkg_name = null;
		NotificationCompat.Builder builder=null;
		PendingIntent contentIntent = null; 
//		4 自定义行为：应用市场或推送主题
		if(action_type == 4){
			// Type 4 tries "market" first, and a JSONException from a non-JSON payload or a
			// missing key moves on to the "pushtheme" key.
			String payload = notifiShowedRlt.getActivity();
			try {
				JSONObject json = new JSONObject(payload);
				pkg_name = json.getString("market");
				if(pkg_name!=null && !pkg_name.equals("")){
					Intent intent = new Intent(context, NotifyControlActivity.class);
					Bundle b = new Bundle();
					b.putString("packagename", pkg_name);	
					b.putString("action", "com.calbevex.easytouch.intent.notify.go_custom_market");
					b.putString("msgid", reporter.message);
					intent.putExtras(b);
					contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
			} catch (JSONException e) {
				// Of all the action types, only the push-theme case starts a ReachReportThread
				// here, and only with a network.
				e.printStackTrace();
				String pushtheme = null;
				try {
					JSONObject json2 = new JSONObject(payload);
					pushtheme = json2.getString("pushtheme");
				} catch (JSONException e1) {
					e1.printStackTrace();
					Logger.logException("MessageLogic_XG", e1);
				}
				Logger.logException("MessageLogic_XG", e);
				if (pushtheme!=null && !pushtheme.equals("")) {
					Intent intent = new Intent(context, NotifyControlActivity.class);
					Bundle b = new Bundle();
					b.putString("action", "com.calbevex.easytouch.intent.notify.go_custom_pushtheme");
					b.putString("themename", pushtheme);
					ThemeManager.getInstance().setNewThemeExist( context, true);
					if (NetworkUtils.isNetworkAvailable(context)){
						new ReachReportThread(reporter, context).start();
					}
					b.putString("msgid", reporter.message);
					intent.putExtras(b);
					contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
			}	
//			2 打开指定的activity
		} else if (action_type == 2) {
			// Types 2 and 3 return early when their target is empty. Type 1 needs no target, and
			// any other type leaves contentIntent null.
			if (activity_name == null || activity_name.equals("")) {
				return;
			}
			Intent intent = new Intent(context, NotifyControlActivity.class);
			Bundle b = new Bundle();
			b.putString("action", "com.calbevex.easytouch.intent.notify.go_activity");
			b.putString("msgid", reporter.message);
			b.putString("activityname", activity_name);
			intent.putExtras(b);
			contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
//			3 打开通知中的URL
		} else if (action_type == 3) {
			if (url == null || url.equals("")) {
				return;
			}
			Intent intent = new Intent(context, NotifyControlActivity.class);
			Bundle b = new Bundle();
			b.putString("action", "com.calbevex.easytouch.intent.notify.go_url");
			b.putString("msgid", reporter.message);			
			b.putString("url", url);
			intent.putExtras(b);
			contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
//			1 打开app本身
		}else if (action_type == 1) {
			Intent intent = new Intent(context, NotifyControlActivity.class);
			Bundle b = new Bundle();
			b.putString("action", "com.calbevex.easytouch.intent.notify.go_app");
			b.putString("msgid", reporter.message);
			intent.putExtras(b);
			contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} 	
//		行动处理
		if (contentIntent != null) {
			// Title and text come from the showed result, and the small icon is the "ic_launcher"
			// drawable looked up in the app's package.
			builder=new NotificationCompat.Builder(context);
			builder.setContentTitle(title);  
			builder.setContentText(content);  
			builder.setContentIntent(contentIntent);  
			builder.setSmallIcon(context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName()));
			
			builder.setAutoCancel(true);
		} 
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}

		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// isNull guards the getString call, which would throw for a missing key; invalid
				// JSON is logged rather than rethrown.
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
		}
	}

}
