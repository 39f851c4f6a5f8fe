/*
 * Groups fetched contents, app subscriptions and publication products into one result.
 */
package app.catalog.model

data class CatalogProducts(
    val contents: List<Identifiable>,
    val subscriptions: List<AppSubscription>,
    val publicationProducts: List<PublicationProduct>
)
