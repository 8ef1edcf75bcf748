/*
 * Shows a share panel pinned to the bottom of a dimmed full-screen popup and routes each button
 * tap to a share, open or copy action. create inflates one of two layouts and builds the window.
 * show3 binds views and listeners on its first call, stores the share data in shareInfo, sets each
 * row's visibility from the SDK's share support and shows the panel with an entry animation.
 * ShareClickListener reads shareInfo to report the tap and run the action, then calls dismiss,
 * which plays an exit animation and removes the window shortly after through dismissWindow.
 * ShareRootLayout turns the back key into the same animated dismiss.
 */
package com.qihoo360.newssdk.share;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.util.text.ApiUrls;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.util.LogUtils;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.ui.common.NewsWebView;

import java.lang.ref.WeakReference;

/**
 * 分享弹出窗口
 */
public class ShareDialog extends PopupWindow {
	/**
	 * Read once when the class loads, so later changes to the SDK debug flag do not affect the
	 * logging or the debug toast here.
	 */
	private static final boolean debugEnabled = NewsSDK.isDebug();
	private static final String logTag = ShareDialog.class.getSimpleName();

	/**
	 * Row containers whose visibility show3 sets; the ImageView fields below are the tappable
	 * icons inside them. Any of these stays null when the inflated layout lacks its id, which is
	 * why every use is null-checked.
	 */
	private View timelineLayout;
	private View wechatLayout;
	private View qqLayout;
	private View qzoneLayout;
	private View weiboLayout;
	private View whatsappLayout;
	private View homeLayout;
	private View reportLayout;
	private View browserLayout;

	private ImageView timelineButton;
	private ImageView wechatButton;
	private ImageView qqButton;
	private ImageView qzoneButton;
	private ImageView weiboButton;
	private ImageView whatsappButton;
	private ImageView messageButton;
	private ImageView linkButton;
	private ImageView browserButton;
	private ImageView homepageButton;
	private ImageView reportButton;
	private Button cancelButton;
	private View popupRoot;

	/**
	 * Guards the one-time view lookup and listener binding in show3. The content view is set once
	 * in the constructor and never replaced, so the cached views stay valid across showings.
	 */
	private boolean initialized = false;
	/**
	 * One listener is shared by every button; it tells buttons apart by view id.
	 */
	private ShareClickListener clickListener = new ShareClickListener();
	private Context context;
	/**
	 * Data for the current showing. It is replaced on each show3 call and read by the click
	 * listener.
	 */
	private ShareData shareInfo;
	private boolean compactLayout;
	/**
	 * Held weakly so the popup does not keep the page's web view alive; it is null when create got
	 * no web view.
	 */
	private WeakReference<NewsWebView> webViewRef = null;
	private View anchorView;
	/**
	 * The no-arg Handler binds to the looper of the thread that builds the dialog, and the delayed
	 * window removal runs there.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Set on the first dismiss and cleared once the window is removed, so the exit animation runs
	 * at most once per showing.
	 */
	private boolean dismissing;
	/**
	 * When true, home and report taps always open through PageLauncher, even if the web view is
	 * still reachable.
	 */
	public boolean forceNativeOpen;

	/**
	 * Private: instances come from create, which also picks the layout.
	 */
	private ShareDialog(View contentView, Context context, View anchorView, NewsWebView webView, boolean compactLayout) {
		// The window fills the screen so that the backdrop around the panel can catch taps.
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true); // 这个设置才是拦截返回键的关键
		this.context = context;
		this.anchorView = anchorView;
		if (webView != null)
			webViewRef = new WeakReference<NewsWebView>(webView);
		this.compactLayout = compactLayout;

		// Full-screen root that also intercepts the back key; see ShareRootLayout.
		ShareRootLayout rootLayout = new ShareRootLayout(context);
		rootLayout.setBackgroundColor(Color.parseColor("#4d000000"));

		// The content is full width and only as tall as it needs, pinned to the bottom of the
		// backdrop.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;

