/*
 * Declares one operation class per catalog call, each fixing an operation name, a root field, a
 * Gson TypeToken for the answer and the ordered Variables built from its constructor arguments.
 * CatalogOperation turns these into the document, the variables JSON and the adapter. The order of
 * the Variables is the order of both the declarations and the field arguments in the document. A
 * Variable whose value is null is left out of the variables JSON, but its declaration stays in the
 * document. Since id() returns the operation name, each class here uses its own name. The shared
 * contentsPage, tokens and contentOptions keep the common result types and the seven content
 * variables the same wherever they recur.
 */
package com.raltalor.purple.android.catalog

import app.catalog.input.CollectionFilter
import app.catalog.input.CollectionSort
import app.catalog.input.ConsumeOptions
import app.catalog.input.ContentFilter
import app.catalog.input.ContentSort
import app.catalog.input.MenuFilter
import app.catalog.input.PageSort
import app.catalog.input.ProductFilter
import app.catalog.input.ProductSort
import app.catalog.input.PropertyFilter
import app.catalog.input.PublicationFilter
import app.catalog.input.PublicationSort
import app.catalog.input.Receipt
import app.catalog.input.RedirectFilter
import app.catalog.input.SearchResultSort
import app.catalog.input.SettingFilter
import app.catalog.input.TaxonomyFilter
import app.catalog.input.TaxonomySort
import app.catalog.input.UnlockableContentsFilter
import app.catalog.model.AppCatalogMetadata
import app.catalog.model.AppSubscription
import app.catalog.model.CatalogAppSetting
import app.catalog.model.CatalogCollection
import app.catalog.model.CatalogMenu
import app.catalog.model.CatalogPublication
import app.catalog.model.CatalogRedirect
import app.catalog.model.CatalogTaxonomy
import app.catalog.model.Content
import app.catalog.model.EntitlementResult
import app.catalog.model.GetProductsResult
import app.catalog.model.Page
import app.catalog.model.PathSegmentLookupResult
import app.catalog.model.PublicationProduct
import app.catalog.model.SearchResult
import com.google.gson.reflect.TypeToken
import com.raltalor.purple.android.catalog.type.AssignmentMode
import com.raltalor.purple.android.catalog.type.SearchField

// The catalog's operations. Their documents follow from CatalogOperation: one root field, named
// below, taking every variable as an argument, and selecting all of the result type.

private val contentsPage = object : TypeToken<Page<Content>>() {}
/**
 * Result type of UserQuery and of the Login, ExternalLogin, RefreshToken and SessionTokens
 * mutations; each builds its own document from it, so their selections are identical.
 */
private val tokens = object : TypeToken<EntitlementResult>() {}

/** The content flags and property filter the content-returning operations share. */
private fun contentOptions(
    includeBundledContent: Boolean?, includeResources: Boolean?, includeBlocks: Boolean?, includeHtml: Boolean?,
    includeSeoMetadata: Boolean?, includeContentCount: Boolean?, propertyFilter: PropertyFilter,
) = arrayOf(
    Variable("includeBundledContent", "Boolean", includeBundledContent),
    Variable("includeResources", "Boolean", includeResources),
    Variable("includeBlocks", "Boolean", includeBlocks),
    Variable("includeHtml", "Boolean", includeHtml),
    Variable("includeSeoMetadata", "Boolean", includeSeoMetadata),
    Variable("includeContentCount", "Boolean", includeContentCount),
    Variable("propertyFilter", "PropertyFilter!", propertyFilter),
)

/**
 * With both arguments null, the document is still "query ContentList($filter: ContentFilter,
 * $after: String) { contents(filter: $filter, after: $after) { ... } }", where the inner braces
 * hold the Page<Content> selection. The variables JSON is then an empty object.
 */
class ContentListQuery(filter: ContentFilter?, after: String?) : CatalogQuery<Page<Content>>(
    "ContentList", "contents", contentsPage, Variable("filter", "ContentFilter", filter), Variable("after", "String", after)
)

/**
 * Same root field, variables and selection as ContentListQuery; only the operation name, and so
 * name() and id(), differ.
 */
