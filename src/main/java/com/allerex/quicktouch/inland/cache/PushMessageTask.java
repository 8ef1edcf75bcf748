/*
 * Runs as a background thread that downloads the three push assets (PNG, start GIF, end GIF) into
 * the internal push folder through MediaCache.downloadPushFile, using types 0, 1 and 2. All three
 * downloads are attempted one after another. Only when every one succeeds does it set the push
 * preferences, broadcast the mascot notification action and cancel the download alarm. If any URL
 * is null, nothing is done.
 */
package com.allerex.quicktouch.inland.cache;

import android.content.Context;
import android.content.Intent;

import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.pref.PrefUtils;

public final class PushMessageTask extends Thread {
	final Context context;
    final String endGifFileName;
    final String startGifFileName;
    final String pngFileName;
    final String pngUrl;
    final String startGifUrl;
    final String endGifUrl;
	
	public PushMessageTask(Context context, String pngUrl, String startGifUrl, String endGifUrl,
			String pngFileName, String startGifFileName, String endGifFileName) {
		super();
		this.context = context;
		this.pngUrl = pngUrl;
		this.startGifUrl = startGifUrl;
		this.endGifUrl = endGifUrl;
		this.pngFileName = pngFileName;
		this.startGifFileName = startGifFileName;
		this.endGifFileName = endGifFileName;
		
	}

	@Override
	public void run() {
		super.run();
		String pushDir = MediaCache.getDownloadSubdir(context, "push", false);
		// All three URLs are required; the file names are not checked.
		if (pngUrl != null && startGifUrl != null && endGifUrl != null) {
			// All three results are computed before the test, so a failed download does not skip
			// the later ones.
			Boolean isPngSuc = MediaCache.downloadPushFile(pushDir, context, pngUrl, pngFileName, 0);
			Boolean isStartGificSuc = MediaCache.downloadPushFile(pushDir, context, startGifUrl, startGifFileName, 1);
			Boolean isEndGificSuc = MediaCache.downloadPushFile(pushDir, context, endGifUrl, endGifFileName, 2);
			if (isPngSuc && isStartGificSuc && isEndGificSuc) {
				Context c = context;
				PrefUtils.putBoolean("HavePushMsg", true);
				PrefUtils.putInt("PlayGifTime", 3);
				Intent addIntent = new Intent();
				addIntent.setAction(EasyTouchService.ACTION_ADD_MASCOT_NOTIFICATION);
				c.sendBroadcast(addIntent);
				// The alarm is cancelled only after full success, so any failure leaves a pending
				// alarm in place.
				MediaCache.cancelAlarm(context);
			}
			
		}
	}
}
