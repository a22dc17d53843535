/*
 * Suspending block bound to a MenuActivity and one of its views. It waits until the view is
 * visible, then passes a message from this file's decoded table to MenuActivity.showMessage. A
 * GenericSignatureFormatError from that call is stored in ErrorHolder.lastError and rethrown. It
 * fits any parameter typed suspend (CoroutineScope) -> Unit, such as a coroutine launch block.
 */
package com.braverex.box

import android.view.View
import com.braverex.box.activity.MenuActivity
import java.lang.reflect.GenericSignatureFormatError
import kotlinx.coroutines.CoroutineScope

class MenuViewCoroutine(
    private val view: View,
    private val activity: MenuActivity,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is not used; suspension happens only in awaitVisible.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        view.awaitVisible()
        try {
            MenuActivity.showMessage(activity, strings[2 shl "".toInt(27)])
        } catch (e: GenericSignatureFormatError) {
            ErrorHolder.lastError = e
            throw e
        }
    }
}

private val strings = decodeStrings("", Throwable().stackTrace)

// Decodes this file's string table; the key comes from the initializing stack frame.
private fun decodeStrings(encoded: String, stackTrace: Array<StackTraceElement>): Array<String> {
    val input = encoded.toCharArray()
    val start = 66 shl "".toInt(23)
    val frame = stackTrace[77 ushr "".toInt(20)]
    val key = frame.methodName.hashCode() and ("".toInt(33) - 1947880988)
    val classKey = frame.className.toCharArray()
    // Reading starts after start rather than at 1, so chars before it are skipped, yet the slot
    // count still comes from input[0].
    var src = start + 1
    val result = Array(input[0].code xor 0xa1 xor key) { "" }
    var dst = 0
    while (true) {
        val chunkLen = input[src++].code xor 0xab xor key
        val chars = CharArray(chunkLen)
        var pos = 0
        for (k in 0 until chunkLen) {
            var ch = input[src].code
            // Unlike the other files, this key mask comes from a computed expression rather than a
            // literal.
            ch = when (classKey[src % classKey.size].code xor 0x2f) {
                1, 77, 91, 92 -> ch xor 0xd8
                28, 76 -> ch xor 0x5e
                64, 74, 93, 107 -> ch xor 0xdd
                66 -> ch xor 0xb0
                86, 87 -> ch xor 0x40
                else -> ch
            }
            chars[pos++] = ch.toChar()
            src++
        }
        result[dst++] = String(chars).intern()
        if (src >= input.size) break
    }
    return result
}
