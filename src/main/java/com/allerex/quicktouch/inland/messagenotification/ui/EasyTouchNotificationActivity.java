/*
 * Shows the notifications collected in EasyTouchService.messageList as a floating dialog list.
 * showNotifications opens it; onStart hides the floating button and registers for the listener
 * service's capture and cancel broadcasts, and onStop shows the button again and unregisters. Item
 * taps and clear-all change messageList directly, swipe dismissal removes through
 * adapter.messages, and after each change refreshListLayout resizes the list. Clear-all also sends
 * the remove-all command that the listener service handles.
 */
package com.allerex.quicktouch.inland.messagenotification.ui;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.adapter.NotificationAdapter;
import com.allerex.quicktouch.inland.bean.EasyTouchMessage;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.allerex.quicktouch.inland.ui.ListenHomeDialog;
import com.allerex.quicktouch.inland.ui.SlideListView;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.util.Logger;

public class EasyTouchNotificationActivity extends ListenHomeDialog implements View.OnClickListener,AdapterView.OnItemClickListener{
	private View rootView;
	private View clearButton;
	private View backButton;
	private SlideListView listView;
	private NotificationAdapter adapter;
	private View topDivider;
	private View bottomDivider;
	private Context context;
	private int collapsedHeight;
	private int expandedHeight;
	
	
	/**
	 * Private constructor; instances come only from showNotifications. The stored context is used
	 * for inflation, broadcasts and receiver registration.
	 */
	private EasyTouchNotificationActivity(Context context) {
		super(context,R.style.NoticeDialog);
		this.context = context;
	}
	
