/*
 * Shows a campaign dialog built from a PopupWindow2: a title, a text, an optional picture and a
 * row of buttons, each bound to an action type. onCreate first picks the window type so the dialog
 * can appear as a system window, then fills the four layout containers and wires each button. A
 * click logs an analytics event and, when the network is available, reports a push statistic on a
 * background thread. For the opening types it then broadcasts a close request to EasyTouchService
 * and starts the target activity. A one-shot global layout listener sizes the root view after its
 * children are measured.
 */
package com.allerex.quicktouch.inland.ui;

import com.umeng.analytics.MobclickAgent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.ButtonBean;
import com.allerex.quicktouch.inland.bean.PopupWindow2;
import com.allerex.quicktouch.inland.cache.BitmapUtils;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.allerex.quicktouch.inland.cache.ResourceUtils;
import com.allerex.quicktouch.inland.cache.VendorSettingsHelper;
import com.rey.material.widget.Button;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.ui350.ClientMainActivity;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every visible element is created in onCreate from the PopupWindow2 given to the constructor; the
 * layout supplies only empty containers.
 */
public class PromotionDialog extends ListenHomeDialog {
	/**
	 * Assigned from getContext() in onCreate, so it is null until then; the click handlers and
	 * background threads read it.
	 */
	Context mContext;
	private View rootView;
	private LinearLayout titleLayout;
	private LinearLayout textLayout;
	private LinearLayout buttonLayout;
	private LinearLayout imageLayout;
	/**
	 * Must be non-null with a non-null buttons list, since onCreate reads its fields without
	 * checks.
	 */
	private PopupWindow2 info;

