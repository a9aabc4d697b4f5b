/*
 * Wraps one shared Gson instance to convert between objects and JSON text. Most methods turn any
 * exception into a null result, some printing the stack trace and some silently. fromJsonArray is
 * the one that lets Gson errors propagate.
 */
package com.pritaza.jganzhiyun.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JSON {
    private static final Gson GSON = new Gson();

    public static String toJSONString(Object src) {
        try {
            return GSON.toJson(src);
        } catch (Exception e) {
        }
        return null;
    }

    public static <T> T parseObject(String json, Class<T> classOfT) {
        try {
            return GSON.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T parseObject(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
        }
        return null;
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> type) {
        // ParameterizedTypeImpl describes List of the given class, so Gson builds elements of that
        // class rather than generic maps.
        Type collectionType = new ParameterizedTypeImpl(List.class, new Class[]{type});
        return GSON.fromJson(json, collectionType);
    }

    public static <T> T[] parseArray(String json, Class<T> classOfT) {
        try {
            JsonObject[] jsonObjects = GSON.fromJson(json, new TypeToken<JsonObject[]>() {
            }.getType());
            List<T> objectList = new ArrayList<>();
            for (JsonObject jsonObject : jsonObjects) {
                objectList.add(GSON.fromJson(jsonObject, classOfT));
            }
            // Array.newInstance gives an array whose runtime component type is classOfT, so the
            // unchecked cast to T[] holds.
            return objectList.toArray((T[]) Array.newInstance(classOfT, objectList.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
