/*
 * Holds one feed post as parsed from the server, with content, author, origin, location and
 * counters, and sends like, dislike, participate and flag requests for it through a
 * WorldShakingSDK. Most accessors return fields untouched, null included. The exceptions are
 * getContent, which adds a scheme on the fly, and getUser_image and getOrigin_user_image, which
 * add one and store it. The request methods read id at call time, map a non-null getError() on the
 * returned Interaction to a bare Throwable, and leave liked, num_likes and other local fields
 * unchanged. equals and hashCode key on content and id.
 */
package com.ixlelio.wsutils.objects;

import com.ixlelio.gntutils.network.GNTRequestUtils.GNTRequestCallback;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.WorldShakingSDK.InteractionCallback;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Post extends APIError {

    /**
     * Object type sent with like and dislike requests.
     */
    public static final String OBJECT_TYPE = "post";

    /**
     * TYPE_TEXT and TYPE_PICTURE share their strings with Message.TYPE_TXT and Message.TYPE_PIC.
     */
    public static final String TYPE_TEXT = "TXT";
    public static final String TYPE_URL = "URL";
    public static final String TYPE_VIDEO = "VID";
    public static final String TYPE_PICTURE = "PIC";

    public static final String ORIGIN_NAME_YOUTUBE = "YOUTUBE";

    public static final String ACTION_LIKE = "like";
    public static final String ACTION_DISLIKE = "dislike";
    public static final String ACTION_FOLLOW = "follow";
    public static final String ACTION_ABUSE = "abuse";
    public static final String ACTION_REBLOG = "reblog";

    private String id;
    private String bubble_id;
    private String client_id;
    private String container_id;
    private String type;
    private String content;
    private String video;
    private String description;
    private String content_url;
    private String content_title;
    private int liked;
    private float ratio;
    private float latitude;
    private float longitude;
    private long timestamp;
    private int altitude;
    private long user_id;
    private String user_image;
    private String origin_user_image;
    private String user_screenname;
    private String origin_screenname;
    private String origin_user_full_name;
    private String origin_user_id;
    private String origin;
    private String origin_name;
    private String origin_id;
    private String origin_url;
    private long num_likes;
    private long num_reblogs;
    private long num_comments;
    private String created;
    private String created_localtime;
    private String modified;
    private String share_url;
    private ArrayList<Comment> comments;
    private int participated;

    /**
     * Kept as a double, unlike Message, which stores distance as a String.
     */
    private double distance;
    private boolean sponsored;
    // A sponsored post's own fields, read as its Sponsor by SponsorViewHolder and WSPostFragment.
    private String calltoaction;
    private String adkey;
    private String from_display_name;
    private String redirect_url_display;
    private WSSettings.WSMenuSettings wspage;

    /**
     * Plain accessors from here on return stored values unchanged, null included, unlike the
     * empty-string getters of Item or Message.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBubble_id() {
        return bubble_id;
    }

    public void setBubble_id(String bubble_id) {
        this.bubble_id = bubble_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getContainer_id() {
        return container_id;
    }

    public void setContainer_id(String container_id) {
        this.container_id = container_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        if (content == null || content.equals("")) {
            return null;
        } else {
            if (!content.contains("http://") && !content.contains("https://")) {
                return "http://" + content;
            }
            return content;
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getContent_title() {
        return content_title;
    }

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUser_screenname() {
        return user_screenname;
    }

    public void setUser_screenname(String user_screenname) {
        this.user_screenname = user_screenname;
    }

    public String getOrigin_user_id() {
        return origin_user_id;
    }

    public void setOrigin_user_id(String origin_user_id) {
        this.origin_user_id = origin_user_id;
    }

    public String getOrigin_user_image() {
        if (origin_user_image == null) {
            return null;
        }
        if (!origin_user_image.contains("http:") && !origin_user_image.contains("https:")) {
            origin_user_image = "https:" + origin_user_image;
        }
        return origin_user_image;
    }

    public void setOrigin_user_image(String origin_user_image) {
        this.origin_user_image = origin_user_image;
    }

    public void setOriginId(String origin_id) {
        this.origin_id = origin_id;
    }

    public String getOriginId() {
        return origin_id;
    }

    public long getNum_likes() {
        return num_likes;
    }

    public void setNum_likes(long num_likes) {
        this.num_likes = num_likes;
    }

    public long getNum_reblogs() {
        return num_reblogs;
    }

    public void setNum_reblogs(long num_reblogs) {
        this.num_reblogs = num_reblogs;
    }

    public long getNum_comments() {
        return num_comments;
    }

    public void setNum_comments(long num_comments) {
        this.num_comments = num_comments;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreated_localtime() {
        return created_localtime;
    }

    public void setCreated_localtime(String created_localtime) {
        this.created_localtime = created_localtime;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    /**
     * Returns the list itself or null; there is no empty-list fallback as in OpeningTimes.
     */
    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getParticipated() {
        return participated;
    }

    public void setParticipated(int participated) {
        this.participated = participated;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getOrigin_user_full_name() {
        return origin_user_full_name;
    }

    public void setOrigin_user_full_name(String origin_user_full_name) {
        this.origin_user_full_name = origin_user_full_name;
    }

    public void setOriginURL(String value) {
        origin_url = value;
    }

    public String getOriginURL() {
        return origin_url;
    }

    public void setSponsored(boolean value) {
        sponsored = value;
    }

    public boolean isSponsored() {
        return sponsored;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Post method = (Post) o;

        return content != null && method.getContent() != null &&
                (method.getContent().equals(getContent()) || (id != null && id.equals(method.getId())));

    }

    /**
     * Combines id and the raw content as 31 * hash(id) + hash(content), counting a null as 0; with
     * both null the result is 0.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        return result;
    }

    public String getOrigin_screenname() {
        return origin_screenname;
    }

    public void setOrigin_screenname(String origin_screenname) {
        this.origin_screenname = origin_screenname;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOrigin_name() {
        return origin_name;
    }

    public void setOrigin_name(String origin_name) {
        this.origin_name = origin_name;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }


    /**
     * Prints raw fields, so a content without a scheme shows as stored, and image URLs show the
     * https: prefix only after their getter has run. Fields such as participated, origin_id,
     * origin_url, origin_user_full_name, sponsored and the sponsor fields are not listed.
     */
    @Override
    public String toString() {
        return "Post{" +
                "id='" + id + '\'' +
                ", bubble_id='" + bubble_id + '\'' +
                ", client_id='" + client_id + '\'' +
                ", container_id='" + container_id + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", video='" + video + '\'' +
                ", description='" + description + '\'' +
                ", content_url='" + content_url + '\'' +
                ", content_title='" + content_title + '\'' +
                ", liked=" + liked +
                ", ratio=" + ratio +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", timestamp=" + timestamp +
                ", altitude=" + altitude +
                ", user_id=" + user_id +
                ", user_image='" + user_image + '\'' +
                ", user_screenname='" + user_screenname + '\'' +
                ", origin_screenname='" + origin_screenname + '\'' +
                ", origin_user_id='" + origin_user_id + '\'' +
                ", origin_user_image='" + origin_user_image + '\'' +
                ", origin='" + origin + '\'' +
                ", origin_name='" + origin_name + '\'' +
                ", num_likes=" + num_likes +
                ", num_reblogs=" + num_reblogs +
                ", num_comments=" + num_comments +
                ", created='" + created + '\'' +
                ", created_localtime='" + created_localtime + '\'' +
                ", modified='" + modified + '\'' +
                ", comments=" + comments +
                ", distance=" + distance +
                ", share_url='" + share_url + '\'' +
                '}';
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getUser_image() {
        if (user_image == null) {
            return null;
        }
        if (!user_image.contains("http:") && !user_image.contains("https:")) {
            user_image = "https:" + user_image;
        }
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    /**
     * Sends a like for this post as OBJECT_TYPE with its id. String.valueOf resolves to its Object
     * overload here, so a null id is sent as the text "null". A non-null getError() becomes
     * onError with a message-less Throwable; transport errors pass through unchanged.
     */
    public void like(final WorldShakingSDK mSDK, final InteractionCallback callback) {
        mSDK.like(true, Post.OBJECT_TYPE, String.valueOf(id), new GNTRequestCallback<Interaction>() {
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
     * Passes true and the literal "participate" to mSDK.participate, with the same id conversion
     * and error mapping as like; participated is not updated here.
     */
    public void participate(final WorldShakingSDK mSDK, final InteractionCallback callback) {
        mSDK.participate(true, "participate", String.valueOf(id), new GNTRequestCallback<Interaction>() {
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
     * Same as like but passes false to mSDK.like, so both actions go through one SDK method and
     * differ only in that flag.
     */
    public void dislike(final WorldShakingSDK mSDK, final InteractionCallback callback) {
        mSDK.like(false, Post.OBJECT_TYPE, String.valueOf(id), new GNTRequestCallback<Interaction>() {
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
     * Passes id as is, not through String.valueOf, and discards the String result, reporting
     * success with a new empty Interaction, so callers of flag get no server data on success.
     */
    public void flag(final WorldShakingSDK mSDK, final InteractionCallback callback) {
        mSDK.flag(id, new GNTRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(new Interaction());
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });

    }


}
