/*
 * Sends every navigation of a popup WebView to the shared DeepLinkHandler and calls the splash
 * finish action whenever a page finishes, so a popup's load can end the splash just as the main
 * page's load does.
 */
package com.braverex.box

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.braverex.box.activity.SplashActivity

// Client of a popup window: its links go through the deep link handler, and its loaded page ends the splash.
class ChildWebViewClient(
    private val activity: SplashActivity,
    private val onFinish: SplashFinishAction,
    private val handler: DeepLinkHandler,
) : WebViewClient() {
    /**
     * The handler's answer is returned as is: true keeps the WebView from loading the URL itself,
     * and false lets it load.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean = handler.handleUri(request.url.toString())

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Runs after every finished page, not only the first one.
        onFinish()
    }
}
