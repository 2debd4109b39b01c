// Replacement for the EasyPrefs library (not served): the members the app calls, kept in
// SharedPreferences.
package com.pixplicity.easyprefs.library

import android.content.Context
import android.content.SharedPreferences

/**
 * Any call before Builder.build() throws UninitializedPropertyAccessException here, where
 * EasyPrefs throws its own RuntimeException.
 */
object Prefs {
    private lateinit var prefs: SharedPreferences

    class Builder {
        private lateinit var context: Context
        private var name = ""

        fun setContext(context: Context) = apply { this.context = context }
        fun setPrefsName(name: String) = apply { this.name = name }
        fun build() {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
    }

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
    fun getString(key: String): String? = prefs.getString(key, null)
    fun contains(key: String) = prefs.contains(key)
}
