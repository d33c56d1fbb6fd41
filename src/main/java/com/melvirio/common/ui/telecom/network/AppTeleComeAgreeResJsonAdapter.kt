/*
 * Converts AppTeleComeAgreeRes to and from JSON with Moshi. The constructor gets one adapter per
 * field type from the Moshi instance. fromJson reads the object in a single pass and matches each
 * key by its index in options. It keeps each value in a nullable local and then builds the data
 * class. toJson writes the seven fields in the same order as options.
 */
package com.melvirio.common.ui.telecom.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Generated code. Do not modify.
 */
class AppTeleComeAgreeResJsonAdapter(moshi: Moshi) : JsonAdapter<AppTeleComeAgreeRes>() {
  /**
   * The position of each name here is the case number used in fromJson's when, so reordering this
   * list changes which field each key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("body", "bodyType",
      "elapsedTime", "errors", "message", "status", "timestamp")

  private val bodyAdapter: JsonAdapter<List<TelecomeBody>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TelecomeBody::class.java),
      emptySet(), "body")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "bodyType")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "elapsedTime")

  private val nullableListOfObjectAdapter: JsonAdapter<List<Any>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java),
      emptySet(), "errors")

  /**
   * This adapter is also used for timestamp, because both fields are non-null Strings.
   */
  private val statusAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "status")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AppTeleComeAgreeRes").append(')') }

  override fun fromJson(reader: JsonReader): AppTeleComeAgreeRes {
    // Every local starts as null, so after the loop a null required field means its key never
    // appeared.
    var body: List<TelecomeBody>? = null
    var bodyType: String? = null
    var elapsedTime: Int? = null
    var errors: List<Any>? = null
    var message: String? = null
    var status: String? = null
    var timestamp: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for body throws unexpectedNull, while a body key that is missing
        // entirely is reported later by missingProperty.
        0 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
            reader)
        1 -> bodyType = nullableStringAdapter.fromJson(reader)
        2 -> elapsedTime = nullableIntAdapter.fromJson(reader)
        3 -> errors = nullableListOfObjectAdapter.fromJson(reader)
        4 -> message = nullableStringAdapter.fromJson(reader)
        5 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        6 -> timestamp = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Optional fields that were absent stay null, but a missing body, status or timestamp throws,
    // naming that property.
    return AppTeleComeAgreeRes(
        body = body ?: throw Util.missingProperty("body", "body", reader),
        bodyType = bodyType,
        elapsedTime = elapsedTime,
        errors = errors,
        message = message,
        status = status ?: throw Util.missingProperty("status", "status", reader),
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: AppTeleComeAgreeRes?) {
    // This adapter does not accept a null value; callers must wrap it with nullSafe to write one.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    bodyAdapter.toJson(writer, value.body)
    writer.name("bodyType")
    nullableStringAdapter.toJson(writer, value.bodyType)
    writer.name("elapsedTime")
    nullableIntAdapter.toJson(writer, value.elapsedTime)
    writer.name("errors")
    nullableListOfObjectAdapter.toJson(writer, value.errors)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.name("timestamp")
    statusAdapter.toJson(writer, value.timestamp)
    writer.endObject()
  }
}
