/*
 * Runs actions on list items from the app's start against the shared server. registerNewUser gives
 * a test a fresh account, game re-reads a content item from the server through the SDK, and dialog
 * and message read the latest alert. Each test taps a row or button, then polls through
 * AppRun.waitFor for a dialog, a model change, a toast or a started activity. The stream test
 * binds a GNTAudioService it created itself, so the test can see the playback the player page
 * starts.
 */
package com.ixlelio.wsutils.fragments;

import static com.ixlelio.wsutils.fragments.WSPageTypesTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.vinoble.AppRun;
import com.ixlelio.vinoble.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.lockscreen.WSLockScreenActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.session.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Actions on list items, each from the app's start: taking part in a game, voting for a song,
 * playing a stream of the stream list in the single player, and a purchase-gated song that the
 * billing stand-in leaves unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class WSContentActionsTest {

    @Before
    public void noSession() throws Exception {
        // Same setup as the other page tests: the test starts without a session.
        new WSPageTypesTest().noSession();
    }

    /** A new user for each run: taking part and voting count once per user on the shared server. */
    static void registerNewUser() {
        // The callback does nothing, so success is seen only by polling isSessionActive below.
        Session s = Session.getInstance(app, session -> { }, WSWorldShaking.getClientId(), WSWorldShaking.getClientSecret());
        ArrayMap<String, String> values = new ArrayMap<>();
        // A fresh name on each call, because taking part and voting count only once per user.
        String name = "gast" + System.nanoTime();
        values.put("screenname", name);
        values.put("username", name + "@orbitfeed.example");
        values.put("password", "geheim123");
        s.registerUser(null, values);
        assertTrue(AppRun.waitFor(s::isSessionActive, 10000));
    }

    static AlertDialog dialog() {
        // Null until a dialog has been shown, which is why callers check for null first.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The content as the server now holds it for this user. */
    static Content game(String id) {
        // A one-element array lets the anonymous callback hand its result back. onError is empty,
        // so a failed request shows up only as the 10 s wait failing.
        final Content[] found = new Content[1];
        ArrayMap<String, String> options = new ArrayMap<>();
        options.put("id", id);
        WSSocialTest.sdk().getContent(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
            @Override
            public void onSuccess(Content c) {
                found[0] = c;
            }

            @Override
            public void onError(Throwable error) {
            }
        }, null);
        assertTrue(AppRun.waitFor(() -> found[0] != null, 10000));
        return found[0];
    }

    @Test
    public void participateInAGameOnceFromItsGameLine() {
        WSPageTypesTest.start();
        registerNewUser();
        RecyclerView list = WSContentListFragmentTest.list(WSContentListFragmentTest.tap(app, "wsgamelist"));
        // Opens the first game in the list as a GAME detail activity.
        WSFragmentActivity a = WSContentDetailTest.openRow(app, list, 0, WSFragmentActivity.GAME);
        View v = WSContentDetailTest.detail(a);
        assertTrue(WSContentDetailTest.fragment(a) instanceof WSGamelineFragment);
        // Asks the server for the participation state, not the screen, before and after the tap.
        assertEquals(0, game("2091").isParticipated());

        v.findViewById(R.id.button_contribute).performClick();
        String sent = app.getString(R.string.participate_dialog);
        // The dialog text must be participate_dialog, the answer shown when the participation was
        // sent.
        assertTrue(AppRun.waitFor(() -> dialog() != null && dialog().isShowing() && sent.equals(message(dialog())), 10000));
        assertEquals(1, game("2091").isParticipated());

        // A second tap only says so: nothing more is sent.
        dialog().dismiss();
        v.findViewById(R.id.button_contribute).performClick();
        // Read right after the click, without waiting: the repeat tap shows its dialog at once,
        // with no request.
        assertEquals(app.getString(R.string.is_already_participated_dialog), message(dialog()));
    }

    @Test
    public void voteForASongTakesTheServersCount() {
        WSPageTypesTest.start();
        registerNewUser();
        final RecyclerView list = WSContentListFragmentTest.list(WSContentListFragmentTest.tap(app, "wssongorderedlist"));
        // The adapter's own item is kept, so the test can watch the vote callback change its
        // Voting in place.
        final Content song = ((ContentAdapter) list.getAdapter()).get(0);
        int before = song.getVoting().getCount();
        assertEquals(0, song.getVoting().getVoted());

        WSSocialTest.row(list, 0).findViewById(R.id.vote_button).performClick();
        assertTrue(AppRun.waitFor(() -> song.getVoting().getVoted() == 1, 10000));
        // The count now comes from the server's total. For example, 12 votes before the tap must
        // become 13.
        assertEquals(before + 1, song.getVoting().getCount());
        // A condition that is never met just runs the looper for about 200 ms, so the row can be
        // bound again with the new count.
        AppRun.waitFor(() -> false, 200);
        View row = WSSocialTest.row(list, 0);
        assertEquals(String.format(app.getString(R.string.num_votes), before + 1), ((TextView) row.findViewById(R.id.votes)).getText().toString());
        assertEquals(app.getString(R.string.already_voted), ((TextView) row.findViewById(R.id.vote_button)).getText().toString());
    }

    @Test
    public void streamListRowOpensTheSinglePlayerWhichPlaysIt() {
        String url = "https://pull.orbitfeed.example/stream/2062";
        // Robolectric's MediaPlayer plays only sources it knows; this registers the URL with a
        // duration of 3600000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        WSLockScreenActivity.setContent(null);
        final GNTAudioService service = Robolectric.buildService(GNTAudioService.class).create().get();
        Application application = RuntimeEnvironment.getApplication();
        // Makes bindService to GNTAudioService return this instance's binder, so the player page
        // talks to the service the test holds.
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, GNTAudioService.class), service.onBind(null));
        WSPageTypesTest.start();
        final WSAudioPlayerFragment page = WSPageTypesTest.tap("wsaudioplayer");
        // Waits until the page's stream list shows 2 rows.
        assertTrue(AppRun.waitFor(() -> page.getView() != null && WSPageTypesTest.shows(page, R.id.stream_list, 2), 10000));

        WSSocialTest.row((RecyclerView) page.getView().findViewById(R.id.stream_list), 1).performClick();
        // Robolectric only records the start, so the test launches the player activity itself from
        // the recorded intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WSFragmentActivity.PLAYER, intent.getIntExtra("type", -1));
        final WSFragmentActivity player = AppRun.launch(WSFragmentActivity.class, intent);
        // The service must be playing the URL of the second row, which was tapped.
        assertTrue(AppRun.waitFor(() -> service.isPlaying() && service.getStream().getUrl().equals(url), 10000));
        assertTrue(WSContentDetailTest.fragment(player) instanceof WSSingleAudioPlayerFragment);
        assertEquals("Jazz im Keller", ((TextView) player.findViewById(R.id.stream_title)).getText().toString());
        // Stops the player and its stream-info timer, whose updates would reach later tests' screens.
        service.onDestroy();
    }

    /** The seeded song 2053 carries a Google Play product: unpaid, buying fails and it never opens. */
    @Test
    public void purchaseGatedSongStaysClosedWhenTheStoreLeavesItUnpaid() {
        WSPageTypesTest.start();
        RecyclerView list = WSContentListFragmentTest.list(WSContentListFragmentTest.tap(app, "wssonglist"));
        ContentAdapter adapter = (ContentAdapter) list.getAdapter();
        int pos = 0;
        // Finds the row whose item carries the "vinoble_song_2053" product id.
        while (!"vinoble_song_2053".equals(adapter.get(pos).getGoogle_product_id())) {
            pos++;
        }
        WSSocialTest.row(list, pos).performClick();
        // Tapping the gated song asks to buy it instead of opening it.
        assertTrue(AppRun.waitFor(() -> dialog() != null && dialog().isShowing(), 5000));
        assertEquals(app.getString(R.string.buy_track), message(dialog()));

        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper for about 300 ms so the purchase attempt can finish before its toast is
        // read.
        AppRun.waitFor(() -> false, 300);
        assertEquals(app.getString(R.string.item_not_synchronized), ShadowToast.getTextOfLatestToast());
        // No activity was started, so the song stayed closed.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
