/*
 * onCreate launches SplashTermsLambda on a MainScope, and the companion gives outside code access
 * to the private state and the outcomes. showDeclined replaces the splash with the menu. proceed
 * sets up the WebView and loads the link that deepLinkHandler resolves. Page progress reaches
 * updateProgress, which runs SplashContinuation at 100. A file chooser opened for the page comes
 * back through onActivityResult to pendingFilePathCallback.
 */
package com.braverex.box.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.braverex.box.DeepLinkHandler
import com.braverex.box.ErrorHolder
import com.braverex.box.PreferencesStore
import com.braverex.box.ProgressBarLambda
import com.braverex.box.R
import com.braverex.box.SplashContinuation
import com.braverex.box.SplashTermsLambda
import com.braverex.box.SplashWebChromeClient
import com.braverex.box.TermsRepository
import com.braverex.box.UrlOverrideClient
import com.braverex.box.UserAgentProvider
import com.braverex.box.WebViewConfigurator
import com.braverex.box.network.TermsResponse
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

// Launcher: checks the terms with the server, then shows the web content or the menu.
class SplashActivity : Activity() {
    /**
     * Read and written only through getAttempts and setAttempts, and starts at 0 for each activity
     * instance.
     */
    private var attempts = 0
    /**
     * Lazy, because the activity has no usable context while its fields are being built.
     */
    private val preferences by lazy { ErrorHolder(this) }
    /**
     * Answered once in onActivityResult and then cleared.
     */
    var pendingFilePathCallback: ValueCallback<Array<Uri>>? = null
    private lateinit var webView: WebView
    /**
     * Lazy for the same reason as preferences; its start function opens intents from this
     * activity.
     */
    private val deepLinkHandler by lazy { DeepLinkHandler({ startActivity(it) }, this) }
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        webView = findViewById(R.id.webView)
        // Must run before the launch, since fetchTerms reads this provider. applicationContext
        // keeps the activity out of the TermsRepository singleton.
        TermsRepository.userAgentProvider = UserAgentProvider(applicationContext)
        scope.launch(block = SplashTermsLambda(this))
    }

    override fun onDestroy() {
        // Cancels the terms check and link resolution if the activity goes away first.
        scope.cancel()
        super.onDestroy()
    }

    fun finishSplash() {
        // Only hides the progress bar; prepare is what shows the WebView.
        findViewById<View>(R.id.progressBar).visibility = View.GONE
    }

    fun childClientConfig(): DeepLinkHandler = deepLinkHandler

    /**
     * Null until the WebView has begun loading a page.
     */
    fun pageUrl(): String? = webView.url

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // parseResult gives null when the pick was cancelled, and the WebView takes that as no
        // file chosen.
        pendingFilePathCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        pendingFilePathCallback = null
    }

    companion object {
        fun getAttempts(activity: SplashActivity): Int = activity.attempts

        fun setAttempts(activity: SplashActivity, value: Int) {
            activity.attempts = value
        }

        fun getPreferences(activity: SplashActivity): ErrorHolder = activity.preferences

        fun showDeclined(activity: SplashActivity) {
            activity.startActivity(Intent(activity, MenuActivity::class.java))
            activity.finish()
        }

        fun applyTerms(activity: SplashActivity, response: TermsResponse) {
            // termsFor!! throws NullPointerException when the response has no termsFor.
            PreferencesStore(activity).saveLink(response.termsFor!!)
        }

        @Suppress("DEPRECATION")
        fun proceed(activity: SplashActivity) {
            // The chrome client gets ProgressBarLambda for progress and a function that starts
            // pickers with startActivityForResult, whose results come back in onActivityResult.
            // Page links go through deepLinkHandler.
            WebViewConfigurator.configure(
                activity.webView,
                SplashWebChromeClient(activity, ProgressBarLambda(activity)) { intent, code ->
                    activity.startActivityForResult(intent, code)
                },
                UrlOverrideClient(activity.deepLinkHandler),
            )
            activity.scope.launch {
                // A null link leaves the WebView with nothing loaded.
                activity.deepLinkHandler.resolveLink()?.let { activity.webView.loadUrl(it) }
            }
        }

        fun updateProgress(activity: SplashActivity, bar: ProgressBar, progress: Int) {
            bar.progress = progress
            // Only exactly 100 runs SplashContinuation, and it runs again on every call with 100.
            // A value such as 60 only moves the bar.
            if (progress == 100) SplashContinuation(activity)()
        }

        fun prepare(activity: SplashActivity) {
            // In the tests the WebView is GONE until this runs.
            activity.webView.visibility = View.VISIBLE
        }
    }
}
