/*
 * Moshi model of one terms entry with JSON keys mapped to renamed properties; isChecked defaults
 * to false when the JSON has no such key, and it can be changed after parsing.
 */
package com.melvirio.common.ui.telecom.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LHAppTermsOfServiceResContent(
        var isChecked: Boolean = false,
        @Json(name = "id")
        val tosId: Int,
        @Json(name = "required")
        val isRequired: Boolean,
        @Json(name = "termsCd")
        val termsCd: String,
        @Json(name = "termsDesc")
        val content: String,
        @Json(name = "termsNm")
        val title: String
)
