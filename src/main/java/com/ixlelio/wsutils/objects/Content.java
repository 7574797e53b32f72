/*
 * Models one item of app content as a mutable bean holding display text, contact and location
 * details, engagement state and a tree of child items in the subcontent list. Besides plain
 * accessors, it runs in-app billing for the item's googleproductid. A purchase or subscription
 * flow is launched with a per-call SHA-1 payload, and the returned purchase is checked against
 * that payload. On success the purchase goes into the activity's inventory before the caller's
 * listener runs. Like, follow and participate requests are passed to the SDK, and a server-side
 * error becomes an onError call. Deep links and app indexing actions are built from the app URL
 * plus the item's deeplink path.
 */
package com.ixlelio.wsutils.objects;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.firebase.appindexing.Action;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTDialogUtils;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.IabHelper;
import com.ixlelio.wsutils.billing.IabResult;
import com.ixlelio.wsutils.billing.Inventory;
import com.ixlelio.wsutils.billing.Purchase;
import com.ixlelio.wsutils.billing.WSBillingHelper;

import java.util.ArrayList;
import java.util.Date;

/**
 * Identity for equals and hashCode is the pair of id and content, while natural ordering uses only
 * the liked value, so two items that compare as 0 need not be equal.
 */
public class Content implements Comparable<Content> {

    /**
     * None of these string constants is read inside this class, so type holds whatever string the
     * caller sets.
     */
    public static final String CONTENT_GROUP = "contentgroup";
    public static final String CONTENT_POOL = "contentpool";

    public static final String TYPE_GAME = "game";
    public static final String TYPE_SONGS_LIST = "songs_list";
    public static final String TYPE_LOCATIONS = "locations";
    public static final String TYPE_LOCATIONS_LIST = "locations_list";
    public static final String TYPE_LYRIC = "lyrics";
    public static final String TYPE_LINKS = "links";
    public static final String TYPE_VIDEOSTREAMS = "videostreams";
    public static final String TYPE_AUDIO_STREAMS = "audiostreams";
    public static final String TYPE_SPEAKER_FEEDBACKS = "speakerfeedbacks";
    public static final String TYPE_ALBUM = "albums";
    public static final String TYPE_BOARDS = "boards";
    public static final String TYPE_BOARDS_LIST = "boards_list";
    public static final String TYPE_PERSONS = "persons";
    public static final String TYPE_CONTENT = "content";
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_VIDEOSTREAMS_LIST = "videostreams_list";
    public static final String TYPE_EVENT_LIST = "event_list";
    public static final String TYPE_HEADER = "header";
    public static final String TYPE_SONGS = "songs";
    public static final String TYPE_CHAT = "chat";
    public static final String TYPE_FLOOR = "floor";
    public static final String TYPE_CHARTS = "charts";
    public static final String TYPE_APPS = "apps";
    public static final String TYPE_HTML = "html";
    public static final String TYPE_URL = "url";
    public static final String TYPE_URL_GOOGLEPLAY = "googleplay_install";
    public static final String TYPE_HTML_PAGES = "htmlpages";
    public static final String TYPE_PRODUCTS = "products";

    /**
     * id, type, title, subtitle and image start as empty strings rather than null; the other text
     * fields start as null, and setters can still store null in any of them.
     */
    private String id = "";
    private String parent_id;
    private String type = "";
    private String title = "";
    private String subtitle = "";
    private String content;
    private String street;
    private String postalcode;
    private String city;
    private String phonenumber;
    private String email;
    private String deeplink_path;
    private String image = "";
    private String share_url;
    private String googleproductid;
    private String accentcolor;
    private String root_content;
    private String premium_id;
    private String dataorigin;
    private String video_url;

    private int num_likes;
    private int num_follows;
    private String startdate;
    private String enddate;
    private String locationname;


    /**
     * POS and ORDERBY are only stored and returned here; compareTo orders by liked, not by these.
     */
    private int POS;
    private String ORDERBY;
    /**
     * Kept as an int rather than a boolean; the getter isorderedlist() returns the raw number.
     */
    private int isorderedlist;
    private double latitude;
    private double longitude;
    private String price;
    /**
     * Null until set; unlike getOpeningTimes, getSettings never creates a default.
     */
    private Settings settings;

