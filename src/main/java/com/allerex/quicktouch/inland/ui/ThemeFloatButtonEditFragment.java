/*
 * Lets the user restyle a theme's floating button: a seek bar sets its corner rounding, stored as
 * the "buttonCorner" preference, and a button opens the gallery picker. A picked image's URI is
 * resolved to a file path, checked for a jpg, png or jpeg extension and handed to
 * ClipPictureActivity with request code 1. The clipped bytes come back through AppState.imageDataF
 * and are decoded into floatButtonBitmap. The handler shows a new bitmap with the stored rounding
 * (message 0) and notifies the host ThemeEditActivity (message 1). The static
 * ThemeEditActivity.themeEdited flag limits the seek bar to one notification.
 */
package com.allerex.quicktouch.inland.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.cache.AppState;
import com.allerex.quicktouch.inland.cache.BitmapUtils;
import com.allerex.quicktouch.inland.cache.EventReporter;
import com.calbevex.easytouch.ui350.ClipPictureActivity;
import com.calbevex.easytouch.ui350.ThemeEditActivity;
import com.calbevex.simpletools.common.util.AppExitMonitor;
import com.calbevex.simpletools.common.util.Logger;

import java.io.File;

@TargetApi(19)
public class ThemeFloatButtonEditFragment extends Fragment implements OnClickListener {
	private View rootView;
	ThemeEditActivity editActivity;
	private Button changePicButton;
	ImageView buttonImageView;
	/**
	 * Built with no Looper argument, so it binds to the thread that constructs the fragment. What
	 * 0 applies a picture from msg.obj, what 1 only calls onThemeChanged.
	 */
	Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				DeviceSettings settings = DeviceSettings.getInstance();
				int rbth = DeviceSettings.getIntPreference("buttonCorner");
				Bitmap tbitmap = (Bitmap) msg.obj;
				// The radius uses floatButtonBitmap's height, which matches msg.obj for the only
				// sender here. Example: height 120 and stored corner 50 give 120*50/200 = 30 px.
				roundedBitmap = BitmapUtils.toRoundedCorners(tbitmap,
							Math.abs(floatButtonBitmap.getHeight()*rbth/200));
				buttonImageView.setImageBitmap(roundedBitmap);
				// Setting the progress also fires onProgressChanged, which writes the preference
				// back and redraws from floatButtonBitmap.
				cornerSeekBar.setProgress(rbth);
				buttonImageView.invalidate();
				// falls through: a new picture also marks the theme as edited
			case 1:
				editActivity.onThemeChanged();
				break;
			}
		};
	};
	private String picturePath;
	private boolean pictureChanged=false;
	private Bitmap roundedBitmap;
	private AppCompatSeekBar cornerSeekBar;
	public Bitmap floatButtonBitmap;
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not a ThemeEditActivity; every later callback
		// relies on editActivity being set here.
		editActivity=(ThemeEditActivity) activity;
	};
	
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.theme_float_btn_edit_fargment, container, false);
		Bundle args=getArguments();
		changePicButton=(Button) rootView.findViewById(R.id.btn_change_pic);
		changePicButton.setOnClickListener(this);
		buttonImageView=(ImageView) rootView.findViewById(R.id.img_float_button);
		buttonImageView.setOnClickListener(this);
		try {
			// The theme's default bitmap is loaded only when none is held yet, so a picked picture
			// survives view recreation.
			if (floatButtonBitmap==null) {
				floatButtonBitmap=BitmapUtils.toBitmap(ThemeManager.getInstance().loadThemeBitmapDrawable(editActivity, "drawable-hdpi", "btn_assistivetouch"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("ThemeFloatButtonEditFragment", e);
		}
		// Radius 0 means the first render is unrounded, whatever corner value is stored, until the
		// seek bar moves.
		Bitmap floatButton=BitmapUtils.toRoundedCorners(floatButtonBitmap, 0);
		buttonImageView.setImageBitmap(floatButton);
		
		cornerSeekBar = (AppCompatSeekBar) rootView.findViewById(R.id.seek_bar);
		cornerSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				EventReporter.reportEvent(editActivity, "theme_edit", "butttonround");	
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					DeviceSettings settings = DeviceSettings.getInstance();
					// Stored on every change, user-driven or set in code, so the handler's next
					// read sees the latest value.
					DeviceSettings.setIntPreference(progress, "buttonCorner");
				Bitmap bitmap = BitmapUtils.toRoundedCorners(floatButtonBitmap,
							Math.abs(floatButtonBitmap.getHeight()*progress/200));
				buttonImageView.setImageBitmap(bitmap);
				// Calls handleMessage directly, so onThemeChanged runs synchronously; the static
				// flag then suppresses later calls until something clears it.
				if (!ThemeEditActivity.themeEdited) {

					Message msg = handler.obtainMessage(1);
					handler.handleMessage(msg);
					ThemeEditActivity.themeEdited = true;
				}
			}
		});
		return rootView;
	}
	
	public static ThemeFloatButtonEditFragment newInstance() {
		ThemeFloatButtonEditFragment fragment=new ThemeFloatButtonEditFragment();
		Bundle args=new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	public ThemeFloatButtonEditFragment() {
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rootView=null;
	}
	
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_change_pic:
			EventReporter.reportEvent(editActivity, "theme_edit", "buttonpic");
			Intent it = new Intent(Intent.ACTION_PICK);
			it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Flags only change how the picker activity is launched; the pick result still arrives
			// with request code 0.
			it.addFlags(0x00080000);
			it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Runs on this fragment's handler 3000 ms after the picker is launched.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					AppExitMonitor.cancelExit();
				}
			}, 3000);
			startActivityForResult(it, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Request 0 is the gallery pick; each branch below tries to turn its URI into a readable
		// file path.
		if ( Activity.RESULT_OK == resultCode && 0 == requestCode && data != null) {
			Uri uri = data.getData();
			if ( uri != null ) {
				try {
					picturePath = null;
					String path = null;
					boolean isKitKat = Build.VERSION.SDK_INT >= 19;
					if (isKitKat && DocumentsContract.isDocumentUri(editActivity, uri))

					{
						// ExternalStorageProvider
						if ("com.android.externalstorage.documents".equals(uri
								.getAuthority())) {
							String docId = DocumentsContract.getDocumentId(uri);
							// A document id such as "primary:DCIM/a.jpg" splits into volume
							// "primary" and a relative path, giving the external storage root plus
							// "/DCIM/a.jpg"; other volumes leave path null.
							String[] split = docId.split(":");
							if (split != null && split.length > 1) {
								String type = split[0];

								if ("primary".equalsIgnoreCase(type)) {
									path = Environment.getExternalStorageDirectory() + "/" + split[1];
								}
							}

						}
						// DownloadsProvider
						else if ("com.android.providers.downloads.documents"
								.equals(uri.getAuthority())) {

							final String docId = DocumentsContract
									.getDocumentId(uri);
							// Long.valueOf throws NumberFormatException for a non-numeric id; the
							// catch below then leaves picturePath null and the snackbar is shown.
							final Uri contentUri = ContentUris.withAppendedId(
									Uri.parse("content://downloads/public_downloads"),
									Long.valueOf(docId));

							path = getDataColumn(editActivity, contentUri, null, null);
						}
						// MediaProvider
						else if ("com.android.providers.media.documents"
								.equals(uri.getAuthority())) {
							String docId = DocumentsContract.getDocumentId(uri);
							String[] split = docId.split(":");
							if (split != null && split.length > 1) {
								String type = split[0];

								Uri   contentUri = null;
								if ("image".equals(type)) {
									contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
								} else if ("video".equals(type)) {
									contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
								} else if ("audio".equals(type)) {
									contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
								}

								// The part after the colon is the media row id, matched against
								// the _id column of the chosen collection.
								final String selection = "_id=?";
								final String[] selectionArgs = new String[] {
										split[1] };

								path = getDataColumn(editActivity, contentUri, selection,
										selectionArgs);
							}
						}
					}
					else if ("content".equalsIgnoreCase(uri.getScheme())) {
				        if ("com.google.android.apps.photos.content".equals(uri.getAuthority()))
				        	path = uri.getLastPathSegment();
				        else
				        	path = getDataColumn(editActivity, uri, null, null);
				    }
				    else if ("file".equalsIgnoreCase(uri.getScheme())) {
				    	path = uri.getPath();
				    }
					picturePath = path;
					if (! TextUtils.isEmpty(picturePath)) {
						// With no dot, lastIndexOf gives -1 and the whole path is compared, so it
						// is rejected. "/x/a.PNG" yields "PNG", accepted since the check ignores
						// case.
						String filenameExtension = picturePath.substring(picturePath.lastIndexOf(".") + 1);
						if (!(filenameExtension.equalsIgnoreCase("jpg") || filenameExtension.equalsIgnoreCase("png") || filenameExtension.equalsIgnoreCase("jpeg"))) {
							Snackbar.make(rootView, R.string.not_support_filename, Snackbar.LENGTH_LONG).show();
							return;
						}
					}
				} catch (OutOfMemoryError ome) {
				} catch(Exception e) {
					new StringBuilder("Exception ,").append(e.toString());
					Logger.logException("ThemeFloatButtonEditFragment", e);
				}
			}
			if ( uri == null || TextUtils.isEmpty(picturePath) ) {
				Snackbar.make(rootView, R.string.not_support_filename, Snackbar.LENGTH_LONG).show();
				return;
			}
			// Local copy shadows the field so the rest of this branch uses a fixed value.
			final String picturePath = this.picturePath;
			final Intent intent = new Intent();
			intent.setClass(editActivity, ClipPictureActivity.class);
			
			// From API 19 the clipper receives a file URI built from the resolved path; older
			// versions get the picker's own URI.
			if (Build.VERSION.SDK_INT >= 19)
				intent.setDataAndType(Uri.fromFile(new File(picturePath)), "image/*");
			else
				intent.setDataAndType(uri, "image/*");
				
			intent.putExtra("picture_path_key", picturePath);
			intent.putExtra("picture_imageuri", uri);
			intent.putExtra("cliptype", 0);
			try {
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				System.out.print(e.getMessage());
				Logger.logException("ThemeFloatButtonEditFragment", e);
			}	
			return;
		}
		// Request 1 is the clipper's result; the image is read from AppState.imageDataF, not from
		// the intent.
		if (Activity.RESULT_OK == resultCode && 1 == requestCode && data != null) {

			byte[] b = AppState.imageDataF;
			if (null != b) {
				// If no bytes are present, floatButtonBitmap keeps its previous value and is still
				// re-sent below.
				floatButtonBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			}
			if (null != floatButtonBitmap) {

				pictureChanged = true;
				Message msg = handler.obtainMessage(0);
				msg.obj = floatButtonBitmap;
				// Posted rather than called directly, so the bitmap is applied on a later pass of
				// the handler's looper.
				handler.sendMessage(msg);

				editActivity.floatButtonChanged = true;
				ThemeEditActivity.themeEdited = true;
			}
		}
		// Reached only when the request-0 branch did not return early.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
    /**
     * Returns the "_data" column of the first matching row, or null when the query yields no
     * cursor or no rows. getColumnIndexOrThrow throws IllegalArgumentException if the provider
     * lacks that column; callers catch it.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = { column };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,null);
            if (cursor == null)
            	return null;
            if (!cursor.moveToFirst())
            	return null;
            int column_index = cursor.getColumnIndexOrThrow(column);
            return cursor.getString(column_index);
        } finally {
            // The cursor is closed on every path, including early returns and exceptions.
            if (cursor != null)
                cursor.close();
        }
    }
	
}
