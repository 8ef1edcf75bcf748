/*
 * Renders one app-ad card in a news feed and drives its download, pause, cancel and open actions.
 * The card shows a large image, description, app name, type label, ignore button and progress
 * button. updateView binds an AppItem and takes the first AppAd from its list. It then styles the
 * card with applyTheme, fills it with updateContent, sizes the image, and installs the click and
 * long-press handlers. Download events arrive through the DownloadListener2 callbacks, which match
 * the bound downloadId, write a numeric status into the shared AppAd and post updateContent so the
 * button is redrawn. That status number is the state shared by callbacks, click handlers and
 * updateContent, and once-only flags on the template keep repeated refreshes and taps from
 * reporting an event twice.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.ad.model.AppAd;
import com.qihoo360.newssdk.download.DownloadHub;
import com.qihoo360.newssdk.download.DownloadListener2;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.ui.common.TextProgressBar;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.PackageUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.AppDownloadHelper;
import com.qihoo360.newssdk.view.helper.AppOpener;
import com.qihoo360.newssdk.view.helper.ConfirmDialog;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;
import com.qihoo360.newssdk.view.helper.TextPatcher;
import com.qihoo360.newssdk.view.helper.ThemeResources;

import java.util.List;

/**
 * Listens to DownloadHub for every download event, so each callback must filter by the bound
 * template's downloadId; the class also serves as its own ignore-popup listener.
 */
public class ContainerApullApp48 extends BaseNewsView implements DownloadListener2, IgnorePopupHelper.IgnoreClickListener {
	/**
	 * Read once when the class loads, so a later change in NewsSDK is not seen by existing or new
	 * instances.
	 */
	private static final boolean debug = NewsSDK.isDebug();
	/**
	 * A single handler for all instances, created when the class is first initialized and tied to
	 * that thread's Looper; refreshOnMainThread posts every redraw through it.
	 */
	private static Handler handler = new Handler();
    private ImageView largeImage;
    private TextView shortDesc;
    private TextProgressBar progressBar;
    private ViewGroup rootLayout;
    private TextView nameText;
    private TextView typeText;
    /**
     * May be null if the layout lacks the view, which is why updateView checks it before use.
     */
    View ignoreView;


    /**
     * The bound item: updateView compares against it by identity, every download callback filters
     * on its downloadId, and its clickReported, openedReported, pausedReported and
     * canceledReported flags make each report fire at most once per item.
     */
    AppItem template;
    /**
     * First entry of template.appList; click handlers and callbacks write its status and progress,
     * and updateContent reads them to draw the button.
     */
    AppAd appItem;

