/*
 * Keeps the logged-in user in private SharedPreferences as one Gson JSON string; the presence of
 * that string is what counts as logged in. Every read parses the stored JSON afresh, so there is
 * no cached copy.
 */
package com.sa.tbk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sa.tbk.model.PersonModel;

public class SpUtils {
    private static final String NAME = "user";
    private static final String KEY_USER = "user";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveUser(Context context, PersonModel model) {
        // commit writes synchronously, so isLogin sees the user as soon as this returns.
        getSp(context).edit().putString(KEY_USER, new Gson().toJson(model)).commit();
    }

    public static PersonModel getUser(Context context) {
        String json = getSp(context).getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, PersonModel.class);
    }

    public static void removeUser(Context context) {
        getSp(context).edit().remove(KEY_USER).commit();
    }

    public static boolean isLogin(Context context) {
        return getUser(context) != null;
    }

    public static String getApiKey(Context context) {
        PersonModel model = getUser(context);
        // Empty string when no user is stored.
        return model == null ? "" : model.getApiKey();
    }
}
