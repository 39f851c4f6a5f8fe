package com.raltalor.purple.android.kiosk.purple.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores a set of strings as a JSON array, so any string survives; no value reads as an empty set.
 */
class StringSetConverter {
    private val gson = Gson()

    fun convertToString(values: Set<String>?): String? = values?.let { gson.toJson(it) }

    fun convertToSet(value: String?): Set<String> =
        value?.let { gson.fromJson<Set<String>>(it, object : TypeToken<LinkedHashSet<String>>() {}.type) } ?: emptySet()
}
