/*
 * Builds a new OkHttp and Retrofit client on each call. The client sets the WebView user agent on
 * every request, and Gson decodes the answer into TermsResponse.
 */
package com.braverex.box

import com.braverex.box.network.TermsApi
import com.braverex.box.network.TermsResponse
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Fetches the terms from the terms server; null when there is no usable answer.
object TermsRepository {
    /**
     * Tests replace this with a MockWebServer URL. Retrofit rejects a base URL that does not end
     * in a slash, and that rejection is also caught as null.
     */
    var baseUrl = "http://127.0.0.1:8080/"
    /**
     * Must be set before fetchTerms, as SplashActivity.onCreate does; if it is unset, the access
     * throws and the catch gives null.
     */
    lateinit var userAgentProvider: UserAgentProvider

    suspend fun fetchTerms(): TermsResponse? =
        try {
            // Read once, before the client is built, so every request in this call carries the
            // same value.
            val userAgent = userAgentProvider.userAgent()
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
                }
                .build()
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TermsApi::class.java)
                .getTerms()
        } catch (e: Exception) {
            null
        }
}
