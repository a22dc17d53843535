/*
 * Shows the HTML that ErrorHolder stored in a WebView that has no chrome client. Link taps go
 * through a DeepLinkHandler built with TermsIntentHandler.
 */
package com.braverex.box.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.braverex.box.DeepLinkHandler
import com.braverex.box.ErrorHolder
import com.braverex.box.R
import com.braverex.box.TermsIntentHandler
import com.braverex.box.UrlOverrideClient
import com.braverex.box.WebViewConfigurator

// Shows the terms content that the splash stored.
class TermsActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)
        val web = findViewById<WebView>(R.id.termsWebView)
        WebViewConfigurator.configure(web, null, UrlOverrideClient(DeepLinkHandler(TermsIntentHandler(this), this)))
        // A null base URL gives the page an about:blank origin. When nothing is stored, orEmpty
        // loads an empty page instead of failing on null.
        web.loadDataWithBaseURL(null, ErrorHolder(this).readValue().orEmpty(), "text/html", "UTF-8", null)
    }

    fun openIntent(intent: Intent) {
        startActivity(intent)
    }
}
