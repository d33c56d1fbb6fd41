package com.melvirio.common.ui.telecom.network

import com.squareup.moshi.JsonClass

/**
 * One telecom term as the terms server lists it. type names the carrier group the term belongs
 * to; MVNO terms carry "MVNO" in it. content is the term's text as HTML.
 */
@JsonClass(generateAdapter = true)
data class TelecomeBody(
    val isRequired: Boolean,
    val termsCd: String?,
    val title: String,
    val content: String,
    val type: String
)
