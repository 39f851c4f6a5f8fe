/*
 * Derives GraphQL selection sets from model classes by reflection, and converts between models and
 * plain JSON-shaped values through one Gson instance. selection() recurses through a type:
 * collections and wildcards unwrap to their element, and maps and leaf classes select nothing.
 * Classes list their declared fields, each field's generic type resolved against the owner's type
 * arguments, and union keys become __typename fragments. toPlain and fromPlain round-trip through
 * a Gson JSON tree, and the adapters registered on gson rely on the __typename that every union
 * selection requests.
 */
package com.raltalor.purple.android.catalog

import app.catalog.model.BundleSearchResult
import app.catalog.model.CatalogBundle
import app.catalog.model.CatalogCollectionMatch
import app.catalog.model.CatalogContentMatch
import app.catalog.model.CatalogPost
import app.catalog.model.CatalogRedirectMatch
import app.catalog.model.CatalogTaxonomyMatch
import app.catalog.model.CollectionElement
import app.catalog.model.Content
import app.catalog.model.ContentElement
import app.catalog.model.ContentsCompletionProduct
import app.catalog.model.DefaultCatalogIssue
import app.catalog.model.Identifiable
import app.catalog.model.Issue
import app.catalog.model.IssueSearchResult
import app.catalog.model.PostSearchResult
import app.catalog.model.PublicationProduct
import app.catalog.model.RepeatablePurchaseProduct
import app.catalog.model.SearchResult
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.ToNumberPolicy
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * How the catalog's GraphQL answers map onto the app's models: an object type per model class with
 * the model's JSON field names, maps as the JSON scalar, and the model interfaces (and the
 * untyped path matches) as unions whose members are told apart by `__typename`.
 */
object CatalogSchema {

    /**
     * Keys are the abstract model types and values their concrete classes. Each class's simpleName
     * serves both as the fragment's type condition and as the __typename key, so it has to equal
     * the server's type name.
     */
    private val unions: Map<Class<*>, List<Class<*>>> = mapOf(
        Content::class.java to listOf(CatalogBundle::class.java, DefaultCatalogIssue::class.java, CatalogPost::class.java),
        Identifiable::class.java to listOf(CatalogBundle::class.java, DefaultCatalogIssue::class.java, CatalogPost::class.java),
        Issue::class.java to listOf(DefaultCatalogIssue::class.java),
        CollectionElement::class.java to listOf(ContentElement::class.java),
        PublicationProduct::class.java to listOf(RepeatablePurchaseProduct::class.java, ContentsCompletionProduct::class.java),
        SearchResult::class.java to listOf(BundleSearchResult::class.java, IssueSearchResult::class.java, PostSearchResult::class.java),
        Any::class.java to listOf(
            CatalogContentMatch::class.java, CatalogCollectionMatch::class.java,
            CatalogTaxonomyMatch::class.java, CatalogRedirectMatch::class.java
        ),
    )

    private val byTypename = unions.values.flatten().associateBy { it.simpleName }

    /**
     * LONG_OR_DOUBLE reads untyped numbers as Long when integral and as Double otherwise, so
     * toPlain keeps 3 as 3 rather than 3.0 when models become variables.
     */
    val gson: Gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).apply {
        // Picks the concrete class from __typename; a missing or unknown typename throws rather
        // than returning a partial model. Delegating to the member class does not loop, because no
        // member class is itself a key.
        val deserializer = JsonDeserializer { json, _, context ->
            context.deserialize<Any>(json, byTypename.getValue(json.asJsonObject["__typename"].asString))
        }
        // Any is left out, so untyped fields and toPlain's Any target still read as plain maps;
        // the path-match classes only shape the selection.
        unions.keys.filter { it != Any::class.java }.forEach { registerTypeAdapter(it, deserializer) }
    }.create()

    /**
     * The selection set that fetches all of [type], or "" for a leaf.
     */
    fun selection(type: Type): String = when {
        type is ParameterizedType && Collection::class.java.isAssignableFrom(type.rawType as Class<*>) ->
            selection(type.actualTypeArguments[0])
        type is WildcardType -> selection(type.upperBounds[0])
        // Maps are the JSON scalar and get no subfields, as with AppSettingsQuery's appStatus.
        type is ParameterizedType && Map::class.java.isAssignableFrom(type.rawType as Class<*>) -> ""
        type is ParameterizedType -> fields(type.rawType as Class<*>, type)
        // Only raw classes reach this branch. Content yields " { __typename ... on CatalogBundle {
        // … } ... on DefaultCatalogIssue { … } ... on CatalogPost { … } }".
        type in unions -> unions.getValue(type as Class<*>)
            .joinToString(" ", " { __typename ", " }") { "... on ${it.simpleName}${fields(it, it)}" }
        type !is Class<*> || isLeaf(type) -> ""
        else -> fields(type, type)
    }

    private fun isLeaf(type: Class<*>) = type.isPrimitive || type.isEnum || type.name.startsWith("java.") ||
        type.name.startsWith("kotlin.") || Map::class.java.isAssignableFrom(type)

    /**
     * Only the class's own declared fields are selected. Each is named by its SerializedName when
     * present, so the query asks for the names Gson reads back.
     */
    private fun fields(type: Class<*>, owner: Type): String = type.declaredFields
        .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }
        .joinToString(" ", " { ", " }") { field ->
            (field.getAnnotation(SerializedName::class.java)?.value ?: field.name) + selection(resolve(field.genericType, type, owner))
        }

    /** The type with the owner's type arguments in place of the class's type variables (Page<T>'s nodes). */
    private fun resolve(type: Type, ownerClass: Class<*>, owner: Type): Type = when {
        // For Page<Content>, a field typed T resolves to Content, and a field typed List<T> goes
        // through the next branch and becomes List<Content>.
        type is TypeVariable<*> && owner is ParameterizedType -> owner.actualTypeArguments[ownerClass.typeParameters.indexOf(type)]
        type is ParameterizedType -> object : ParameterizedType {
            override fun getRawType() = type.rawType
            override fun getOwnerType() = type.ownerType
            override fun getActualTypeArguments() = type.actualTypeArguments.map { resolve(it, ownerClass, owner) }.toTypedArray()
        }
        else -> type
    }

    /**
     * A model as plain maps, lists and values, for variables and for writing answers.
     */
    fun toPlain(value: Any?): Any? = value?.let { gson.fromJson(gson.toJsonTree(it), Any::class.java) }

    fun <T> fromPlain(value: Any?, type: Type): T? = value?.let { gson.fromJson<T>(gson.toJsonTree(it), type) }
}