class ContentsQuery(filter: ContentFilter?, after: String?) : CatalogQuery<Page<Content>>(
    "Contents", "contents", contentsPage, Variable("filter", "ContentFilter", filter), Variable("after", "String", after)
)

/**
 * Eleven variables: filter, sort, first and after, then the seven from contentOptions.
 * propertyFilter is declared PropertyFilter! and is non-null in Kotlin, so it is written on every
 * request. A sort list is turned into plain values by CatalogSchema.toPlain before AnyAdapter
 * writes it.
 */
class ContentsPageQuery(
    filter: ContentFilter?, sort: List<ContentSort>?, first: Int?, after: String?,
    includeBundledContent: Boolean?, includeResources: Boolean?, includeBlocks: Boolean?, includeHtml: Boolean?,
    includeSeoMetadata: Boolean?, includeContentCount: Boolean?, propertyFilter: PropertyFilter,
) : CatalogQuery<Page<Content>>(
    "ContentsPage", "contents", contentsPage,
    Variable("filter", "ContentFilter", filter), Variable("sort", "[ContentSort!]", sort),
    Variable("first", "Int", first), Variable("after", "String", after),
    *contentOptions(includeBundledContent, includeResources, includeBlocks, includeHtml, includeSeoMetadata, includeContentCount, propertyFilter),
)

/**
 * Four nullable variables; any of them may be left out, and with all four null the variables JSON
 * is empty while the declarations remain.
 */
class SettingsQuery(filter: SettingFilter?, first: Int?, after: String?, includeSettingCount: Boolean?) :
    CatalogQuery<Page<CatalogAppSetting>>(
        "Settings", "settings", object : TypeToken<Page<CatalogAppSetting>>() {},
        Variable("filter", "SettingFilter", filter), Variable("first", "Int", first), Variable("after", "String", after),
        Variable("includeSettingCount", "Boolean", includeSettingCount),
    )

/**
 * phrase is the only required variable; with the seven content options there are seventeen in all.
 * SearchResult is a union in CatalogSchema, so the selection asks for __typename and one fragment
 * per result class, and Gson then reads each node into the class that __typename names.
 */
class SearchQuery(
    phrase: String, fields: List<SearchField>?, findAll: Boolean?, fuzzy: Boolean?, sortPages: List<PageSort>?,
    sortResults: List<SearchResultSort>?, contentFilter: ContentFilter?, first: Int?, after: String?, includeSearchCount: Boolean?,
    includeBundledContent: Boolean?, includeResources: Boolean?, includeBlocks: Boolean?, includeHtml: Boolean?,
    includeSeoMetadata: Boolean?, includeContentCount: Boolean?, propertyFilter: PropertyFilter,
) : CatalogQuery<Page<SearchResult>>(
    "Search", "search", object : TypeToken<Page<SearchResult>>() {},
    Variable("phrase", "String!", phrase), Variable("fields", "[SearchField!]", fields), Variable("findAll", "Boolean", findAll),
    Variable("fuzzy", "Boolean", fuzzy), Variable("sortPages", "[PageSort!]", sortPages),
    Variable("sortResults", "[SearchResultSort!]", sortResults), Variable("contentFilter", "ContentFilter", contentFilter),
    Variable("first", "Int", first), Variable("after", "String", after), Variable("includeSearchCount", "Boolean", includeSearchCount),
    *contentOptions(includeBundledContent, includeResources, includeBlocks, includeHtml, includeSeoMetadata, includeContentCount, propertyFilter),
)

/**
 * Seventeen variables: ten for publications and their contents, followed by the seven content
 * options. All go as arguments to the one publications field, so the two cursor pairs (first/after
 * and contentFirst/contentAfter) are told apart only by their names.
 */
