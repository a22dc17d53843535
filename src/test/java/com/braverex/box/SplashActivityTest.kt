/*
 * Runs SplashActivity under Robolectric against a MockWebServer that TermsRepository is pointed at
 * for each test. Each test queues the server's answer and then drives the splash until it starts
 * another activity. The checks cover the menu fallback, the stored terms, the user agent header,
 * the absence of a second request, the progress handling and which page permissions the chrome
 * client grants.
 */
package com.braverex.box

import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.PermissionRequest.RESOURCE_MIDI_SYSEX
import android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE
import android.webkit.WebView
import android.widget.ProgressBar
import com.braverex.box.activity.MenuActivity
import com.braverex.box.activity.SplashActivity
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The plain Application keeps MyApp's referrer and AppsFlyer start-up out of these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SplashActivityTest {
    private val server = MockWebServer()

    @Before
    fun startServer() {
        server.start()
        // Set before any splash starts, since fetchTerms reads baseUrl on each call.
        TermsRepository.baseUrl = server.url("/").toString()
    }

    @After
    fun stopServer() {
        server.shutdown()
    }

    /**
     * The answer arrives on OkHttp threads outside the looper, so the loop idles the main looper
     * and sleeps 10 ms up to 500 times, about five seconds. It stops early once a start is queued,
     * and peek leaves the queued start for later checks.
     */
    private fun startSplash(): SplashActivity {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        repeat(500) {
            if (shadowOf(activity).peekNextStartedActivity() != null) return activity
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return activity
    }

    private fun assertMenuStarted(activity: SplashActivity) {
        // nextStartedActivity removes the entry it returns, so a second check would find nothing.
        assertEquals(MenuActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun invalidTermsOpenTheMenuAndKeepTheContentAndLoadOnce() {
        // With terms-validity false the menu opens, and the content is still stored.
        server.enqueue(MockResponse().setBody("""{"success":true,"terms-validity":false,"terms-content":"<p>Rules</p>"}"""))
        val activity = startSplash()

        assertMenuStarted(activity)
        assertEquals("<p>Rules</p>", ErrorHolder(activity).readValue())
        val request = server.takeRequest()
        // Proves the request is a GET for get-terms at the server's base.
        assertEquals("GET /get-terms HTTP/1.1", request.requestLine)
        // Compared with a fresh WebView's default user agent, which is the value the provider
        // reads.
        assertEquals(WebView(activity).settings.userAgentString, request.getHeader("User-Agent"))

        // Invoking the lambda again directly must not send a second request, so requestCount stays
        // at 1.
        runBlocking { SplashTermsLambda(activity).invoke(this) }
        assertEquals(1, server.requestCount)
    }

    @Test
    fun serverErrorsAndUnreadableAnswersOpenTheMenuAndStoreNothing() {
        // Both an HTTP 500 and a body that is not JSON must reach the menu. Each pass builds a
        // fresh activity.
        for (response in listOf(MockResponse().setResponseCode(500), MockResponse().setBody("not json"))) {
            server.enqueue(response)
            val activity = startSplash()

            assertMenuStarted(activity)
            // Robolectric resets preferences for each test, so null here means this answer stored
            // nothing.
            assertNull(ErrorHolder(activity).readValue())
        }
    }

    @Test
    fun fullProgressShowsTheWebViewAndHidesTheProgressBar() {
        // There is no content field here; only the progress handling is checked.
        server.enqueue(MockResponse().setBody("""{"success":true,"terms-validity":false}"""))
        val activity = startSplash()
        val bar = activity.findViewById<ProgressBar>(R.id.progressBar)
        val webView = activity.findViewById<View>(R.id.webView)

        // Below 100, neither view changes.
        SplashActivity.updateProgress(activity, bar, 60)
        assertEquals(View.GONE, webView.visibility)
        assertEquals(View.VISIBLE, bar.visibility)

        SplashActivity.updateProgress(activity, bar, 100)
        assertEquals(View.VISIBLE, webView.visibility)
        assertEquals(View.GONE, bar.visibility)
    }

    /**
     * A fake request that records whether the chrome client granted resources or denied the
     * request.
     */
    private class PageRequest(private val origin: String, private val resources: Array<String>) : PermissionRequest() {
        var granted: List<String>? = null
        var denied = false
        override fun getOrigin(): Uri = Uri.parse(origin)
        override fun getResources() = resources
        override fun grant(resources: Array<String>) { granted = resources.toList() }
        override fun deny() { denied = true }
    }

    @Test
    fun pagePermissionsGoOnlyToTheOpenedPageAndOnlyForCameraAndMicrophone() {
        server.enqueue(MockResponse().setBody("""{"success":true,"terms-validity":false}"""))
        val activity = startSplash()
        // Gives the WebView a URL, and requests from its origin are expected to be granted.
        activity.findViewById<WebView>(R.id.webView).loadUrl("https://page.test/offer")
        // A separate client with a no-op progress function and a no-op starter, not the one that
        // proceed installs.
        val client = SplashWebChromeClient(activity, {}, { _, _ -> })

        val own = PageRequest("https://page.test/", arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_MIDI_SYSEX))
        client.onPermissionRequest(own)
        // MIDI sysex is dropped from the grant, and only video capture stays.
        assertEquals(listOf(RESOURCE_VIDEO_CAPTURE), own.granted)

        val other = PageRequest("https://ads.test/", arrayOf(RESOURCE_VIDEO_CAPTURE))
        client.onPermissionRequest(other)
        // A request from another origin is denied and granted nothing.
        assertTrue(other.denied)
        assertNull(other.granted)
    }
}
