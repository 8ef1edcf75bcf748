/*
 * Drives a panel of nine shortcut slots for one contact's communication channels: slot 5 is a
 * fixed back button, and slots 1-4 and 6-9 show items in list order, followed by one add slot. A
 * list arrives as handler message 100, which stores it and calls refresh to rebind every slot.
 * setEditMode then only toggles delete badges, backgrounds and the add slot, so it relies on
 * refresh having run first. Long-pressing enters edit mode, and the blank area or back slot leaves
 * it or returns to the main panel. Deleting drops the item locally and writes its disabled flag
 * through the dao on a new thread; with no items outside edit mode, an empty panel replaces the
 * grid.
 */
package com.calbevex.easytouch.communication;

import com.umeng.analytics.MobclickAgent;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.cache.HapticFeedbackHelper;
import com.allerex.quicktouch.inland.favorites.CommunicationDao;
import com.calbevex.easytouch.EasyTouchService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 沟通方式辅助类
 * 
 */
public class CommunicationHelper implements View.OnClickListener, View.OnLongClickListener{
	private static final String TAG = CommunicationHelper.class.getSimpleName();

	public View communicationLayout;
	private View contentLayout;
	private View nullPanelLayout;//空空如也页

	/**
	 * Items in display order; null until the handler delivers a list. Item k (0-based) sits in
	 * slot k+1 for k<4 and slot k+2 otherwise, skipping the back button.
	 */
	private List<CommunicationItem> items;
	
	// 1-4,6-9用来显示CommunicationItem，当只有add键显示时，CommunicationItem为null
	private String addTag = "add"; // 表示添加按钮标记
	/**
	 * Tag for unused, hidden slots; onClick acts on a String tag only when it equals addTag, so
	 * these slots do nothing.
	 */
	private String nullTag = "nullview"; // 表示空按钮
	private EasyTouchService service;
	
	/**
	 * Package-private so LoadItemsTask can query it and the select dialog can edit through it.
	 */
	CommunicationDao dao;
	
	/**
	 * While true, delete badges and the add slot show, and tapping an item no longer opens its
	 * channel.
	 */
	public boolean editing = false;// 是否处于编辑模式
	
	/**
	 * Contact whose channels LoadItemsTask queries and the select dialog edits; set it before
	 * loading.
	 */
	public int contactId;
	public String accountName;
	
