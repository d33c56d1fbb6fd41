/*
 * Converts TelecomeBody to and from JSON for Moshi. fromJson matches each key against a fixed list
 * of names and gathers the values into nullable locals. It builds the object only after the
 * closing brace, so the fields may come in any order. toJson writes them back in declaration
 * order. The three field adapters are fetched from the Moshi instance once, when the adapter is
 * built.
 */
package com.melvirio.common.ui.telecom.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes TelecomeBody; found by Moshi through TelecomeBody's @JsonClass.
 */
class TelecomeBodyJsonAdapter(moshi: Moshi) : JsonAdapter<TelecomeBody>() {
  /**
   * The position of each name here is the number selectName returns, so the when branches in
   * fromJson depend on this order. A key that is not in the list yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("isRequired", "termsCd", "title",
      "content", "type")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isRequired")

  /**
   * termsCd is the only field that may hold null, so it gets the adapter that lets a JSON null
   * through. title, content and type share the non-null one below.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "termsCd")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun toString(): String = "GeneratedJsonAdapter(TelecomeBody)"

  override fun fromJson(reader: JsonReader): TelecomeBody {
    var isRequired: Boolean? = null
    var termsCd: String? = null
    var title: String? = null
    var content: String? = null
    var type: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required field fails here at once. A field that is missing altogether
        // fails only later, when the constructor is called after endObject.
        0 -> isRequired = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRequired",
            "isRequired", reader)
        1 -> termsCd = nullableStringAdapter.fromJson(reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        3 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        4 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        -1 -> {
          // An unknown key and its value are read past and dropped, so {"title":"A","extra":1,...}
          // parses as if extra were not there.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TelecomeBody(
        isRequired = isRequired ?: throw Util.missingProperty("isRequired", "isRequired", reader),
        termsCd = termsCd,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TelecomeBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isRequired")
    booleanAdapter.toJson(writer, value.isRequired)
    writer.name("termsCd")
    nullableStringAdapter.toJson(writer, value.termsCd)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
