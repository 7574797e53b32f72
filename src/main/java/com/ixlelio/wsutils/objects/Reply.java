/*
 * Models one reply as a bag of fields, with two kinds of voting: the no-argument voteUp/voteDown
 * only change the local score, while the overloads that take a WorldShakingSDK send the request
 * keyed by this reply's id. The request overloads never touch score or vote, so a caller that
 * wants the object to reflect a vote must call the local method or setScore/setVote. flagMessage,
 * like the vote requests, hands results straight back through the caller's callback.
 */
package com.ixlelio.wsutils.objects;

import android.support.v4.util.ArrayMap;

import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.WorldShakingSDK;

public class Reply {

    /**
     * Values meant for the type field; setType stores any string without checking it against
     * these.
     */
    public static final String TYPE_TXT = "TXT";
    public static final String TYPE_PIC = "PIC";

    /**
     * Values meant for the vote field; setVote accepts any int, so nothing keeps vote within
     * -1..1.
     */
    public static final int UPVOTED = 1;
    public static final int NOTVOTED = 0;
    public static final int DOWNVOTED = -1;

    private String id;
    private String app_id;
    private String parentid;
    private String message;
    private String media;
    private String type;
    private boolean isprivate;
    private int replies;
    /**
     * Written by setScore and shifted by one by the local voteUp/voteDown; the network overloads
     * leave it alone.
     */
    private int score;
    /**
     * Only setVote writes this; none of the voting methods update it.
     */
    private int vote;
    private String language;
    private String color;
    private String messagekey;
    private String created;
    private String TTL;
    private String distance;

    /**
     * Local change only, with no request and no bound: a score of 4 becomes 5, and at
     * Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
     */
    public void voteUp() {
        score++;
    }

    public void voteDown() {
        score--;
    }

    /**
     * The id goes both into the params map and as a separate argument to the SDK call; the reply's
     * fields are not changed whatever the outcome.
     */
    public void voteUp(WorldShakingSDK worldShakingSDK, final WorldShakingSDK.InteractionCallback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", this.id);

        worldShakingSDK.voteUp(params, this.id, new GNTRequestUtils.GNTRequestCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction interaction) {
                // A response can arrive successfully yet carry an error, so a non-null getError is
                // turned into a failure for the caller.
                if (interaction.getError() == null) {
                    callback.onSuccess(interaction);
                } else {
                    // The Throwable carries no message or cause, so the caller cannot tell which
                    // error the server reported.
                    callback.onError(new Throwable());
                }
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Mirrors the network voteUp, sending the same params shape to the SDK's voteDown, with the
     * same error handling.
     */
    public void voteDown(WorldShakingSDK worldShakingSDK, final WorldShakingSDK.InteractionCallback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", this.id);

        worldShakingSDK.voteDown(params, this.id, new GNTRequestUtils.GNTRequestCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction interaction) {
                if (interaction.getError() == null) {
                    callback.onSuccess(interaction);
                } else {
                    callback.onError(new Throwable());
                }
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Unlike the vote requests, no params map is built; the id and the caller's key are passed
     * straight through, and the wrapper callback only relays the result.
     */
    public void flagMessage(WorldShakingSDK worldShakingSDK, String key, final GNTRequestUtils.GNTRequestCallback<String> callback) {
        worldShakingSDK.flagMessage(this.id, key, new GNTRequestUtils.GNTRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppID(String app_id) {
        this.app_id = app_id;
    }

    public void setParentID(String parentid) {
        this.parentid = parentid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The parameter is camel-cased but the field is all lower case; isPrivate() reads the same
     * field.
     */
    public void setIsPrivate(boolean isPrivate) {
        this.isprivate = isPrivate;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setMessageKey(String messagekey) {
        this.messagekey = messagekey;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setTTL(String TTL) {
        this.TTL = TTL;
    }

    public void setDistance(String distance){
        this.distance = distance;
    }

    public void setVote(int vote){
        this.vote = vote;
    }

    public String getId() {
        return this.id;
    }

    public String getAppID() {
        return this.app_id;
    }

    public String getParentID() {
        return this.parentid;
    }

    public String getMessage() {
        return this.message;
    }

    public String getMedia() {
        return this.media;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Returns false until setIsPrivate is called, since a boolean field starts false.
     */
    public boolean isPrivate() {
        return this.isprivate;
    }

    public int getReplies() {
        return this.replies;
    }

    public int getScore() {
        return this.score;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getColor() {
        return this.color;
    }

    public String getMessageKey() {
        return this.messagekey;
    }

    public String getCreated() {
        return this.created;
    }

    public String getTTL() {
        return this.TTL;
    }

    public String getDistance(){
        return this.distance;
    }

    /**
     * Returns the last value given to setVote, or 0 (NOTVOTED) if it was never set.
     */
    public int getVote(){
        return this.vote;
    }
}