	public CommunicationHelper(EasyTouchService service) {
		this.service = service;
		
		communicationLayout = service.rootLayout.findViewById(R.id.lay_communication);
		contentLayout =  communicationLayout.findViewById(R.id.lay_communication_content);
		nullPanelLayout = communicationLayout.findViewById(R.id.rl_nullpanel);
		
		if (dao == null) {
			dao = new CommunicationDao(service.getApplicationContext());
		}
		
		// A failure here is only printed, so slots after the failing one are left without
		// listeners.
		try {
			setupListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Per-slot view ids are looked up by name (communication_app_N, tv_app_name_N,
	 * btn_app_delete_N), so the layout must follow that numbering; delete badges get a click
	 * listener only.
	 */
	private void setupListeners() {
		// 空白区域
		communicationLayout.setOnClickListener(this);
		communicationLayout.setOnLongClickListener(this);

		// 快捷方式
		Resources resources = service.getResources();
		String packageName = service.getPackageName();
		
		View appView = null;
		TextView txtView = null;
		ImageView btnDelete = null;
		 for (int i = 1; i <= 9; i++) {
				// Slot 5 has its own ids and only needs the themed back icon and listeners.
				if (i == 5) {
					View scIcon = contentLayout.findViewById(R.id.rl_btn_back_communication);
					scIcon.setOnClickListener(this);
					scIcon.setLongClickable(true);
					scIcon.setOnLongClickListener(this);
					ImageView iconView = (ImageView) scIcon.findViewById(R.id.btn_back_communication);
					ThemeManager.getInstance().setImageViewDrawableMode(iconView,service.getApplicationContext(),"drawable","selector_ic_back",0);
					continue;
				}
				 int appId = resources.getIdentifier("communication_app_" + i, "id", packageName);
				 appView = contentLayout.findViewById(appId);
				 appView.setOnClickListener(this);
				 appView.setOnLongClickListener(this);
				
				int textId = resources.getIdentifier("tv_app_name_" + i, "id", packageName);
				txtView = (TextView)appView.findViewById(textId);
				
				txtView.setTextColor(ThemeManager.getColorStateList(service.getApplicationContext(), "color", "selector_color_icon","values","colors","stylecolors"));
				
				int deleteId =  resources.getIdentifier("btn_app_delete_" + i, "id", packageName);
				btnDelete = (ImageView)appView.findViewById(deleteId);
				btnDelete.setOnClickListener(this);
		 }
	}

	/**
	 * 刷新快捷方式
	 */
	public final void refresh() {
		Resources resources = service.getResources();
		String packageName = service.getPackageName();
		// The add slot follows the last item and skips the back slot: 3 items give slot 4; 4 items
		// give 5, which is bumped to 6; 8 items give 10, past the loop, so a full grid shows no
		// add slot.
		int itemSize = (items == null) ? 0 : items.size(); // 图标数
		// add键所在位置
		int addCisIndex = itemSize + 1 >= 5 ? itemSize + 2 : itemSize + 1;

		View scView = null;
		int itemId = -1;
		ImageView ivIcon = null;
		TextView tvName = null;
		ImageView btnDelete = null;
		for (int j = 1; j <= 9; j++) {
			if (j == 5) {
				scView = contentLayout.findViewById(R.id.rl_btn_back_communication);
				if(editing){
					scView.setBackgroundDrawable(null);
				}else{
					scView.setBackgroundDrawable(resources.getDrawable(R.drawable.ripple_rectangle));
				}
				continue;
				}
				
				itemId = resources.getIdentifier("communication_app_" + j, "id", packageName);
				scView = contentLayout.findViewById(itemId);
				ivIcon = (ImageView) scView.findViewById(resources.getIdentifier("iv_app_icon_" + j, "id", packageName));
				tvName = (TextView) scView.findViewById(resources.getIdentifier("tv_app_name_" + j, "id", packageName));
				btnDelete = (ImageView) scView.findViewById(resources.getIdentifier("btn_app_delete_" + j, "id", packageName));
				
				tvName.setTextColor(ThemeManager.getColorStateList(service.getApplicationContext(), "color", "selector_color_icon","values","colors","stylecolors"));
				
				if (j < addCisIndex) {
					// Slot j maps to item j-1 before the back button and j-2 after it; for
					// example, slot 6 shows items[4].
					CommunicationItem info = items.get(j > 5 ? j - 2 : j - 1);
					
					String labelName = ContactUtils.getChannelLabel(info.channelId,service.getApplicationContext());
					// An item with no channel label is removed from the list (not from the dao),
					// and the decrement makes the loop retry the same slot. addCisIndex is
					// recomputed from the shorter list, so later items shift left by one.
					if(!TextUtils.isEmpty(labelName)){
						tvName.setText(labelName);
					}else{
						//不合法的情况，则直接删除
						j--;
						removeItem(info);
						addCisIndex = items.size() + 1;
						if (addCisIndex >= 5) {//如果是在第四个位置添加，则第五个位置是固定的返回按钮
							addCisIndex += 1;
						}
						continue;
					}
					
					String iconName = ContactUtils.getChannelIcon(info.channelId);
					ThemeManager.getInstance().setImageViewDrawableMode(ivIcon, service.getApplicationContext(), "drawable", iconName, 1);
					tvName.setVisibility(View.VISIBLE);
					ivIcon.setVisibility(View.VISIBLE);
					scView.setVisibility(View.VISIBLE);
					// The item tag lets onClick open the channel and lets the delete badge find
					// which item to remove.
					scView.setTag(info);
					btnDelete.setVisibility(editing ? View.VISIBLE : View.GONE);
					if(editing){
						scView.setBackgroundDrawable(null);
					}else{
						scView.setBackgroundDrawable(resources.getDrawable(R.drawable.ripple_rectangle));
					}
				} else if (j == addCisIndex) { // 添加按钮
					// The add slot is visible and gets a ripple only while editing; its addTag
					// makes onClick open the select dialog.
					ThemeManager.getInstance().setImageViewDrawableMode(ivIcon, service.getApplicationContext(), "drawable", "selector_ic_favor_null", 1);
					
					tvName.setText("");
					tvName.setVisibility(View.GONE);
					ivIcon.setVisibility(editing ? View.VISIBLE : View.GONE);
					btnDelete.setVisibility(View.GONE);
					scView.setVisibility(editing ? View.VISIBLE : View.GONE); // 显示添加图标
					scView.setTag(addTag);
					if(!editing){
						scView.setBackgroundDrawable(null);
					}else{
						scView.setBackgroundDrawable(resources.getDrawable(R.drawable.ripple_rectangle));
					}
				} else { // 空按钮
					// Remaining slots are fully hidden and cleared so stale icons or tags from an
					// earlier, longer list don't linger.
					ivIcon.setImageDrawable(null);
					tvName.setText("");
					tvName.setVisibility(View.GONE);
					btnDelete.setVisibility(View.GONE);
					ivIcon.setVisibility(View.GONE);
					scView.setVisibility(View.GONE);
					scView.setTag(nullTag);
					scView.setBackgroundDrawable(null);
				}
			}

		// In edit mode the grid must stay visible so the add slot can be reached, even with no
		// items.
		if(!editing){
			setNullPanelVisible(itemSize<=0);
		}else{
			setNullPanelVisible(false);
		}
		service.updateSearchBar(editing);
	}
	
	/**
	 * 设置编辑模式
	 * 
	 * @param edit 是否处于编辑模式
	 * @param setFlag 是否震动反馈
	 */
	public final void setEditMode(boolean edit, boolean setFlag) {
		// Recomputes the add slot from the current items like refresh does, but leaves icons,
		// labels and tags as refresh last set them.
		editing = edit;
		if (setFlag) {
			HapticFeedbackHelper.vibrate(service.getApplicationContext());
		}

		Resources resources = service.getResources();
		String packageName = service.getPackageName();

		int itemSize = (items == null) ? 0 : items.size();

		int addCisIndex = itemSize + 1 >= 5 ? itemSize + 2 : itemSize + 1;
		View scView = null;
		int itemId = -1;
		ImageView btnDelete = null;
		ImageView ivIcon = null;
		TextView tvName = null;
		for (int j = 1; j <= 9; j++) {
			// 返回按钮
			if (j == 5) {
				scView = contentLayout.findViewById(R.id.rl_btn_back_communication);
				if(editing){
					scView.setBackgroundDrawable(null);
				}else{
					scView.setBackgroundDrawable(resources.getDrawable(R.drawable.ripple_rectangle));
				}
				continue;
			}
			itemId = resources.getIdentifier("communication_app_" + j, "id", packageName);
			scView = contentLayout.findViewById(itemId);
			btnDelete = (ImageView) scView.findViewById(resources.getIdentifier("btn_app_delete_" + j, "id", packageName));
			// Item slots: delete badges appear only while editing, and the ripple background only
			// outside it.
			if (j < addCisIndex) {
				btnDelete.setVisibility(editing ? View.VISIBLE : View.GONE);
				if(editing){
					scView.setBackgroundDrawable(null);
				}else{
					scView.setBackgroundDrawable(resources.getDrawable(R.drawable.ripple_rectangle));
				}
			} else if (j == addCisIndex) {// 添加按钮

				ivIcon = (ImageView) scView.findViewById(resources.getIdentifier("iv_app_icon_" + j,"id", packageName));
				tvName = (TextView) scView.findViewById(resources.getIdentifier("tv_app_name_" + j, "id", packageName));
				scView.setVisibility(this.editing ? View.VISIBLE : View.GONE);
				ivIcon.setVisibility(this.editing ? View.VISIBLE : View.GONE);
				tvName.setVisibility(View.GONE);
				btnDelete.setVisibility(View.GONE);
				if(!editing){
					scView.setBackgroundDrawable(null);
				}else{
					scView.setBackgroundDrawable(resources.getDrawable(R.drawable.ripple_rectangle));
				}
			}
		}

		// This only ever shows the empty panel and never hides it; the empty panel's settings link
		// hides it itself before entering edit mode.
		if(itemSize<=0 && !editing){//需要显示空白页的条件
			setNullPanelVisible(true);
		}
		service.updateSearchBar(editing);
	}
	
	/**
	 * Removes only the first item with the same channelId, using the iterator so the list can be
	 * changed during the walk.
	 */
	private void removeItem(CommunicationItem comm){
		if(comm==null || items==null || items.size()<=0){
			return;
		}
		Iterator<CommunicationItem> ite = items.iterator();
		while(ite.hasNext()){
			CommunicationItem item = ite.next();
			if(comm.channelId.equals(item.channelId)){
				ite.remove();
				break;
			}
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.lay_communication:
			case R.id.rl_btn_back_communication:
			case R.id.btn_back_communication:
			case R.id.communication_app_1:
			case R.id.communication_app_2:
			case R.id.communication_app_3:
			case R.id.communication_app_4:
			case R.id.communication_app_6:
			case R.id.communication_app_7:
			case R.id.communication_app_8:
			case R.id.communication_app_9:
				if (!editing) {
					setEditMode(true, true);
				}
				break;
			default:
				break;
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_communication:
		case R.id.rl_btn_back_communication:
		case R.id.btn_back_communication:
			// The blank area and back slot first leave edit mode; only outside edit mode do they
			// navigate back to the main custom layout.
			if (editing) {
				setEditMode(false, false); // 退出编辑状态
			}else{
				EasyTouchService.backDirection = 1;
				EasyTouchService.lastPosition = -1;
				service.switchView(R.id.lay_communication, R.id.lay_main_custom,true);
			}
			break;
		case R.id.communication_app_1:
		case R.id.communication_app_2:
		case R.id.communication_app_3:
		case R.id.communication_app_4:
		case R.id.communication_app_6:
		case R.id.communication_app_7:
		case R.id.communication_app_8:
		case R.id.communication_app_9:
			// The slot's action depends on the tag refresh gave it: an item opens its channel and
			// logs stats (outside edit mode only), and addTag opens the select dialog.
			Object tag = v.getTag();
			if (tag instanceof CommunicationItem) { // 是图标
				if (!editing) {
					CommunicationItem item = (CommunicationItem) tag;
					ContactUtils.openContact(service.getApplicationContext(), item.channelId, item.address,accountName);
					stats(item.channelId);
				}
			} else if (tag instanceof String) {
				String text = (String) tag;
				if (addTag.equals(text)) { // 打开选择dialog
					// Only one select dialog exists at a time; the dismiss listener nulls the
					// field so a later tap can create a new one, and the floating panel is hidden
					// behind it.
					if (selectDialog == null || !selectDialog.isShowing()) {
						selectDialog = new CommunicationSelectDialog(service.getApplicationContext(), dao, contactId);
						selectDialog.show();
						selectDialog.setOnDismissListener(new ClearDialogOnDismiss(this));
						service.hidePanel(true);
					}
				}
			}
			break;
		case R.id.btn_app_delete_1:
		case R.id.btn_app_delete_2:
		case R.id.btn_app_delete_3:
		case R.id.btn_app_delete_4:
		case R.id.btn_app_delete_6:
		case R.id.btn_app_delete_7:
		case R.id.btn_app_delete_8:
		case R.id.btn_app_delete_9:
			// The badge's grandparent is the slot view carrying the item tag, so this depends on
			// the slot layout's nesting.
			Object t = ((ViewGroup)v.getParent().getParent()).getTag();
			if(t instanceof CommunicationItem){
				CommunicationItem item = (CommunicationItem) t;
				// The flag is cleared before the task reads it. The dao write runs on its own
				// thread, while the list and grid update at once.
				item.enabled=false;
				new Thread(new SetEnabledTask(item)).start();
				removeItem(item);
				refresh();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Package-private so ClearDialogOnDismiss can reset it; null when no dialog has been opened or
	 * after dismissal.
	 */
	CommunicationSelectDialog selectDialog;
	
	/**
	 * Built with no Looper argument, so it delivers on the thread that constructed the helper,
	 * whichever thread posts message 100.
	 */
	Handler	handler	= new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:// 显示图标
					// Any non-List payload, null included, clears items, so refresh shows an empty
					// grid and the empty panel outside edit mode.
					if (msg.obj instanceof List) {
						items = (List) msg.obj;
					} else {
						items = null;
					}
					refresh();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Writes an item's enabled flag through the shared dao, creating the dao first if it is null.
	 */
	final class SetEnabledTask implements Runnable {
		CommunicationItem item;
		public SetEnabledTask(CommunicationItem item) {
			this.item = item;
		}
		@Override
		public final void run() {
			if (dao == null) {
				dao = new CommunicationDao(service.getApplicationContext());
			}
			dao.setEnabled(item.contactId, item.channelId, item.enabled);
		}
	}
	
	/** 显示或隐藏空面板 */
	@SuppressWarnings("deprecation")
	private void setNullPanelVisible(boolean isShow){
		// The hint colour is re-themed on every call; when showing, all three listeners are
		// installed again each time.
		TextView tv = (TextView) nullPanelLayout.findViewById(R.id.proceed_to_panel_setting);
		tv.setTextColor(ThemeManager.getThemeColor(service.getApplicationContext(), "values", "stylecolors", "color_hint_title", R.color.color_hint_title));
		if(isShow){
			// An empty listener swallows taps so they don't fall through to the grid behind the
			// panel.
			nullPanelLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//需要阻断点击事件，防止点击到Content
					
				}
			});
			View goPanelSetting = nullPanelLayout.findViewById(R.id.layout_2_panelsetting);
			// The settings link swaps back to the grid and enters edit mode without vibration, so
			// the add slot is offered straight away.
			goPanelSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nullPanelLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
					setEditMode(true, false);
				}
			});
			View nullPanelBackLayout = nullPanelLayout.findViewById(R.id.btn_nullpanel_back_layout);
			ImageView pbk = (ImageView) nullPanelLayout.findViewById(R.id.btn_nullpanel_back);
			ThemeManager.getInstance().setImageViewDrawableMode(pbk,service.getApplicationContext(),"drawable","selector_ic_back",0);
			// Back from the empty panel navigates exactly as the back slot does outside edit mode.
			nullPanelBackLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EasyTouchService.backDirection = 1;
					EasyTouchService.lastPosition = -1;
					service.switchView(R.id.lay_communication,R.id.lay_main_custom, true);
				}
			});
			nullPanelBackLayout.setVisibility(View.VISIBLE);
			nullPanelLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		}else{
			nullPanelLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Empty channel ids are not logged, and any id containing "skype" is reported as "Skype" so
	 * its variants share one event value.
	 */
	private void stats(String channelId){
		if(!TextUtils.isEmpty(channelId)){
			if(channelId.contains("skype")){
				channelId = "Skype";
			}
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("type",channelId);
			MobclickAgent.onEvent(service.getApplicationContext(), "contacts_panel", map);
		}
	}
}
