/*
 * Gson model for the get-terms reply, mapping its hyphenated JSON keys onto fields.
 */
package com.braverex.box.network

import com.google.gson.annotations.SerializedName

/**
 * The three terms strings are nullable, so callers must handle missing values.
 */
data class TermsResponse(
    val success: Boolean,
    @SerializedName("terms-validity") val termsValidity: Boolean,
    @SerializedName("terms-for")      val termsFor: String?,
    @SerializedName("terms-scope")    val termsScope: String?,
    @SerializedName("terms-content")  val termsContent: String?
)
