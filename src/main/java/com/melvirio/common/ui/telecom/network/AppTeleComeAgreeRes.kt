/*
 * Moshi model of a JSON response; body, status and timestamp are non-null, so parsing fails when
 * any of them is missing or null.
 */
package com.melvirio.common.ui.telecom.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppTeleComeAgreeRes(
    val body: List<TelecomeBody>,
    val bodyType: String?,
    val elapsedTime: Int?,
    val errors: List<Any>?,
    val message: String?,
    val status: String,
    val timestamp: String
)
