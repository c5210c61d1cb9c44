/*
 * Converts between JSON text and Java objects with Gson. Single objects go through fromJson and
 * toJson, and JSON arrays go through fromJsonList. Parse failures give null rather than an
 * exception: fromJson prints the stack trace, and fromJsonList returns null quietly.
 */
package com.syvolin.story.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;

public class ArrayGson {

    public <T> T fromJson(String jsonStr, Class<T> cls) {
        Gson gson;
        T fromJson = null;
        try {
            gson = new Gson();
            // Any exception from malformed JSON or a type mismatch is caught, so the caller sees
            // null and must check for it.
            fromJson = gson.fromJson(jsonStr, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fromJson;
    }

    public String toJson(Object src) {
        Gson gson = new Gson();
        return gson.toJson(src);
    }

    public <T> ArrayList<T> fromJsonList(String jsonString, Class<T> cls) {
        Gson gson;
        ArrayList<T> arrayList = new ArrayList();
        try {
            // getAsJsonArray throws when the top-level value is not an array, for example "{}".
            // That exception lands in the catch and yields null. An input of "[]" yields an empty
            // list.
            Iterator<JsonElement> iterator = new JsonParser().parse(jsonString).getAsJsonArray().iterator();
            while (iterator.hasNext()) {
                gson = new Gson();
                // Each array element is mapped to cls on its own, so "[{..},{..}]" gives a list of
                // two.
                arrayList.add(gson.fromJson(iterator.next(), cls));
            }
            return arrayList;
        } catch (Exception e) {
            return null;
        }
    }
}
