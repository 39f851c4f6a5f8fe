package com.raltalor.purple.android.ui.web

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.raltalor.purple.android.commons.network.NetworkException
import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import url.UrlUtils
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

val logger: KLogger = KotlinLogging.logger("JavaScriptApiUtil")

/**
 * serializeNulls keeps null fields in the output. disableHtmlEscaping leaves characters such as <
 * and = unescaped.
 */
val gson: Gson = GsonBuilder()
    .serializeNulls()
    .disableHtmlEscaping()
    .registerTypeAdapter(
        Boolean::class.javaObjectType,
        object : TypeAdapter<Boolean>() {
            // A JSON null becomes a null Boolean instead of an error. Any other non-boolean token
            // makes nextBoolean throw.
            override fun read(reader: JsonReader): Boolean? {
                // peek at the next token without consuming it
                return if (reader.peek() == JsonToken.NULL) {
                    // read the null value from the stream
                    reader.nextNull()
                    // return null: GSON binds this to a null reference of the expected type
                    null
                } else {
                    reader.nextBoolean()
                }
            }

            override fun write(writer: JsonWriter, value: Boolean?) {
                // A null value is written as a JSON null.
                writer.value(value)
            }
        }
    ).create()

fun String.stripSchemeOf(): String {
    return UrlUtils.stripScheme(this)
}

/**
 * JavascriptApiException keeps its own code. Messages are trimmed and null stays null. Anything
 * unmatched maps to UNKNOWN.
 */
fun Throwable.toErrorResult(): ErrorResult {
    return when (this) {
        is JavascriptApiException -> ErrorResult(errorCode, message?.trim())
        is NetworkException, is SocketTimeoutException, is UnknownHostException -> ErrorResult(
            "NETWORK",
            message?.trim()
        )

        is IllegalArgumentException -> ErrorResult("ILLEGAL_ARGUMENTS", message?.trim())
        is CancellationException -> ErrorResult("CANCELLED", message?.trim())
        else -> ErrorResult("UNKNOWN", message?.trim())
    }
}

/**
 * The JSON parsed as [T]; null for null input or JSON that does not fit.
 */
inline fun <reified T> String?.parseAs(): T? = try {
    this?.let { gson.fromJson(it, T::class.java) }
} catch (e: JsonSyntaxException) {
    logger.debug(JavaScriptApiParseError(this, e))
    null
}

/**
 * The parameters; IllegalArgumentException when there are none.
 */
fun <T> T?.validate(): T = this ?: throw IllegalArgumentException("No valid params provided")
