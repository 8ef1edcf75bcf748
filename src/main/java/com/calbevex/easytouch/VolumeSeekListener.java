/*
 * One listener shared by the four volume bars. The bar's view id picks the audio stream, and the
 * user's progress is written unchanged as that stream's volume index. Changes made by code are
 * ignored.
 */
package com.calbevex.easytouch;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;
import com.allerex.quicktouch.inland.R;

/**
 * The four volume bars of the volume panel: media, ringer, voice call and alarm.
 */
final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EasyTouchService service;

    VolumeSeekListener(EasyTouchService service) {
        this.service = service;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        int stream;
        int id = seekBar.getId();
        // Ringer, voice call and alarm are matched by id; any other id, the media bar included,
        // falls through to STREAM_MUSIC.
        if (id == R.id.sb_volumn_ringer) {
            stream = AudioManager.STREAM_RING;
        } else if (id == R.id.sb_volumn_voice_call) {
            stream = AudioManager.STREAM_VOICE_CALL;
        } else if (id == R.id.sb_volumn_alarm) {
            stream = AudioManager.STREAM_ALARM;
        } else {
            stream = AudioManager.STREAM_MUSIC;
        }
        AudioManager am = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // The progress is used directly as the volume index, so the bar's maximum must match the
        // stream's maximum index. Flags 0 means no system volume UI and no feedback sound.
        am.setStreamVolume(stream, progress, 0);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