    /**
     * Null until setUrls runs; containsURL and containsExternalID iterate this list directly.
     */
    private ArrayList<URL> urls;
    private ArrayList<Content> subcontent;

    /**
     * liked and participated are ints defaulting to 0, while following is a boolean; liked is also
     * the sort key in compareTo.
     */
    private int liked = 0;
    private boolean following = false;
    private int participated = 0;

    private Voting voting;

    /**
     * Playback and loading flags held only on this object; they take no part in toString, equals
     * or hashCode.
     */
    private boolean isPlaying = false;
    private boolean isLoading = false;
    private String destination;
    private String maincolor;
    private OpeningTimes openingtimes;

    public Content() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        try {
            if (!image.equals("")) {
                if (!image.contains("http")) {
                    image = "http://" + image;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getNum_likes() {
        return num_likes;
    }

    public void setNum_likes(int num_likes) {
        this.num_likes = num_likes;
    }

    public int getNum_follows() {
        return num_follows;
    }

    public void setNum_follows(int num_follows) {
        this.num_follows = num_follows;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getLocationname() {
        return locationname;
    }

    public void setLocationname(String locationname) {
        this.locationname = locationname;
    }

    public int getPOS() {
        return POS;
    }

    public void setPOS(int POS) {
        this.POS = POS;
    }

    public String getORDERBY() {
        return ORDERBY;
    }

    public void setORDERBY(String ORDERBY) {
        this.ORDERBY = ORDERBY;
    }

    public int isorderedlist() {
        return isorderedlist;
    }

    public void setIsorderedlist(int isorderedlist) {
        this.isorderedlist = isorderedlist;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public ArrayList<URL> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<URL> urls) {
        this.urls = urls;
    }

    public String getGoogle_product_id() {
        return googleproductid;
    }

    public void setGoogle_product_id(String googleproductid) {
        this.googleproductid = googleproductid;
    }

    public ArrayList<Content> getSubcontent() {
        return subcontent;
    }

    public void setSubcontent(ArrayList<Content> subcontent) {
        this.subcontent = subcontent;
    }

    public String getAccentcolor() {
        return accentcolor;
    }

    public void setAccentcolor(String accentcolor) {
        this.accentcolor = accentcolor;
    }

    public String getRoot_content() {
        return root_content;
    }

    public void setRoot_content(String root_content) {
        this.root_content = root_content;
    }

    public int isLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public int isParticipated() {
        return participated;
    }

    public void setIsParticipated(int participate) {
        this.participated = participate;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public Voting getVoting() {
        return voting;
    }

    public void setVoting(Voting voting) {
        this.voting = voting;
    }

    public String getDataorigin() {
        return dataorigin;
    }

    public void setDataorigin(String dataorigin) {
        this.dataorigin = dataorigin;
    }

    public String getPremium_id() {
        return premium_id;
    }

    public void setPremium_id(String premium_id) {
        this.premium_id = premium_id;
    }

    public String getPhoneNumber() {
        return phonenumber;
    }

    public void setPhoneNumber(String phone_number) {
        this.phonenumber = phone_number;
    }

    public String getEMail() {
        return email;
    }

    public void setEMail(String e_mail) {
        this.email = e_mail;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPostalCode() {
        return postalcode;
    }

    public void setPostalCode(String postal_code) {
        this.postalcode = postal_code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestination() {
        return destination;
    }

    public void setMainColor(String mainColor) {
        this.maincolor = mainColor;
    }

    public String getMainColor() {
        return maincolor;
    }

    /**
     * Creates an empty OpeningTimes on first access and keeps it, so this getter never returns
     * null and repeated calls return the same instance until setOpeningTimes replaces it.
     */
    public OpeningTimes getOpeningTimes() {
        if (openingtimes == null) {
            openingtimes = new OpeningTimes();
        }
        return openingtimes;
    }

    /**
     * Accepts null, in which case the next getOpeningTimes call creates a fresh empty instance.
     */
    public void setOpeningTimes(OpeningTimes openingTimes) {
        this.openingtimes = openingTimes;
    }

    @Override
    public String toString() {
        return "Content{" +
                "id='" + id + '\'' +
                ", parent_id='" + parent_id + '\'' +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", content='" + content + '\'' +
                ", street='" + street + '\'' +
                ", postalcode='" + postalcode + '\'' +
                ", city='" + city + '\'' +
                ", phonenumber='" + phonenumber + '\'' +
                ", email='" + email + '\'' +
                ", deeplink_path='" + deeplink_path + '\'' +
                ", image='" + image + '\'' +
                ", share_url='" + share_url + '\'' +
                ", startdate='" + startdate + '\'' +
                ", enddate='" + enddate + '\'' +
                ", locationname='" + locationname + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", price=" + price +
                ", googleproductid='" + googleproductid + '\'' +
                ", vanity='" + vanity + '\'' +
                ", subcontent=" + subcontent +
                ", accentcolor='" + accentcolor + '\'' +
                '}';
    }

    /**
     * Two items are equal when both id and content match, with null matching only null; title,
     * type and every other field are ignored. getClass is used rather than instanceof, so a
     * subclass instance never equals a plain Content.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Content content1 = (Content) o;
        // Read the double negation as: ids are equal (both null or equals) and contents are equal.
        return !(id != null ? !id.equals(content1.id) : content1.id != null) && !(content != null ? !content.equals(content1.content) : content1.content != null);
    }

    /**
     * Combines the same two fields as equals with the usual 31 multiplier, counting null as 0, so
     * equal items hash alike; with id and content both null the result is 0.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        return result;
    }

    /**
     * Sorts by liked in descending order because the arguments are swapped: with this.liked = 1
     * and the other's liked = 0, Double.compare(0, 1) returns -1, so this item sorts first. Equal
     * liked values compare as 0.
     */
    @Override
    public int compareTo(Content otherContent) {
        return Double.compare(otherContent.isLiked(), liked);
    }

    /**
     * Non-static inner class, so an instance can only be made through an enclosing Content, as in
     * content.new Settings(); voting starts at 0 and the pre-order range at "".
     */
    public class Settings {
        private int voting;
        private String preorder_timerange;

        public Settings() {
            this.voting = 0;
            this.preorder_timerange = "";
        }

        public int getVoting() {
            return voting;
        }

        /**
         * Replaces a null range with "" and stores it, so callers can use string methods on the
         * result without a null check.
         */
        public String getPreOrderTimeRange() {
            if (preorder_timerange == null) {
                preorder_timerange = "";
            }
            return preorder_timerange;
        }

        public void setVoting(int voting) {
            this.voting = voting;
        }

        public void setPreOrderTimerange(String preOrderTimeRange) {
            this.preorder_timerange = preOrderTimeRange;
        }
    }

    /**
     * Non-static inner class for one typed link of the item; containsURL and containsExternalID
     * match entries by its type, and all five fields start as empty strings.
     */
    public class URL {
        private String type;
        private String title;
        private String link;
        private String link_preview;
        private String external_id;

        public URL() {
            this.type = "";
            this.title = "";
            this.link = "";
            this.link_preview = "";
            this.external_id = "";
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLink_preview() {
            return link_preview;
        }

        public void setLink_preview(String link_preview) {
            this.link_preview = link_preview;
        }

        public String getExternal_id() {
            return external_id;
        }

        public void setExternal_id(String external_id) {
            this.external_id = external_id;
        }
    }

    /**
     * Starts a one-time purchase of googleproductid. The payload is the SHA-1 of content plus the
     * current time in milliseconds, so each call gets a distinct value; the same string goes into
     * the flow and is compared with the returned purchase. The caller's listener runs in only two
     * cases: when the purchase succeeds and the payload matches, or with a failed result when
     * starting the flow throws. A payload mismatch or a failed result only shows a toast.
     */
    public void buyContent(final WSMainActivity wsMainActivity, final IabHelper iabHelper, final IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener) {
        try {
            // content must be non-null here; a null content throws on toString, and the catch
            // below turns that into a failed result for the caller.
            final String hash = GNTBaseUtils.makeSHA1Hash(this.content.toString() + new Date().getTime());
            iabHelper.launchPurchaseFlow(wsMainActivity, googleproductid,
                    10001, new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, Purchase info) {
                            if (result.isSuccess() && info != null) {
                                if (!WSBillingHelper.verifyIabPayload(info, hash)) {
                                    Toast.makeText(wsMainActivity, wsMainActivity.getString(R.string.purchase_authenticity_verification_failure), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The purchase is added to the activity's inventory and a
                                    // refresh is requested before the caller's listener is told.
                                    Inventory inv = wsMainActivity.getInventory();
                                    inv.addPurchase(info);
                                    wsMainActivity.updateInventory();

                                    onIabPurchaseFinishedListener.onIabPurchaseFinished(result, info);
                                }
                            } else {
                                Toast.makeText(wsMainActivity, wsMainActivity.getString(R.string.item_not_synchronized), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, hash);
        } catch (Exception e) {
            // Errors while starting the flow reach the caller as a failed IabResult with a null
            // purchase, so listeners must accept a null Purchase.
            onIabPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(10001, "Not successful"), null);
            e.printStackTrace();
        }
    }

    /**
     * Same steps as buyContent but launches a subscription flow; a failed or empty result here
     * produces neither a toast nor a listener call.
     */
    public void subscribeContent(final WSMainActivity wsMainActivity, final IabHelper iabHelper, final IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener) {
        try {
            final String hash = GNTBaseUtils.makeSHA1Hash(this.content.toString() + new Date().getTime());
            iabHelper.launchSubscriptionPurchaseFlow(wsMainActivity, googleproductid,
                    10001, new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, Purchase info) {
                            if (result.isSuccess() && info != null) {
                                if (!WSBillingHelper.verifyIabPayload(info, hash)) {
                                    Toast.makeText(wsMainActivity, wsMainActivity.getString(R.string.purchase_authenticity_verification_failure), Toast.LENGTH_SHORT).show();
                                } else {
                                    Inventory inv = wsMainActivity.getInventory();
                                    inv.addPurchase(info);
                                    wsMainActivity.updateInventory();

                                    onIabPurchaseFinishedListener.onIabPurchaseFinished(result, info);
                                }
                            }
                        }
                    }, hash);
        } catch (Exception e) {
            onIabPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(10001, "Not successful"), null);
            e.printStackTrace();
        }
    }

    /**
     * Receives the outcome of checkIfItemIsPurchased; it is called at most once per check.
     */
    public interface PurchaseCallback {
        void isPurchased(boolean isPurchased);
    }

    /**
     * Answers from the activity's cached inventory when it already holds googleproductid and
     * forceRefresh is false. Otherwise it queries a fresh inventory, stores that on the activity
     * and reports whether it contains the product. A cached negative therefore always leads to a
     * query, and only positives are served from the cache. If the query delivers a null inventory,
     * the NullPointerException is caught and the callback is not called.
     */
    public void checkIfItemIsPurchased(final WSMainActivity wsMainActivity, boolean forceRefresh, final PurchaseCallback purchaseCallback) {
        try {
            if (wsMainActivity.getInventory().hasPurchase(googleproductid) && !forceRefresh) {
                purchaseCallback.isPurchased(true);
            } else {
                wsMainActivity.updateInventory(new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        try {
                            GNTLog.d(inv.toString());
                            wsMainActivity.setInventory(inv);
                            purchaseCallback.isPurchased(inv.hasPurchase(googleproductid));
                        } catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Declared after the methods but still an ordinary instance field; toString includes it.
     */
    private String vanity;

    public String getDeeplink_path() {
        return deeplink_path;
    }

    public void setDeeplink_path(String deeplink_path) {
        this.deeplink_path = deeplink_path;
    }

    public String getVanity() {
        return vanity;
    }

    public void setVanity(String vanity) {
        this.vanity = vanity;
    }

    /**
     * Builds a Firebase App Indexing ViewAction whose object is the item title plus the URL made
     * by appending deeplink_path to the configured app URL, marked with the schema.org completed
     * status. No separator is inserted between the two parts, so any slash between them must come
     * from one of the strings.
     */
    public static Action getAction(Content content) {
        String title = content.getTitle();
        String url = Uri.parse(GNTDefaultSettings.getInstance().getApp_url() + content.getDeeplink_path()).toString();
        return new Action.Builder("ViewAction")
                .setObject(title, url)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    /**
     * Same concatenation as getAction without the Uri round trip; a null deeplink_path appends the
     * text "null".
     */
    public static String getDeeplink(Content content) {
        return GNTDefaultSettings.getInstance().getApp_url() + content.getDeeplink_path();
    }

    /**
     * Sends a like for this item's id under the "content" kind. A response whose getError is
     * non-null is reported to the caller as onError with an empty Throwable, so the server's error
     * detail is not passed on.
     */
    public void like(WorldShakingSDK mSDK, final WorldShakingSDK.InteractionCallback callback) {
        mSDK.like(true, "content", String.valueOf(this.id), new GNTRequestUtils.GNTRequestCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction data) {
                if (data.getError() == null) {
                    callback.onSuccess(data);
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
     * Same as like except that false is passed as the first argument of the same SDK like call.
     */
    public void dislike(WorldShakingSDK mSDK, final WorldShakingSDK.InteractionCallback callback) {
        mSDK.like(false, "content", String.valueOf(this.id), new GNTRequestUtils.GNTRequestCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction data) {
                if (data.getError() == null) {
                    callback.onSuccess(data);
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
     * Unlike like, the SDK follow call takes no kind string, only the flag and the id; error
     * mapping is the same.
     */
    public void follow(WorldShakingSDK mSDK, final WorldShakingSDK.InteractionCallback callback) {
        mSDK.follow(true, String.valueOf(this.id), new GNTRequestUtils.GNTRequestCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction data) {
                if (data.getError() == null) {
                    callback.onSuccess(data);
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
     * Shows a single-message dialog whose positive and negative callbacks both just cancel it; the
     * following state is not touched.
     */
    public void createFollowDialog(WSMainActivity wsMainActivity, String dialogString) {
        AlertDialog dialog = GNTDialogUtils.createOKDialog(wsMainActivity, dialogString, new GNTDialogUtils.DialogCallback() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Same as follow with false as the flag.
     */
    public void unfollow(WorldShakingSDK mSDK, final WorldShakingSDK.InteractionCallback callback) {
        mSDK.follow(false, String.valueOf(this.id), new GNTRequestUtils.GNTRequestCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction data) {
                if (data.getError() == null) {
                    callback.onSuccess(data);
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
     * Always passes true; this class has no method that withdraws participation.
     */
    public void participate(WorldShakingSDK mSDK, final WorldShakingSDK.InteractionCallback callback) {
        mSDK.participate(true, "content", String.valueOf(this.id), new GNTRequestUtils.GNTRequestCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction data) {
                if (data.getError() == null) {
                    callback.onSuccess(data);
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
     * Same dialog pattern as createFollowDialog; participated is not changed.
     */
    public void createParticipatedDialog(WSMainActivity wsMainActivity, String dialogString) {
        AlertDialog dialog = GNTDialogUtils.createOKDialog(wsMainActivity, dialogString, new GNTDialogUtils.DialogCallback() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation in a dialog titled with the item title; setCancelable(false) stops
     * back-press and outside taps from closing it, so the user must pick a button. Buy starts
     * buyContent with the activity's billing helper and the given listener; Cancel only closes the
     * dialog, without notifying the listener.
     */
    public void createPurchaseDialog(final WSMainActivity wsMainActivity, final IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(wsMainActivity);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(wsMainActivity.getString(R.string.buy_track));
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setNegativeButton(wsMainActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setPositiveButton(wsMainActivity.getString(R.string.buy), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                buyContent(wsMainActivity, wsMainActivity.getBillingHelper(), onIabPurchaseFinishedListener);
            }
        });

        AlertDialog alert11 = alertDialogBuilder.create();
        alert11.show();
    }

    /**
     * Returns the link of the first URL entry whose type equals variant_type, or null when none
     * matches; urls must have been set before calling.
     */
    public String containsURL(String variant_type) {
        for (URL tmp : this.urls) {
            if (tmp.getType().equals(variant_type)) {
                return tmp.getLink();
            }
        }
        return null;
    }

    /**
     * Same first-match lookup as containsURL but returns external_id. That field defaults to "",
     * so an empty string means a matching entry without an id, while null means no match.
     */
    public String containsExternalID(String variant_type) {
        for (URL tmp : this.urls) {
            if (tmp.getType().equals(variant_type)) {
                return tmp.getExternal_id();
            }
        }
        return null;
    }
}
