package com.raltalor.purple.android.catalog

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * The data of a catalog operation: its root field read into the app's catalog model type.
 */
class CatalogData<T>(val value: T?) : Query.Data, Mutation.Data

/**
 * One variable of an operation: its name, its GraphQL type and its value (left out when null).
 */
class Variable(val name: String, val type: String, val value: Any?)

/**
 * The shared base of the catalog's GraphQL operations. Each asks for one root field, passing every
 * variable to it as the argument of the same name, and selects all that the model type holds, so
 * the answer reads straight into the app's models (see [CatalogSchema]).
 */
abstract class CatalogOperation<T>(
    private val kind: String,
    private val name: String,
    private val field: String,
    private val resultType: TypeToken<T>,
    private vararg val variables: Variable,
) : Operation<CatalogData<T>> {

    private val document by lazy {
        val declarations = variables.joinToString(", ") { "$${it.name}: ${it.type}" }
        val arguments = variables.joinToString(", ") { "${it.name}: $${it.name}" }
        buildString {
            append("$kind $name")
            if (variables.isNotEmpty()) append("($declarations)")
            append(" { $field")
            if (variables.isNotEmpty()) append("($arguments)")
            append(CatalogSchema.selection(resultType.type))
            append(" }")
        }
    }

    override fun document(): String = document

    override fun name(): String = name

    override fun id(): String = name

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        for (variable in variables) {
            if (variable.value != null) {
                writer.name(variable.name)
                AnyAdapter.toJson(writer, customScalarAdapters, CatalogSchema.toPlain(variable.value)!!)
            }
        }
    }

    override fun adapter(): Adapter<CatalogData<T>> = object : Adapter<CatalogData<T>> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogData<T> {
            val data = AnyAdapter.fromJson(reader, customScalarAdapters) as Map<*, *>
            return CatalogData(CatalogSchema.fromPlain<T>(data[field], resultType.type))
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogData<T>) {
            AnyAdapter.toJson(writer, customScalarAdapters, mapOf(field to CatalogSchema.toPlain(value.value)))
        }
    }

    override fun rootField(): CompiledField =
        CompiledField.Builder("data", ObjectType.Builder(if (kind == "query") "Query" else "Mutation").build()).build()
}

abstract class CatalogQuery<T>(name: String, field: String, resultType: TypeToken<T>, vararg variables: Variable) :
    CatalogOperation<T>("query", name, field, resultType, *variables), Query<CatalogData<T>>

abstract class CatalogMutation<T>(name: String, field: String, resultType: TypeToken<T>, vararg variables: Variable) :
    CatalogOperation<T>("mutation", name, field, resultType, *variables), Mutation<CatalogData<T>>
