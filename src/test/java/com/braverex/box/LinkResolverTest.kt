/*
 * Runs LinkResolver against a local MockWebServer. A padded text answer checks the trimming and
 * the request path, and a 404 checks the null result.
 */
package com.braverex.box

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LinkResolverTest {
    private val server = MockWebServer()

    @After
    fun stopServer() {
        server.shutdown()
    }

    @Test
    fun pasteLinkResolvesToTheTrimmedPasteOnTheLinksHost() {
        server.enqueue(MockResponse().setBody("  https://example.org/start\n"))
        // Of the path, only the last segment AbC123 becomes the paste key.
        val link = server.url("/u/user/AbC123").toString()

        assertEquals("https://example.org/start", runBlocking { LinkResolver.resolve(link) })
        // The path shows how PastebinApi asks for that key on the link's own host.
        assertEquals("/raw.php?i=AbC123", server.takeRequest().path)
    }

    @Test
    fun failedRequestGivesNull() {
        server.enqueue(MockResponse().setResponseCode(404))

        // The 404 makes Retrofit throw, which resolve turns into null.
        assertNull(runBlocking { LinkResolver.resolve(server.url("/AbC123").toString()) })
    }
}
