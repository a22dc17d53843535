/*
 * Runs as a suspending lambda that animates a tapped view, then starts TermsActivity from the menu
 * activity with the transition animation turned off. The companion initializer builds a string
 * table from length-prefixed records, each char unmasked by a value picked from the class name, in
 * the same manner as the menu reveal lambda but with its own masks.
 */
package com.braverex.box

import android.content.Intent
import android.view.View
import com.braverex.box.activity.MenuActivity
import com.braverex.box.activity.TermsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Implements the suspend function type directly, so an instance can serve as a coroutine block;
 * the scope argument is unused.
 */
class TermsOpenLambda(private val view: View, private val activity: MenuActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ActivityHelper.animateView(view)
        // An explicit Intent names the target class, so no intent resolution takes place and
        // TermsActivity stacks above MenuActivity.
        activity.startActivity(Intent(activity, TermsActivity::class.java))
        // Zero for both enter and exit animations makes the switch instant; it must follow
        // startActivity to affect that transition.
        activity.overridePendingTransition(0, 0)
    }

    companion object {
        private val decodedStrings: Array<String>

        // Decodes the string table; the key is derived from the initializing class and method name
        init {
            val chars = "".toCharArray()
            // The top stack frame names this initializer, so its method-name hash sets the key and
            // its class name selects the masks.
            val element = Throwable().stackTrace[0]
            val key = element.methodName.hashCode() and 0xffff
            val classChars = element.className.toCharArray()
            val strings = arrayOfNulls<String>(chars[0].code xor 0x62 xor key)
            var index = 22 shl Integer.parseInt("", 32)
            var pos = 1
            while (true) {
                var cursor = pos + 1
                // A record's first char gives how many chars follow, after unmasking with the key.
                var remaining = chars[pos].code xor 0xc0 xor key
                val decoded = CharArray(remaining)
                var out = 0
                while (remaining > 0) {
                    var current = chars[cursor].code
                    // Each char's mask comes from the class-name char at the same position, modulo
                    // the name length; unmatched cases leave the char as is.
                    when (classChars[cursor % classChars.size].code xor (243 shl Integer.parseInt("", 33))) {
                        128, 135, 156, 183 -> current = current xor 0x68
                        129, 144, 161 -> current = current xor 0x52
                        138, 139, 145, 150 -> current = current xor (23 shl Integer.parseInt("", 25))
                        158 -> current = current xor 0xff
                        221 -> current = current xor 0xc4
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
            // The cast holds only when every slot was filled, so the record count must equal the
            // array size.
            decodedStrings = strings as Array<String>
        }
    }
}
