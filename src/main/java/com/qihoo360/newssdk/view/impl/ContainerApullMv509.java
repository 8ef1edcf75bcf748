/*
 * Shows a promotion card built from the first AdItem of a MultiVideoTemplate. initView inflates
 * the layout, caches the child views and registers the card with DownloadHub. updateView then
 * binds a template, colours the button, loads the image, fills the texts and attaches the
 * listeners; it uses progressBar without a null check, so initView must run first. Taps on the
 * card or button either drive a download, pause, install or open flow keyed on the numeric
 * item.status, or, for interactionType 2, follow a deep link or URL. DownloadHub callbacks write a
 * new status into the shared item and post refreshContent, which redraws the button from that
 * status.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.ad.AdItem;
import com.qihoo360.newssdk.download.DownloadHub;
import com.qihoo360.newssdk.download.DownloadListener2;
import com.qihoo360.newssdk.ui.common.TextProgressBar;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.PackageUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.helper.AppDownloadHelper;
import com.qihoo360.newssdk.view.helper.AppOpener;
import com.qihoo360.newssdk.view.helper.ConfirmDialog;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.ThemeResources;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.util.List;

/**
 * Feed card for the first entry of a MultiVideoTemplate, with an app download/open button. It
 * listens to every DownloadHub event and acts only on those whose id equals template.downloadid.
 */
public class ContainerApullMv509 extends BaseNewsView implements DownloadListener2,IgnorePopupHelper.IgnoreClickListener{
	/**
	 * Read once when the class loads. It only gates blocks that build strings and then discard
	 * them, so nothing is logged.
	 */
	static final boolean DEBUG = NewsSDK.isDebug();

	/**
	 * One Handler shared by every card. It is created without a Looper argument, so it is bound to
	 * the looper of the thread that first loads this class, and scheduleRefresh posts to it.
	 */
	private static Handler handler = new Handler();

	/**
	 * Bound template and its first mv_list entry, which updateView always sets together.
	 * Listeners, refreshContent and the download callbacks all read these fields when they run,
	 * not values captured at bind time.
	 */
	MultiVideoTemplate template;
	AdItem item;

    /**
     * Uptime of the last accepted download or open tap; taps within clickIntervalMs (500 ms) of it
     * are dropped. The card and the button share this field, so a tap on one also debounces the
     * other. Example: a tap accepted at 10000 ms makes a tap at 10300 give |10300-10000| = 300 <
     * 500, which is ignored, while a tap at 10600 is accepted.
     */
    long lastClickTime;
    long clickIntervalMs = 500;

    private ViewGroup rootLayout;
    private TextView sourceText;
    private TextView shortDescText;
    private ImageView largeImage;
    private TextView typeText;
    View ignoreView;
    private TextProgressBar progressBar;
    