		rootLayout.addView(contentView, params);
		// Tapping the backdrop runs the same animated dismiss as a button tap.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(rootLayout);
	}

	/**
	 * Builds a dialog without showing it; call show3 afterwards. anchorView is used only for its
	 * root view at show time. When compactLayout is true, the inflated layout is the one whose ids
	 * end in 1 and that holds the home, report and browser rows. Otherwise the ids end in 2 and
	 * those rows are absent.
	 */
	public static ShareDialog create(Context context, @NonNull View anchorView, @Nullable NewsWebView webView, boolean compactLayout) {
		View contentView;
		if (compactLayout) {
			contentView = LayoutInflater.from(context).inflate(NewsSdkResources.LayoutRes.newssdk_share_dialog_popupwindow, null);
		} else {
			contentView = LayoutInflater.from(context).inflate(NewsSdkResources.LayoutRes.newssdk_share_dialog_popupwindow_onlyshare, null);
		}

		ShareDialog dialog = new ShareDialog(contentView, context, anchorView, webView, compactLayout);
		// These touch settings let the full-screen window take touches both on the panel and on
		// the backdrop.
		dialog.setTouchable(true);
		dialog.setOutsideTouchable(true);

		return dialog;
	}

	/**
	 * Picks one of three paths by share support. With neither version supported, it hides the
	 * share rows and does not show the window. With version 1 only, it hands the data straight to
	 * ShareHelper.share, also without showing the window. With version 2, it sets each row's
	 * visibility and shows the panel. A null shareData returns before anything changes.
	 */
	public final void show3(ShareData shareData) {
		if (shareData == null)
			return;

		if (debugEnabled) {
			LogUtils.logDebug("show:" + shareData.toJson());
		}

		// The id suffix must match the layout inflated in create; otherwise findViewById returns
		// null and that control is skipped.
		if (!initialized) {
			initialized = true;

			if (compactLayout) {
				timelineButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_timeline1);
				wechatButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_wechat1);
				qqButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_qq1);
				qzoneButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_qzone1);
				weiboButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_weibo1);
				whatsappButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_whatsapp1);
				messageButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_message1);
				linkButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_link1);
				browserButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_browser1);
				homepageButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_homepage1);
				reportButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_report1);
				cancelButton = (Button) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_cancelshare1);

				homeLayout = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_layout_home1);
				reportLayout = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_layout_report1);
				browserLayout = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_layout_browser1);
				timelineLayout = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_layout_timeline1);
				wechatLayout = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_layout_wechat1);
				qqLayout = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_layout_qq1);
				qzoneLayout = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_layout_qzone1);
				weiboLayout = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_layout_weibo1);
				whatsappLayout = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_layout_whatsapp1);
				popupRoot = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_popup_root1);
			} else {
				timelineButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_timeline2);
				wechatButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_wechat2);
				qqButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_qq2);
				qzoneButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_qzone2);
				weiboButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_weibo2);
				whatsappButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_whatsapp2);
				messageButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_message2);
				linkButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_link2);
				cancelButton = (Button) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_button_cancelshare2);

				timelineLayout = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_layout_timeline2);
				wechatLayout = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_layout_wechat2);
				qqLayout = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_layout_qq2);
				qzoneLayout = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_layout_qzone2);
				weiboLayout = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_layout_weibo2);
				whatsappLayout = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_layout_whatsapp2);
				popupRoot = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_sharedialog_popup_root2);
			}

			// Null buttons are skipped, so a layout without a given button still works.
			if (timelineButton != null)
				timelineButton.setOnClickListener(clickListener);
			if (wechatButton != null)
				wechatButton.setOnClickListener(clickListener);
			if (qqButton != null)
				qqButton.setOnClickListener(clickListener);
			if (qzoneButton != null)
				qzoneButton.setOnClickListener(clickListener);
			if (weiboButton != null)
				weiboButton.setOnClickListener(clickListener);
			if (whatsappButton != null)
				whatsappButton.setOnClickListener(clickListener);
			if (messageButton != null)
				messageButton.setOnClickListener(clickListener);
			if (linkButton != null)
				linkButton.setOnClickListener(clickListener);
			if (browserButton != null)
				browserButton.setOnClickListener(clickListener);
			if (homepageButton != null)
				homepageButton.setOnClickListener(clickListener);
			if (reportButton != null)
				reportButton.setOnClickListener(clickListener);
			if (cancelButton != null)
				cancelButton.setOnClickListener(clickListener);
		}

		// Set before the branches so the click listener sees the data for this showing.
		shareInfo = shareData;

		if (!NewsSDK.isSupportShareV2()) {
			if (!NewsSDK.isSupportShareV1()) {
				// 都不支持，则不显示
				if (timelineLayout != null)
					timelineLayout.setVisibility(View.GONE);

				if (wechatLayout != null)
					wechatLayout.setVisibility(View.GONE);

				if (qqLayout != null)
					qqLayout.setVisibility(View.GONE);

				if (qzoneLayout != null)
					qzoneLayout.setVisibility(View.GONE);

				if (weiboLayout != null)
					weiboLayout.setVisibility(View.GONE);

				if (whatsappLayout != null)
					whatsappLayout.setVisibility(View.GONE);

			} else {
				// v1, 不显示二级按钮，直接启动v1的分享

				if (debugEnabled) {
					Toast.makeText(context, "当前客户端不支持定向分享功能", Toast.LENGTH_SHORT).show();
				}

				// The third argument is passed as an empty string.
				ShareHelper.share(context, shareData, "");
			}
		} else {
			// Each share row is tied to one hex digit of this mask: 0x1 timeline, 0x10 wechat,
			// 0x100 qq, 0x1000 qzone, 0x10000 weibo, 0x100000 whatsapp. For example, 0x10011 shows
			// timelineLayout, wechatLayout and weiboLayout and hides the other three.
			int shareType = NewsSDK.getSupportShareType();
			if (debugEnabled) {
				LogUtils.logFormat("shareType: %X", shareType);
			}

			// Visibility is set both ways because the same views are reused across showings, so a
			// row hidden last time must be made visible again.
			if (timelineLayout != null) {
				if ((shareType & 0x1) > 0)
					timelineLayout.setVisibility(View.VISIBLE);
				else
					timelineLayout.setVisibility(View.GONE);
			}

			if (wechatLayout != null) {
				if ((shareType & 0x10) > 0)
					wechatLayout.setVisibility(View.VISIBLE);
				else
					wechatLayout.setVisibility(View.GONE);
			}

			if (qqLayout != null) {
				if ((shareType & 0x100) > 0)
					qqLayout.setVisibility(View.VISIBLE);
				else
					qqLayout.setVisibility(View.GONE);
			}

			if (qzoneLayout != null) {
				if ((shareType & 0x1000) > 0)
					qzoneLayout.setVisibility(View.VISIBLE);
				else
					qzoneLayout.setVisibility(View.GONE);
			}

			if (weiboLayout != null) {
				if ((shareType & 0x10000) > 0)
					weiboLayout.setVisibility(View.VISIBLE);
				else
					weiboLayout.setVisibility(View.GONE);
			}

			if (whatsappLayout != null) {
				if ((shareType & 0x100000) > 0)
					whatsappLayout.setVisibility(View.VISIBLE);
				else
					whatsappLayout.setVisibility(View.GONE);
			}

			// home
			if (homeLayout != null) {
				// The home row depends on shareInfo.isValid(), and its icon is loaded only when
				// iconUrl and the button are both non-null.
				if (shareInfo.isValid()) {
					homeLayout.setVisibility(View.VISIBLE);

					String iconUrl = shareInfo.iconUrl;
					if (iconUrl != null && homepageButton != null) {
						try {
							// RoundedBitmapDisplayer rounds the image corners with a 360-pixel
							// radius. Any error from image loading is swallowed, so the panel
							// still shows.
							DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(360)).build();
							ImageLoader.getInstance().displayImage(iconUrl, homepageButton, options);
							homepageButton.setVisibility(View.VISIBLE);
						} catch (Throwable ex) {
						}
					}
				} else {
					if (homeLayout != null)
						homeLayout.setVisibility(View.GONE);
				}
			}

			if (browserLayout != null) {
				// The browser row is hidden only when the SDK app key equals "llq".
				if (NewsSDK.getAppKey().equals("llq")) {
					browserLayout.setVisibility(View.GONE);
				} else {
					browserLayout.setVisibility(View.VISIBLE);
				}
			}

			// report
			if (reportLayout != null) {
				// The report row is shown only when the share data has a claim URL.
				if (shareInfo.hasClaimUrl()) {
					reportLayout.setVisibility(View.VISIBLE);
				} else {
					if (reportLayout != null)
						reportLayout.setVisibility(View.GONE);
				}
			}

			// Shown at the bottom of the anchor's root view with no offset; because the window is
			// full size, it covers that root.
			showAtLocation(anchorView.getRootView(), Gravity.BOTTOM, 0, 0);
			Animation anim = AnimationUtils.loadAnimation(context, NewsSdkResources.AnimRes.newssdk_share_dialog_in);
			// popupRoot is the panel view that animates in; the same view plays the exit animation
			// in dismiss.
			popupRoot.startAnimation(anim);
		}

	}

	/**
	 * Plays the exit animation and removes the window afterwards instead of at once. Repeated
	 * calls while the animation runs return early, so backdrop taps, button taps or back presses
	 * during the exit cannot start a second animation.
	 */
	@Override
	public void dismiss() {
		if (dismissing)
			return;
		dismissing = true;

		Animation anim = AnimationUtils.loadAnimation(context, NewsSdkResources.AnimRes.newssdk_share_dialog_out);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				{
					Runnable checkTask = new Runnable() {
						@Override
						public final void run() {
							dismissWindow();
						}
					};

					// The removal is posted 10 ms later through the handler rather than done
					// inside onAnimationEnd itself.
					handler.postDelayed(checkTask, 10);
				}


			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		popupRoot.startAnimation(anim);

	}

	/**
	 * Removes the window at once, with no animation, and clears dismissing so the next showing can
	 * be dismissed again.
	 */
	public final void dismissWindow() {
		super.dismiss();
		dismissing = false;
	}

	/**
	 * For each share target, a position click is reported with an ext tag naming the target if
	 * shareInfo carries sourceInfo, and then the ShareHelper2 action runs. Ids from both layout
	 * variants are matched, so the listener works with either layout. click_ok decides whether the
	 * popup closes.
	 */
	private final class ShareClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			boolean click_ok = false;

			if (v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_timeline1 || v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_timeline2) {

				if (shareInfo.sourceInfo != null)
					EventReporter.reportPositionClick(context, shareInfo.sourceInfo.pageId, shareInfo.sourceInfo.subPageId, shareInfo.sourceInfo.referPageId, shareInfo.sourceInfo.referSubPageId,
							shareInfo.sourceInfo.sceneType, "share", shareInfo.tag, ApiUrls.getOpenApiAltUrl(), shareInfo.sourceInfo.channel, "&ext=weixintimeline");
				// The panel closes only when the helper returns true; on false it stays open.
				if (ShareHelper2.shareToWechatTimeline(context, shareInfo))
					click_ok = true;
			} else if (v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_wechat1 || v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_wechat2) {

				if (shareInfo.sourceInfo != null)
					EventReporter.reportPositionClick(context, shareInfo.sourceInfo.pageId, shareInfo.sourceInfo.subPageId, shareInfo.sourceInfo.referPageId, shareInfo.sourceInfo.referSubPageId,
							shareInfo.sourceInfo.sceneType, "share", shareInfo.tag, ApiUrls.getOpenApiAltUrl(), shareInfo.sourceInfo.channel, "&ext=weixinfriends");
				if (ShareHelper2.shareToWechatFriend(context, shareInfo))
					click_ok = true;
			} else if (v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_qq1 || v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_qq2) {

				if (shareInfo.sourceInfo != null)
					EventReporter.reportPositionClick(context, shareInfo.sourceInfo.pageId, shareInfo.sourceInfo.subPageId, shareInfo.sourceInfo.referPageId, shareInfo.sourceInfo.referSubPageId,
							shareInfo.sourceInfo.sceneType, "share", shareInfo.tag, ApiUrls.getOpenApiAltUrl(), shareInfo.sourceInfo.channel, "&ext=qq");
				if (ShareHelper2.shareToQq(context, shareInfo))
					click_ok = true;
			} else if (v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_qzone1 || v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_qzone2) {

				if (shareInfo.sourceInfo != null)
					EventReporter.reportPositionClick(context, shareInfo.sourceInfo.pageId, shareInfo.sourceInfo.subPageId, shareInfo.sourceInfo.referPageId, shareInfo.sourceInfo.referSubPageId,
							shareInfo.sourceInfo.sceneType, "share", shareInfo.tag, ApiUrls.getOpenApiAltUrl(), shareInfo.sourceInfo.channel, "&ext=qzone");
				if (ShareHelper2.shareToQzone(context, shareInfo))
					click_ok = true;
			} else if (v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_weibo1 || v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_weibo2) {

				if (shareInfo.sourceInfo != null)
					EventReporter.reportPositionClick(context, shareInfo.sourceInfo.pageId, shareInfo.sourceInfo.subPageId, shareInfo.sourceInfo.referPageId, shareInfo.sourceInfo.referSubPageId,
							shareInfo.sourceInfo.sceneType, "share", shareInfo.tag, ApiUrls.getOpenApiAltUrl(), shareInfo.sourceInfo.channel, "&ext=wei_bo");
				// The return value is not checked here, so the panel closes either way, as it does
				// for SMS, link and browser.
				ShareHelper2.shareToWeibo(context, shareInfo);

				click_ok = true;
			} else if (v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_whatsapp1 || v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_whatsapp2) {

				if (shareInfo.sourceInfo != null)
					EventReporter.reportPositionClick(context, shareInfo.sourceInfo.pageId, shareInfo.sourceInfo.subPageId, shareInfo.sourceInfo.referPageId, shareInfo.sourceInfo.referSubPageId,
							shareInfo.sourceInfo.sceneType, "share", shareInfo.tag, ApiUrls.getOpenApiAltUrl(), shareInfo.sourceInfo.channel, "&ext=WhatsApp");
				if (ShareHelper2.shareToWhatsapp(context, shareInfo))
					click_ok = true;
			} else if (v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_message1 || v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_message2) {

				if (shareInfo.sourceInfo != null)
					EventReporter.reportPositionClick(context, shareInfo.sourceInfo.pageId, shareInfo.sourceInfo.subPageId, shareInfo.sourceInfo.referPageId, shareInfo.sourceInfo.referSubPageId,
							shareInfo.sourceInfo.sceneType, "share", shareInfo.tag, ApiUrls.getOpenApiAltUrl(), shareInfo.sourceInfo.channel, "&ext=message");
				ShareHelper2.shareToSms(context, shareInfo);

				click_ok = true;
			} else if (v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_browser1) {

				// Browser, home and report exist only in the layout with suffix 1, and none of
				// their taps is reported as a position click.
				ShareHelper2.openInBrowser(context, shareInfo);
				click_ok = true;
			} else if (v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_link1 || v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_link2) {

				if (shareInfo.sourceInfo != null)
					EventReporter.reportPositionClick(context, shareInfo.sourceInfo.pageId, shareInfo.sourceInfo.subPageId, shareInfo.sourceInfo.referPageId, shareInfo.sourceInfo.referSubPageId,
							shareInfo.sourceInfo.sceneType, "share", shareInfo.tag, ApiUrls.getOpenApiAltUrl(), shareInfo.sourceInfo.channel, "&ext=urlshare");
				ShareHelper2.copyLink(context, shareInfo);
				click_ok = true;
			} else if (v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_homepage1) {

				// The URL loads in the page's own web view when that view is still alive and
				// native opening is not forced; otherwise a new page opens through PageLauncher.
				if(webViewRef != null && webViewRef.get() != null && !forceNativeOpen) {
					webViewRef.get().loadUrl(shareInfo.homeUrl);
				} else {
					// 跳转到原生

					Bundle args = new Bundle();
					if (shareInfo != null && shareInfo.sourceInfo != null) {
						SceneCommData data = new SceneCommData();
						data.scene = shareInfo.sourceInfo.pageId;
						data.subscene = shareInfo.sourceInfo.subPageId;
						data.referScene = shareInfo.sourceInfo.referPageId;
						data.referSubscene = shareInfo.sourceInfo.referSubPageId;
						data.rootScene = shareInfo.sourceInfo.sceneId;
						data.rootSubscene = shareInfo.sourceInfo.sourceId;
						data.stype = shareInfo.sourceInfo.sceneType;
						args.putString("extra_key_scene_comm_data", data.toJsonString());
					}

					PageLauncher.openWebPage(context, shareInfo.homeUrl, args);
				}
				click_ok = true;
			} else if (v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_report1) {

				// Same routing as the home button, but with claimUrl.
				if(webViewRef != null && webViewRef.get() != null && !forceNativeOpen) {
					webViewRef.get().loadUrl(shareInfo.claimUrl);
				} else {
					// 跳转到原生

					Bundle args = new Bundle();
					if (shareInfo != null && shareInfo.sourceInfo != null) {
						SceneCommData data = new SceneCommData();
						data.scene = shareInfo.sourceInfo.pageId;
						data.subscene = shareInfo.sourceInfo.subPageId;
						data.referScene = shareInfo.sourceInfo.referPageId;
						data.referSubscene = shareInfo.sourceInfo.referSubPageId;
						data.rootScene = shareInfo.sourceInfo.sceneId;
						data.rootSubscene = shareInfo.sourceInfo.sourceId;
						data.stype = shareInfo.sourceInfo.sceneType;
						args.putString("extra_key_scene_comm_data", data.toJsonString());
					}

					PageLauncher.openWebPage(context, shareInfo.claimUrl, args);
				}
				click_ok = true;
			} else if (v.getId() == NewsSdkResources.IdRes.newssdk_sharedialog_button_cancelshare1) {
				// The suffix-2 cancel button and any other id fall through to the final else;
				// every path here closes the panel.
				click_ok = true;
			} else {
				// 其他点击（包括取消按钮）也关闭窗口
				click_ok = true;
			}

			if (click_ok) {
				dismiss();
			}

		}
	}

	/**
	 * Root of the popup content; it overrides key dispatch so the back key works while the
	 * focusable window holds focus.
	 */
	private final class ShareRootLayout extends FrameLayout {
		public ShareRootLayout(Context context) {
			super(context);
		}

		/**
		 * Back is tracked from its first ACTION_DOWN (repeat count 0) and dismisses on the
		 * matching ACTION_UP that was tracked and not canceled. The down is consumed, while
		 * repeats and other actions go to default dispatch. With no dispatcher state, the event
		 * goes to default dispatch unchanged.
		 */
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			boolean handled = true;

			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (getKeyDispatcherState() == null) {
					return super.dispatchKeyEvent(event);
				}

				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					KeyEvent.DispatcherState state = getKeyDispatcherState();
					if (state != null) {
						state.startTracking(event, this);
					}
					handled = true;

				} else {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						KeyEvent.DispatcherState state = getKeyDispatcherState();
						if (state != null && state.isTracking(event) && !event.isCanceled()) {
							// DO BACK STUFF
							dismiss();
							return true;
						}
					}

					handled = super.dispatchKeyEvent(event);}

			} else {
				// Keys other than back get the normal FrameLayout dispatch.
				handled = super.dispatchKeyEvent(event);
			}

			return handled;
		}
	}
}
