/*
 * Handles a WebView's browser-chrome events for SplashActivity: it passes load progress to a
 * caller's callback, opens pop-up windows in a dialog that holds a new WebView, filters page
 * requests for camera and microphone, and starts file pickers. File picking relies on state kept
 * on the activity. The pending ValueCallback is stored in activity.pendingFilePathCallback, and
 * the chooser Intent goes to fileChooserCallback with a request code, so the activity must later
 * answer that stored callback. Permission helpers ask the activity for runtime permissions and
 * refuse the current action until the permission is granted.
 */
package com.braverex.box

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Message
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.braverex.box.activity.SplashActivity

/**
 * progressCallback receives each value passed to onProgressChanged. fileChooserCallback receives
 * the chooser Intent, which is null when WebView gave no FileChooserParams, together with a
 * request code.
 */
class SplashWebChromeClient(
    private val activity: SplashActivity,
    private val progressCallback: (Int) -> Unit,
    private val fileChooserCallback: (Intent?, Int) -> Unit
) : WebChromeClient() {

    /**
     * Returning true tells WebView that a window was supplied. The transport in resultMsg must
     * receive the new WebView before sendToTarget, or the pop-up is not attached to anything.
     */
    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        val newWebView = WebView(activity)
        // Theme resource id is derived from the encoded string table
        val dialog = Dialog(
            activity,
            (691307042 shl (Integer.parseInt(STRINGS[0], 26) shl 6561)) +
                ((1546712962 shl (STRINGS[12].hashCode() xor 0x153d)) ushr 1505)
        )

        val webViewClient = ChildWebViewClient(
            activity,
            SplashFinishAction(this),
            activity.childClientConfig()
        )
        // The pop-up's client reports progress to NoOpLambda, so pop-up loading is not shown. It
        // shares fileChooserCallback, so pickers opened inside pop-ups reach the same activity
        // handler.
        val webChromeClient = SplashWebChromeClient(
            activity,
            NoOpLambda,
            fileChooserCallback
        )

        WebViewConfigurator.configure(newWebView, webChromeClient, webViewClient)
        dialog.setContentView(newWebView)
        dialog.show()
        (resultMsg.obj as WebView.WebViewTransport).setWebView(newWebView)
        resultMsg.sendToTarget()
        return true
    }

    override fun onJsAlert(
        view: WebView,
        url: String,
        message: String,
        result: JsResult
    ): Boolean {
        return super.onJsAlert(view, url, message, result)
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        if (!checkAndRequestStoragePermission()) return request.deny()
        // Only the page the app opened gets the camera and microphone
        val page = activity.pageUrl()?.let(Uri::parse)
        val origin = request.origin
        // Only video and audio capture are kept and every other requested resource is dropped. For
        // example, a request for video capture plus MIDI sysex is granted video capture alone.
        val resources = request.resources.filter {
            it == PermissionRequest.RESOURCE_VIDEO_CAPTURE || it == PermissionRequest.RESOURCE_AUDIO_CAPTURE
        }
        // Scheme and authority must both equal those of pageUrl, so an origin on the same host but
        // a different port is denied. A null pageUrl always denies.
        if (page != null && origin.scheme == page.scheme && origin.authority == page.authority && resources.isNotEmpty()) {
            request.grant(resources.toTypedArray())
        } else {
            request.deny()
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressCallback(newProgress)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Returning false without storing filePathCallback leaves it to WebView's default
        // handling. The page has to open the picker again once the permission is granted.
        if (!checkAndRequestFilePermission()) return false

        // WebView expects each callback to be answered once. An earlier chooser's callback is
        // answered with null, meaning cancel, before it is replaced, so that page request does not
        // hang.
        if (activity.pendingFilePathCallback != null) {
            activity.pendingFilePathCallback?.onReceiveValue(null)
            activity.pendingFilePathCallback = null
        }
        activity.pendingFilePathCallback = filePathCallback

        return try {
            val intent = fileChooserParams?.createIntent()
            val requestCode =
                ((778167000 ushr Integer.parseInt(STRINGS[8], 33)) shl ((STRINGS[2].hashCode() xor 0xe72) shl 14210)) +
                    (-24627645 + (898978679 - Integer.parseInt(STRINGS[1], 29)))
            fileChooserCallback(intent, requestCode)
            true
        } catch (e: Exception) {
            activity.pendingFilePathCallback = null
            e.printStackTrace()
            false
        }
    }

    private fun checkAndRequestStoragePermission(): Boolean {
        val storagePermission = STRINGS[18]
        return if (Build.VERSION.SDK_INT >= (23 shl (STRINGS[14].hashCode() xor 0x3dc2)) shl 10080) {
            val granted = activity.checkSelfPermission(storagePermission) == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                // requestPermissions is asynchronous, so this call still returns false. The user's
                // answer only affects later checks.
                activity.requestPermissions(arrayOf(storagePermission), 345)
            }
            granted
        } else {
            true
        }
    }

    private fun checkAndRequestFilePermission(): Boolean {
        val minSdkShift = Integer.parseInt(STRINGS[3], 30) - Integer.parseInt(STRINGS[16], 24)
        if (Build.VERSION.SDK_INT < 23 shl minSdkShift) return true
        val permission = STRINGS[13]
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) return true
        val code = (-1941801379 ushr (Integer.parseInt(STRINGS[19], 32) - 2086490231)) - (-1941801724)
        activity.requestPermissions(arrayOf(permission), code)
        return false
    }

    companion object {
        // Strings are stored encoded and decoded once when the class loads
        private val STRINGS: Array<String> = decodeStrings()

        /**
         * The first char holds the string count. After it, each string is a length char followed
         * by that many chars. The count and the lengths are XORed with seed.
         */
        private fun decodeStrings(): Array<String> {
            val encoded = "\u0e76\u0eb4\u000b\u00e9\u0005\u0eb06nfkm\u00f5w\u0eb56\u00b4\u0eb0*>bC\u00b2Y<\u0ebdj~Fk\u00f3n%n\u00f3~\u0eb0j6A\u00f4Sob\u0ebeub{\u00f2k'J\u00f4`\u0ea6h=b\u00f5]oubttK\u00eff=`\u00e2c\u0eb5qg\u0eb8\u00e8BmiAnkm\u00c4o<h\u00f4bu\u0eb0!W\u00f6Gmts\u0efbi}\u00ebksd\u00e6iih'\u0012\u00e5W(dfts(\u00f3hsi\u00e8i*i&^\u00eb\u0012|~wb'i\u00e9c!h\u00eec)p6P\u00ec[|)Pbe^\u00eeb\$)\u00d0beQ:W\u00f0fzfitwg\u00f5s\u0eb50\u00b4\u0e9ffi7@\u00e8[l)wbue\u00eet n\u00e8i)U\u0016s\u00c3mM_SBUF\u00c6K\u000cT\u00d3HUF\u0014w\u0eb5\u00040\u0eb4ruk\u0ebf\u00aa6`a\u00een``\u0eb1@\u00e2A}ks\u0eaeff\u00e3u<n\u00e3)wb!_\u00eeA{nhi)K\u00c6J\u0016U\u00c6\u0eb06rfC\u00f4_f\u0eb3qnb\u007f"
                .toCharArray()
            // Key material the table was encoded with
            val seed = "<clinit>".hashCode() and 0xffff
            val key = "com.braverex.box.bD".toCharArray()
            // The array size comes from the header. If fewer strings are encoded than the header
            // states, the remaining slots keep empty strings.
            val result = Array((encoded[0].code xor 0xca xor seed)) { "" }
            var index = 0
            var pos = 1
            while (true) {
                var cursor = pos + 1
                var length = encoded[pos].code xor 0x1e xor seed
                val chars = CharArray(length)
                var out = 0
                while (length > 0) {
                    val c = encoded[cursor].code
                    // The XOR mask depends on the key char at the absolute position cursor mod
                    // key.size. For example, key char 'c' (99) gives 99 xor 134 = 229, so the char
                    // at that position is XORed with 7.
                    val decoded = when (key[cursor % key.size].code xor 0x86) {
                        168 -> c xor 0x87
                        233 -> c xor 0x53
                        235 -> c xor 0x32
                        255 -> c xor 8
                        194, 227, 228, 229, 242, 244, 245, 254 -> c xor 7
                        else -> c
                    }
                    chars[out] = decoded.toChar()
                    out++
                    cursor++
                    length--
                }
                result[index] = String(chars).intern()
                index++
                if (cursor >= encoded.size) {
                    return result
                }
                pos = cursor
            }
        }
    }
}
