/*
 * Implements CatalogQueryProvider by building a new operation object from the arguments of each
 * call. It holds no state, so calls may come in any order. Every method forwards its arguments
 * positionally to the constructor of the matching class in CatalogOperations and returns that
 * concrete class. Nothing is checked or defaulted here: null arguments reach the operation
 * unchanged, where they are dropped from the variables JSON. Each document is built lazily, the
 * first time the new object is asked for it.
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
import com.raltalor.purple.android.catalog.type.AssignmentMode
import com.raltalor.purple.android.catalog.type.SearchField
import app.catalog.model.CatalogQueryProvider

/**
 * The operations the app's catalog repository runs, each built from its arguments.
 */
class DefaultCatalogQueryProvider : CatalogQueryProvider {
    /**
     * Both arguments may be null. Returns ContentListQuery, whose document differs from that of
     * queryIssues only in its operation name.
     */
    override fun queryContentList(filter: ContentFilter?, after: String?): ContentListQuery = ContentListQuery(filter, after)

    /**
     * Returns ContentsQuery, the Contents operation, on the same contents root field as
     * queryContentList.
     */
    override fun queryIssues(filter: ContentFilter?, after: String?): ContentsQuery = ContentsQuery(filter, after)

    /**
     * Returns RefreshTokenMutation on the refreshToken root field.
     */
    override fun refreshAccessToken(refreshToken: String): RefreshTokenMutation = RefreshTokenMutation(refreshToken)

    /**
     * Eleven arguments are forwarded in order. Seven of them are Boolean?, so swapping two
     * compiles and silently sends each flag under the other's name.
     */
    override fun queryContents(
        filter: ContentFilter?,
        sort: List<ContentSort>?,
        first: Int?,
        after: String?,
        includeBundledContent: Boolean?,
        includeResources: Boolean?,
        includeBlocks: Boolean?,
        includeHtml: Boolean?,
        includeSeoMetadata: Boolean?,
        includeContentCount: Boolean?,
        propertyFilter: PropertyFilter,
    ): ContentsPageQuery = ContentsPageQuery(filter, sort, first, after, includeBundledContent, includeResources, includeBlocks, includeHtml, includeSeoMetadata, includeContentCount, propertyFilter)

    /**
     * Returns SettingsQuery; with every argument null it runs with an empty variables object.
     */
    override fun querySettings(
        filter: SettingFilter?,
        first: Int?,
        after: String?,
        includeSettingCount: Boolean?,
    ): SettingsQuery = SettingsQuery(filter, first, after, includeSettingCount)

    /**
     * The seventeen arguments must keep the order of SearchQuery's constructor, because its nine
     * Boolean? flags could be swapped without a compile error.
     */
    override fun searchContents(
        phrase: String,
        fields: List<SearchField>?,
        findAll: Boolean?,
        fuzzy: Boolean?,
        sortPages: List<PageSort>?,
        sortResults: List<SearchResultSort>?,
        contentFilter: ContentFilter?,
        first: Int?,
        after: String?,
        includeSearchCount: Boolean?,
        includeBundledContent: Boolean?,
        includeResources: Boolean?,
        includeBlocks: Boolean?,
        includeHtml: Boolean?,
        includeSeoMetadata: Boolean?,
        includeContentCount: Boolean?,
        propertyFilter: PropertyFilter,
    ): SearchQuery = SearchQuery(phrase, fields, findAll, fuzzy, sortPages, sortResults, contentFilter, first, after, includeSearchCount, includeBundledContent, includeResources, includeBlocks, includeHtml, includeSeoMetadata, includeContentCount, propertyFilter)

    /**
     * Passes ten publication arguments and the seven content options to PublicationsQuery, which
     * sends them all to the publications root field.
     */
    override fun queryPublications(
        filter: PublicationFilter?,
        sort: List<PublicationSort>?,
        first: Int?,
        after: String?,
        includePublicationCount: Boolean?,
        includeContents: Boolean?,
        contentFilter: ContentFilter?,
        contentSort: List<ContentSort>?,
        contentFirst: Int?,
        contentAfter: String?,
        includeBundledContent: Boolean?,
        includeResources: Boolean?,
        includeBlocks: Boolean?,
        includeHtml: Boolean?,
        includeSeoMetadata: Boolean?,
        includeContentCount: Boolean?,
        propertyFilter: PropertyFilter,
    ): PublicationsQuery = PublicationsQuery(filter, sort, first, after, includePublicationCount, includeContents, contentFilter, contentSort, contentFirst, contentAfter, includeBundledContent, includeResources, includeBlocks, includeHtml, includeSeoMetadata, includeContentCount, propertyFilter)

    /**
     * Returns SubscriptionsQuery on subscriptionsByCodes; an empty list is still sent as a
     * variable.
     */
    override fun querySubscriptionsByCodes(subscriptionCodes: List<String>): SubscriptionsQuery = SubscriptionsQuery(subscriptionCodes)

    /**
     * A null mode yields a query whose variables JSON lacks assignmentMode.
     */
    override fun queryAssignments(assignmentMode: AssignmentMode?): AssignmentsQuery = AssignmentsQuery(assignmentMode)

    /**
     * Takes no arguments; the answer is the appStatus field, read as a plain map.
     */
    override fun queryAppSettings(): AppSettingsQuery = AppSettingsQuery()

    /**
     * Returns UserQuery, whose answer uses the same result type as the login mutations.
     */
    override fun queryUser(accessToken: String): UserQuery = UserQuery(accessToken)

    /**
     * Maps to PageQuery on the lookupPathSegments root field.
     */
    override fun queryPageByPath(pathSegments: List<String>): PageQuery = PageQuery(pathSegments)

