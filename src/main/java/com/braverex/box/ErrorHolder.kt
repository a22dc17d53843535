/*
 * Wraps one private preferences file that holds the terms content string, plus two error slots in
 * the companion that are shared by the whole process.
 */
package com.braverex.box

import android.content.Context

// Keeps the terms content in the app's preferences and the first and last errors the app ran into.
class ErrorHolder(context: Context) {
    private val prefs = context.getSharedPreferences(AppErrors.PREFS_NAME, Context.MODE_PRIVATE)

    fun readValue(): String? = prefs.getString(AppErrors.TERMS_KEY, null)

    fun writeString(value: String?) {
        // apply writes in the background, and a null value removes the key, so readValue then
        // gives null.
        prefs.edit().putString(AppErrors.TERMS_KEY, value).apply()
    }

    companion object {
        /**
         * Companion fields are shared by every instance and last until the process ends.
         */
        var firstError: Throwable? = null
        var lastError: Throwable? = null
    }
}
