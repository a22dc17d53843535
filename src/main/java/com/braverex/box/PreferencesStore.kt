/*
 * Stores and fetches single string values in the app's SharedPreferences, taking the file name and
 * each key by index from a string table that the companion object decodes once for all instances.
 * Readers use a null default, so they return null when nothing was saved. Writers go through
 * edit() and apply(). Most methods name the file with entry 7, and each reader and writer pair
 * shares one key, such as entry 8 for the install referrer and entry 0 for the link.
 */
package com.braverex.box

import android.content.Context

class PreferencesStore(
    private val context: Context
) {

    private companion object {
        // Decodes the packed string table with a key taken from the calling method and class names.
        val strings = run {
            val chars: CharArray = "".toCharArray()
            // Frame 0 is this initializer itself, so the key depends on its own method and class
            // names, and renaming or moving this code changes the decoded text.
            val element = Throwable().getStackTrace()[0]
            // Only the low 16 bits of the method name's hash are used, and they are XORed into
            // both the slot count and every length prefix.
            val methodComponent = element.methodName.hashCode() and 0xFFFF
            val classChars = element.className.toCharArray()

            // The first packed character, unmasked with 0x26 and the method component, gives the
            // number of slots in the table.
            val strings = Array<String?>(chars[0].code xor 0x26 xor methodComponent) { null }
            var base = 1
            var src = 0

            while (true) {
                // Each entry starts with one character holding its length, unmasked with 0x1e and
                // the method component, and base then points at the entry's first character.
                val size = chars[base++].code xor 0x1e xor methodComponent
                var dst = 0
                val out = CharArray(size)
                var remaining = size

                while (remaining > 0) {
                    var value = chars[base].code
                    // The key character follows the absolute position in the packed data, not the
                    // position within the entry, so entries decode correctly only in sequence.
                    val chIdx = base % classChars.size
                    val extra = classChars[chIdx].code xor 0xd0
                    value = value xor maskFor(extra)
                    out[dst++] = value.toChar()
                    base++
                    remaining--
                }

                strings[src] = String(out).intern()
                // The loop stops when the packed data runs out, not when the slot count is
                // reached.
                if (base >= chars.size) break
                src++
            }

            @Suppress("UNCHECKED_CAST")
            strings as Array<String>
        }

        // Per-character XOR mask chosen by the key character.
        private fun maskFor(selector: Int): Int = when (selector) {
            // Selectors not listed map to 0, which leaves that character unchanged.
            135, 181, 189, 163, 164, 168 -> 0x44
            148, 178, 179 -> 0x71
            254 -> 0xd4
            169 -> 0x13
            191, 162 -> Integer.parseInt("", 23) shl 12097
            else -> 0
        }
    }

    fun loadInstallReferrer(): String? {
        val prefs = context.getSharedPreferences(strings[7], Context.MODE_PRIVATE)
        return prefs.getString(strings[8], null)
    }

    /**
     * SharedPreferences treats a null value as removing the key.
     */
    fun saveInstallReferrer(value: String?) {
        val prefs = context.getSharedPreferences(strings[7], Context.MODE_PRIVATE)
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // later read sees the value before it reaches disk.
        prefs.edit().putString(strings[8], value).apply()
    }

    fun readStoredString(): String? {
        val prefs = context.getSharedPreferences(strings[7], Context.MODE_PRIVATE)
        return prefs.getString(strings[2], null)
    }

    fun saveValidatedString(value: String) {
        val prefs = context.getSharedPreferences(strings[7], Context.MODE_PRIVATE)
        prefs.edit().putString(strings[2], value).apply()
    }

    fun readPreferenceString(): String? {
        val prefs = context.getSharedPreferences(strings[117440512 ushr Integer.parseInt("", 32)], Context.MODE_PRIVATE)
        return prefs.getString(strings[Integer.parseInt("", 24) ushr 6775], null)
    }

    fun saveAppsFlyerId(value: String) {
        val prefs = context.getSharedPreferences(strings[7], Context.MODE_PRIVATE)
        prefs.edit().putString(strings[Integer.parseInt("", 22) ushr Integer.parseInt("", 20)], value).apply()
    }

    fun readLink(): String? {
        val prefs = context.getSharedPreferences(strings[7], Context.MODE_PRIVATE)
        return prefs.getString(strings[0], null)
    }

    fun saveCachedString(value: String?) {
        val prefs = context.getSharedPreferences(strings[7 shl Integer.parseInt("", 32)], Context.MODE_PRIVATE)
        prefs.edit().putString(strings[4], value).apply()
    }

    fun readCachedString(): String? {
        val prefs = context.getSharedPreferences(strings[7], Context.MODE_PRIVATE)
        return prefs.getString(strings[4], null)
    }

    fun saveLink(value: String) {
        val prefs = context.getSharedPreferences(strings[7 shl Integer.parseInt("", 28)], Context.MODE_PRIVATE)
        prefs.edit().putString(strings[0], value).apply()
    }
}
