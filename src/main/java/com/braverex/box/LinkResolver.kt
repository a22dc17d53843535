/*
 * Builds a new Retrofit client on each call, based at the root of the link's host. It asks
 * PastebinApi for the paste named by the link's last path segment and trims the text it gets back.
 */
package com.braverex.box

import com.braverex.box.network.PastebinApi
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

// Resolves a paste link to the link stored in the paste; null when it can't be read.
object LinkResolver {
    suspend fun resolve(link: String): String? =
        try {
            // toHttpUrl throws on a malformed link, and the catch turns that into null.
            val url = link.toHttpUrl()
            // Resolving "/" drops the path, so a link ending in /u/user/AbC123 gives its host root
            // as the base and AbC123 as the key.
            Retrofit.Builder()
                .baseUrl(url.resolve("/")!!)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(PastebinApi::class.java)
                .loadPaste(url.pathSegments.last())
                .trim()
        } catch (e: Exception) {
            // Any failure, including an error status that Retrofit throws as an exception, gives
            // null.
            null
        }
}
