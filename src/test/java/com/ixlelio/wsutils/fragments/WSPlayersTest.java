/*
 * Tests for the stream list page, the radio player page and media keys. setUp registers both
 * stream URLs with ShadowMediaPlayer as playable media, builds one GNTAudioService by hand and has
 * the shadow application return its binder for any bind to that component. The pages and the test
 * therefore see the same service instance. Each test opens a hot entry, presses play, and polls
 * the service's playing state and stream URL through waitForStream. tearDown destroys the service
 * afterwards.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.audio.RemoteControlReceiver;
import com.ixlelio.vinoble.AppRun;
import com.ixlelio.vinoble.BaseActivity;
import com.ixlelio.vinoble.R;
import com.ixlelio.wsutils.lockscreen.WSLockScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The players (§6): the stream list (hot "Radio", content 2060), the radio player (hot "Live",
 * stream 2061) and media keys reaching GNTAudioService through RemoteControlReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class WSPlayersTest {

    /**
     * The stream id is appended to this base, so the URL registered in setUp, for example STREAM +
     * "2061", is the same one waitForStream compares against.
     */
    private static final String STREAM = "https://pull.orbitfeed.example/stream/";

    private ActivityController<BaseActivity> mController;
    private BaseActivity mActivity;
    private GNTAudioService mService;

    @Before
    public void setUp() {
        // The device's player: both seeded streams can be prepared and run for an hour.
        for (String id : new String[]{"2061", "2062"}) {
            // Robolectric's player prepares only data sources registered this way.
            // MediaInfo(3600000, 0) gives a duration of 3,600,000 ms, which is one hour, and no
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM + id), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        }
        WSLockScreenActivity.setContent(null); // a fresh process: no stream from an earlier test
        Application app = RuntimeEnvironment.getApplication();
        // The service is built and created by hand, and the next line routes bindService for its
        // component to this instance's binder, so the page's calls reach the object the test
        // inspects.
        mService = Robolectric.buildService(GNTAudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GNTAudioService.class), mService.onBind(null));
        // The app starts only after the binding route is set, so any bind made while it starts
        // already reaches mService.
        mController = AppRun.startAppController();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        // Stops the player and its stream-info timer, whose updates would reach the next test's screen.
        mService.onDestroy();
    }

    private void waitForStream(final String id) {
        assertTrue("stream " + id, AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // Both conditions must hold: the service must be playing, and the stream must be
                // the one with this id, so a wrong stream that is playing still fails.
                return mService.isPlaying() && mService.getStream().getUrl().equals(STREAM + id);
            }
        }, 10000));
    }

    private WSAudioPlayerFragment openStreamList() {
        final WSAudioPlayerFragment page = AppRun.openHotEntry(mActivity, "Radio", WSAudioPlayerFragment.class);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // Ready only when stream_list holds exactly the two seeded streams.
                return ((RecyclerView) page.getView().findViewById(R.id.stream_list)).getAdapter().getItemCount() == 2;
            }
        }, 10000));
        return page;
    }

    @Test
    public void streamListPlaysTheFirstStream() {
        WSAudioPlayerFragment page = openStreamList();
        assertEquals("Vinoble Radio", ((TextView) page.getView().findViewById(R.id.actual_stream_title)).getText().toString());

        page.getView().findViewById(R.id.play_pause).performClick();

        waitForStream("2061");
        // Next moves playback from the first stream, 2061, to the second, 2062.
        page.getView().findViewById(R.id.next).performClick();
        waitForStream("2062");
    }

    @Test
    public void playingStreamsTitleFromTheServerReachesTheListAndTheNotification() {
        final WSAudioPlayerFragment page = openStreamList();
        page.getView().findViewById(R.id.play_pause).performClick();

        // The title has to reach both the page's subtitle view and the service's foreground
        // notification. The notification text must hold the title and the notification title must
        // hold the station name, all within 15 seconds.
        final String title = "Die Kellerkinder - Veltliner Blues"; // the seed's now_playing of stream 2061
        final NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppRun.waitFor(() -> {
            Notification shown = shadowOf(manager).getNotification(shadowOf(mService).getLastForegroundNotificationId());
            return title.contentEquals(((TextView) page.getView().findViewById(R.id.actual_stream_subtitle)).getText()) && shown != null
                    && title.equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)))
                    && "Vinoble Radio".equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }, 15000));
    }

    /** The media key reaches the receiver, which starts the audio service with the key's action. */
    private void pressMediaKey(int keyCode, String action) {
        // Builds the ACTION_MEDIA_BUTTON intent with a key-down event for the key and hands it to
        // the receiver directly, without any broadcast.
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        new RemoteControlReceiver().onReceive(mActivity, key);
        Intent started;
        // Skips started-service intents that have no action, such as earlier plain starts, until
        // it reaches the receiver's intent.
        do {
            started = shadowOf(mActivity).getNextStartedService();
        } while (started != null && started.getAction() == null);
        assertEquals(action, started.getAction());
        // The shadow only records started services and does not run them, so the intent is
        // delivered to onStartCommand by hand.
        mService.onStartCommand(started, 0, 1);
    }

    @Test
    public void mediaKeysNextAndStopReachTheService() {
        openStreamList().getView().findViewById(R.id.play_pause).performClick();
        // The keys are pressed only once the first stream is playing, because next and stop act on
        // a running player.
        waitForStream("2061");

        pressMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT, GNTAudioService.ACTION_NEXT);
        waitForStream("2062");

        pressMediaKey(KeyEvent.KEYCODE_MEDIA_STOP, GNTAudioService.ACTION_STOP);
        // After the stop key the service must stop playing within 5 seconds.
        assertTrue(AppRun.waitFor(() -> !mService.isPlaying(), 5000));
    }

    @Test
    public void radioPlayerShowsAndPlaysTheLiveStream() {
        final WSSingleRadioPlayerFragment page = AppRun.openHotEntry(mActivity, "Live", WSSingleRadioPlayerFragment.class);
        // Ready when the live stream's title is shown and its image has been loaded into
        // radio_image.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return "Vinoble Radio".contentEquals(((TextView) page.getView().findViewById(R.id.stream_title)).getText())
                        && ((ImageView) page.getView().findViewById(R.id.radio_image)).getDrawable() != null;
            }
        }, 10000));

        page.getView().findViewById(R.id.play_pause).performClick();

        waitForStream("2061");

        // Leaving and coming back binds the service again and leaves the stream playing.
        int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
        mController.pause().resume();
        // Runs the main looper's pending tasks, so any bind or unbind posted by pause and resume
        // has finished before the count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bound, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        waitForStream("2061");
    }
}
