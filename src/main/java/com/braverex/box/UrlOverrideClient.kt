/*
 * Sends every page navigation in a WebView to DeepLinkHandler.handleUri and returns its answer, so
 * true stops the WebView from loading the URL itself.
 */
package com.braverex.box

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class UrlOverrideClient(
    internal val urlHandler: DeepLinkHandler,
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        url: String,
    ): Boolean =
        try {
            urlHandler.handleUri(url)
        } catch (e: EnumConstantNotPresentException) {
            ErrorHolder.lastError = e
            throw e
        } catch (e: IllegalMonitorStateException) {
            throw AppErrors.recordError(e)
        }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean = urlHandler.handleUri(request.url.toString())
}
