/*
 * Pairs a Message with its list of Reply objects; unlike the other holders here, neither getter
 * guards against null, so both return null until set.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MessageReplies {

    private Message message;
    private ArrayList<Reply> replies;

    public void setMessage(Message value) {
        message = value;
    }

    public void setReplies(ArrayList<Reply> value) {
        replies = value;
    }

    public Message getMessage() {
        return message;
    }

    public ArrayList<Reply> getReplies() {
        return replies;
    }
}