class PublicationsQuery(
    filter: PublicationFilter?, sort: List<PublicationSort>?, first: Int?, after: String?, includePublicationCount: Boolean?,
    includeContents: Boolean?, contentFilter: ContentFilter?, contentSort: List<ContentSort>?, contentFirst: Int?, contentAfter: String?,
    includeBundledContent: Boolean?, includeResources: Boolean?, includeBlocks: Boolean?, includeHtml: Boolean?,
    includeSeoMetadata: Boolean?, includeContentCount: Boolean?, propertyFilter: PropertyFilter,
) : CatalogQuery<Page<CatalogPublication>>(
    "Publications", "publications", object : TypeToken<Page<CatalogPublication>>() {},
    Variable("filter", "PublicationFilter", filter), Variable("sort", "[PublicationSort!]", sort),
    Variable("first", "Int", first), Variable("after", "String", after),
    Variable("includePublicationCount", "Boolean", includePublicationCount), Variable("includeContents", "Boolean", includeContents),
    Variable("contentFilter", "ContentFilter", contentFilter), Variable("contentSort", "[ContentSort!]", contentSort),
    Variable("contentFirst", "Int", contentFirst), Variable("contentAfter", "String", contentAfter),
    *contentOptions(includeBundledContent, includeResources, includeBlocks, includeHtml, includeSeoMetadata, includeContentCount, propertyFilter),
)

/**
 * subscriptionCodes is declared [String!]! and is non-null in Kotlin, so it is always sent, even
 * when empty. The answer is a bare list, so CatalogSchema.selection unwraps List and selects
 * AppSubscription's fields directly.
 */
class SubscriptionsQuery(subscriptionCodes: List<String>) : CatalogQuery<List<AppSubscription>>(
    "Subscriptions", "subscriptionsByCodes", object : TypeToken<List<AppSubscription>>() {},
    Variable("subscriptionCodes", "[String!]!", subscriptionCodes),
)

/**
 * A null mode drops the variable from the JSON, while the document still declares $assignmentMode.
 * The answer is a bare list of AppSubscription, as with SubscriptionsQuery.
 */
class AssignmentsQuery(assignmentMode: AssignmentMode?) : CatalogQuery<List<AppSubscription>>(
    "Assignments", "assignments", object : TypeToken<List<AppSubscription>>() {},
    Variable("assignmentMode", "AssignmentMode", assignmentMode),
)

/** The app's status: the ConfigState JSON that the server keeps for the app that asks. */
class AppSettingsQuery : CatalogQuery<Map<String, Any?>>("AppSettings", "appStatus", object : TypeToken<Map<String, Any?>>() {})

/**
 * The access token travels in the variables JSON as a required String!, and the answer is read
 * with the shared tokens type.
 */
class UserQuery(accessToken: String) : CatalogQuery<EntitlementResult>(
    "User", "user", tokens, Variable("accessToken", "String!", accessToken),
)

/**
 * The answer is read as a list of PathSegmentLookupResult models. An empty pathSegments list is
 * still sent, because only null values are skipped.
 */
class PageQuery(pathSegments: List<String>) : CatalogQuery<List<PathSegmentLookupResult>>(
    "Page", "lookupPathSegments", object : TypeToken<List<PathSegmentLookupResult>>() {},
    Variable("pathSegments", "[String!]!", pathSegments),
)

/**
 * Seven variables and no contentOptions, so includeContentCount appears here on its own. The root
 * field is publicationProducts, and PublicationProduct is a union in CatalogSchema, so each node
 * is selected with __typename and read into RepeatablePurchaseProduct or
 * ContentsCompletionProduct.
 */
class UnlockableContentsQuery(
    filter: UnlockableContentsFilter?, maxUnlockableContents: Int?, unlockableContentsFilter: ContentFilter?,
    first: Int?, after: String?, includeProductCount: Boolean?, includeContentCount: Boolean?,
) : CatalogQuery<Page<PublicationProduct>>(
    "UnlockableContents", "publicationProducts", object : TypeToken<Page<PublicationProduct>>() {},
    Variable("filter", "UnlockableContentsFilter", filter), Variable("maxUnlockableContents", "Int", maxUnlockableContents),
    Variable("unlockableContentsFilter", "ContentFilter", unlockableContentsFilter), Variable("first", "Int", first),
    Variable("after", "String", after), Variable("includeProductCount", "Boolean", includeProductCount),
    Variable("includeContentCount", "Boolean", includeContentCount),
)