	public static void showNotifications(Context context){
		EasyTouchNotificationActivity notificationActivity = new EasyTouchNotificationActivity(context);
		notificationActivity.show();
	}

	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceSettings.getInstance();
		// Both window types are overlay types, which let a dialog built from a non-activity
		// context appear over other apps. The DeviceSettings flag picks TYPE_SYSTEM_ERROR over
		// TYPE_SYSTEM_ALERT.
		if (DeviceSettings.isShowWhenScreenOff()) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		}else{
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		rootView = View.inflate(context, R.layout.notification_listview, null);
		setContentView(rootView);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The width is fixed at 305dp; the 268dp and 412dp heights below are the two fixed sizes
		// that refreshListLayout chooses between.
		p.width = DensityUtils.dip2px(getContext(), 305.0F);
		getWindow().setAttributes(p);
		setCanceledOnTouchOutside(true);
		collapsedHeight = DensityUtils.dip2px(context, 268.0F);
		expandedHeight = DensityUtils.dip2px(context, 412.0F);
		listView = (SlideListView) findViewById(R.id.notification_listview);
		clearButton = findViewById(R.id.btn_clear);
		backButton = findViewById(R.id.btn_back);
		topDivider = findViewById(R.id.topline);
		bottomDivider = findViewById(R.id.bottomline);
		// refreshListLayout touches listView and both dividers, so it must run after the
		// findViewById calls.
		refreshListLayout();
		adapter = new NotificationAdapter(context, EasyTouchService.messageList);
		listView.setAdapter(adapter);
		rootView.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// The index is bounds-checked before removal, but the layout is recomputed in any case,
		// and the dialog closes once the adapter reports no items.
		listView.setOnDismissCallback(new SlideListView.DismissCallback() {
			@Override
			public void onDismiss(int position) {
				if (adapter.getCount() > position && position >= 0) {
					adapter.messages.remove(position);
					adapter.notifyDataSetChanged();
				}
				refreshListLayout();
				if (adapter.getCount() == 0) {
					dismiss();
				}
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// With a null or empty list there is nothing to show, so the dialog dismisses itself
		// instead of hiding the floating button.
		if (EasyTouchService.messageList != null && EasyTouchService.messageList.size() > 0) {
			Intent intent = new Intent();
			intent.setAction(EasyTouchService.ACTION_HIDE_FLOATBUTTON);
			context.sendBroadcast(intent);
		}else{
			dismiss();
		}
		IntentFilter intentFilter = new IntentFilter(
				"com.allerex.quicktouch.inland.action_capture_notification");
		intentFilter.addAction("com.allerex.quicktouch.inland.action_cancel_notification");
		context.registerReceiver(receiver, intentFilter);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		Intent intent = new Intent();
		intent.setAction(EasyTouchService.ACTION_SHOW_FLOATBUTTON);
		// The show broadcast carries force_show set to 1.
		intent.putExtra("force_show", 1);
		context.sendBroadcast(intent);
		// Pairs with the registration in onStart; the two must stay balanced, or unregistering
		// throws.
		context.unregisterReceiver(receiver);
	}
	@Override
	public void onBackPressed() {
		dismiss();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A tap on the root view, outside the list's own views, closes the dialog like the back
		// button does.
		if (id == rootView.getId()) {
			dismiss();
		}else{
			switch (id) {
			case R.id.btn_back:
				dismiss();
				break;
			case R.id.btn_clear:
				// The shared list is emptied before the adapter is notified, and then the listener
				// service is told to cancel every system notification. The command is restricted
				// to this package so that it matches the service's receiver.
				EasyTouchService.messageList.clear();
				adapter.notifyDataSetChanged();
				Intent commandIntent = new Intent("com.allerex.quicktouch.inland.command_removeall_notification");
				commandIntent.setPackage(context.getPackageName());
				context.sendBroadcast(commandIntent);
				dismiss();
				break;

			default:
				break;
			}
		}
	}

	private Handler handler = new Handler();
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.allerex.quicktouch.inland.action_capture_notification".equals(action) ||
					"com.allerex.quicktouch.inland.action_cancel_notification".equals(action)) {
				// The refresh is deferred by 50 ms instead of running inline, so the list is read
				// after the current broadcast has finished dispatching.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						refreshListLayout();
						adapter.notifyDataSetChanged();
					}
				}, 50);
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NotificationAdapter adapter = (NotificationAdapter) parent
				.getAdapter();
		EasyTouchMessage easyTouchMessage = (EasyTouchMessage) adapter
				.getItem(position);
		if (easyTouchMessage != null) {
			if (easyTouchMessage.contentIntent != null) {
				try {
					// For messages tagged "go_pushtheme", the notification with that id is
					// cancelled through this app's NotificationManager before the intent is sent.
					if ("go_pushtheme".equals(easyTouchMessage.tag)) {
						new StringBuilder("easyTouchMessage.id = ")
								.append(easyTouchMessage.id);
						NotificationManager notificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancel(easyTouchMessage.id);
					}
					final PendingIntent contentIntent = easyTouchMessage.contentIntent;
					// If the PendingIntent has been cancelled, the exception is logged, and the
					// message stays in the list with the dialog still open.
					contentIntent.send();
					EasyTouchService.messageList.remove(easyTouchMessage);
					adapter.notifyDataSetChanged();
					refreshListLayout();
					dismiss();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
					Logger.logException("EasyTouchNotificationActivity",e);
				}
			}
		}
	}
	
	/**
	 * Sizes the list by message count: null or up to 3 messages gives 268dp, 4 gives wrap_content,
	 * and 5 or more gives 412dp. The dividers are hidden for 5 or fewer messages and shown for 6
	 * or more or for a null list.
	 */
	public final void refreshListLayout(){
		if (EasyTouchService.messageList != null && EasyTouchService.messageList.size() > 3) {
			if (EasyTouchService.messageList.size() >= 5) {
				RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) listView.getLayoutParams();
				layoutParams.height = expandedHeight;
				listView.setLayoutParams(layoutParams);
				listView.invalidate();
			}else{
				RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) listView.getLayoutParams();
				layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				listView.setLayoutParams(layoutParams);
				listView.invalidate();
			}
		}else{
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) listView.getLayoutParams();
			layoutParams.height = collapsedHeight;
			listView.setLayoutParams(layoutParams);
			listView.invalidate();
		}
		if (EasyTouchService.messageList != null && EasyTouchService.messageList.size() <= 5) {
			bottomDivider.setVisibility(View.GONE);
			topDivider.setVisibility(View.GONE);
		}else{
			bottomDivider.setVisibility(View.VISIBLE);
			topDivider.setVisibility(View.VISIBLE);
		}
	}
}