    /**
     * Returns UnlockableContentsQuery on publicationProducts. unlockableContentsFilter is a
     * ContentFilter, while filter is the UnlockableContentsFilter.
     */
    override fun queryUnlockableContents(
        filter: UnlockableContentsFilter?,
        maxUnlockableContents: Int?,
        unlockableContentsFilter: ContentFilter?,
        first: Int?,
        after: String?,
        includeProductCount: Boolean?,
        includeContentCount: Boolean?,
    ): UnlockableContentsQuery = UnlockableContentsQuery(filter, maxUnlockableContents, unlockableContentsFilter, first, after, includeProductCount, includeContentCount)

    /**
     * Returns ProductsQuery, which reads the subscriptions root field as a page of
     * AppSubscription.
     */
    override fun queryProducts(
        filter: ProductFilter?,
        sort: List<ProductSort>?,
        first: Int?,
        after: String?,
        includeSubscriptionCount: Boolean?,
    ): ProductsQuery = ProductsQuery(filter, sort, first, after, includeSubscriptionCount)

    /**
     * Returns MenusQuery with all five arguments in constructor order.
     */
    override fun queryMenus(
        filter: MenuFilter?,
        first: Int?,
        after: String?,
        includeMenuCount: Boolean?,
        includeItems: Boolean?,
    ): MenusQuery = MenusQuery(filter, first, after, includeMenuCount, includeItems)

    /**
     * Returns LoginMutation; the credentials go only into its variables JSON.
     */
    override fun login(username: String, password: String): LoginMutation = LoginMutation(username, password)

    override fun queryRedirects(
        filter: RedirectFilter?,
        first: Int?,
        after: String?,
        includeRedirectCount: Boolean?,
    ): RedirectsQuery = RedirectsQuery(filter, first, after, includeRedirectCount)

    /**
     * Fifteen arguments are forwarded in order to CollectionsQuery. elementsFirst and
     * elementsAfter sit between the collection arguments and the content options.
     */
    override fun queryCollections(
        filter: CollectionFilter?,
        sort: List<CollectionSort>?,
        first: Int?,
        after: String?,
        includeCollectionCount: Boolean?,
        includeElements: Boolean?,
        elementsFirst: Int?,
        elementsAfter: String?,
        includeBundledContent: Boolean?,
        includeResources: Boolean?,
        includeBlocks: Boolean?,
        includeHtml: Boolean?,
        includeSeoMetadata: Boolean?,
        includeContentCount: Boolean?,
        propertyFilter: PropertyFilter,
    ): CollectionsQuery = CollectionsQuery(filter, sort, first, after, includeCollectionCount, includeElements, elementsFirst, elementsAfter, includeBundledContent, includeResources, includeBlocks, includeHtml, includeSeoMetadata, includeContentCount, propertyFilter)

    /**
     * Returns the SessionTokens mutation on the exchangeTokens root field; both tokens are
     * required.
     */
    override fun exchangeTokens(accessToken: String, refreshToken: String): SessionTokens = SessionTokens(accessToken, refreshToken)

    /**
     * Returns ExternalLoginMutation on the externalLogin root field.
     */
    override fun loginWithExternalToken(externalToken: String): ExternalLoginMutation = ExternalLoginMutation(externalToken)

    /**
     * Returns ProductQuery, which reads a single GetProductsResult from the products root field
     * for one required productId.
     */
    override fun queryProduct(
        productId: String,
        includeSubscriptionCount: Boolean?,
        includeProductCount: Boolean?,
        includeBundledContent: Boolean?,
        includeResources: Boolean?,
        includeBlocks: Boolean?,
        includeHtml: Boolean?,
        includeSeoMetadata: Boolean?,
        includeContentCount: Boolean?,
        propertyFilter: PropertyFilter,
    ): ProductQuery = ProductQuery(productId, includeSubscriptionCount, includeProductCount, includeBundledContent, includeResources, includeBlocks, includeHtml, includeSeoMetadata, includeContentCount, propertyFilter)

    /**
     * Returns ConsumeReceiptsMutation, whose Boolean answer has no selection set.
     */
    override fun consumeReceipts(receipts: List<Receipt>, consumeOptions: ConsumeOptions): ConsumeReceiptsMutation = ConsumeReceiptsMutation(receipts, consumeOptions)

    /**
     * Returns AccountQuery, which has no variables.
     */
    override fun queryAccount(): AccountQuery = AccountQuery()

    /**
     * Eighteen arguments are forwarded in order to TaxonomiesQuery. includeTaxonomySeoMetadata and
     * includeSeoMetadata are both Boolean?, so they must keep their separate positions.
     */
    override fun queryTaxonomies(
        filter: TaxonomyFilter?,
        sort: List<TaxonomySort>?,
        first: Int?,
        after: String?,
        includeTaxonomyCount: Boolean?,
        includeTaxonomySeoMetadata: Boolean?,
        includeContents: Boolean?,
        contentFilter: ContentFilter?,
        contentSort: List<ContentSort>?,
        contentFirst: Int?,
        contentAfter: String?,
        includeBundledContent: Boolean?,
        includeResources: Boolean?,
        includeBlocks: Boolean?,
        includeHtml: Boolean?,
        includeSeoMetadata: Boolean?,
        includeContentCount: Boolean?,
        propertyFilter: PropertyFilter,
    ): TaxonomiesQuery = TaxonomiesQuery(filter, sort, first, after, includeTaxonomyCount, includeTaxonomySeoMetadata, includeContents, contentFilter, contentSort, contentFirst, contentAfter, includeBundledContent, includeResources, includeBlocks, includeHtml, includeSeoMetadata, includeContentCount, propertyFilter)
}
