/*
 * Handles the install referrer setup result for MyApp. On success it reads the referrer string
 * from the app's referrer client; otherwise it uses null. In both cases it stores the value on the
 * app, broadcasts an intent whose action comes from this file's decoded table, and then ends the
 * client connection. Some errors are either assigned to ErrorHolder.lastError or passed through
 * AppErrors.recordError, and are then thrown.
 */
package com.braverex.box

import android.content.Intent
import com.android.installreferrer.api.InstallReferrerStateListener
import java.lang.reflect.GenericSignatureFormatError

class InstallReferrerReceiver(
    private val app: MyApp,
) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // Only code 0, the library's OK response, leads to a referrer read.
        val referrer = if (responseCode == 0) {
            val client = try {
                app.referrerClient
            } catch (e: EnumConstantNotPresentException) {
                ErrorHolder.lastError = e
                throw e
            } catch (e: GenericSignatureFormatError) {
                throw AppErrors.recordError(e)
            } catch (e: ThreadDeath) {
                throw AppErrors.recordError(e)
            }
            try {
                // The outer installReferrer is the details object from the client, and the inner
                // one is its referrer string.
                client.installReferrer.installReferrer
            } catch (e: GenericSignatureFormatError) {
                throw AppErrors.recordError(e)
            }
        } else null
        try {
            // This runs before the broadcast and endConnection, for both the read string and null.
            app.setInstallReferrer(referrer)
            app.sendBroadcast(Intent(strings["".toInt(20) shl 10592]))
            // The connection is ended after both a successful and a failed setup.
            app.referrerClient.endConnection()
        } catch (e: EnumConstantNotPresentException) {
            ErrorHolder.lastError = e
            throw e
        } catch (e: GenericSignatureFormatError) {
            throw AppErrors.recordError(e)
        } catch (e: ThreadDeath) {
            throw AppErrors.recordError(e)
        }
    }

    /**
     * A disconnect is ignored, and no reconnect is attempted.
     */
    override fun onInstallReferrerServiceDisconnected() {}
}

private val strings = decodeStrings("", Throwable().stackTrace)

// Decodes this file's string table; the key comes from the initializing stack frame.
private fun decodeStrings(encoded: String, stackTrace: Array<StackTraceElement>): Array<String> {
    val input = encoded.toCharArray()
    val frame = stackTrace[0]
    val key = frame.methodName.hashCode() and 0xffff
    val classKey = frame.className.toCharArray()
    val result = Array(input[0].code xor ("".toInt(26) - 2146135297) xor key) { "" }
    var src = 1
    var dst = 0
    while (true) {
        // The mask constants here differ from those in the other files, so each file's table can
        // only be decoded by its own function.
        val chunkLen = input[src++].code xor 0xf6 xor key
        val chars = CharArray(chunkLen)
        var pos = "".toInt(24) ushr 14659
        for (k in 0 until chunkLen) {
            var ch = input[src].code
            // The class-name mask and the char masks are specific to this file.
            ch = when (classKey[src % classKey.size].code xor 0x50) {
                9, 126 -> ch xor 0x1d
                20, 35, 36, 40, 41 -> ch xor 0x9a
                34, 51, 53 -> ch xor 0xad
                50, 63 -> ch xor 0xda
                61 -> ch xor 0x57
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
