/*
 * Moshi model that maps the JSON "content" array onto tosList, a list of terms entries.
 */
package com.melvirio.common.ui.telecom.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LHAppTermsOfServiceRes(
    @Json(name = "content")
    val tosList: List<LHAppTermsOfServiceResContent>
)
