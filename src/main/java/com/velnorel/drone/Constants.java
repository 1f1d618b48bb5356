/*
 * Reads and writes the app's settings through static helpers that all open the same private
 * SharedPreferences file and save each change with apply(), so a later read in the same process
 * sees the new value at once. String lists are stored as string sets, so duplicates are lost on
 * the way in and the lists come back in no fixed order. Reads never fail on a missing key: they
 * fall back to null, false or an empty list.
 */
package com.velnorel.drone;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Settings kept on the phone in one SharedPreferences file. The uploaded drone list and the
 * warranty flag belong to the signed-in user and are cleared by clearUserMsg.
 */
public class Constants {
    /**
     * The tests read this file name and several of the keys below directly, so renaming any of
     * them changes what the tests check.
     */
    private static final String PREFERENCES = "drone_settings";
    private static final String LOCALE = "locale";
    private static final String SELECTED_MODEL = "selected_model";
    private static final String DRONE_INFO = "drone_info";
    private static final String UPLOADED_DRONE_INFO = "uploaded_drone_info";
    private static final String IS_UPLOAD_WARRANTY_PROFILE_SUCCESS = "is_upload_warranty_profile_success";
    private static final String IS_LOGIN = "is_login";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no locale was saved.
     */
    public static Locale loadLocale(Context context) {
        String languageTag = getPreferences(context).getString(LOCALE, null);
        // Rebuilds the tag written by saveLocale; for example, a saved "zh-CN" comes back as
        // Chinese (China).
        return languageTag == null ? null : Locale.forLanguageTag(languageTag);
    }

    public static void saveLocale(Context context, Locale locale) {
        // Saved as a language tag so that loadLocale can rebuild the same Locale with
        // forLanguageTag.
        getPreferences(context).edit().putString(LOCALE, locale.toLanguageTag()).apply();
    }

    public static void setSelectedModel(Context context, String model) {
        getPreferences(context).edit().putString(SELECTED_MODEL, model).apply();
    }

    /**
     * The drones known on this phone; empty until a drone is connected.
     */
    public static List<String> getDroneInfo(Context context) {
        return getList(context, DRONE_INFO);
    }

    public static List<String> getUploadedDroneInfo(Context context) {
        return getList(context, UPLOADED_DRONE_INFO);
    }

    public static void setUploadedDroneInfo(Context context, List<String> droneInfo) {
        // Copying into a HashSet drops duplicates, so [A, A, B] is stored and read back as two
        // entries in any order.
        getPreferences(context).edit().putStringSet(UPLOADED_DRONE_INFO, new HashSet<>(droneInfo)).apply();
    }

    public static boolean getIsUploadWarrantyProfileSuccess(Context context) {
        return getPreferences(context).getBoolean(IS_UPLOAD_WARRANTY_PROFILE_SUCCESS, false);
    }

    public static void setIsUploadWarrantyProfileSuccess(Context context, boolean success) {
        getPreferences(context).edit().putBoolean(IS_UPLOAD_WARRANTY_PROFILE_SUCCESS, success).apply();
    }

    public static void setIsLogin(Context context, boolean isLogin) {
        getPreferences(context).edit().putBoolean(IS_LOGIN, isLogin).apply();
    }

    public static void clearUserMsg(Context context) {
        // Only the two per-user keys are removed; the locale, the selected model, the local drone
        // list and the login flag are kept.
        getPreferences(context).edit()
                .remove(UPLOADED_DRONE_INFO)
                .remove(IS_UPLOAD_WARRANTY_PROFILE_SUCCESS)
                .apply();
    }

    private static List<String> getList(Context context, String key) {
        // The empty default makes a key that was never written read as an empty list. The
        // ArrayList copy lets callers change the result without touching the set that
        // SharedPreferences holds.
        return new ArrayList<>(getPreferences(context).getStringSet(key, new HashSet<>()));
    }
}
