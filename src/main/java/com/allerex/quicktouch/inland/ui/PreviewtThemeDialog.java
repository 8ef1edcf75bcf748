/*
 * Shows a dialog that previews one shop theme. It loads the theme's cover from coverUrl into the
 * preview image through Universal Image Loader, caching it in memory and on disk and falling back
 * to the loadfail image if loading fails. It also shows the theme name and styles the download
 * button according to the theme's status code. The image-load and button listeners both receive
 * this dialog. Fields come from the constructor, but views are only bound in onCreate, so anything
 * that reads them has to run after the dialog has been created.
 */
package com.allerex.quicktouch.inland.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.ImageLoaderHelper;
import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.adapter350.ThemeShopCallback;
import com.allerex.quicktouch.inland.actions2.ThemeManager;

public class PreviewtThemeDialog extends Dialog {

	private TextView titleView;
	private RelativeLayout downloadButton;
	private TextView goldLabel;
	private TextView goldText;
	private ProgressBar progressBar;
	private TextView buttonText;
	Context context;
	ThemeBean themeItem;
	/**
	 * Options built in onCreate and used for the single cover load.
	 */
	private DisplayImageOptions displayOptions;
	int position;
	
	ThemeShopCallback callback;
	/**
	 * Progress indicator for the cover image; it is bound before the image load starts, so it is
	 * already set when the load listener is created.
	 */
	ProgressBar loadProgress;

	public PreviewtThemeDialog(Context context,ThemeShopCallback callback,ThemeBean themeItem,int position) {
		// Applies the PreviewDialog style to the window.
		super(context,R.style.PreviewDialog);
		this.context = context;
		this.themeItem=themeItem;
		this.position=position;
		this.callback=callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_preview);
		ImageView previewParent=(ImageView) findViewById(R.id.previewimage);
		this.loadProgress=(ProgressBar) findViewById(R.id.load_progressbar);
		ImageLoader instance=ImageLoaderHelper.getInstance(context);
		// The Handler is created on the thread that runs onCreate, so the loader posts its display
		// callbacks back to that thread.
		this.displayOptions=new DisplayImageOptions.Builder().showImageOnFail(R.drawable.loadfail).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).handler(new Handler()).build();
		instance.displayImage(themeItem.coverUrl, previewParent, displayOptions, new PreviewImageListener(this));
		titleView=(TextView)findViewById(R.id.preview_title);
		titleView.setText(themeItem.name);
		downloadButton=(RelativeLayout)findViewById(R.id.theme_download);
		downloadButton.setOnClickListener(new DownloadClickListener(this));
		goldLabel=(TextView)findViewById(R.id.txt_gold);
		goldText=(TextView)findViewById(R.id.gold);
		progressBar=(ProgressBar)findViewById(R.id.pb_theme);
		buttonText=(TextView)findViewById(R.id.btn_txt);
		ThemeManager.listThemePackages(context, false);
		// Status 1 is free, 2 bought, 3 installed and 4 update; each of these hides the gold price
		// views and the progress bar and shows a text label, while any other value keeps the
		// layout's default state.
		switch (themeItem.status) {
		case 1:
			// Free themes use the count selector; statuses 2 and 3 share the download-and-use
			// background, and status 4 uses the update background.
			downloadButton.setBackgroundResource(R.drawable.selector_themeshop_count);
			goldText.setVisibility(View.GONE);
			goldLabel.setVisibility(View.GONE);
			buttonText.setText(context.getString(R.string.free));
			buttonText.setVisibility(View.VISIBLE);
			// Resource id 0 clears any background on the label.
			buttonText.setBackgroundResource(0);
			progressBar.setVisibility(View.GONE);
			break;
			 
		case 2:
			downloadButton.setBackgroundResource(R.drawable.selector_themeshop_downloadanduse);
			goldText.setVisibility(View.GONE);
			goldLabel.setVisibility(View.GONE);
			buttonText.setText(R.string.activity_theme_market_status_bought);
			buttonText.setBackgroundResource(0);
			buttonText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case 3:
			downloadButton.setBackgroundResource(R.drawable.selector_themeshop_downloadanduse);
			goldText.setVisibility(View.GONE);
			goldLabel.setVisibility(View.GONE);
			buttonText.setText(R.string.activity_theme_market_status_Installed);
			buttonText.setBackgroundResource(0);
			buttonText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
			
		case 4:			
			downloadButton.setBackgroundResource(R.drawable.selector_themeshop_update);
			goldText.setVisibility(View.GONE);
			goldLabel.setVisibility(View.GONE);
			buttonText.setText(R.string.activity_theme_market_status_update);
			buttonText.setBackgroundResource(0);
			buttonText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			
			break;

		default:
			break;
		}		
	}	
}
