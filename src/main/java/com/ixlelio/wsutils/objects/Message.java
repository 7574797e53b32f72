/*
 * Holds one message with its counters and vote state, and sends vote and flag requests for it
 * through a WorldShakingSDK. The String getters replace a null field with an empty string and
 * store it, while the int fields start at 0. The request methods read id at call time and adapt
 * the SDK callback to the caller's callback. None of them touches score or vote, so a caller that
 * wants the local count to follow must also call the no-argument voteUp or voteDown.
 */
package com.ixlelio.wsutils.objects;

import android.support.v4.util.ArrayMap;

import com.ixlelio.gntutils.network.GNTRequestUtils.GNTRequestCallback;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.WorldShakingSDK.InteractionCallback;

@SuppressWarnings("unused")
public class Message {

    public static final String TYPE_TXT = "TXT";
    public static final String TYPE_PIC = "PIC";

    /**
     * Vote states for the vote field; setVote does not check that a value is one of these three.
     */
    public static final int DOWNVOTED = -1;
    public static final int NOTVOTED = 0;
    public static final int UPVOTED = 1;

    private String id;
    private String message;
    private String media;
    private String type;
    private int replies;
    private int score;
    private String color;
    private String messagekey;
    private String created;
    private String TTL;
    private String distance;
    private int vote;

    public Message() {
        id = "";
        message = "";
        media = "";
        type = "";
        replies = 0;
        score = 0;
        color = "";
        messagekey = "";
        created = "";
        TTL = "";
        distance = "";
        vote = 0;
    }

    /**
     * Changes only the local score by one, with no request and no change to vote; calling it twice
     * adds 2.
     */
    public void voteUp() {
        score++;
    }

    public void voteDown() {
        score--;
    }

    /**
     * Sends id both inside a params map under the key "id" and as its own argument. An Interaction
     * whose getError() is non-null is reported through onError with a bare Throwable that carries
     * no message, so the caller cannot read the server's error from it. Transport failures pass
     * through with their original Throwable.
     */
    public void voteUp(final WorldShakingSDK worldShakingSDK, final InteractionCallback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", id);

        worldShakingSDK.voteUp(params, id, new GNTRequestCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction result) {
                if (result.getError() == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new Throwable());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    /**
     * Mirrors the SDK-backed voteUp, calling worldShakingSDK.voteDown with the same params and the
     * same error mapping.
     */
    public void voteDown(final WorldShakingSDK worldShakingSDK, final InteractionCallback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", id);
        worldShakingSDK.voteDown(params, id, new GNTRequestCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction result) {
                if (result.getError() == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new Throwable());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    /**
     * Forwards the reason and both outcomes unchanged; unlike the vote methods there is no error
     * check on the String result.
     */
    public void flagMessage(final WorldShakingSDK worldShakingSDK, String reason, final GNTRequestCallback<String> callback) {
        worldShakingSDK.flagMessage(id, reason, new GNTRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    public void setId(String value) {
        id = value;
    }

    public void setMessage(String value) {
        message = value;
    }

    public void setMedia(String value) {
        media = value;
    }

    public void setType(String value) {
        type = value;
    }

    public void setReplies(int value) {
        replies = value;
    }

    public void setScore(int value) {
        score = value;
    }

    public void setColor(String value) {
        color = value;
    }


    public void setMessageKey(String value) {
        messagekey = value;
    }

    public void setCreated(String value) {
        created = value;
    }

    public void setTTL(String value) {
        TTL = value;
    }

    public void setDistance(String value) {
        distance = value;
    }

    public void setVote(int value) {
        vote = value;
    }


    /**
     * Returns "" for a null id and keeps it, so after this call the vote and flag requests send an
     * empty id rather than null.
     */
    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getMessage() {
        if (message == null) {
            message = "";
        }
        return message;
    }

    public String getMedia() {
        if (media == null) {
            media = "";
        }
        return media;
    }

    public String getType() {
        if (type == null) {
            type = "";
        }
        return type;
    }

    public int getReplies() {
        return replies;
    }

    public int getScore() {
        return score;
    }

    public String getColor() {
        if (color == null) {
            color = "";
        }
        return color;
    }


    public String getMessageKey() {
        if (messagekey == null) {
            messagekey = "";
        }
        return messagekey;
    }

    public String getCreated() {
        if (created == null) {
            created = "";
        }
        return created;
    }

    public String getTTL() {
        if (TTL == null) {
            TTL = "";
        }
        return TTL;
    }

    public String getDistance() {
        if (distance == null) {
            distance = "";
        }
        return distance;
    }

    public int getVote() {
        return vote;
    }
}
