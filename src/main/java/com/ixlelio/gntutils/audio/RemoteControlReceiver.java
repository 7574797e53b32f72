/*
 * Turns hardware media-button key-down events into GNTAudioService start intents carrying one of
 * the service's ACTION_ strings, which onStartCommand forwards to the registered button listener.
 */
package com.ixlelio.gntutils.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class RemoteControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            // Only key-down events are handled, so one press sends one intent.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Intent tmp = new Intent(context, GNTAudioService.class);

                switch (event.getKeyCode()) {
                    //play pressed
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        tmp.setAction(GNTAudioService.ACTION_PLAY);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        tmp.setAction(GNTAudioService.ACTION_PAUSE);
                        break;

                    // The headset hook and the play/pause key both toggle playback.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        tmp.setAction(GNTAudioService.ACTION_TOGGLE_PLAYBACK);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        tmp.setAction(GNTAudioService.ACTION_PREV);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        tmp.setAction(GNTAudioService.ACTION_NEXT);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        tmp.setAction(GNTAudioService.ACTION_STOP);
                        break;
                }

                // Keys that match no case still start the service, with no action, which
                // onStartCommand ignores.
                context.startService(tmp);
            }
        }
    }
}