    /**
     * Rebinds only when a different template object arrives. Passing the same instance again
     * changes nothing, and null or non-MultiVideoTemplate input is ignored.
     */
    @Override
    public void updateView(FeedItem feedItem) {
		if (feedItem == null || !(feedItem instanceof MultiVideoTemplate)) {
			return;
		}

		if (template != feedItem) {
			setVisibility(View.VISIBLE);

			template = (MultiVideoTemplate) feedItem;
			// mv_list must hold at least one entry at this point, because get(0) is taken before
			// the size check further down.
			item = template.mv_list.get(0);

			// The button is shown only for interactionType 3. It is hidden again for bannerClick 3
			// or 4, values the card's own click listener handles.
			progressBar.setVisibility(View.GONE);
			if (item.interactionType == 3) {
				progressBar.setVisibility(View.VISIBLE);
				if (item.bannerClick == 3 || item.bannerClick == 4) {
					progressBar.setVisibility(View.GONE);
				}
			}

			// Everything below works on views and listeners, so the call must come from the main
			// looper's thread. template, item and the button visibility set above stay changed if
			// this throws.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new RuntimeException("must called in Main thread");
			}
			
			// Runs before refreshContent so that states 9 to 12 can overwrite the themed fill and
			// text colour with the orange look.
			applyColors();
			
	        if (template != null && template.mv_list != null && template.mv_list.size() > 0) {
	        	loadImage();
	        	refreshContent();
	        }

			// Card tap. For interactionType 3, bannerClick 1 and 4 run the debounced download or
			// open flow, while 2 and 3 report and open the app detail page. For interactionType 2,
			// the tap follows the deep link or URL. Any other combination does nothing.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (item.interactionType == 3) {
						if (item.bannerClick == 1) {
							long currentTime = SystemClock.uptimeMillis();
							final boolean tooSoon = Math.abs(currentTime - lastClickTime) < clickIntervalMs;
				            if (!tooSoon) {
								lastClickTime = currentTime;
								// An installed package with filterType 0 is forced to status 12
								// before the checks below. The tap then opens the app even if the
								// stored status said download.
								if (!TextUtils.isEmpty(item.pkgName)) {
									if (PackageUtils.isInstalled(getContext(), item.pkgName)) {
										if (item.filterType == 0) {
											item.status = 12;
										}
									}
								}

								// states in which a tap starts the download
								if (item.status == 1 || item.status == 4 || item.status == 5 || item.status == 6
										|| item.status == 7 || item.status == 8 || item.status == 9 || item.status == 11) {
									// With no connection only a toast appears. On Wi-Fi the
									// download starts at once; on any other network it starts only
									// after the user presses OK in the confirm dialog.
									if (NetworkUtils2.isNetworkConnected(getContext())) {
										if (!NetworkUtils2.isWifi(getContext())) {
											String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
											String body = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
											ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), title, body,
													new ConfirmDialog.ConfirmListener() {
														@Override
														public void onClickOk() {
															startDownload();
														}

														@Override
														public void onClickCancel() {
														}
													});
											// Errors from showing the popup are swallowed, and the
											// tap then has no visible effect.
											try {
												confirmDialog.showAtLocation(ContainerApullMv509.this, Gravity.CENTER, 0, 0);
											} catch (Throwable e) {
											}
										} else {
											startDownload();
										}
									} else {
										Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
									}
								} else if (item.status == 12) {
									// opened_reported makes the open event go out once per
									// template object, however often the app is opened.
									if (!template.opened_reported) {
										template.opened_reported = true;
										EventReporter.reportOpened(getContext(), template);
									}
									// AppOpener is tried first, and the package's launch intent is
									// used only when it returns false. getLaunchIntentForPackage
									// returns null for a package without a launcher activity; the
									// exception this causes is swallowed, as is any failure to
									// start.
									if (!AppOpener.openApp(getContext(), item.adExtraInfo, template, item)) {
										try {
											Intent intent = new Intent();
											intent = getContext().getPackageManager().getLaunchIntentForPackage(item.pkgName);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
											getContext().startActivity(intent);
										} catch (Exception e) {
										}
									}
								}
				            }
						} else if (item.bannerClick == 2) {
							// bannerClick 2 and 3 behave the same way: they report two events and
							// open the detail page with no debounce and no status change.
							EventReporter.reportAppDetail(getContext(), template);
							EventReporter.reportAppDownloadClick(getContext(), template);
							
							PageLauncher.openAppDetail(getContext(), template);
						} else if (item.bannerClick == 3) {
							EventReporter.reportAppDetail(getContext(), template);
							EventReporter.reportAppDownloadClick(getContext(), template);
							
							PageLauncher.openAppDetail(getContext(), template);
						} else if (item.bannerClick == 4) {
							// Repeats the bannerClick 1 flow. The card reaches it only because
							// updateView hides the button for this bannerClick value.
							long currentTime = SystemClock.uptimeMillis();
							final boolean tooSoon = Math.abs(currentTime - lastClickTime) < clickIntervalMs;
				            if (!tooSoon) {
								lastClickTime = currentTime;
								if (!TextUtils.isEmpty(item.pkgName)) {
									if (PackageUtils.isInstalled(getContext(), item.pkgName)) {
										if (item.filterType == 0) {
											item.status = 12;
										}
									}
								}

								// states in which a tap starts the download
								if (item.status == 1 || item.status == 4 || item.status == 5 || item.status == 6
										|| item.status == 7 || item.status == 8 || item.status == 9 || item.status == 11) {
									if (NetworkUtils2.isNetworkConnected(getContext())) {
										if (!NetworkUtils2.isWifi(getContext())) {
											String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
											String body = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
											ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), title, body,
													new ConfirmDialog.ConfirmListener() {
														@Override
														public void onClickOk() {
															startDownload();
														}

														@Override
														public void onClickCancel() {
														}
													});
											try {
												confirmDialog.showAtLocation(ContainerApullMv509.this, Gravity.CENTER, 0, 0);
											} catch (Throwable e) {
											}
										} else {
											startDownload();
										}
									} else {
										Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
									}
								} else if (item.status == 12) {
									if (!template.opened_reported) {
										template.opened_reported = true;
										EventReporter.reportOpened(getContext(), template);
									}
									if (!AppOpener.openApp(getContext(), item.adExtraInfo, template, item)) {
										try {
											Intent intent = new Intent();
											intent = getContext().getPackageManager().getLaunchIntentForPackage(item.pkgName);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
											getContext().startActivity(intent);
										} catch (Exception e) {
										}
									}
								}
				            }
						}
					} else if (item.interactionType == 2) {
						// Reports two click events, then prefers the deep link whenever some
						// activity resolves it. Otherwise openType 2 hands the URL to an external
						// ACTION_VIEW handler, and openType 0 or 1 open it through PageLauncher's
						// ad page. Nothing opens when url is empty, even if a deep link is set.
						if (template != null && template.mv_list != null && template.mv_list.size() > 0) {
							// The strings built here are discarded.
							if (DEBUG) {
								item.toString();
			            		new StringBuilder().append(item.interactionType);
			            		item.interactionObject.toString();
			            		new StringBuilder().append(item.openType);
							}
							
							EventReporter.reportAppClick(getContext(), template);
							EventReporter.reportAppDownloadClick(getContext(), template);

			            	if (item.interactionType == 2 
			            			&& item.interactionObject != null
			            			&& !TextUtils.isEmpty(item.interactionObject.url)) {
			            		if (!TextUtils.isEmpty(item.interactionObject.deeplink)) {
				            	     Intent intendDeepLink = new Intent();
				            	     intendDeepLink.setAction(Intent.ACTION_VIEW);
				            	     intendDeepLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				            	     intendDeepLink.setData(Uri.parse(item.interactionObject.deeplink));
				            	     final PackageManager pm = getContext().getPackageManager();
				            	     // Resolving with MATCH_DEFAULT_ONLY checks that startActivity
				            	     // will find a target. A deep link that resolves to nothing
				            	     // falls through to the URL handling instead of being
				            	     // launched.
				            	     List<ResolveInfo> activities = pm.queryIntentActivities(intendDeepLink, PackageManager.MATCH_DEFAULT_ONLY);
				            	     if (activities != null && activities.size() > 0) {
				            	    	 getContext().startActivity(intendDeepLink);
				            	    	 // Skips the URL branch once the deep link has been
				            	    	 // launched.
				            	    	 return ;
				            	     }
			            		}
			            		if (item.openType == 2) {
									try {
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
												| Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setData(Uri.parse(item.interactionObject.url));
										getContext().startActivity(intent);
									} catch (Exception e) {
									}
								} else if (item.openType == 0) {
									PageLauncher.openAdPage(getContext(), item.interactionObject.url, template);
								} else if (item.openType == 1) {
									PageLauncher.openAdPage(getContext(), item.interactionObject.url, template);
								}
			            	}
						}
	            	}
				}
			});
			
	        // The ignore button is shown unless template.forceHideIgnoreButton is set. Its popup
	        // calls back onIgnoreClick on this card.
	        if (ignoreView != null) {
				ignoreView.setVisibility(View.VISIBLE);
				if (template.forceHideIgnoreButton) {
					ignoreView.setVisibility(View.GONE);
				}
	        	ignoreView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
	                    IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullMv509.this, ignoreView, template, ContainerApullMv509.this);
	                }
	            });
	        }
	        
	        // Button tap. For interactionType 3 it runs the same debounced flow as the card
	        // whatever bannerClick is, and it adds statuses 2 and 3, which pause a running
	        // download. interactionType 2 follows the same link path as the card.
	        if (progressBar != null) {
	        	progressBar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (item.interactionType == 3) {
							long currentTime = SystemClock.uptimeMillis();
							final boolean tooSoon = Math.abs(currentTime - lastClickTime) < clickIntervalMs;
				            if (!tooSoon) {
									lastClickTime = currentTime;
									if (!TextUtils.isEmpty(item.pkgName)) {
										if (PackageUtils.isInstalled(getContext(), item.pkgName)) {
											if (item.filterType == 0) {
												item.status = 12;
											}
										}
									}

									// states in which a tap starts the download
									if (item.status == 1
											|| item.status == 4
											|| item.status == 5
											|| item.status == 6
											|| item.status == 7
											|| item.status == 8
											|| item.status == 9
											|| item.status == 11) {
										if (NetworkUtils2.isNetworkConnected(getContext())) {
											if (!NetworkUtils2.isWifi(getContext())) {
												String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
												String body = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
												ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), title, body,
														new ConfirmDialog.ConfirmListener() {
															@Override
															public void onClickOk() {
																startDownload();
															}

															@Override
															public void onClickCancel() {
															}
														});
												try {
													confirmDialog
															.showAtLocation(ContainerApullMv509.this, Gravity.CENTER, 0, 0);
												} catch (Throwable e) {
												}
											} else {
												startDownload();
											}
										} else {
											Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT)
													.show();
										}
									} else if (item.status == 2 || item.status == 3) {
										// a tap on the button pauses a running download
										if (!template.paused_reported) {
											template.paused_reported = true;
											EventReporter.reportPaused(getContext(), template);
										}
										// item.status is not changed here. The button moves to the
										// resume label only through onDownloadPaused, which sets
										// status 4.
										AppDownloadHelper.pauseDownload(getContext(), template, item);
										try {
											String msg = getContext().getResources().getString(
													NewsSdkResources.StringRes.newssdk_app_pause_downloading,
													item.appName);
											Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
										} catch (Throwable e) {
										}
									} else if (item.status == 12) {
										if (!template.opened_reported) {
											template.opened_reported = true;
											EventReporter.reportOpened(getContext(), template);
										}
										if (!AppOpener.openApp(getContext(), item.adExtraInfo, template, item)) {
											try {
												Intent intent = new Intent();
												intent = getContext().getPackageManager()
														.getLaunchIntentForPackage(item.pkgName);
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
														| Intent.FLAG_ACTIVITY_CLEAR_TOP);
												getContext().startActivity(intent);
											} catch (Exception e) {
											}
										}
									}
				            }
						} else if (item.interactionType == 2) {
							if (template != null && template.mv_list != null && template.mv_list.size() > 0) {
								if (DEBUG) {
									item.toString();
									new StringBuilder().append(item.interactionType);
									item.interactionObject.toString();
									new StringBuilder().append(item.openType);
								}

								EventReporter.reportAppClick(getContext(), template);
								EventReporter.reportAppDownloadClick(getContext(), template);


								if (item.interactionType == 2
										&& item.interactionObject != null
										&& !TextUtils.isEmpty(item.interactionObject.url)) {
									if (!TextUtils.isEmpty(item.interactionObject.deeplink)) {
										Intent intendDeepLink = new Intent();
										intendDeepLink.setAction(Intent.ACTION_VIEW);
										intendDeepLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intendDeepLink.setData(Uri.parse(item.interactionObject.deeplink));
										final PackageManager pm = getContext().getPackageManager();
										List<ResolveInfo> activities = pm
												.queryIntentActivities(intendDeepLink, PackageManager.MATCH_DEFAULT_ONLY);
										if (activities != null && activities.size() > 0) {
											getContext().startActivity(intendDeepLink);
											return;
										}
									}
									if (item.openType == 2) {
										try {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.setData(Uri.parse(item.interactionObject.url));
											getContext().startActivity(intent);
										} catch (Exception e) {
										}
									} else if (item.openType == 0) {
										PageLauncher.openAdPage(getContext(), item.interactionObject.url, template);
									} else if (item.openType == 1) {
										PageLauncher.openAdPage(getContext(), item.interactionObject.url, template);
									}
								}
							}
						}
					}
	        	});
	        	
	        	// A long press on statuses 2, 3, 4 or 7 offers to cancel the download and consumes
	        	// the press, so the click listener does not also run when the finger lifts. Other
	        	// states leave the press unconsumed.
	        	progressBar.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						if (item == null) {
							return false;
						}

						if (item.interactionType == 3) {
							if (item.status == 2
									|| item.status == 3
									|| item.status == 4
									|| item.status == 7) {
								String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
								String body = getContext().getString(
										NewsSdkResources.StringRes.tips_body_cancel_download, item.appName);
								ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), title, body,
										new ConfirmDialog.ConfirmListener() {
											@Override
											public void onClickOk() {
												// canceled_reported limits the cancel event to once
												// per template, but cancelDownload runs on every
												// confirm.
												if (!template.canceled_reported) {
													template.canceled_reported = true;
													EventReporter.reportCanceled(getContext(), template);
												}
												AppDownloadHelper.cancelDownload(getContext(), template, item);
												try {
													String msg = getContext().getResources().getString(
															NewsSdkResources.StringRes.newssdk_app_cancel_downloading,
															item.appName);
													Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
												} catch (Throwable e) {
												}
											}

											@Override
											public void onClickCancel() {
											}
										});
								try {
									confirmDialog.showAtLocation(ContainerApullMv509.this, Gravity.CENTER, 0, 0);
								} catch (Throwable e) {
								}
								return true;
							}
						}

						return false;
					}
				});
	        }
		}
	}

	public ContainerApullMv509(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContainerApullMv509(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContainerApullMv509(Context context, FeedItem feedItem) {
		super(context, feedItem);
	}
    
    /**
     * Only admType 3 items whose native ad has a non-empty image URL load an image; in every other
     * case largeImage is left unchanged. The method reads item, so a template must already be
     * bound. Loader errors are swallowed, and scene and subscene come from the bound template.
     */
    private void loadImage() {
    	if (item.admType == 3) {
    		if (item.adm != null) {
    			if (item.adm.nativeAd != null){
    				try {
    					if (largeImage != null) {
							if (item.adm.nativeAd.image != null && !TextUtils.isEmpty(item.adm.nativeAd.image.url)) {
								ImageLoadHelper.getInstance().display(item.adm.nativeAd.image.url, largeImage, ImageOptions.getSecondaryOptions(), getTemplate().scene, getTemplate().subscene);
							}
						}
					} catch (Throwable e) {
					}
				}
			}
		}
    }

    /**
     * Redraws the texts and the button from item's current state. It runs at bind time and again
     * after each matching DownloadHub callback, so every step must be safe to repeat. Texts are
     * set only from non-empty values, so an empty field keeps whatever text was shown before.
     */
    private void refreshContent() {
    	if (item.admType == 3) {
    		if (item.adm != null) {
    			if (item.adm.nativeAd != null){
					if (sourceText != null && item.adm.nativeAd.title != null && !TextUtils.isEmpty(item.adm.nativeAd.title.text)) {
						sourceText.setText(item.adm.nativeAd.title.text);
	    			}
					if (shortDescText != null && !TextUtils.isEmpty(item.adm.nativeAd.desc)) {
						shortDescText.setText(item.adm.nativeAd.desc);
					}
    			}
			}
    	}
    	
    	// For app downloads the app name replaces the native ad title in sourceText, because this
    	// step runs after the title step.
    	if (item.interactionType == 3) {
    		if (sourceText != null && !TextUtils.isEmpty(item.appName)) {
    			sourceText.setText(item.appName);
			}
    	}
    	
		if (typeText != null) {
			// Padding is 3 dp on the sides and -0.5 dp top and bottom; at density 2.0 that is
			// about 6 px and -1 px.
			typeText.setPadding(DensityUtils.dpToPx(getContext(), 3.0f), -DensityUtils.dpToPx(getContext(), 0.5f), DensityUtils.dpToPx(getContext(), 3.0f), -DensityUtils.dpToPx(getContext(), 0.5f));
		}

		// The strings built here are discarded.
		if (item.status == 12) {
			if (DEBUG) {
				new StringBuilder("iType:").append(item.itemType);
				new StringBuilder("auto_extra_info_ui:").append(item.autoExtraInfoUi);
				new StringBuilder("auto_opened_in_ui:").append(item.autoOpenedInUi);
			}
		}

		// Auto-open happens at most once per item: autoOpenedInUi is set before the reports and
		// the open call, so later refreshes that still see status 12 skip it. It also needs
		// itemType 2, which onApkInstalled copies from its iType argument, and a non-empty
		// autoExtraInfoUi.
		if (item.status == 12 && item.itemType == 2
				&& !TextUtils.isEmpty(item.autoExtraInfoUi) && !item.autoOpenedInUi) {
			item.autoOpenedInUi = true;
			ExposureReporter.reportExposure(template);
			EventReporter.reportAutoOpened(getContext(), template);
			AppOpener.openApp(getContext(), item.autoExtraInfoUi, template, item);
		}

	    if (progressBar != null) {
		    // Status to label: 1, 5, 6 and 7 show download; 2 shows 0%; 3 shows the progress
		    // percent; 4 shows resume; 8 shows install; 9 and 11 show install; 10 shows
		    // installing; 12 shows open. From 9 to 12 the fill and text color switch to a fixed
		    // orange look; 1 runs applyColors, which puts the themed look back.
		    switch (item.status) {
		    case 1:
		    	// Only status 1 restores the themed look. Statuses 5 to 8 keep the last colours,
		    	// so a card that went orange at 9 and is then cancelled to 5 stays orange until
		    	// status 1 or a theme change.
		    	applyColors();
		    	progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
			    break;
		    case 2:
		    	progressBar.setText("0%", 0);
			    break;
		    case 3:
		    	// Example: progress 42 shows "42%" and fills 42 of the bar.
		    	progressBar.setText(item.progress + "%", item.progress);
		    	break;
		    case 4:
		    	progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_resume), item.progress);
			    break;
		    case 5:
		    	progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
			    break;
		    case 6:
		    	progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
		    	break;
		    case 7:
		    	progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
		    	break;
		    case 8:
		    	progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), 0);
			    break;
		    case 9:
		    	progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), item.progress);
			    // The orange drawable is rebuilt on every refresh in states 9 to 12, and the
			    // progress value stays as last reported.
			    Drawable drawableInstall = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f), 0, Color.parseColor("#eb9e18"), false);
			    progressBar.setProgressDrawable(drawableInstall);
			    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
		    	break;
		    case 10:
		    	progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_installing), item.progress);
			    Drawable drawableInstalling = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f), 0, Color.parseColor("#eb9e18"), false);
			    progressBar.setProgressDrawable(drawableInstalling);
			    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
		    	break;
		    case 11:
		    	progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), item.progress);
			    Drawable drawableInstallFailed = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f), 0, Color.parseColor("#eb9e18"), false);
			    progressBar.setProgressDrawable(drawableInstallFailed);
			    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
		    	break;
		    case 12:
		    	progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_open), item.progress);
			    Drawable drawableOpen = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f), 0, Color.parseColor("#eb9e18"), false);
			    progressBar.setProgressDrawable(drawableOpen);
			    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
		    	break;
		    default:
		    	break;
			}
		}
    }
    
    /**
     * The callbacks only change item.status and progress, then post this redraw, so view work runs
     * on the handler's thread rather than on the thread that invoked the callback. Each quick
     * update posts its own refresh, and each refresh reads the latest status when it runs, not the
     * status at post time.
     */
    private void scheduleRefresh() {
        handler.post(new Runnable() {
			@Override
			public void run() {
		        refreshContent();
			}
        });
    }
    
    /**
     * Sets the default look first, then overrides it with the theme colour whenever ThemeResources
     * returns a non-zero value, zero meaning no theme colour. Called at bind time, on theme change
     * and when status returns to 1. progressBar, typeText, shortDescText and sourceText are used
     * without null checks, so the layout must contain all four.
     */
    private void applyColors() {
        int appColor = ThemeResources.getApullAppAdColor(getContext(), sceneTheme);
        
        progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4));
	    Drawable drawableNormal = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), 0, false);
	    progressBar.setBackgroundDrawable(drawableNormal);
	    Drawable progressDrawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), Color.parseColor("#14000000"), true);
	    progressBar.setProgressDrawable(progressDrawable);
	    progressBar.setTextDimen(DensityUtils.dpToPx(getContext(), 12.0f));
        if (appColor != 0) {
		    progressBar.setTextColor(appColor);
		    Drawable drawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f), appColor, 0, false);
		    progressBar.setBackgroundDrawable(drawable);
		    Drawable drawableProgress = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f), appColor, Color.parseColor("#14000000"), true);
		    progressBar.setProgressDrawable(drawableProgress);
        }
        
	    typeText.setTextColor(getContext().getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4));
	    typeText.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 3.0f), getContext().getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), 0, false));
        if (appColor != 0) {
        	typeText.setTextColor(appColor);
        	typeText.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 3.0f), appColor, 0, false));
	    }

        // The description and source texts fall back to fixed greys when the theme returns 0.
        int commonColor = ThemeResources.getCommonFontColor(getContext(), sceneTheme);
        shortDescText.setTextColor(Color.parseColor("#2c2c2c"));
		if (commonColor != 0) {
			shortDescText.setTextColor(commonColor);
		}

		int commonColorSub = ThemeResources.getCommonFontColorSecondLevel(getContext(), sceneTheme);
		sourceText.setTextColor(Color.parseColor("#878787"));
		if (commonColorSub != 0) {
			sourceText.setTextColor(commonColorSub);
        }
    }
    
    /**
     * Sends three events, then hands the download to AppDownloadHelper. item.status is not changed
     * here; the button changes only when a DownloadHub callback with a matching id arrives. A
     * failure to show the toast is swallowed.
     */
    final void startDownload() {
    	EventReporter.reportAppClick(getContext(), template);
		EventReporter.reportAppDownloadClick(getContext(), template);
    	EventReporter.reportDownloadBegin(getContext(), template);
    	
    	AppDownloadHelper.startDownload(getContext(), template, item);
		try {
			String msg = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_start_downloading, item.appName);
			Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
		} catch (Throwable e) {
		}
    }

	@Override
	public FeedItem getTemplate() {
		return template;
	}
	
	/**
	 * Inflates the layout into this view and caches the child views by id; the root is cast to
	 * LinearLayout. Registering with DownloadHub here means the callbacks below can arrive before
	 * updateView, and they read template.downloadid.
	 */
	@Override
	public void initView(FeedItem feedItem) {
		inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_apull_app_52, this);

		rootLayout = (LinearLayout) findViewById(NewsSdkResources.IdRes.root_layout_52);
		
		sourceText = (TextView) findViewById(NewsSdkResources.IdRes.app_source_52);
        shortDescText = (TextView) findViewById(NewsSdkResources.IdRes.app_short_desc_52);
        largeImage = (ImageView) findViewById(NewsSdkResources.IdRes.app_large_image_52);
        typeText = (TextView) findViewById(NewsSdkResources.IdRes.app_type_52);
        ignoreView = findViewById(NewsSdkResources.IdRes.app_ignore_52);
        progressBar = (TextProgressBar) findViewById(NewsSdkResources.IdRes.app_progress_52);
        
        DownloadHub.addListener(this);
    }

	/**
	 * Every callback below compares the id with the bound template's downloadid, and an empty id
	 * never matches. A failed install maps to 11, shown as install with the orange look; a tap in
	 * state 11 restarts the download flow.
	 */
	@Override
	public void onApkInstallFailed(String downloadId) {
		if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadid)) {
    		item.status = 11;
    		scheduleRefresh();
    	}
	}

	@Override
	public void onApkInstalled(String downloadId, int iType) {
		if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadid)) {
    		item.status = 12;
			item.itemType = iType;
    		scheduleRefresh();
    	}
	}

	/**
	 * Returns false, so this card never consumes the back press.
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * A new download maps to 1, the only state that restores the themed colours.
	 */
	@Override
	public void onDownload(String downloadId) {
		if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadid)) {
    		item.status = 1;
    		scheduleRefresh();
    	}
	}

	/**
	 * A cancel maps to 5, which shows the download label without resetting the colours.
	 */
	@Override
	public void onDownloadCanceled(String downloadId) {
		if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadid)) {
    		item.status = 5;
    		scheduleRefresh();
    	}
	}

	/**
	 * A failure maps to 7. In this state a tap restarts the download and a long press offers to
	 * cancel.
	 */
	@Override
	public void onDownloadFailed(String downloadId, int errorCode) {
		if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadid)) {
    		item.status = 7;
    		scheduleRefresh();
    	}
	}

	/**
	 * A finished download maps to 8, which shows install. Because 8 is in the start list, a tap in
	 * this state runs startDownload rather than an install.
	 */
	@Override
	public void onDownloadFinished(String downloadId) {
		if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadid)) {
    		item.status = 8;
    		scheduleRefresh();
    	}
	}

	/**
	 * A pause maps to 4: the resume label, with the bar keeping the last progress value.
	 */
	@Override
	public void onDownloadPaused(String downloadId) {
		if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadid)) {
    		item.status = 4;
    		scheduleRefresh();
    	}
	}

	/**
	 * A resume maps back to 1, like a new download.
	 */
	@Override
	public void onDownloadResumed(String downloadId) {
		if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadid)) {
    		item.status = 1;
    		scheduleRefresh();
    	}
	}

	@Override
	public void onFocus(boolean isFocus) {
	}

	/**
	 * tags is not read. The click is reported with null arguments, and the template is marked as
	 * read.
	 */
	@Override
	public void onIgnoreClick(List<String> tags) {
		EventReporter.reportUrlClick(getContext(), null, template, null);
		PageLauncher.markAsRead(template);
	}

	/**
	 * hasWifi is not read, so the image is reloaded the same way in both cases.
	 */
	@Override
	public void onImageEnableChange(boolean hasWifi) {
		loadImage();
	}

	@Override
	public void onInstallingApk(String downloadId) {
		if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadid)) {
    		// Installing maps to 10, shown with the orange look.
    		item.status = 10;
    		scheduleRefresh();
    	}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onProgressUpdate(String downloadId, int progress) {
		// Each update sets status 3 and posts its own refresh, so the label follows the newest
		// progress value by the time the post runs.
		if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadid)) {
    		item.status = 3;
			item.progress = progress;
    		scheduleRefresh();
    	}
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStartInstallApk(String downloadId) {
		if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadid)) {
    		// The start of an install maps to 9: the install label, with the progress bar
    		// switching to the orange look.
    		item.status = 9;
    		scheduleRefresh();
    	}
	}

	@Override
	public void onThemeChanged() {
		// Reapplies the themed colours only. For statuses 9 to 12 this replaces the orange look
		// until the next refreshContent.
		applyColors();
	}

	@Override
	public void onTimer() {
	}
}
