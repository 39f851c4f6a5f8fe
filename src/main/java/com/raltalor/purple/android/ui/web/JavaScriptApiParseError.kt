package com.raltalor.purple.android.ui.web

import com.google.gson.JsonSyntaxException

/**
 * The log message for parameters that could not be parsed.
 */
class JavaScriptApiParseError(private val json: String?, private val e: JsonSyntaxException) : () -> String {
    override fun invoke(): String = "Could not parse \"$json\": ${e.message}"
}
