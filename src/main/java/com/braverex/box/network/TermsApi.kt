/*
 * Retrofit endpoint that fetches terms from the relative path get-terms as a TermsResponse.
 */
package com.braverex.box.network

import retrofit2.http.GET

interface TermsApi {
    @GET("get-terms")
    suspend fun getTerms(): TermsResponse
}
