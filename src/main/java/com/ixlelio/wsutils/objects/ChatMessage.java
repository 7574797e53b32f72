package com.ixlelio.wsutils.objects;

/**
 * One live chat message. created is "yyyy-MM-dd HH:mm:ss" in UTC; a user_id_from of -1 marks a
 * date separator made by the app.
 */
public class ChatMessage {

    private String message;
    private String created;
    private long user_id_from;
    private String user_from_screenname;
    private String user_from_image;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public long getUser_id_from() {
        return user_id_from;
    }

    public void setUser_id_from(long user_id_from) {
        this.user_id_from = user_id_from;
    }

    public String getUser_from_screenname() {
        return user_from_screenname;
    }

    public String getUser_from_image() {
        return user_from_image;
    }
}
