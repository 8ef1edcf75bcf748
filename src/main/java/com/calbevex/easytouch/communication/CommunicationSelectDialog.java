package com.calbevex.easytouch.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.adapter.GenericListAdapter;
import com.allerex.quicktouch.inland.adapter.GenericViewHolder;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.allerex.quicktouch.inland.favorites.CommunicationDao;
import com.allerex.quicktouch.inland.ui.ListenHomeDialog;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.util.Logger;

import java.util.List;

public class CommunicationSelectDialog extends ListenHomeDialog {
	private TextView cancelButton;
	private TextView okButton;
	ListView listView;
	private boolean forceShowPanel = false;
	OnDismissListener dismissListener;
	CommunicationDao appStore;
	Context context;
	int listType;
	List<CommunicationItem> items = null;
	int smallListHeight;
	int largeListHeight;
	View topLine;
	View bottomLine;
	/**
	 * 此变量如果为true，表示不启动容器显示动画，只是隐藏动画。
	 */
	boolean suppressPanelShow = false;

	public CommunicationSelectDialog(Context context, CommunicationDao appStore, int listType) {
		super(context, R.style.CommunicationListDialog);
		this.context = context;
		this.appStore = appStore;
		this.listType = listType;
		setupDismissListener();
	}

	Handler itemsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:// 填充联系方式列表

				Object obj = msg.obj;
				if (obj instanceof List) {
					items = (List<CommunicationItem>) obj;
				} else {
					items = null;
				}

				if (items != null && items.size() > 2) {
					if (items.size() >= 5) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
						lp.height = largeListHeight;
						listView.setLayoutParams(lp);
						listView.invalidate();
					} else {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
						lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
						listView.setLayoutParams(lp);
						listView.invalidate();
					}
				} else {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
					lp.height = smallListHeight;
					listView.setLayoutParams(lp);
					listView.invalidate();
				}

				if (items != null && items.size() <= 5) {
					bottomLine.setVisibility(View.GONE);
					topLine.setVisibility(View.GONE);
				} else {
					bottomLine.setVisibility(View.VISIBLE);
					topLine.setVisibility(View.VISIBLE);
				}

				GenericListAdapter mAdapter = new GenericListAdapter(context, items) {

					private Resources resources;
					private String packageName;

					@Override
					public void bindView(GenericViewHolder holder, final Object item) {

						CommunicationItem contact = (CommunicationItem) item;
						if (resources == null) {
							resources = context.getResources();
						}
						if (packageName == null) {
							packageName = context.getPackageName();
						}

						String appName = ContactUtils.getChannelLabel(contact.channelId, context);
						View appNameTv = holder.findView(R.id.app_name);
						if (appNameTv instanceof TextView) {
							((TextView) appNameTv).setText(appName);
						}

						String iconStr = ContactUtils.getChannelIcon(contact.channelId);
						int resId = resources.getIdentifier(iconStr, "drawable", packageName);

						View appIconView = holder.findView(R.id.app_icon);
						if (appIconView instanceof ImageView) {
							((ImageView) appIconView).setImageResource(resId);
						}

						CheckBox checkBox = (CheckBox) holder.findView(R.id.app_check);
						checkBox.setChecked(contact.enabled);

						final int position = holder.position;
						checkBox.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								CommunicationItem item = (CommunicationItem) items.get(position);

								item.enabled = !item.enabled;

								((GenericListAdapter) listView.getAdapter()).notifyDataSetChanged();

							}
						});

					}
				};

				listView.setAdapter(mAdapter);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DeviceSettings.getInstance();
		if (DeviceSettings.isShowWhenScreenOff()) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		} else {
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}

		setContentView(R.layout.lay_communication_select);
		smallListHeight = DensityUtils.dip2px(context, 196);
		largeListHeight = DensityUtils.dip2px(context, 412);
		listView = (ListView) findViewById(R.id.communicationlistview);
		cancelButton = (TextView) findViewById(R.id.btn_cancle);
		okButton = (TextView) findViewById(R.id.btn_ok);
		topLine = findViewById(R.id.topline);
		bottomLine = findViewById(R.id.bottomline);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				CommunicationItem item = (CommunicationItem) items.get(position);
				item.enabled = !item.enabled;

				((GenericListAdapter) parent.getAdapter()).notifyDataSetChanged();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommunicationSelectDialog.this.dismiss();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				suppressPanelShow = true;
				CommunicationSelectDialog.this.dismiss();
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (null == appStore) {
							appStore = new CommunicationDao(context.getApplicationContext());
						}
						appStore.updateEnabled(items);

						/* 联系人设置更新后自动开启容器面板 */
						Intent intent = new Intent(EasyTouchService.ACTION_OPEN_PANEL_HIDE_BUTTON);
						intent.putExtra("panel_id", R.id.lay_communication);
						context.sendBroadcast(intent);
					}
				}).start();
			}
		});

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (null == appStore) {
					appStore = new CommunicationDao(context.getApplicationContext());
				}
				List<CommunicationItem> sortedList = appStore.queryByContact(listType, false);
				Message msg = itemsHandler.obtainMessage(200);
				msg.obj = sortedList;
				msg.sendToTarget();
			}
		}).start();
	}

	BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				return;
			}
			if ("globalactions".equals(intent.getStringExtra("reason"))) {
			} else if ("homekey".equals(intent.getStringExtra("reason"))) {
				forceShowPanel = true;
				if (CommunicationSelectDialog.this.isShowing()) {
					dismiss();
				}
			} else if ("recentapps".equals(intent.getStringExtra("reason"))) {
			}
		}
	};

	@Override
	public void show() {

		try {
			IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			this.getContext().registerReceiver(closeDialogReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("CommunicationSelectDialog", e);
		}

		super.show();
	}

	@Override
	public void setupDismissListener() {
		super.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				try {
					CommunicationSelectDialog.this.getContext().unregisterReceiver(closeDialogReceiver);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logException("CommunicationSelectDialog", e);
				}

				if (dismissListener != null) {
					dismissListener.onDismiss(dialog);
				}
			}
		});
	}

	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		this.dismissListener = listener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent hideintent = new Intent();
		hideintent.setAction(EasyTouchService.ACTION_HIDE_FLOATBUTTON);
		hideintent.putExtra("quickhide", true);
		context.sendBroadcast(hideintent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (forceShowPanel) {
			forceShowPanel = false;
			Intent showintent = new Intent();
			showintent.setAction(EasyTouchService.ACTION_SHOW_FLOATBUTTON);
			showintent.putExtra("force_show", 1);
			context.sendBroadcast(showintent);

		} else {
			if (suppressPanelShow) {
				suppressPanelShow = false;

			} else {
				/* 恢复联系人块的显示 */
				Intent restorePanelAction = new Intent(EasyTouchService.ACTION_OPEN_PANEL_HIDE_BUTTON);
				restorePanelAction.putExtra("panel_id", R.id.lay_communication);
				context.sendBroadcast(restorePanelAction);
			}

		}
	}
}
