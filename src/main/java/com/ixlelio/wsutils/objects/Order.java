/*
 * Holds an order with its items and saves one order at a time in the app's private
 * SharedPreferences as Gson JSON. writeOrder stores it, readOrder rebuilds it or returns null, and
 * deleteOrder removes it. All three use the same file and key, so they share one slot that each
 * write replaces.
 */
package com.ixlelio.wsutils.objects;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Order {

    private String id;
    private String app_id;
    private String user_id;
    private String user_name;
    private String total_price;
    private boolean delivered;
    private String delivery_date;
    private String created;
    private ArrayList<Item> items;

    /**
     * Key prefix with the package name appended: in package com.example.app the key is
     * save_ordercom.example.app, inside a preferences file that is itself named com.example.app.
     */
    private static final String SAVE_ORDER = "save_order";

    public Order() {
        id = "";
        app_id = "";
        user_id = "";
        user_name = "";
        total_price = "";
        delivered = false;
        delivery_date = "";
        created = "";
        items = new ArrayList<>();
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getAppId() {
        if (app_id == null) {
            app_id = "";
        }
        return app_id;
    }

    public String getUserId() {
        if (user_id == null) {
            user_id = "";
        }
        return user_id;
    }

    public String getUserName() {
        if (user_name == null) {
            user_name = "";
        }
        return user_name;
    }

    public String getDeliveryDate() {
        if (delivery_date == null) {
            delivery_date = "";
        }
        return delivery_date;
    }

    public String getTotalPrice() {
        if (total_price == null) {
            total_price = "";
        }
        return total_price;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public String getCreated() {
        if (created == null) {
            created = "";
        }
        return created;
    }

    /**
     * Unlike the String getters, a null items field yields a new empty list that is not stored, so
     * adding to that list leaves the order unchanged.
     */
    public ArrayList<Item> getItems() {
        return items == null ? new ArrayList<Item>() : items;
    }

    public void setId(String value) {
        id = value;
    }

    public void setAppId(String value) {
        app_id = value;
    }

    public void setUserId(String value) {
        user_id = value;
    }

    public void setUserName(String value) {
        user_name = value;
    }

    public void setDeliveryDate(String value) {
        delivery_date = value;
    }

    public void setTotalPrice(String value) {
        total_price = value;
    }

    public void setDelivered(boolean value) {
        delivered = value;
    }

    public void setCreated(String value) {
        created = value;
    }

    public void setItems(ArrayList<Item> value) {
        items = value;
    }

    /**
     * Returns null when nothing was saved. Gson fills a fresh Order through its no-argument
     * constructor, so fields absent from the JSON keep their constructor defaults. Malformed JSON
     * makes fromJson throw JsonSyntaxException.
     */
    public static Order readOrder(Context context) {
        Order order = null;
        SharedPreferences mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String derlivery = mPref.getString(SAVE_ORDER + context.getPackageName(), null);
        if (derlivery != null) {
            Gson mGson = new Gson();
            order = mGson.fromJson(derlivery, Order.class);
        }
        return order;
    }

    /**
     * Uses apply(), so the removal is written in the background and this returns before it reaches
     * disk.
     */
    public static void deleteOrder(Context context) {
        SharedPreferences mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        mPref.edit().remove(SAVE_ORDER + context.getPackageName()).apply();
    }

    /**
     * Uses commit(), so the write happens on the calling thread and the returned boolean tells
     * whether it reached storage.
     */
    public static boolean writeOrder(Context context, Order order) {
        SharedPreferences mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Gson mGson = new Gson();
        String serializedDelivery = mGson.toJson(order, Order.class);
        return mPref.edit().putString(SAVE_ORDER + context.getPackageName(), serializedDelivery).commit();
    }
}
