/*
 * Stores two boolean flags, first-time user and premium purchased, in a private SharedPreferences
 * file named APP_SETTINGS. When unset, first-time reads as true and premium reads as false. The
 * setters write with apply, which updates memory at once and writes to disk asynchronously.
 */
package com.garrovan.secretfoldervault.util

import android.content.Context
import android.content.SharedPreferences

object UserPrefsManager {

    private var editor: SharedPreferences.Editor? = null

    /**
     * Fetched on every call; Android returns the same instance for the same name within a process.
     */
    private fun getSettingsInstance(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            "APP_SETTINGS",
            Context.MODE_PRIVATE
        )
    }

    fun isFirstTimeUser(context: Context): Boolean {
        val sharedPrefs = getSettingsInstance(context)
        return sharedPrefs.getBoolean("FIRST_TIME_USER", true)
    }

    fun setIsFirstTimeUser(context: Context, newValue: Boolean) {
        val sharedPrefs = getSettingsInstance(context)
        val editor = sharedPrefs.edit()
        editor.apply {
            putBoolean("FIRST_TIME_USER", newValue)
            apply()
        }
    }

    fun isPremiumPurchased(context: Context): Boolean {
        val sharedPrefs = getSettingsInstance(context)
        return sharedPrefs.getBoolean("IS_PREMIUM", false)
    }

    fun setIsPurchased(context: Context, newValue: Boolean) {
        val sharedPrefs = getSettingsInstance(context)
        val editor = sharedPrefs.edit()
        editor.apply {
            putBoolean("IS_PREMIUM", newValue)
            apply()
            this@UserPrefsManager.editor = this
        }
    }
}
