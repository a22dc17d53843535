/*
 * Turns a stored link into a final URL and routes incoming links to intents, in-app navigation or
 * analytics events. resolveLink reads the link from PreferencesStore, passes it through
 * LinkResolver.resolve only when it contains a marker entry, and buildUrl then appends stored
 * values. handleUri tests prefixes in a fixed order and acts on the first match, sending intents
 * to the onIntent callback or acting on the activity directly. All literal text comes from
 * decodedStrings, filled once when the companion object is initialised.
 */
package com.braverex.box

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.appsflyer.AppsFlyerLib
import com.braverex.box.activity.MenuActivity
import kotlin.text.Regex
import kotlin.text.contains
import kotlin.text.replace
import kotlin.text.split
import kotlin.text.startsWith
import org.json.JSONArray
import org.json.JSONObject

class DeepLinkHandler(
    private val onIntent: (Intent) -> Unit,
    private val activity: Activity,
) {


    companion object {
        /**
         * stackTrace[0] is the frame that creates the Throwable, so the key depends on this
         * initialiser's class and method names; renaming either changes every decoded entry.
         */
        private val decodedStrings: Array<String> = decodeStrings(Throwable().stackTrace[0])

        // Decodes the string table; the key is taken from the calling class and method names.
        private fun decodeStrings(element: StackTraceElement): Array<String> {
            val encoded: CharArray = "".toCharArray()
            val offset = 29 ushr Integer.parseInt("", 34)
            val methodKey = element.methodName.hashCode() and 0xffff
            val classNameChars: CharArray = element.className.toCharArray()
            val countIndex = Integer.parseInt("", 21) ushr 15463
            var position = offset + 1
            // The result size is read from the table at countIndex, with both 0x2c and methodKey
            // XORed out.
            val strArr = arrayOfNulls<String>(encoded[countIndex].code xor 0x2c xor methodKey)
            var index = 0
            while (true) {
                var cursor = position + 1
                // Each entry starts with a length char XORed with 0x14 and methodKey, followed by
                // that many encoded chars.
                var remaining = encoded[position].code xor 0x14 xor methodKey
                val stringsArr = CharArray(remaining)
                var outIndex = 0
                while (remaining > 0) {
                    var charAt = encoded[cursor].code
                    // The mask depends on the class-name char at the cursor position, so the same
                    // encoded char decodes differently at different offsets; selectors not listed
                    // give 0 and leave the char unchanged.
                    val selector = classNameChars[cursor % classNameChars.size].code xor 0x89
                    charAt = charAt xor when (selector) {
                        167, 205, 235, 251 -> Integer.parseInt("", 23) + 2078925085
                        211, 230, 236, 241, 250, 253 -> Integer.parseInt("", 29) ushr 4395
                        228 -> 0xf8
                        234 -> 0x45
                        240 -> Integer.parseInt("", 23) xor 0x8859e262.toInt()
                        else -> 0
                    }
                    stringsArr[outIndex] = charAt.toChar()
                    outIndex++
                    cursor++
                    remaining--
                }
                val nextIndex = index + 1
                strArr[index] = String(stringsArr).intern()
                // The loop ends only when the cursor reaches the end of the table, so the number
                // of entries is set by the data itself.
                if (cursor >= encoded.size) {
                    @Suppress("UNCHECKED_CAST")
                    return strArr as Array<String>
                }
                index = nextIndex
                position = cursor
            }
        }
    }


    private val linkSource = PreferencesStore(activity)
    private val preferenceStore = ErrorHolder(activity)
    suspend fun resolveLink(): String? {

        val link = linkSource.readLink() ?: return null
        // Only links containing this entry go through LinkResolver; if that yields null, buildUrl
        // returns null.
        val resolved = if (link.contains(decodedStrings[Integer.parseInt("", 34) shl 9408])) {
            LinkResolver.resolve(link)
        } else {
            link
        }
        return buildUrl(resolved)
    }

    private fun buildUrl(deeplink: String?): String? {
        if (deeplink == null) return null
        val preferenceString = linkSource.readPreferenceString()
        val installReferrer = linkSource.loadInstallReferrer()
        val termsContent = preferenceStore.readValue()
        val url = StringBuilder(deeplink)
        if (deeplink.contains("")) {
            url.append("")
        } else {
            url.append("")
        }

        // Each of the three stored values is appended twice, each time after its own table entry,
        // in the order preference string, install referrer, ErrorHolder value.
        url.append(
            buildString {
                append(decodedStrings[5])
                append(preferenceString)
                append(decodedStrings[12])
                append(installReferrer)
                append(decodedStrings[18 shl Integer.parseInt("", 22)])
                append(termsContent)
                append(decodedStrings[44])
                append(preferenceString)
                append(decodedStrings[15])
                append(installReferrer)
                append(decodedStrings[Integer.parseInt("", 27) ushr 11337])
                append(termsContent)
            },
        )
        return url.toString()
    }

    /**
     * Prefixes are compared case-sensitively and in this order, so an earlier prefix shadows any
     * later one that also matches; false means no handler matched.
     */
    fun handleUri(deeplink: String): Boolean {
        if (deeplink.startsWith(decodedStrings[23], false)) {
            menuAction(deeplink)
            return true
        }

        if (deeplink.startsWith(decodedStrings[41], false)) {
            trackEvent(deeplink)
            return true
        }

        if (deeplink.startsWith(decodedStrings[344064 ushr Integer.parseInt("", 35)], false)) {
            // The chooser target carries a string-array extra holding the link with every
            // occurrence of entry 35 removed.
            val target = Intent(decodedStrings[6]).apply {
                type = decodedStrings[9]
                putExtra(decodedStrings[34], arrayOf(deeplink.replace(decodedStrings[35], "")))
            }
            val title = decodedStrings[13]
            onIntent(Intent.createChooser(target, title))
            return true
        }

        if (deeplink.startsWith(decodedStrings[29], false)) {
            // These four prefixes all produce the same action intent with the parsed link as its
            // data.
            onIntent(Intent(decodedStrings[37], Uri.parse(deeplink)))
            return true
        }

        if (deeplink.startsWith(decodedStrings[10], false)) {
            // Setting data after construction has the same effect as the two-argument constructor
            // used elsewhere.
            onIntent(Intent(decodedStrings[40]).apply { data = Uri.parse(deeplink) })
            return true
        }

        if (deeplink.startsWith(decodedStrings[14], false)) {
            onIntent(Intent(decodedStrings[37], Uri.parse(deeplink)))
            return true
        }

        if (deeplink.startsWith(decodedStrings[33], false)) {
            onIntent(Intent(decodedStrings[37], Uri.parse(deeplink)))
            return true
        }

        if (deeplink.startsWith(decodedStrings[11], false)) {
            onIntent(Intent(decodedStrings[37], Uri.parse(deeplink)))
            return true
        }
        return false
    }

    /**
     * A link containing neither entry 25 nor entry 27 does nothing.
     */
    private fun menuAction(deeplink: String) {

        if (deeplink.contains(decodedStrings[25])) {
            activity.startActivity(Intent(activity, MenuActivity::class.java))
            activity.finish()
            // Passing 0, 0 after finish suppresses the transition animation.
            activity.overridePendingTransition(0, 0)
        } else if (deeplink.contains(decodedStrings[27])) {
            activity.finishAffinity()
        }
    }

    /**
     * The second part of the split holds the parameters; key entry 18 sets the event name, key
     * entry 31 holds a JSON object whose fields are copied into the map as strings. A repeated key
     * overwrites the earlier value. The event is logged whenever there are at least two parts,
     * even with a null name or an empty map.
     */
    private fun trackEvent(deeplink: String) {
        val parts = deeplink.split("")

        if (parts.size > 1) {
            val map = HashMap<String, Any?>()
            var eventName: String? = null
            for (param in parts[1].split(Regex(""), 0)) {
                val pair = param.split(Regex(""), 0)
                val key = pair[0]
                if (pair.size > 1) {
                    if (key == decodedStrings[18]) {
                        eventName = pair[1]
                    } else if (key == decodedStrings[31]) {
                        try {
                            val values = JSONObject(pair[1])
                            val keys: JSONArray = values.names()
                            for (i in 0..<keys.length()) {
                                val name = keys.getString(i)
                                map[name] = values.getString(name)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            AppsFlyerLib.getInstance().logEvent(activity, eventName, map)
        }
    }
}
