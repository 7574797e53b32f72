/*
 * Holds one line of an order as plain fields, filled through setters and read through getters.
 * Each String getter turns a null field into an empty string and stores it back, so reads never
 * yield null even after a setter was given null. The int amount defaults to 0. Prices and dates
 * stay as raw strings, with no parsing or arithmetic.
 */
package com.ixlelio.wsutils.objects;

@SuppressWarnings("unused")
public class Item {

    private String id;
    private String order_id;
    private String content_id;
    private int amount;
    private String title;
    private String subtitle;
    private String singleprice;
    private String totalprice;
    private String created;
    private String image_url;
    private String order_date;


    /**
     * Starts every String field as an empty string, so a fresh Item reads the same as one whose
     * null fields were later repaired by a getter.
     */
    public Item() {
        id = "";
        order_id = "";
        content_id = "";
        amount = 0;
        title = "";
        subtitle = "";
        singleprice = "";
        totalprice = "";
        created = "";
        image_url = "";
        order_date = "";
    }

    /**
     * Repairs null lazily: after setId(null), the first getId() writes "" into the field and
     * returns it, and every later call returns that same empty string.
     */
    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * OrderId keeps the same null-to-empty rule as the other String getters.
     */
    public String OrderId() {
        if (order_id == null) {
            order_id = "";
        }
        return order_id;
    }

    public String getContentId() {
        if (content_id == null) {
            content_id = "";
        }
        return content_id;
    }

    public int getAmount() {
        return amount;
    }

    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    public String getSubTitle() {
        if (subtitle == null) {
            subtitle = "";
        }
        return subtitle;
    }

    public String getSinglePrice() {
        if (singleprice == null) {
            singleprice = "";
        }
        return singleprice;
    }

    public String getTotalPrice() {
        if (totalprice == null) {
            totalprice = "";
        }
        return totalprice;
    }

    public String getCreated() {
        if (created == null) {
            created = "";
        }
        return created;
    }

    public String getImageUrl() {
        if (image_url == null) {
            image_url = "";
        }
        return image_url;
    }

    public String getOrderDate() {
        if (order_date == null) {
            order_date = "";
        }
        return order_date;
    }

    /**
     * Setters store the value as given, null included; only the matching getter replaces null with
     * "".
     */
    public void setId(String value) {
        id = value;
    }

    public void setOrderId(String value) {
        order_id = value;
    }

    public void setContentId(String value) {
        content_id = value;
    }

    public void setAmount(int value) {
        amount = value;
    }

    public void setTitle(String value) {
        title = value;
    }

    public void setSubTitle(String value) {
        subtitle = value;
    }

    public void setSinglePrice(String value) {
        singleprice = value;
    }

    public void setTotalPrice(String value) {
        totalprice = value;
    }

    public void setCreated(String value) {
        created = value;
    }

    public void setImageUrl(String value) {
        image_url = value;
    }

    public void setOrderDate(String value) {
        order_date = value;
    }
}
