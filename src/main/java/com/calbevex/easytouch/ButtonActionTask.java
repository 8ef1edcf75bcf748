package com.calbevex.easytouch;

import android.os.AsyncTask;

/**
 * Gesture "recent tasks": waits for the button press to settle, then opens the recent tasks.
 */
final class ButtonActionTask extends AsyncTask<Void, Void, Void> {
    final EasyTouchService service;

    ButtonActionTask(EasyTouchService service) {
        this.service = service;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        service.performPanelAction(null, 12);
    }
}
