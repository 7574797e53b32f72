/*
 * Holds one sponsored item's display and tracking fields, with every String field starting as an
 * empty string. Each String getter also turns a null back into "" and stores that, so callers
 * always get a non-null String from getters even after a setter was given null. The setters do no
 * such checking, so a field can be null between a set and the next get. The page settings object
 * and the two booleans are outside this scheme: wspage starts as null and its getter returns
 * whatever is stored, and the booleans start false.
 */
package com.ixlelio.wsutils.objects;

import com.ixlelio.wsutils.WSSettings;

public class Sponsor {

    /**
     * Every String field starts as "" so a freshly built object already gives non-null values.
     */
    private String id = "";
    private String adkey = "";
    private String type = "";
    private String from_display_name = "";
    private String user_id = "";
    private String root_content_id = "";
    private String content = "";
    private String content_url = "";
    private String calltoaction = "";
    private String redirect_url_display = "";
    private String content_title = "";
    private String description = "";
    /**
     * The only reference field without a default, so it stays null until setWSPage is called.
     */
    private WSSettings.WSMenuSettings wspage;
    private String locale = "";
    /**
     * sponsoredflag and sponsored are separate fields with their own setters; nothing here keeps
     * them in step.
     */
    private boolean sponsoredflag = false;
    private String created = "";
    private String origin = "";
    private boolean sponsored = false;
    private String origin_user_full_name = "";
    private String user_screenname = "";
    private String origin_user_image = "";

    /**
     * The null check writes "" back into the field, so after a setId(null) the first get repairs
     * the field and later reads return the same "".
     */
    public String getId() {
        if (id == null) id = "";
        return id;
    }

    public String getAdKey() {
        if (adkey == null) adkey = "";
        return adkey;
    }

    public String getType() {
        if (type == null) type = "";
        return type;
    }

    public String getFromDisplayName() {
        if (from_display_name == null) from_display_name = "";
        return from_display_name;
    }

    public String getUserId() {
        if (user_id == null) user_id = "";
        return user_id;
    }

    public String getRootContentId() {
        if (root_content_id == null) root_content_id = "";
        return root_content_id;
    }

    public String getContent() {
        if (content == null) content = "";
        return content;
    }

    public String getContentUrl() {
        if (content_url == null) content_url = "";
        return content_url;
    }

    public String getCallToAction() {
        if (calltoaction == null) calltoaction = "";
        return calltoaction;
    }

    public String getRedirectUrlDisplay() {
        if (redirect_url_display == null) redirect_url_display = "";
        return redirect_url_display;
    }

    public String getContentTitle() {
        if (content_title == null) content_title = "";
        return content_title;
    }

    public String getDescription() {
        if (description == null) description = "";
        return description;
    }

    /**
     * No null fallback here, so this returns null if setWSPage was never called or was given null.
     */
    public WSSettings.WSMenuSettings getWSPage() {
        return wspage;
    }

    public String getLocale() {
        if (locale == null) locale = "";
        return locale;
    }

    /**
     * Starts false and changes only through setSponsoredFlag.
     */
    public boolean getSponsoredFlag() {
        return sponsoredflag;
    }

    public String getCreated() {
        if (created == null) created = "";
        return created;
    }

    public String getOrigin() {
        if (origin == null) origin = "";
        return origin;
    }

    /**
     * Reads the sponsored field, independent of getSponsoredFlag.
     */
    public boolean isSponsored() {
        return sponsored;
    }

    public String getOriginUserFullName() {
        if (origin_user_full_name == null) origin_user_full_name = "";
        return origin_user_full_name;
    }

    /**
     * Reads the value written by setUserScreenName, the setter that pairs with this getter.
     */
    public String getUserScreeName() {
        if (user_screenname == null) user_screenname = "";
        return user_screenname;
    }

    public String getOriginUserImage() {
        if (origin_user_image == null) origin_user_image = "";
        return origin_user_image;
    }

    /**
     * Setters store the argument as given, null included; normalizing to "" happens only in the
     * matching getter.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setAdKey(String adkey) {
        this.adkey = adkey;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFromDisplayName(String from_display_name) {
        this.from_display_name = from_display_name;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public void setRootContentId(String root_content_id) {
        this.root_content_id = root_content_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentUrl(String content_url) {
        this.content_url = content_url;
    }

    public void setCallToAction(String calltoaction) {
        this.calltoaction = calltoaction;
    }

    public void setRedirectUrlDisplay(String redirect_url_display) {
        this.redirect_url_display = redirect_url_display;
    }

    public void setContentTitle(String content_title) {
        this.content_title = content_title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores the reference as given; passing null makes getWSPage return null again.
     */
    public void setWSPage(WSSettings.WSMenuSettings wspage) {
        this.wspage = wspage;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setSponsoredFlag(boolean sponsoredflag) {
        this.sponsoredflag = sponsoredflag;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Sets only sponsored; sponsoredflag must be set separately through setSponsoredFlag.
     */
    public void setSponsored(boolean sponsored) {
        this.sponsored = sponsored;
    }

    public void setOriginUserFullName(String origin_user_full_name) {
        this.origin_user_full_name = origin_user_full_name;
    }

    public void setUserScreenName(String user_screenname) {
        this.user_screenname = user_screenname;
    }

    /**
     * A null stored here is turned into "" the next time getOriginUserImage is called.
     */
    public void setOriginUserImage(String origin_user_image) {
        this.origin_user_image = origin_user_image;
    }
}
