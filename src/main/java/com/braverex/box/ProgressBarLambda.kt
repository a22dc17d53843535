/*
 * Adapts an Int progress callback to the splash screen. Each call looks up the activity's
 * ProgressBar and hands it, with the value, to SplashActivity.updateProgress. The view id is not a
 * constant: it is computed on every call from the hash of the first entry of a string table that
 * the companion object decodes once at class load.
 */
package com.braverex.box

import android.widget.ProgressBar
import com.braverex.box.activity.SplashActivity

internal class ProgressBarLambda(
    private val activity: SplashActivity,
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        onProgress(progress)
    }

    fun onProgress(progress: Int) {
        SplashActivity.updateProgress(
            activity,
            activity.findViewById<ProgressBar>(
                -32374014 ushr (0x322d1d6d xor ((decodedStrings[0].hashCode() xor 0xc776493f.toInt()) + 1790372681)),
            ),
            progress,
        )
    }

    companion object {
        private val decodedStrings: Array<String>

        // Decodes the encoded string table, keyed by the initializing class and method names.
        init {
            val data = "".toCharArray()
            val start = 103 ushr "".toInt(32)
            val element = Throwable().stackTrace[0]
            val key = element.methodName.hashCode() and (65535 shl "".toInt(34))
            val classChars = element.className.toCharArray()
            var pos = start + 1
            // The first data character, unmasked with a constant and the key, sets the table size.
            val table = arrayOfNulls<String>(data[0].code xor 0xa0 xor key)
            var index = 0
            while (true) {
                var cursor = pos + 1
                var length = data[pos].code xor 0x60 xor key
                val chars = CharArray(length)
                var outIndex = 0
                while (length > 0) {
                    var c = data[cursor].code
                    // Which of five masks applies depends on the class-name character at the same
                    // index modulo the name's length. Unmatched positions pass through unchanged.
                    when (classChars[cursor % classChars.size].code xor 0x8b) {
                        165 -> c = c xor 0x13
                        207, 228, 239, 243, 248 -> c = c xor 0xd
                        230 -> c = c xor 0x3a
                        255, 232, 238 -> c = c xor 0x7d
                        233, 242, 249 -> c = c xor 0x79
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