	public PromotionDialog(Context context, PopupWindow2 info) {
		// The dialog theme is found by its resource name, not by a generated R constant.
		super(context, ResourceUtils.getResourceId(context, "style",
				"MascotDialog"));
		this.info = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Devices whose normalized model contains this text always get TYPE_SYSTEM_ERROR; all
		// others get it only when the show-when-screen-off setting is on, and otherwise
		// TYPE_SYSTEM_ALERT.
		if (VendorSettingsHelper.getModelNormalized().contains("xt1079")) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		} else {
			if (DeviceSettings.getInstance().isShowWhenScreenOff()) {
				getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
	    	}else{
				getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
		}

		// The content view must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.promotiondialog);
		setCanceledOnTouchOutside(false);
		mContext = getContext();
		titleLayout = (LinearLayout) findViewById(R.id.titlelayout);
		textLayout = (LinearLayout) findViewById(R.id.textlayout);
		imageLayout = (LinearLayout) findViewById(R.id.imagelayout);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
		rootView =  findViewById(R.id.rootview);
		
		TextView title = new TextView(mContext);
		title.setTextSize(20);
		title.setTextColor(mContext.getResources().getColor(R.color.search_dialog_name_color));
		title.setText(info.title);
		titleLayout.addView(title);
		
		TextView text = new TextView(mContext);
		text.setTextSize(16);
		text.setTextColor(mContext.getResources().getColor(R.color.color_cancel_it));
		text.setText(info.text);
		textLayout.addView(text);
		
		// info.image only acts as a switch here; the picture itself is decoded from the file path
		// saved under the "pngPath" preference.
		if (info.image==null) {
			imageLayout.setVisibility(View.GONE);
		}else {
			imageLayout.setVisibility(View.VISIBLE);
			String pngPath = PrefUtils.getString("pngPath","");
			// An empty saved path shows no image; the rest of the dialog is still set up.
			Bitmap pngBitmap = TextUtils.isEmpty(pngPath) ? null : BitmapUtils.decodeFileSafely(pngPath);
			
			// A failed decode leaves imageLayout visible but empty.
			if (pngBitmap != null) {
				int pngBitmapWidth = pngBitmap.getWidth();
				int pngBitmapHeight = pngBitmap.getHeight();
				// The picture keeps its aspect ratio at a fixed width of 284 dp: a 600×300 bitmap
				// gives ratio 0.5, so if dpToPx returns 568 px the view is 568×284 px.
				float ratio = pngBitmapHeight * 1.0f / pngBitmapWidth;
				int imageWidth = DensityUtils.dpToPx(mContext,284);
				int imageHeight = (int) (imageWidth * ratio);
				
				ImageView imageView = new ImageView(mContext);				
				imageView.setImageBitmap(pngBitmap);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
				imageLayout.addView(imageView);
			}
		}
		
		// The same 8 dp value is used for the button padding and for the gap between two buttons.
		int pad = DensityUtils.dpToPx(mContext,8);
		final ArrayList<ButtonBean> buttons = info.buttons;
		for (int i = 0; i < buttons.size(); i++) {
			Button button = new Button(mContext);
			final ButtonBean bean = buttons.get(i);
			button.setText(bean.text);
			button.setBackgroundResource(R.drawable.ripple_rectangle_fillet_corner);
			button.setTextSize(14);
			button.setPadding(pad, pad, pad, pad);
			// Type 0, the close button, gets the cancel colour; every other type gets the confirm
			// colour.
			if (bean.actionType==0) {
				button.setTextColor(mContext.getResources().getColor(R.color.color_cancel_it));
			}else {
				button.setTextColor(mContext.getResources().getColor(R.color.color_i_know_it));
			}
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// action type 0 only closes the dialog; types 1 to 5 open something
					int at = bean.actionType;
	                // Only types 1 to 5 count as a confirm click in analytics; type 0 and unknown
	                // types send no event here.
	                if(at==1||at==2||at==3||at==5||at==4){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type","campagin_confirm_clk");
						MobclickAgent.onEvent(mContext, "campaign_push",	map);
					}
					if (bean.actionType == 0) {
						if (NetworkUtils.isNetworkAvailable(mContext)) {
							// The statistic is sent on its own thread, and only when a network is
							// available; nothing is retried later. Any exception is caught, sent
							// to analytics and logged rather than leaving the thread.
							new Thread() {

								@Override
								public void run() {
									try {
										ThemeManager.getInstance();
										ThemeManager.getInstance();
										ThemeManager.reportPushStatistic(mContext, ThemeManager.getMsgId(),"btn_close");
									} catch (Exception e) {
										MobclickAgent.reportError(mContext, e);
										e.printStackTrace();
										Logger.logException(
												"PromotionDialog", e);
									}
								}
								
							}.start();
						}
						dismiss();
					} else if (bean.actionType == 1) {
						if (NetworkUtils.isNetworkAvailable(mContext)) {
							new Thread() {
								@Override
								public void run() {
									try {
										ThemeManager.getInstance();
										ThemeManager.getInstance();
										ThemeManager.reportPushStatistic(mContext, ThemeManager.getMsgId(), "btn_open");
									} catch (Exception e) {
										MobclickAgent.reportError(mContext, e);
										e.printStackTrace();
										Logger.logException("PromotionDialog", e);
									}
								}
							}.start();
						}
						
						// An empty package name returns here, after the statistic but before the
						// broadcast and the final dismiss, so the dialog stays open.
						if (bean.packageName.isEmpty()) {
							return;
						}
						
						// Asks the touch service to close its floating UI before another app is
						// brought to the front.
						Intent closeTouch = new Intent();
						closeTouch.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
						mContext.sendBroadcast(closeTouch);
						
						final PackageManager mpm = mContext.getPackageManager();
						Intent intent = null;
						
						try {
							// The installed app's launcher intent is preferred. When there is
							// none, or the lookup throws, the campaign's webUrl is opened with
							// ACTION_VIEW instead. FLAG_ACTIVITY_NEW_TASK is required because the
							// context is not an Activity.
							intent = mpm.getLaunchIntentForPackage(bean.packageName);
							if (intent == null) {
								intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setData(Uri.parse(bean.webUrl));
							} else {
								// CLEAR_TOP and RESET_TASK_IF_NEEDED bring an already running app
								// back to its launcher activity instead of stacking a new copy.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							}
						} catch(Exception e) {
							intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setData(Uri.parse(bean.webUrl));
							Logger.logException("PromotionDialog", e);
						}

						// If nothing can handle the intent, the failure is only logged, and the
						// dialog is still dismissed below.
						try {
							mContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Logger.logException("PromotionDialog", e);
						}
					} else if (bean.actionType == 2) {

						// Type 2 opens bean.url in whatever handles ACTION_VIEW. It has no empty
						// check, and the close broadcast is sent before the statistic.
						Intent closeTouch = new Intent();
						closeTouch.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
						mContext.sendBroadcast(closeTouch);

						if (NetworkUtils.isNetworkAvailable(mContext)) {
							new Thread() {
								@Override
								public void run() {
									try {
										ThemeManager.getInstance();
										ThemeManager.getInstance();
										ThemeManager.reportPushStatistic(mContext, ThemeManager.getMsgId(), "btn_open");
									} catch (Exception e) {
										MobclickAgent.reportError(mContext, e);
										e.printStackTrace();
										Logger.logException("PromotionDialog", e);
									}
								}
							}.start();
						}

						String url = bean.url;
						Intent intent = null;
						Uri uri;
						uri = Uri.parse(url);
						intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							mContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Logger.logException("PromotionDialog", e);
						}
					} else if (bean.actionType == 3) {
						
						Intent closeTouch = new Intent();
						closeTouch.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
						mContext.sendBroadcast(closeTouch);

						if (NetworkUtils.isNetworkAvailable(mContext)) {
							new Thread() {
								@Override
								public void run() {
									try {
										ThemeManager.getInstance();
										ThemeManager.getInstance();
										ThemeManager.reportPushStatistic(mContext, ThemeManager.getMsgId(), "btn_open");
									} catch (Exception e) {
										MobclickAgent.reportError(mContext, e);
										e.printStackTrace();
										Logger.logException("PromotionDialog", e);
									}
								}
							}.start();
						}
						
						if (bean.packageName.isEmpty()) {
							return;
						}
						
						String url = "market://details?id=" + bean.packageName;
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							mContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Logger.logException("PromotionDialog", e);
						}
					} else if (bean.actionType == 4) {
						if (NetworkUtils.isNetworkAvailable(mContext)) {
							new Thread() {
								@Override
								public void run() {
									try {
										ThemeManager.getInstance();
										ThemeManager.getInstance();
										ThemeManager.reportPushStatistic(mContext, ThemeManager.getMsgId(), "btn_open");
									} catch (Exception e) {
										MobclickAgent.reportError(mContext, e);
										e.printStackTrace();
										Logger.logException("PromotionDialog", e);
									}
								}
							}.start();
						}
						
						// Type 4 needs both names, because it starts one explicit activity with
						// the MAIN action.
						if (bean.activityName.isEmpty()
								|| bean.packageName.isEmpty()) {
							return;
						}
						
						Intent closeTouch = new Intent();
						closeTouch.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
						mContext.sendBroadcast(closeTouch);
						
						Intent intent = new Intent("android.intent.action.MAIN");
						ComponentName name = new ComponentName(bean.packageName,
								bean.activityName);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(name);
						try {
							mContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Logger.logException("PromotionDialog", e);
						}
					} else if(bean.actionType == 5) {
						if (NetworkUtils.isNetworkAvailable(mContext)) {
							new Thread() {
								@Override
								public void run() {
									try {
										ThemeManager.getInstance();
										ThemeManager.getInstance();
										ThemeManager.reportPushStatistic(mContext, ThemeManager.getMsgId(), "btn_open");
									} catch (Exception e) {
										MobclickAgent.reportError(mContext, e);
										e.printStackTrace();
										Logger.logException("PromotionDialog", e);
									}
								}
							}.start();
						}
						
						// packageName is only checked here; the activity started is this app's
						// ClientMainActivity, not that package.
						if (bean.packageName.isEmpty()) {
							return;
						}
						
						Intent closeTouch = new Intent();
						closeTouch.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
						mContext.sendBroadcast(closeTouch);
						
						try {
							Intent intent = new Intent(mContext, ClientMainActivity.class);
	            			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            			mContext.startActivity(intent);
						} catch(Exception e) {
							e.printStackTrace();
							Logger.logException("PromotionDialog", e);
						}
					} else {
						// Any action type outside 0 to 5 does nothing but close the dialog.
						dismiss();
					}
					// Reached by every branch that does not return early, so a successful launch
					// also closes the dialog.
					dismiss();
				}
			});
			button.setMinimumWidth(DensityUtils.dpToPx(mContext,64));
			buttonLayout.addView(button);
			
			// With exactly two buttons, the first gets a right margin of pad to separate them. Its
			// params are read after addView because the parent assigns default LinearLayout params
			// at that point.
			if(i==0&&buttons.size()==2){				
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)button.getLayoutParams();
				if(params!=null){
					params.setMargins(0, 0, pad, 0);
					button.setLayoutParams(params);
				}
			}
		}
		
		// Child heights are only known after layout, so the root height is set in the first global
		// layout pass.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// The listener is removed first so the layout pass triggered by setLayoutParams
				// does not run it again.
				rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
				// Height is the sum of the four sections plus 88 dp for the fixed chrome: with
				// title 40, text 60, image 0 and buttons 48 px, and 88 dp as 176 px, the root
				// becomes 324 px.
				layoutparams.height = titleLayout.getHeight()+textLayout.getHeight()+imageLayout.getHeight()+buttonLayout.getHeight() + DensityUtils.dpToPx(mContext,88);
				rootView.setLayoutParams(layoutparams);
			}
		});
		
		// One impression is counted each time onCreate runs.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type","campagin_page_impresson");
		MobclickAgent.onEvent(mContext, "campaign_push",	map);
		
	}

}
