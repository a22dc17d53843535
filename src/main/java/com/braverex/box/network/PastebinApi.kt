/*
 * Retrofit endpoint that fetches a paste's raw text, passing its id as query parameter i.
 */
package com.braverex.box.network

import retrofit2.http.GET
import retrofit2.http.Query

interface PastebinApi {
    @GET("/raw.php")
    suspend fun loadPaste(
        @Query("i") pasteId: String
    ): String
}
