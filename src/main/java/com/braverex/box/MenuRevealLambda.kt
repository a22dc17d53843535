/*
 * Runs as a suspending lambda that animates a tapped view and then asks MenuActivity to open a
 * screen named by entry 3 of a string table. The companion initializer builds that table once,
 * before any instance exists, so invoke always reads a finished table.
 */
package com.braverex.box

import android.view.View
import com.braverex.box.activity.MenuActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Implements the suspend function type directly, so an instance can be handed to launch as its
 * block; the scope argument is unused.
 */
class MenuRevealLambda(private val view: View, private val activity: MenuActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ActivityHelper.animateView(view)
        // Index 3 needs at least four decoded entries, otherwise this throws
        // ArrayIndexOutOfBoundsException.
        MenuActivity.openScreen(activity, decodedStrings[3])
    }

    companion object {
        private val decodedStrings: Array<String>

        // Decodes the string table; the key is derived from the initializing class and method name
        init {
            val chars = "".toCharArray()
            // Frame 0 of a new Throwable is the code creating it, so the key and the masks below
            // follow this initializer's own method and class names; renaming either changes every
            // decoded string.
            val element = Throwable().stackTrace[0]
            val key = element.methodName.hashCode() and 0xffff
            val classChars = element.className.toCharArray()
            val strings = arrayOfNulls<String>(chars[Integer.parseInt("", 31) ushr 1703].code xor 0xdf xor key)
            var pos = 1
            var index = 0
            while (true) {
                var cursor = pos + 1
                // Each record begins with one length char, unmasked with the key, followed
                // directly by that many chars.
                var remaining = chars[pos].code xor 0x30 xor key
                val decoded = CharArray(remaining)
                var out = 0
                while (remaining > 0) {
                    var current = chars[cursor].code
                    // The mask depends on the class-name char at the same cursor position,
                    // wrapping by modulo; chars matching no branch are copied unchanged.
                    when (classChars[cursor % classChars.size].code xor 0xd1) {
                        129, 190 -> current = current xor 0xf6
                        149, 162, 163, 178 -> current = current xor (Integer.parseInt("", 24) + 1942283650)
                        165, 168, 169, 179 -> current = current xor 0x3e
                        188 -> current = current xor 0x85
                        180, 255 -> current = current xor 0x23
                    }
                    decoded[out] = current.toChar()
                    out++
                    cursor++
                    remaining--
                }
                strings[index] = String(decoded).intern()
                index++
                if (cursor >= chars.size) {
                    break
                }
                pos = cursor
            }
            decodedStrings = strings as Array<String>
        }
    }
}