    @Override
    public void updateView(FeedItem newTemplate) {
        // Skips null, a non-AppItem value and the instance already bound, so handing the same
        // object in again does not re-theme, refresh or reinstall the listeners.
        if (newTemplate == null || !(newTemplate instanceof AppItem) || newTemplate == template) {
            return;
        }
        setVisibility(View.VISIBLE);
        template = (AppItem) newTemplate;
        // appList must hold at least one entry, because get(0) throws on an empty list; only that
        // first app is shown.
        appItem = template.appList.get(0);
        this.progressBar.setVisibility(View.VISIBLE);
        
        // bannerClick 3 and 4 hide the button and leave the card as the only action: with 3 the
        // card opens the detail page, with 4 it runs the download-or-open flow.
        if(appItem.bannerClick == 3 || appItem.bannerClick == 4){
            this.progressBar.setVisibility(View.GONE);
        }

        // applyTheme uses progressBar, shortDesc, typeText and nameText without null checks, so
        // the inflated layout must supply all four.
        applyTheme();
        updateContent();
        updateImageSize();

        if (ignoreView != null) {
            ignoreView.setVisibility(View.VISIBLE);
            // forceHideIgnoreButton overrides the VISIBLE set just above.
            if(template.forceHideIgnoreButton){
                ignoreView.setVisibility(View.GONE);
            }
            ignoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup reports a choice back through onIgnoreClick on this view.
                    IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullApp48.this, ignoreView, template, ContainerApullApp48.this);
                }
            });
        }

        // Card click. formType 0 splits on bannerClick: 1 and 4 run the download-or-open flow, 2
        // and 3 report a click and open the detail page. formType 1 reports once and hands the
        // item to AppOpener, and any other formType or bannerClick value does nothing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(appItem.formType == 0) {
	            	if(appItem.bannerClick == 1 || appItem.bannerClick == 4) {
	        	        long time = SystemClock.uptimeMillis();
	        	        // lastClickTime and clickInterval are shared with the button handler, so a
	        	        // tap on either within 500 ms of the last accepted tap is dropped.
	        	        // Example: accepted at 1000 ms, a tap at 1300 gives 300 < 500 and is
	        	        // ignored without moving lastClickTime, while a tap at 1600 gives 600 and
	        	        // passes.
	        	        boolean ignore = Math.abs(time - lastClickTime) < clickInterval;
	        	        if (!ignore) {
	        	            lastClickTime = time;
	        	        }
	        	        if (ignore) {
	        	            return;
	        	        }
	        	        
	        	        //check if app already installed
	        	        if(!TextUtils.isEmpty(appItem.packageName)){
	        	        	if(PackageUtils.isPackageInstalled(getContext(), appItem.packageName)
	        	        			&& (appItem.filterType == 0)){
	        	        		appItem.status = 12;
	        	        	}
	        	        }
	        	        
	                    // Statuses set by onDownload or onDownloadResumed (1), paused (4),
	                    // canceled (5), failed (7), finished (8), install started (9) and install
	                    // failed (11) all start a download; 2, 3 and 10 match no branch, so a card
	                    // tap then does nothing.
	                    if(appItem.status == 1
	                    		|| appItem.status == 4
	                    		|| appItem.status == 5
	                    		|| appItem.status == 6
	                    		|| appItem.status == 7
	                    		|| appItem.status == 8
	                    		|| appItem.status == 9
	                    		|| appItem.status == 11) {
	                    	
	                        // Wi-Fi starts at once; any other connection asks first and only OK
	                        // starts the download; no connection shows a toast and nothing else.
	                        if(NetworkUtils2.isNetworkConnected(getContext())) {
	                            if(NetworkUtils2.isWifi(getContext())) {
	                                startDownload();
	                            } else {
	                                String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
	                                String body = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
	                                final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), title, body,
	                                        new ConfirmDialog.ConfirmListener() {
	
	                                            @Override
	                                            public void onClickOk() {
	                                                startDownload();
	                                            }
	
	                                            @Override
	                                            public void onClickCancel() {
	
	                                            }
	                                        }
	                                );
	                                // Any throwable from showing the dialog is swallowed, leaving
	                                // the tap with no effect.
	                                try {
	                                    confirmDialog.showAtLocation(ContainerApullApp48.this, Gravity.CENTER, 0, 0);
	                                }catch(Throwable e){
	                                }
	                            }
	                        } else {
	                            Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
	                        }
	                    } else if(appItem.status == 12) {
	                    	// The same AppAd reference is used for both the AppOpener call and the
	                    	// launch-intent fallback.
	                    	AppAd appItemSnapShot = appItem;
	                        if(!template.openedReported) {
	                        	template.openedReported = true;
	                            EventReporter.reportOpened(getContext(), template);	                            
	                        }
	                        boolean openAppResult = AppOpener.openApp(getContext(), appItemSnapShot.adExtraInfo, template, appItemSnapShot);
	                        // When AppOpener reports failure, the package's launch intent is
	                        // tried. getLaunchIntentForPackage returns null for a package without
	                        // a launcher activity, and setFlags then throws into the catch, so
	                        // nothing opens.
	                        if(!openAppResult){
	                            try{
	                                Intent intent = new Intent();
	                                intent = getContext().getPackageManager().getLaunchIntentForPackage(appItemSnapShot.packageName);
	                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	                                getContext().startActivity(intent);
	                                new StringBuilder("openApp pkgname:").append(appItemSnapShot.packageName);
	                            }catch(Exception e){
	                            }
	                        }
	                    } 
	            	} else if(appItem.bannerClick == 2 || appItem.bannerClick == 3) {
	            		EventReporter.reportClick(getContext(), template, null);
	            		PageLauncher.openAppDetail(getContext(), template);
	            	}
            	}else if(appItem.formType == 1){
            		if(!template.clickReported) {
                        template.clickReported = true;

                        ExposureReporter.reportClickExposure(template);
                        EventReporter.reportClick(getContext(), template, null);
                    }     
                    
                    AppOpener.openApp(getContext(), appItem.adExtraInfo, template, appItem);
            	}
            }
        });

        // Button click: the same debounce, install check and start, open and formType 1 branches
        // as the card, plus a pause branch for statuses 2 and 3.
        if(this.progressBar != null) {
        	this.progressBar.setOnClickListener(new OnClickListener() {
	             @Override
	             public void onClick(View v) {
	            	 if(appItem.formType == 0) {
		                 long time = SystemClock.uptimeMillis();
		                 // Shares lastClickTime with the card handler, so a card tap followed
		                 // within 500 ms by a button tap drops the second one.
		                 boolean ignore = Math.abs(time - lastClickTime) < clickInterval;
		                 if (!ignore) {
		                     lastClickTime = time;
		                 }
		                 if (ignore) {
		                     return;
		                 }
		                 
		                 //check if app already installed
		                 if(!TextUtils.isEmpty(appItem.packageName)){
		     	        	if(PackageUtils.isPackageInstalled(getContext(), appItem.packageName)
		     	        			&& (appItem.filterType == 0)){
		     	        		appItem.status = 12;
		     	        	}
		     	         }

		                 if (appItem.status == 1
		                         || appItem.status == 4
		                         || appItem.status == 5
		                         || appItem.status == 6
		                         || appItem.status == 7
		    	                 || appItem.status == 8
		    	                 || appItem.status == 9
		    	                 || appItem.status == 11) {

		                     if (NetworkUtils2.isNetworkConnected(getContext())) {
		                         if (NetworkUtils2.isWifi(getContext())) {
		                             startDownload();
		                         } else {
		                             // 弹出确认窗口
		                             String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
		                             String body = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
		                             final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), title, body,
		                                     new ConfirmDialog.ConfirmListener() {

		                                         @Override
		                                         public void onClickOk() {
		                                             startDownload();
		                                         }

		                                         @Override
		                                         public void onClickCancel() {

		                                         }

		                                     }
		                             );
		                             try {
		                                 confirmDialog.showAtLocation(ContainerApullApp48.this, Gravity.CENTER, 0, 0);
		                             }catch(Throwable e){
		                             }
		                         }
		                     } else {
		                         Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
		                     }
		                 } else if (appItem.status == 2
		                         || appItem.status == 3) {
		                     // only the button pauses a running download
		                     if(!template.pausedReported) {
		                     	template.pausedReported = true;
		                     	EventReporter.reportPaused(getContext(), template);
		                     }
		                     // The status is not changed here; the card moves to 4 only when
		                     // onDownloadPaused arrives.
		                     AppDownloadHelper.pauseDownload(getContext(), template, appItem);
		                     try{
		                     	// The toast message is formatted with appName; a failure to build
		                     	// or show it does not undo the pause already requested.
		                     	String msg = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_pause_downloading, appItem.appName);
		                     	Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
		                     }catch(Throwable e){
		                     }
		                 } else if (appItem.status == 12) {
		                	 // The same AppAd reference is used for both the open attempt and the
		                	 // launch-intent fallback.
		                	 AppAd appItemSnapShot = appItem;
		                     if(!template.openedReported) {
		                     	template.openedReported = true;
		                         EventReporter.reportOpened(getContext(), template);                      
		                     }       	                 	                   
		                     
		                     boolean openAppResult = AppOpener.openApp(getContext(), appItemSnapShot.adExtraInfo, template, appItemSnapShot);
		                     if(!openAppResult){
		                         try{
		                             Intent intent = new Intent();
		                             intent = getContext().getPackageManager().getLaunchIntentForPackage(appItemSnapShot.packageName);
		                             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		                             getContext().startActivity(intent);
		                             new StringBuilder("openApp pkgname:").append(appItemSnapShot.packageName);
		                         }catch(Exception e){
		                         }
		                     }
		                 } 
	            	 }else if(appItem.formType == 1){
	            		 if(!template.clickReported) {
	                         template.clickReported = true;

	                         ExposureReporter.reportClickExposure(template);
	                         EventReporter.reportClick(getContext(), template, null);
	                     }
	                     
	                 	AppOpener.openApp(getContext(), appItem.adExtraInfo, template, appItem);	            		   
	            	 }
	             }
	         });
        	// Returning false leaves the long press unconsumed, so Android still delivers the
        	// normal click on release. A long press that shows the cancel dialog returns true,
        	// so no click follows it.
        	this.progressBar.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {	        	    
					// Nothing bound yet, so the press is left unconsumed.
					if (appItem == null) {
						return false;
					}
					if(appItem.formType == 0) {
						// Only statuses 2, 3, 4 and 7 offer cancel. Example: a paused item (4)
						// gets the dialog, while a finished one (8) returns false.
						if(!(appItem.status == 2
			                         || appItem.status == 3
			                         || appItem.status == 4
			                         || appItem.status == 7)) {
							return false;
						}
						
			            String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
			            String body = getContext().getString(NewsSdkResources.StringRes.tips_body_cancel_download, appItem.appName);
			            final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), title, body,
			                    new ConfirmDialog.ConfirmListener() {
			
			                        @Override
			                        public void onClickOk() {
			                        	// Cancel is reported once per template, but cancelDownload
			                        	// runs on every confirmation; the card's status changes
			                        	// only when onDownloadCanceled arrives.
			                        	if(!template.canceledReported) {
			                                template.canceledReported = true;
			                                
			                                EventReporter.reportCanceled(getContext(), template);
			                            }
			                        	
			                            AppDownloadHelper.cancelDownload(getContext(), template, appItem);
			                            try{
			                            	String msg = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_cancel_downloading, appItem.appName);
			                            	Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			                            }catch(Throwable e){
			                            }
			                        }
			
			                        @Override
			                        public void onClickCancel() {
			
			                        }
			
			                    }
			            );
			            try {
			                confirmDialog.showAtLocation(ContainerApullApp48.this, Gravity.CENTER, 0, 0);
			            }catch(Throwable e){
			            }
			            // True is returned even when showing the dialog threw, so the press is
			            // still consumed.
			            return true;
					}
		            // A formType other than 0 never consumes the long press.
		            return false;
				}
        	});
        }
        
        // applyTheme runs before updateContent, so the orange styling for statuses 9 to 12 stays.
    }
    
    public ContainerApullApp48(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp48(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullApp48(Context context, FeedItem itemData) {
        super(context, itemData);
    }
    
    /**
     * Rebuilds text and button from appItem. It runs on bind and again after every download
     * callback, so each reporting step inside must tolerate repeats, which the once-only flags
     * provide.
     */
    private void updateContent() {
        if (shortDesc != null) {
	        // An empty value leaves whatever text the view already shows.
	        if (!TextUtils.isEmpty(appItem.shortDesc)) {
	        	CharSequence patched = TextPatcher.buildPatchedHtml(getContext(), appItem.shortDesc, appItem.shortDescPatch);
	        	shortDesc.setText(patched);
	        }	        	
        }
        
        if(typeText != null) {
        	// 3dp left and right, minus 0.5dp top and bottom, converted to pixels on every
        	// refresh.
        	typeText.setPadding(DensityUtils.dipToPx(getContext(), 3), -DensityUtils.dipToPx(getContext(), 0.5f),
        			DensityUtils.dipToPx(getContext(), 3), -DensityUtils.dipToPx(getContext(), 0.5f));
        }
        
        if (nameText != null) {
	        if (!TextUtils.isEmpty(appItem.appName)) {
	        	CharSequence patched = TextPatcher.buildPatchedHtml(getContext(), appItem.appName, appItem.appNamePatch);
	        	nameText.setText(patched);
	        }	        	
        }
        
        // A refresh that sees status 3 counts as a click once per template, so a running download
        // is reported even if no tap in this view reported it.
        if (appItem.status == 3) {
        	if(!template.clickReported) {
                template.clickReported = true;

                ExposureReporter.reportClickExposure(template);
                EventReporter.reportClick(getContext(), template, null);
            }
        }
        
        if(appItem.status == 12) {
             if(debug){
            	 new StringBuilder("iType:").append(appItem.itemType);
                 new StringBuilder("auto_extra_info_ui:").append(appItem.autoExtraInfoUi);
                 new StringBuilder("auto_opened_in_ui:").append(appItem.autoOpenedInUi);
             }
        }

        // Auto-open needs status 12, itemType 2 (the type passed to onApkInstalled) and a
        // non-empty autoExtraInfoUi, and it opens with autoExtraInfoUi instead of adExtraInfo.
        if(appItem.status == 12 && appItem.itemType == 2
                && !TextUtils.isEmpty(appItem.autoExtraInfoUi) && !appItem.autoOpenedInUi) {
            // The flag is set before reporting and opening, so the refresh posted by any later
            // callback cannot open the app a second time.
            appItem.autoOpenedInUi = true;

            ExposureReporter.reportClickExposure(template);

            EventReporter.reportAutoOpened(getContext(), template);

            AppOpener.openApp(getContext(), appItem.autoExtraInfoUi, template, appItem); 
        }

        if(this.progressBar != null) {
	        // Maps status to button text and fill. 1, 5, 6 and 7 show the item's buttonText or the
	        // default download label at 0. 2 shows 0%. 3 shows the live percent. 4 shows resume
	        // and keeps progress. 8 to 11 show install states. 12 shows open. Any other status
	        // leaves the button unchanged. Case 1 runs applyTheme, so a new download loses the
	        // orange look of statuses 9 to 12.
	        switch (appItem.status) {
	            case 1: {
	                applyTheme();
	                if(!TextUtils.isEmpty(appItem.buttonText)) {
	                	CharSequence patched = TextPatcher.buildPatchedHtml(getContext(), appItem.buttonText, appItem.buttonTextPatch);
	                	this.progressBar.setText(patched.toString(), 0);
	                	
	                } else {
	                	this.progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
	                }
	                break;
	            }
	            case 2: {
	            	this.progressBar.setText("0%", 0);
	            	break;
	            }
	            case 3: {
	            	// The percent is both label and fill: a progress of 42 shows "42%" with the
	            	// bar filled to 42.
	            	this.progressBar.setText(appItem.progress + "%", appItem.progress);
	            	break;
	            }
	            case 4: {
	            	// Keeps the stored progress in the fill so a paused item still shows how far
	            	// it got.
	            	this.progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_resume), appItem.progress);
	            	break;
	            }
	            case 5: {
	            	if(!TextUtils.isEmpty(appItem.buttonText)) {
	                	CharSequence patched = TextPatcher.buildPatchedHtml(getContext(), appItem.buttonText, appItem.buttonTextPatch);
	                	this.progressBar.setText(patched.toString(), 0);
	                	
	                } else {
	                	this.progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
	                }
	            	break;
	            }
	            case 6: {
	            	if(!TextUtils.isEmpty(appItem.buttonText)) {
	                	CharSequence patched = TextPatcher.buildPatchedHtml(getContext(), appItem.buttonText, appItem.buttonTextPatch);
	                	this.progressBar.setText(patched.toString(), 0);
	                	
	                } else {
	                	this.progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
	                }
	            	break;
	            }
	            case 7: {
	            	if(!TextUtils.isEmpty(appItem.buttonText)) {
	                	CharSequence patched = TextPatcher.buildPatchedHtml(getContext(), appItem.buttonText, appItem.buttonTextPatch);
	                	this.progressBar.setText(patched.toString(), 0);	                	
	                } else {
	                	this.progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
	                }
	            	break;
	            }
	            case 8: {
	            	this.progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), 0);
	            	break;
	            }
	            case 9: {
	            	this.progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), appItem.progress);
	            	// Statuses 9 to 12 each build a fresh orange 4dp drawable and switch to
	            	// color_7 text on every refresh.
	            	Drawable progressDrawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
	            	this.progressBar.setProgressDrawable(progressDrawable);
	            	this.progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
	            	break;
	            }
	            case 10: {
	            	this.progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_installing), appItem.progress);
	            	Drawable progressDrawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
	            	this.progressBar.setProgressDrawable(progressDrawable);
	            	this.progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
	            	break;
	            }
	            case 11: {
	            	this.progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), appItem.progress);
	            	Drawable progressDrawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
	            	this.progressBar.setProgressDrawable(progressDrawable);
	            	this.progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
	            	break;
	            }
	            case 12: {
	            	// The open label keeps the last stored progress as its fill value.
	            	this.progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_open), appItem.progress);
	            	Drawable progressDrawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
	            	this.progressBar.setProgressDrawable(progressDrawable);
	            	this.progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
	            	break;
	            }
	            default:
	            	break;     	
	        }
        }
    }
    
    private void refreshOnMainThread() {
        // Callbacks write status wherever they run; posting moves updateContent onto the handler's
        // Looper so views are touched only there.
        handler.post(new Runnable() {

            @Override
            public void run() {
               updateContent();
            }
        });
    }

    private void updateImageSize() {
        try {
        	if (this.largeImage != null && !TextUtils.isEmpty(appItem.largeImageUrl)) {
                ImageLoadHelper.getInstance();
                // Scene and subscene come from the bound template. Any throwable from loading is
                // swallowed so the sizing below still runs.
                ImageLoadHelper.display(appItem.largeImageUrl, this.largeImage, ImageOptions.getSecondaryOptions(), getTemplate().scene, getTemplate().subscene);
            }
        } catch (Throwable e) {
        }


        // Height rule from the width/171dp ratio. Example at density 3 (171dp = 513 px): a 1080 px
        // page gives 2.105 ≥ 2.03, so the height is 1080/1.93 = 559. A 990 px page gives 1.93,
        // inside the band, so the height stays 513.
        int pageWith = NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null);
        if (((float) pageWith / DensityUtils.dipToPx(getContext(), 171f)) >= 2.03f || ((float) pageWith / DensityUtils.dipToPx(getContext(), 171f)) <= 1.83f) {
            ((LinearLayout.LayoutParams)this.largeImage.getLayoutParams()).height = (int)(pageWith / 1.93f);
        } else {
            ((LinearLayout.LayoutParams)this.largeImage.getLayoutParams()).height = DensityUtils.dipToPx(getContext(), 171f);
        }

    }
    
    /**
     * Called by both click handlers and by the OK button of their dialogs. The click is reported
     * once per template, and status is left for the onDownload callback to set.
     */
    final void startDownload() {
        if(!template.clickReported) {
            template.clickReported = true;
            
            ExposureReporter.reportClickExposure(template);
            EventReporter.reportClick(getContext(), template, null);
        }

        AppDownloadHelper.startDownload(getContext(), template, appItem);
        try{
        	// A failure to build or show the toast is swallowed after the download has already
        	// been requested.
        	String msg = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_start_downloading, appItem.appName);
        	Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }catch(Throwable e){
        }
    }

    /**
     * Sets defaults first, then replaces them wherever ThemeResources returns a non-zero color;
     * zero means keep the default. Runs on bind, on theme change and for status 1 inside
     * updateContent.
     */
    private void applyTheme() {
        int color = ThemeResources.getApullAppAdColor(getContext(), sceneTheme);
        this.progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4));
        
        Drawable bgDrawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), 0, false);
        this.progressBar.setBackgroundDrawable(bgDrawable);
        
        Drawable progressDrawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), Color.parseColor("#14000000"), true);
        this.progressBar.setProgressDrawable(progressDrawable);
        
        // 12dp converted to pixels for the current density.
        this.progressBar.setTextDimen(DensityUtils.dipToPx(getContext(), 12f));
        
        if(color != 0){
        	this.progressBar.setTextColor(color);
        	
        	// With a theme color, both the background and the progress drawable are rebuilt in
        	// that color, replacing the defaults set above.
        	bgDrawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), color, 0, false);
        	this.progressBar.setBackgroundDrawable(bgDrawable);
        	
        	progressDrawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), color, Color.parseColor("#14000000"), true);
            this.progressBar.setProgressDrawable(progressDrawable);
        }

        int titleColor = ThemeResources.getCommonFontColor(getContext(), sceneTheme);
        // #2c2c2c is the fallback used when getCommonFontColor returns 0.
        this.shortDesc.setTextColor(Color.parseColor("#2c2c2c"));    
        if(titleColor != 0){
        	shortDesc.setTextColor(titleColor);
        }

        // Same call and arguments as color above, so the type label follows the button's theme
        // color.
        int typeColor = ThemeResources.getApullAppAdColor(getContext(), sceneTheme);
        this.typeText.setTextColor(getContext().getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4)); 
        bgDrawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 3), getContext().getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), 0, false);
        this.typeText.setBackgroundDrawable(bgDrawable);
        
        if(typeColor != 0){
        	typeText.setTextColor(typeColor);
        	bgDrawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 3), typeColor, 0, false);
        	this.typeText.setBackgroundDrawable(bgDrawable);
        }
        
        int nameColor = ThemeResources.getCommonFontColorSecondLevel(getContext(), sceneTheme);
        // #878787 is the fallback used when getCommonFontColorSecondLevel returns 0.
        this.nameText.setTextColor(Color.parseColor("#878787"));    
        if(nameColor != 0){
        	nameText.setTextColor(nameColor);
        }
    }

    @Override
    public FeedItem getTemplate() {
        // Null until updateView binds an item; updateImageSize reads scene and subscene from it.
        return template;
    }

	@Override
    public void initView(FeedItem itemData) {
        // Inflates the card layout into this view and caches its children for applyTheme,
        // updateContent and the click setup, then registers the view with DownloadHub.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_apull_app_48, this);
      
        this.rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.root_layout_48);
        this.largeImage = (ImageView) findViewById(NewsSdkResources.IdRes.app_large_image_48);
        this.shortDesc = (TextView) findViewById(NewsSdkResources.IdRes.app_short_desc_48);
        this.typeText = (TextView) findViewById(NewsSdkResources.IdRes.app_type_48);
        this.ignoreView = findViewById(NewsSdkResources.IdRes.app_ignore_48);
        this.typeText = (TextView) findViewById(NewsSdkResources.IdRes.app_type_48);
        this.nameText = (TextView) findViewById(NewsSdkResources.IdRes.app_name_48);
        ignoreView = findViewById(NewsSdkResources.IdRes.app_ignore_48);
        progressBar = (TextProgressBar) findViewById(NewsSdkResources.IdRes.app_progress_48);
        DownloadHub.addListener(this);
    }

    @Override
    public void onApkInstallFailed(String downloadId) {
        // Every download callback follows one pattern: ignore an empty or foreign id, write a
        // status number, then post updateContent. Install failed becomes 11, which the click
        // handlers treat as startable again.
        if(!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            appItem.status = 11;

            refreshOnMainThread();
        }
    }
    
    @Override
    public void onApkInstalled(String downloadId, int type) {
        if(!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            appItem.status = 12;
            // The type given here becomes itemType, which decides whether updateContent auto-opens
            // the app.
            appItem.itemType = type;
            
            refreshOnMainThread();        
        }  
    }    

    @Override
    public boolean onBackPressed() {
        // Never consumes the back key.
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDownload(String downloadId) {
        if(!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            // Uses 1, the same status as onDownloadResumed, and updateContent answers 1 by
            // re-running applyTheme.
            appItem.status = 1;

            refreshOnMainThread();
        }
    }

    @Override
    public void onDownloadCanceled(String downloadId) {
        if(!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            // Canceled becomes 5, which shows the download label and is startable again.
            appItem.status = 5;

            refreshOnMainThread();           
        }
    }

    @Override
    public void onDownloadFailed(String downloadId, int rescode) {
    	// rescode is not stored: every failure becomes 7, which a tap restarts and a long press
    	// can still cancel.
    	if(!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
    		appItem.status = 7;
            
            refreshOnMainThread();
    	}
    }

    @Override
    public void onDownloadFinished(String downloadId) {
        if(!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            // Finished becomes 8, which shows the install label with an empty fill; a tap sends it
            // back through startDownload.
            appItem.status = 8;

            refreshOnMainThread();
        }
    }

    @Override
    public void onDownloadPaused(String downloadId) {
        if(!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            // Paused becomes 4, which shows the resume label with the stored progress and can be
            // resumed by a tap or canceled by a long press.
            appItem.status = 4;

            refreshOnMainThread();           
        }
    }

    @Override
    public void onDownloadResumed(String downloadId) {
        if(!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            appItem.status = 1;

            refreshOnMainThread();
        }
    }

    @Override
    public void onFocus(boolean isFocus) {
    }

	@Override
	public void onIgnoreClick(List<String> extraInfoList) {
		// Reports a URL click for the template and marks it read through PageLauncher.
		EventReporter.reportUrlClick(getContext(), null, template, null);
		PageLauncher.markAsRead(template);
	}

    @Override
    public void onImageEnableChange(boolean enable) {
        // Reloads the large image and recomputes its height from the current page width.
        updateImageSize();
    }

    @Override
    public void onInstallingApk(String downloadId) {
        if(!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            // Installing becomes 10, a status that no tap branch handles, so both card and button
            // taps do nothing while it lasts.
            appItem.status = 10;

            refreshOnMainThread();           
        }        
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onProgressUpdate(String downloadId, int percent) {
    	if(!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
    		// Every tick writes status 3 and the new percent and posts a refresh; the first such
    		// refresh also reports a click once through updateContent.
    		appItem.status = 3;
	        appItem.progress = percent;
	        
	        refreshOnMainThread();
    	}
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStartInstallApk(String downloadId) {
        if(!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            // Install started becomes 9, which draws the orange install button with the stored
            // progress.
            appItem.status = 9;

            refreshOnMainThread();
        }
    }
    
	@Override
	public void onThemeChanged() {
        // Only applyTheme runs here, so a card in status 9 to 12 gets the theme's progress
        // drawable and text color until updateContent next runs.
        applyTheme();
	}

    @Override
    public void onTimer() {
    }
    
    /**
     * uptimeMillis of the last accepted tap, shared by the card and button handlers; it starts at
     * 0.
     */
    long lastClickTime;
	 /**
	  * Debounce window in milliseconds for both click handlers.
	  */
	 long clickInterval = 500;
}
