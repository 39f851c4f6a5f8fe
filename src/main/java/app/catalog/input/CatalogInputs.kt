package app.catalog.input

import com.google.gson.annotations.SerializedName

// The catalog API's input types. Each is the app's JSON model of the same role, which the web
// bridges already parse from the kiosk pages, so they are passed on as they are.

typealias ContentFilter = app.catalog.model.ContentFilter
typealias ContentSort = app.catalog.model.ContentComparator
typealias PublicationFilter = app.catalog.model.PublicationFilter
typealias PublicationSort = app.catalog.model.PublicationComparator
typealias CollectionFilter = app.catalog.model.CollectionFilter
typealias CollectionSort = app.catalog.model.CollectionComparator
typealias MenuFilter = app.catalog.model.MenuFilter
typealias RedirectFilter = app.catalog.model.RedirectFilter
typealias TaxonomyFilter = app.catalog.model.TaxonomyFilter
typealias TaxonomySort = app.catalog.model.TaxonomyComparator
typealias PropertyFilter = app.catalog.model.PropertyFilter
typealias SettingFilter = app.catalog.model.AppSettingFilter
typealias ProductFilter = app.catalog.model.SubscriptionFilter
typealias ProductSort = app.catalog.model.SubscriptionComparator
typealias UnlockableContentsFilter = app.catalog.model.PublicationProductFilter
typealias PageSort = app.catalog.model.IssuePageComparator
typealias SearchResultSort = app.catalog.model.ContentSearchResultComparator
typealias ConsumeOptions = billing.api.ConsumeOptions

/**
 * A store receipt handed to the catalog to unlock what it paid for.
 */
data class Receipt(
    @SerializedName("productId") val productId: String,
    @SerializedName("token") val token: String,
)
