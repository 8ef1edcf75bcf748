package com.allerex.quicktouch.inland.main;

import com.allerex.quicktouch.inland.manager.ServerApi;
import com.calbevex.simpletools.common.util.Logger;

/** First-start answer of the theme server: the wallet is stored by ServerApi itself; only a refusal is logged. */
final class ThemesRequestCallback implements ServerApi.Callback {
	final Application application;

	ThemesRequestCallback(Application application) {
		this.application = application;
	}

	@Override
	public void onResult(boolean ok, int coins, String message) {
		if (!ok) {
			Logger.logException("Application", new Exception("theme request refused: " + message));
		}
	}
}
