package com.hello.octopus.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.hello.octopus.http.ResponseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to beans with gson (JSON key = field name). No method throws a checked exception; a bad
 * input gives null (beans) or an empty list.
 */
public class JSONUtils {

    private static final String TAG = "JSONUtils";
    private static final Gson gson = new Gson();

    public static <T> T jsonObjectToBean(Class<T> cls, String json) {
        if (json == null) {
            return null;
        }
        try {
            return toBean(cls, new JSONObject(json));
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    public static <T> T jsonObjectToBean(Class<T> cls, JSONObject obj, String key) {
        if (obj == null) {
            return null;
        }
        return jsonObjectToBean(cls, obj.optJSONObject(key));
    }

    public static <T> T jsonObjectToBean(Class<T> cls, JSONObject obj) {
        if (obj == null) {
            return null;
        }
        return toBean(cls, obj);
    }

    public static <T> List<T> jsonArrayToListBean(Class<T> cls, JSONArray array) {
        List<T> list = new ArrayList<T>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            T bean = jsonObjectToBean(cls, array.optJSONObject(i));
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    public static <T> List<T> jsonArrayToListBean(Class<T> cls, JSONObject obj, String key) {
        return jsonArrayToListBean(cls, obj == null ? null : obj.optJSONArray(key));
    }

    /**
     * The value under key as text; "" when it is missing or null.
     */
    public static String getJSONString(JSONObject obj, String key) {
        if (obj == null || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key);
    }

    @SuppressWarnings("unchecked")
    private static <T> T toBean(Class<T> cls, JSONObject obj) {
        if (cls == ResponseResult.class) {
            // result must stay an org.json object, which gson cannot build.
            ResponseResult r = new ResponseResult();
            r.code = getJSONString(obj, "code");
            r.msg = getJSONString(obj, "msg");
            JSONObject result = obj.optJSONObject("result");
            if (result != null) {
                r.result = result;
            }
            return (T) r;
        }
        try {
            return gson.fromJson(obj.toString(), cls);
        } catch (RuntimeException e) {
            Log.e(TAG, cls.getSimpleName() + ": " + e.toString());
            return null;
        }
    }
}
