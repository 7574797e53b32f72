/*
 * Drives the live chat page from the app's start. openChat logs in, taps the chat entry and waits
 * until the Pusher channel in the page's private mChannel field is subscribed. send fills the text
 * field and taps send, list finds the page's RecyclerView, and position finds a message in its
 * adapter. The first test also posts as a second user through the SDK and waits for that message
 * to reach the open page.
 */
package com.ixlelio.wsutils.fragments;

import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlelio.vinoble.AppRun;
import com.ixlelio.vinoble.R;
import com.ixlelio.wsutils.adapter.ChatAdapter;
import com.ixlelio.wsutils.objects.ChatMessage;
import com.ixlelio.wsutils.session.Session;
import com.pusher.client.channel.Channel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixlelio.wsutils.fragments.WSPageTypesTest.app;
import static com.ixlelio.wsutils.fragments.WSPageTypesTest.field;
import static com.ixlelio.wsutils.fragments.WSPageTypesTest.login;
import static com.ixlelio.wsutils.fragments.WSPageTypesTest.start;
import static com.ixlelio.wsutils.fragments.WSPageTypesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The live chat from the app's start: the chat page connects to the chat service (the replacement
 * server's Pusher WebSocket) and shows each message stored for its channel.
 */
@RunWith(RobolectricTestRunner.class)
public class WSChatFragmentTest {

    @Before
    public void noSession() throws Exception {
        // Reuses WSPageTypesTest's setup, so each test starts without a session.
        new WSPageTypesTest().noSession();
    }

    /** Logs in, opens "Chat" and waits until it is subscribed to its channel. */
    static WSChatFragment openChat() {
        start();
        login();
        final WSChatFragment f = tap("wschat");
        // mChannel is read by reflection. Pusher delivers only to subscribed clients, so waiting
        // for the subscription keeps a message sent too early from being missed.
        assertTrue(AppRun.waitFor(() -> field(f, "mChannel") != null && ((Channel) field(f, "mChannel")).isSubscribed(), 15000));
        assertEquals("chat-lobby", f.getmChannelId());
        return f;
    }

    /** The list position of the message with this text, -1 while it isn't shown. */
    static int position(WSChatFragment f, String text) {
        ChatAdapter a = (ChatAdapter) list(f).getAdapter();
        // A linear scan that returns the first match. Positions shift as messages arrive, so
        // callers look the position up again each time they use it.
        for (int i = 0; i < a.getItemCount(); i++) {
            if (text.equals(((ChatMessage) a.get(i)).getMessage())) {
                return i;
            }
        }
        return -1;
    }

    static RecyclerView list(WSChatFragment f) {
        return f.getView().findViewById(R.id.recycler_view);
    }

    static void send(WSChatFragment f, String text) {
        ((EditText) f.getView().findViewById(R.id.message_content)).setText(text);
        f.getView().findViewById(R.id.message_send).performClick();
    }

    @Test
    public void sentMessageAndAnotherClientsMessageAppearInTheChat() {
        final WSChatFragment f = openChat();
        // The nanoTime suffix makes the text unique, so a message stored for the shared channel by
        // an earlier run can't match.
        final String mine = "Prost " + System.nanoTime();
        send(f, mine);
        assertTrue(AppRun.waitFor(() -> position(f, mine) >= 0, 15000));
        ChatMessage m = (ChatMessage) ((ChatAdapter) list(f).getAdapter()).get(position(f, mine));
        // The sender's name is the screen name of the user that login signed in.
        assertEquals("kellermeister", m.getUser_from_screenname());
        assertEquals(mine, ((TextView) WSSocialTest.row(list(f), position(f, mine)).findViewById(R.id.chatMessage)).getText().toString());

        Session.getInstance().clearSession();
        // After the session is cleared, the SDK sends as a newly registered account, so the open
        // page receives this message as another client's.
        WSContentActionsTest.registerNewUser();
        final String other = "Servus " + System.nanoTime();
        // Sent through the SDK to the same "chat-lobby" channel, not through the page's send
        // button.
        WSSocialTest.sdk().sendMessage("chat-lobby", "", other, "", null);
        assertTrue(AppRun.waitFor(() -> position(f, other) >= 0, 15000));
        View row = WSSocialTest.row(list(f), position(f, other));
        assertEquals(other, ((TextView) row.findViewById(R.id.chatMessage)).getText().toString());
        // registerNewUser gives screen names starting with "gast".
        assertTrue(((TextView) row.findViewById(R.id.chatMessageUserName)).getText().toString().startsWith("gast"));
    }

    @Test
    public void emptyTextAsksForAMessageAndSendsNothing() {
        WSChatFragment f = openChat();
        send(f, "");
        assertEquals(app.getString(R.string.enter_message), ShadowToast.getTextOfLatestToast());
        // No progress dialog means nothing was sent.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // shown while a message is sent
    }
}