/**
 * Reads the subscriptions root field into a page of AppSubscription; the field name differs from
 * the operation name Products.
 */
class ProductsQuery(filter: ProductFilter?, sort: List<ProductSort>?, first: Int?, after: String?, includeSubscriptionCount: Boolean?) :
    CatalogQuery<Page<AppSubscription>>(
        "Products", "subscriptions", object : TypeToken<Page<AppSubscription>>() {},
        Variable("filter", "ProductFilter", filter), Variable("sort", "[ProductSort!]", sort), Variable("first", "Int", first),
        Variable("after", "String", after), Variable("includeSubscriptionCount", "Boolean", includeSubscriptionCount),
    )

/**
 * With all five arguments null, the document is unchanged and the variables JSON is empty.
 */
class MenusQuery(filter: MenuFilter?, first: Int?, after: String?, includeMenuCount: Boolean?, includeItems: Boolean?) :
    CatalogQuery<Page<CatalogMenu>>(
        "Menus", "menus", object : TypeToken<Page<CatalogMenu>>() {},
        Variable("filter", "MenuFilter", filter), Variable("first", "Int", first), Variable("after", "String", after),
        Variable("includeMenuCount", "Boolean", includeMenuCount), Variable("includeItems", "Boolean", includeItems),
    )

/**
 * Both credentials are required String! variables and go only into the variables JSON, not into
 * the document text; the answer uses the shared tokens type.
 */
class LoginMutation(username: String, password: String) : CatalogMutation<EntitlementResult>(
    "Login", "login", tokens, Variable("username", "String!", username), Variable("password", "String!", password),
)

/**
 * One required token goes in, and the answer is read with the shared tokens type.
 */
class ExternalLoginMutation(externalToken: String) : CatalogMutation<EntitlementResult>(
    "ExternalLogin", "externalLogin", tokens, Variable("externalToken", "String!", externalToken),
)

/**
 * Built by DefaultCatalogQueryProvider.refreshAccessToken; the refresh token is a required String!
 * variable.
 */
class RefreshTokenMutation(refreshToken: String) : CatalogMutation<EntitlementResult>(
    "RefreshToken", "refreshToken", tokens, Variable("refreshToken", "String!", refreshToken),
)

/** Exchanges a pair of tokens, from another login of the same user, for this app's session. */
class SessionTokens(accessToken: String, refreshToken: String) : CatalogMutation<EntitlementResult>(
    "SessionTokens", "exchangeTokens", tokens,
    Variable("accessToken", "String!", accessToken), Variable("refreshToken", "String!", refreshToken),
)

/**
 * Four nullable variables on the redirects field; the answer is a page of CatalogRedirect.
 */
class RedirectsQuery(filter: RedirectFilter?, first: Int?, after: String?, includeRedirectCount: Boolean?) :
    CatalogQuery<Page<CatalogRedirect>>(
        "Redirects", "redirects", object : TypeToken<Page<CatalogRedirect>>() {},
        Variable("filter", "RedirectFilter", filter), Variable("first", "Int", first), Variable("after", "String", after),
        Variable("includeRedirectCount", "Boolean", includeRedirectCount),
    )

/**
 * Fifteen variables: eight for collections and their elements, then the seven content options, in
 * that order in both the declarations and the arguments.
 */
class CollectionsQuery(
    filter: CollectionFilter?, sort: List<CollectionSort>?, first: Int?, after: String?, includeCollectionCount: Boolean?,
    includeElements: Boolean?, elementsFirst: Int?, elementsAfter: String?,
    includeBundledContent: Boolean?, includeResources: Boolean?, includeBlocks: Boolean?, includeHtml: Boolean?,
    includeSeoMetadata: Boolean?, includeContentCount: Boolean?, propertyFilter: PropertyFilter,
) : CatalogQuery<Page<CatalogCollection>>(
    "Collections", "collections", object : TypeToken<Page<CatalogCollection>>() {},
    Variable("filter", "CollectionFilter", filter), Variable("sort", "[CollectionSort!]", sort),
    Variable("first", "Int", first), Variable("after", "String", after),
    Variable("includeCollectionCount", "Boolean", includeCollectionCount), Variable("includeElements", "Boolean", includeElements),
    Variable("elementsFirst", "Int", elementsFirst), Variable("elementsAfter", "String", elementsAfter),
    *contentOptions(includeBundledContent, includeResources, includeBlocks, includeHtml, includeSeoMetadata, includeContentCount, propertyFilter),
)

