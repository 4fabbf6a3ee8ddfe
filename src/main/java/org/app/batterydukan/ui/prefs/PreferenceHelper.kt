/*
 * Every accessor reads or writes the one file straight away, so values outlive restarts until
 * clear. Writes use apply, which updates the in-memory copy at once and saves to disk in the
 * background, so a read right after a write already sees the new value.
 */
package org.app.batterydukan.ui.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The signed-in user's data and the app's small settings, kept in one SharedPreferences file.
 */
class PreferenceHelper(context: Context) {

    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Storing null removes the key, so the getter then returns null again; userId below works the
     * same way.
     */
    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_TOKEN, value).apply()

    var userId: String?
        get() = prefs.getString(KEY_USER_ID, null)
        set(value) = prefs.edit().putString(KEY_USER_ID, value).apply()

    fun getPicUrl(): String? = prefs.getString(KEY_PIC_URL, null)

    fun getUserName(): String? = prefs.getString(KEY_USER_NAME, null)

    fun setUserName(name: String?) = prefs.edit().putString(KEY_USER_NAME, name).apply()

    fun setUserType(userType: String?) = prefs.edit().putString(KEY_USER_TYPE, userType).apply()

    fun setEmail(email: String?) = prefs.edit().putString(KEY_EMAIL, email).apply()

    /**
     * The filter sheet tab to select when the sheet opens next.
     */
    fun saveSelectedFilter(name: String) = prefs.edit().putString(KEY_SELECTED_FILTER, name).apply()

    /**
     * Wipes every key in the file, including the saved filter tab, not only the user's session.
     */
    fun clear() = prefs.edit().clear().apply()

    companion object {
        private const val PREFS_NAME = "battery_dukan_prefs"
        private const val KEY_TOKEN = "token"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_PIC_URL = "pic_url"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_TYPE = "user_type"
        private const val KEY_EMAIL = "email"
        private const val KEY_SELECTED_FILTER = "is_filter_type_selected"
    }
}
