/*
 * Pairs a type string with a raw Gson JsonObject, leaving callers to read the object according to
 * its type.
 */
package com.ixlelio.wsutils.objects;

import com.google.gson.JsonObject;

public class TimelineObject {
    String type;
    JsonObject object;

    public String getType() {
        return type;
    }

    public JsonObject getObject() {
        return object;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setObject(JsonObject object) {
        this.object = object;
    }
}
