/*
 * Keeps the logged-in user as one Gson-serialized string in SharedPrefUtils under a single key.
 * Saving overwrites it, and clearing writes an empty string that getUserMsg reads as no user.
 */
package com.melrarel.ninghaistandingcommittee.utils;

import com.google.gson.Gson;
import com.melrarel.ninghaistandingcommittee.entity.LoginUser;

/**
 * 登录用户的本地存储：整个LoginUser以JSON保存在一个键下
 */
public class SPHelper {

    private static final String KEY_LOGIN_USER = "loginUser";

    /**
     * The stored user, or null when nobody is logged in.
     */
    public static LoginUser getUserMsg() {
        String json = SharedPrefUtils.getString(KEY_LOGIN_USER, "");
        // An empty string covers both a never-saved key and a cleared one.
        if (json.length() == 0) {
            return null;
        }
        return new Gson().fromJson(json, LoginUser.class);
    }

    public static void saveUserMsg(LoginUser loginUser) {
        SharedPrefUtils.saveString(KEY_LOGIN_USER, new Gson().toJson(loginUser));
    }

    public static void clearLoginUser() {
        SharedPrefUtils.saveString(KEY_LOGIN_USER, "");
    }
}
