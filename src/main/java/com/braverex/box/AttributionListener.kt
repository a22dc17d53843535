/*
 * Receives attribution results and, on success, passes one extracted value plus the whole
 * conversion map to MyApp, then sends a broadcast. The failure and app-open callbacks do nothing.
 * The map key and the broadcast action come from a string table that the companion object fills
 * once, at class load, before any callback runs.
 */
package com.braverex.box

import android.content.Intent
import com.appsflyer.AppsFlyerConversionListener

internal class AttributionListener(
    private val app: MyApp,
) : AppsFlyerConversionListener {
    override fun onConversionDataSuccess(params: MutableMap<String, Any>) {
        val afId = params[decodedStrings[78 shl "".toInt(26)]]?.toString()
        MyApp.handleConversionData(app, afId, params)
        // The broadcast goes out only after handleConversionData returns, so receivers act after
        // MyApp has handled the data.
        app.sendBroadcast(Intent(decodedStrings[2]))
    }

    override fun onConversionDataFail(error: String) {
    }

    override fun onAppOpenAttribution(data: MutableMap<String, String>) {
    }

    override fun onAttributionFailure(error: String) {
    }

    companion object {
        private val decodedStrings: Array<String>

        // Decodes the encoded string table, keyed by the initializing class and method names.
        init {
            val data = "".toCharArray()
            val element = Throwable().stackTrace[0]
            val key = element.methodName.hashCode() and "".toInt(23) + 1822888450
            val classChars = element.className.toCharArray()
            val table = arrayOfNulls<String>(data[0].code xor 0x99 xor key)
            var index = "".toInt(26) ushr 1158
            var pos = 1
            // Each entry in data is a length character followed by that many encoded characters,
            // read back to back until the cursor passes the end.
            while (true) {
                var cursor = pos + 1
                var length = data[pos].code xor 0x82 xor key
                val chars = CharArray(length)
                var outIndex = 0
                while (length > 0) {
                    var c = data[cursor].code
                    // The mask depends on the class-name character at the same position, wrapping
                    // around. With a 40-character name, position 41 uses character 1, and
                    // positions matching no case are copied unchanged.
                    when (classChars[cursor % classChars.size].code xor 0x31) {
                        31, 117, 66 -> c = c xor 0x3b
                        69, 94, 67, 84 -> c = c xor 0x1d
                        87, 73, 82, 83 -> c = c xor 0x4c
                        92 -> c = c xor 7
                        72 -> c = c xor 0x2f
                    }
                    chars[outIndex] = c.toChar()
                    outIndex++
                    cursor++
                    length--
                }
                table[index] = String(chars).intern()
                if (cursor >= data.size) break
                index++
                pos = cursor
            }
            @Suppress("UNCHECKED_CAST")
            decodedStrings = table as Array<String>
        }
    }
}