/** The contents, subscriptions and publication products that a product (here: a publication) offers. */
class ProductQuery(
    productId: String, includeSubscriptionCount: Boolean?, includeProductCount: Boolean?,
    includeBundledContent: Boolean?, includeResources: Boolean?, includeBlocks: Boolean?, includeHtml: Boolean?,
    includeSeoMetadata: Boolean?, includeContentCount: Boolean?, propertyFilter: PropertyFilter,
) : CatalogQuery<GetProductsResult>(
    "Product", "products", object : TypeToken<GetProductsResult>() {},
    Variable("productId", "String!", productId), Variable("includeSubscriptionCount", "Boolean", includeSubscriptionCount),
    Variable("includeProductCount", "Boolean", includeProductCount),
    *contentOptions(includeBundledContent, includeResources, includeBlocks, includeHtml, includeSeoMetadata, includeContentCount, propertyFilter),
)

/**
 * Boolean is a leaf for CatalogSchema.selection, because java.lang.Boolean's name starts with
 * "java.". The document therefore has no selection set: "mutation ConsumeReceipts($receipts:
 * [Receipt!]!, $consumeOptions: ConsumeOptions!) { consumeReceipts(receipts: $receipts,
 * consumeOptions: $consumeOptions) }". Each Receipt is turned into a plain map by toPlain before
 * it is written.
 */
class ConsumeReceiptsMutation(receipts: List<Receipt>, consumeOptions: ConsumeOptions) : CatalogMutation<Boolean>(
    "ConsumeReceipts", "consumeReceipts", object : TypeToken<Boolean>() {},
    Variable("receipts", "[Receipt!]!", receipts), Variable("consumeOptions", "ConsumeOptions!", consumeOptions),
)

/**
 * With no variables, the parentheses are skipped on both the operation and the field: "query
 * Account { account { ... } }".
 */
class AccountQuery : CatalogQuery<AppCatalogMetadata>("Account", "account", object : TypeToken<AppCatalogMetadata>() {})

/**
 * Eighteen variables, eleven of them its own. includeTaxonomySeoMetadata is a separate variable
 * from the includeSeoMetadata in contentOptions, and each is sent whenever it is set.
 */
class TaxonomiesQuery(
    filter: TaxonomyFilter?, sort: List<TaxonomySort>?, first: Int?, after: String?, includeTaxonomyCount: Boolean?,
    includeTaxonomySeoMetadata: Boolean?, includeContents: Boolean?, contentFilter: ContentFilter?, contentSort: List<ContentSort>?,
    contentFirst: Int?, contentAfter: String?,
    includeBundledContent: Boolean?, includeResources: Boolean?, includeBlocks: Boolean?, includeHtml: Boolean?,
    includeSeoMetadata: Boolean?, includeContentCount: Boolean?, propertyFilter: PropertyFilter,
) : CatalogQuery<Page<CatalogTaxonomy>>(
    "Taxonomies", "taxonomies", object : TypeToken<Page<CatalogTaxonomy>>() {},
    Variable("filter", "TaxonomyFilter", filter), Variable("sort", "[TaxonomySort!]", sort),
    Variable("first", "Int", first), Variable("after", "String", after),
    Variable("includeTaxonomyCount", "Boolean", includeTaxonomyCount), Variable("includeTaxonomySeoMetadata", "Boolean", includeTaxonomySeoMetadata),
    Variable("includeContents", "Boolean", includeContents), Variable("contentFilter", "ContentFilter", contentFilter),
    Variable("contentSort", "[ContentSort!]", contentSort), Variable("contentFirst", "Int", contentFirst),
    Variable("contentAfter", "String", contentAfter),
    *contentOptions(includeBundledContent, includeResources, includeBlocks, includeHtml, includeSeoMetadata, includeContentCount, propertyFilter),
)
