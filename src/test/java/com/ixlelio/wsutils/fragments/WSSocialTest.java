/*
 * Drives the app's social actions end to end under Robolectric, using helpers imported statically
 * from WSPageTypesTest to start the app, log in and open or tap pages. Each test finds a row in a
 * RecyclerView, clicks a button on it and polls with AppRun.waitFor until the adapter's data, a
 * toast, a dialog or a started activity shows the server's answer. Direct SDK calls (uploadText,
 * sendMessage, getChatMessages, getContainer) either prepare server data before the UI step or
 * check it afterwards. Their callbacks append to a local list, and the wait polls that list for
 * being non-empty. When a click starts another screen, the test reads the started intent from the
 * application's shadow and runs it with AppRun.launch.
 */
package com.ixlelio.wsutils.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.vinoble.AppRun;
import com.ixlelio.vinoble.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.MessageAdapter;
import com.ixlelio.wsutils.adapter.ReplyAdapter;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.adapter.TimelineAdapter;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.PostsList;
import com.ixlelio.wsutils.objects.Reply;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.ixlelio.wsutils.fragments.WSPageTypesTest.app;
import static com.ixlelio.wsutils.fragments.WSPageTypesTest.field;
import static com.ixlelio.wsutils.fragments.WSPageTypesTest.login;
import static com.ixlelio.wsutils.fragments.WSPageTypesTest.open;
import static com.ixlelio.wsutils.fragments.WSPageTypesTest.shows;
import static com.ixlelio.wsutils.fragments.WSPageTypesTest.start;
import static com.ixlelio.wsutils.fragments.WSPageTypesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The social actions, each from the app's start: the seeded user logs in through Session, opens the
 * page from the hot menu and taps the button in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class WSSocialTest {

    @Before
    public void noSession() throws Exception {
        new WSPageTypesTest().noSession();
    }

    /**
     * Builds the SDK handle for direct server calls from the application context and the app_id
     * resource.
     */
    static WorldShakingSDK sdk() {
        return WorldShakingSDK.getInstance(app, app.getString(R.string.app_id));
    }

    /** Scrolls the row into view and returns it. */
    static View row(final RecyclerView list, final int position) {
        // scrollToPosition does not bind a view holder at once, and
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // wait of up to 5 s makes sure a view exists before anyone clicks it.
        list.scrollToPosition(position);
        assertTrue(AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Post post(TimelineAdapter a, int position) {
        // Timeline items keep their payload as a JSON object, and this parses it again on each
        // call, so polling post(a, pos) sees the item's current state rather than a snapshot.
        return new Gson().fromJson(a.get(position).getObject(), Post.class);
    }

    /** Logs in, writes a text post of its own into the timeline's container and opens the timeline at it. */
    static int openTimelineAtNewPost(final String text) {
        // Logs in before uploading because uploadText posts as the logged-in user.
        start();
        login();
        ArrayMap<String, String> options = new ArrayMap<>();
        options.put("container_id", "3001");
        // The description carries the caller's unique text, which the scan below matches to find
        // the new row.
        options.put("description", text);
        // Serves as a completion flag that the lambda can read. onError does nothing, so a failed
        // upload shows up only as the 10 s wait timing out.
        final List<String> done = new ArrayList<>();
        sdk().uploadText(options, new GNTRequestUtils.GNTRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                done.add(response);
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        assertTrue(AppRun.waitFor(() -> !done.isEmpty(), 10000));
        // Stores the fragment in the static field so that tests can reach its list later through
        // list(timeline).
        timeline = tap("wstimeline");
        assertTrue(AppRun.waitFor(() -> shows(timeline, R.id.recycler_view, 3), 10000));
        TimelineAdapter a = (TimelineAdapter) list(timeline).getAdapter();
        // Parses only items of type "post" and returns the adapter position of the first one whose
        // description equals the text. If none matches, the test fails with an AssertionError.
        for (int i = 0; i < a.getItemCount(); i++) {
            if (a.get(i).getType().equals("post") && text.equals(post(a, i).getDescription())) {
                return i;
            }
        }
        throw new AssertionError("post not shown");
    }

    /**
     * Static and overwritten by each call to openTimelineAtNewPost. The sponsor test keeps its own
     * local fragment instead.
     */
    static Fragment timeline;

    static RecyclerView list(Fragment f) {
        // Needs the fragment's view to exist, because getView is called without a check.
        return f.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void likeAndUnlikePostTakeTheServersCount() {
        // The nanoTime suffix makes the description unique on every run, so the scan finds this
        // post and not one left over from an earlier run.
        final int pos = openTimelineAtNewPost("Zum Liken " + System.nanoTime());
        final TimelineAdapter a = (TimelineAdapter) list(timeline).getAdapter();
        // A newly written post starts with 0 likes, so both counts below can be checked as
        // absolute values.
        assertEquals(0, post(a, pos).getNum_likes());

        // The first click waits for the liked flag to turn to 1 and then expects the count from
        // the server's answer to be 1. The second click reverses both, back to 0.
        row(list(timeline), pos).findViewById(R.id.button_like).performClick();
        assertTrue(AppRun.waitFor(() -> post(a, pos).getLiked() == 1, 10000));
        assertEquals(1, post(a, pos).getNum_likes());

        // Fetches the row again, because rebinding after the update may have put a different view
        // at this position.
        row(list(timeline), pos).findViewById(R.id.button_like).performClick();
        assertTrue(AppRun.waitFor(() -> post(a, pos).getLiked() == 0, 10000));
        assertEquals(0, post(a, pos).getNum_likes());
    }

    @Test
    public void reportPostFromItsMenu() {
        int pos = openTimelineAtNewPost("Zum Melden " + System.nanoTime());
        // The popup menu is never really shown under Robolectric. Its latest instance comes from
        // ShadowPopupMenu, and item 0 is clicked through the listener that the shadow recorded.
        row(list(timeline), pos).findViewById(R.id.button_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        String ok = app.getString(R.string.report_abuse_successful);
        // Success is judged only by the latest toast matching the report_abuse_successful
        // resource.
        assertTrue(AppRun.waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void sponsorWithUrlOpensTheLinkAndWithPageOpensThePage() {
        // Opens the page without logging in, unlike the like and report tests.
        final Fragment f = open("wstimeline");
        assertTrue(AppRun.waitFor(() -> shows(f, R.id.recycler_view, 3), 10000));
        TimelineAdapter a = (TimelineAdapter) list(f).getAdapter();
        int url = -1;
        int page = -1;
        // The loop keeps the last sponsored post of type "URL" in url and the last sponsored post
        // of any other type in page. Both indices are later passed straight to row.
        for (int i = 0; i < a.getItemCount(); i++) {
            if (a.get(i).getType().equals("post") && post(a, i).isSponsored()) {
                if (post(a, i).getType().equals("URL")) {
                    url = i;
                } else {
                    page = i;
                }
            }
        }
        // A URL sponsor starts WSFragmentActivity with type HTML. Its "content" extra holds a
        // Content JSON whose content is the link.
        row(list(f), url).findViewById(R.id.button_sponsor).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WSFragmentActivity.HTML, next.getIntExtra("type", -1));
        assertEquals("https://linkshare.example/c/2031", new Gson().fromJson(next.getStringExtra("content"), Content.class).getContent());

        // getNextStartedActivity hands out started intents in order, so this call returns the
        // intent from the second click, which carries the page's content_id.
        row(list(f), page).findViewById(R.id.button_sponsor).performClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals("2130", next.getStringExtra("content_id"));
    }

    @Test
    public void followPersonTakesTheServersCount() {
        start();
        login();
        final Fragment f = tap("wspersonbio");
        // Waits, through the reflective field helper, until the fragment's private mContent field
        // has been loaded.
        assertTrue(AppRun.waitFor(() -> field(f, "mContent") != null, 10000));
        Content before = (Content) field(f, "mContent");
        // Records the state before the click so the test works either way. Not following with 5
        // follows expects following with 6 afterwards; following with 5 expects not following with
        // 4.
        boolean following = before.isFollowing();
        int count = before.getNum_follows();
        f.getView().findViewById(R.id.follow_button).performClick();
        assertTrue(AppRun.waitFor(() -> ((Content) field(f, "mContent")).isFollowing() != following, 10000));
        assertEquals(count + (following ? -1 : 1), ((Content) field(f, "mContent")).getNum_follows());
        // The label must show the num_follows string formatted with the same new count.
        assertEquals(app.getString(R.string.num_follows, count + (following ? -1 : 1)),
                ((TextView) f.getView().findViewById(R.id.follow_text)).getText().toString());
    }

    @Test
    public void writeMessageAfterAcceptingTheGuidelines() {
        final Fragment f = open("wsanongroupchat");
        // Waits for the chat list to load before logging in, then taps the chat button on a page
        // that was opened while logged out.
        assertTrue(AppRun.waitFor(() -> shows(f, R.id.recycler_view, 1), 10000));
        login();
        f.getView().findViewById(R.id.button_chat).performClick();
        final WSFragmentActivity w = AppRun.launch(WSFragmentActivity.class, shadowOf(app).getNextStartedActivity());
        // The new screen first shows a guidelines PopupWindow. Its text arrives asynchronously, so
        // the test waits for an expected word before it taps accept.
        assertTrue(AppRun.waitFor(() -> shadowOf(app.getApplication()).getLatestPopupWindow() != null, 5000));
        PopupWindow guidelines = shadowOf(app.getApplication()).getLatestPopupWindow();
        final TextView terms = guidelines.getContentView().findViewById(R.id.guidelines);
        assertTrue(AppRun.waitFor(() -> terms.getText().toString().contains("freundlich"), 10000));
        guidelines.getContentView().findViewById(R.id.accept).performClick();

        String text = "Grüße aus der Wachau " + System.nanoTime();
        ((EditText) w.findViewById(R.id.write_message)).setText(text);
        w.findViewById(R.id.button_send).performClick();
        // The write screen finishes after a successful send. The server's own list for the "lobby"
        // channel then has to contain the text.
        assertTrue(AppRun.waitFor(w::isFinishing, 10000));
        assertTrue(messages("lobby").contains(text));
    }

    @Test
    public void anActionWithoutSessionAsksForLoginAndLoggingInReopensTheChannel() {
        // Foren -> a channel, in WSFragmentActivity; writing there needs a session.
        final Fragment f = open("wsanongroupchatlist");
        assertTrue(AppRun.waitFor(() -> shows(f, R.id.recycler_view, 1), 10000));
        // The first channel in the list starts WSFragmentActivity, and the test keeps that intent
        // so it can deliver the result for it below.
        row(list(f), 0).performClick();
        Intent channel = shadowOf(app).getNextStartedActivity();
        final WSFragmentActivity w = AppRun.launch(WSFragmentActivity.class, channel);
        assertTrue(AppRun.waitFor(() -> w.findViewById(R.id.button_chat) != null, 10000));
        w.findViewById(R.id.button_chat).performClick();
        // Without a session the chat button finishes the screen at once. Robolectric does not
        // deliver the result itself, so receiveResult passes its code and data back to the caller
        // for that intent.
        assertTrue(w.isFinishing());
        shadowOf(app).receiveResult(channel, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());

        // The caller reacts to the result with an AlertDialog showing the login_text string. Its
        // positive button leads on to the login screen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.login_text), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> !dialog.isShowing(), 5000));
        Intent next = shadowOf(app).getNextStartedActivity();
        // Intents are taken in the order they were started, skipping those without a component
        // until the login screen's explicit intent comes up.
        while (next.getComponent() == null) { // the channel's location-permission request
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(WSLoginActivity.class.getName(), next.getComponent().getClassName());
        WSLoginActivity login = AppRun.launch(WSLoginActivity.class, next);
        ((EditText) login.findViewById(R.id.login_email)).setText("demo@orbitfeed.example");
        ((EditText) login.findViewById(R.id.login_password)).setText("demo1234");
        login.findViewById(R.id.login_button).performClick();
        // Allows up to 15 s, because logging in goes to the server.
        assertTrue(AppRun.waitFor(login::isFinishing, 15000));
        // After logging in, the login screen reopens the channel it was sent from, and the channel
        // JSON in the intent names the channel that was opened.
        Intent reopened = shadowOf(login).getNextStartedActivity();
        assertEquals(WSFragmentActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("rot", new Gson().fromJson(reopened.getStringExtra("channel"), Channel.class).getChannel());
    }

    /** The texts of a channel's messages as the server lists them. */
    static List<String> messages(String channel) {
        // texts collects the message texts in the order the server sends them. done marks
        // completion, and an error leaves it empty until the wait times out.
        final List<String> texts = new ArrayList<>();
        final List<Boolean> done = new ArrayList<>();
        ArrayMap<String, String> options = new ArrayMap<>();
        options.put("channel", channel);
        sdk().getChatMessages(options, new GNTRequestUtils.GNTRequestCallback<ArrayList<Message>>() {
            @Override
            public void onSuccess(ArrayList<Message> list) {
                for (Message m : list) {
                    texts.add(m.getMessage());
                }
                done.add(true);
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        assertTrue(AppRun.waitFor(() -> !done.isEmpty(), 10000));
        return texts;
    }

    @Test
    public void voteUpAndReportAMessage() {
        start();
        login();
        final String text = "Abstimmen " + System.nanoTime();
        final List<String> sent = new ArrayList<>();
        // Writes the message through the SDK instead of the UI, so only voting and reporting go
        // through the list.
        sdk().sendMessage("lobby", "#7B1E3A", text, "", new GNTRequestUtils.GNTRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                sent.add(response);
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        assertTrue(AppRun.waitFor(() -> !sent.isEmpty(), 10000));
        final Fragment f = tap("wsanongroupchat");
        // The list can appear before it holds the new message, so the wait requires both
        // conditions.
        assertTrue(AppRun.waitFor(() -> shows(f, R.id.recycler_view, 1) && position(f, text) >= 0, 10000));
        final int pos = position(f, text);
        // This adapter holds Message objects directly, so their vote and score can be read without
        // parsing.
        final MessageAdapter a = (MessageAdapter) list(f).getAdapter();

        // The message is new, so one vote up should give vote 1 and a score of exactly 1.
        row(list(f), pos).findViewById(R.id.vote_up).performClick();
        assertTrue(AppRun.waitFor(() -> a.get(pos).getVote() == 1, 10000));
        assertEquals(1, a.get(pos).getScore());

        // Clicking the row's notification layout opens a confirmation dialog. Its positive button
        // sends the flag, and success shows the flag_send_ok toast.
        row(list(f), pos).findViewById(R.id.notification_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String ok = app.getString(R.string.flag_send_ok);
        assertTrue(AppRun.waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /**
     * Returns the index of the first message whose text equals the given text, or -1. The waits
     * treat -1 as "not loaded yet".
     */
    static int position(Fragment f, String text) {
        MessageAdapter a = (MessageAdapter) list(f).getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            if (text.equals(a.get(i).getMessage())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void messageOpensItsThreadWithTheReplies() {
        final Fragment f = open("wsanongroupchat");
        // Looks for a message that is already on the server rather than writing one, and then
        // opens its thread.
        assertTrue(AppRun.waitFor(() -> shows(f, R.id.recycler_view, 1) && position(f, "Welcher Wein passt zu Spargel?") >= 0, 10000));
        row(list(f), position(f, "Welcher Wein passt zu Spargel?")).performClick();
        final WSFragmentActivity thread = AppRun.launch(WSFragmentActivity.class, shadowOf(app).getNextStartedActivity());
        // Waits for at least two items so that index 1 exists before it is cast to Reply.
        assertTrue(AppRun.waitFor(() -> {
            RecyclerView replies = thread.findViewById(R.id.recycler_view);
            return replies != null && replies.getAdapter() != null && replies.getAdapter().getItemCount() >= 2;
        }, 10000));
        List<Object> items = ((ReplyAdapter) ((RecyclerView) thread.findViewById(R.id.recycler_view)).getAdapter()).getAll();
        assertEquals("Ein junger Veltliner!", ((Reply) items.get(1)).getMessage());
    }

    @Test
    public void askAQuestionPostsItToTheDestination() {
        final Fragment f = open("wsspeakerfeedback");
        // Logs in only after the page's content has loaded, then taps the question button.
        assertTrue(AppRun.waitFor(() -> field(f, "mContent") != null, 10000));
        login();
        f.getView().findViewById(R.id.button_question).performClick();
        final WSFragmentActivity q = AppRun.launch(WSFragmentActivity.class, shadowOf(app).getNextStartedActivity());
        final String text = "Wie lange reift der Riesling? " + System.nanoTime();
        ((EditText) q.findViewById(R.id.ask_question)).setText(text);
        q.findViewById(R.id.button_send).performClick();
        // After the question screen finishes, the test reads container 3003 straight from the
        // server. The wait succeeds once a post in it has the question as its description.
        assertTrue(AppRun.waitFor(q::isFinishing, 10000));
        final List<String> seen = new ArrayList<>();
        ArrayMap<String, String> options = new ArrayMap<>();
        options.put("container_id", "3003");
        sdk().getContainer(options, new GNTRequestUtils.GNTRequestCallback<PostsList>() {
            @Override
            public void onSuccess(PostsList list) {
                for (Post p : list.getPosts()) {
                    seen.add(p.getDescription());
                }
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        assertTrue(AppRun.waitFor(() -> seen.contains(text), 10000));
    }
}
