/*
 * Keeps the driver profile both in a static field and as JSON in the cache preferences, so it
 * outlives a restart; saving writes both, reading prefers the stored JSON.
 */
package com.example.zhtrip.utils.Cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.zhtrip.base.MyApplication;
import com.example.zhtrip.bean.UserInfoBean;
import com.google.gson.Gson;

/**
 * 本地缓存：司机信息存于 SharedPreferences
 */
public class CacheKey {
    /**
     * Starts as an empty bean, returned until a profile has been stored.
     */
    public static UserInfoBean userInfo = new UserInfoBean();

    private static SharedPreferences preferences() {
        return MyApplication.getInstance().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static void saveUserInfo(UserInfoBean info) {
        userInfo = info;
        // apply writes to disk later but updates the preferences in memory at once, so an
        // immediate getUserInfo already reads the new JSON.
        preferences().edit().putString("userInfo", new Gson().toJson(info)).apply();
    }

    public static UserInfoBean getUserInfo() {
        String json = preferences().getString("userInfo", null);
        // Each read parses the stored JSON again and replaces the field, so callers get a new
        // object each time.
        if (json != null) userInfo = new Gson().fromJson(json, UserInfoBean.class);
        return userInfo;
    }
}
