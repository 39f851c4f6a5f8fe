/*
 * Declares one factory method per catalog GraphQL operation. Each method takes plain inputs and
 * returns a Query or Mutation type from the catalog package, except exchangeTokens, which returns
 * SessionTokens. CatalogRepositoryFactory passes an implementation to GraphQLCatalogRepository as
 * its queryProvider. Most list methods share one shape: a nullable filter, an optional sort list,
 * a first/after pair of Int? and String?, Boolean? include flags, and often a non-null
 * PropertyFilter. queryContents, searchContents, queryPublications, queryCollections, queryProduct
 * and queryTaxonomies all require that PropertyFilter.
 */
package app.catalog.model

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
import com.raltalor.purple.android.catalog.AccountQuery
import com.raltalor.purple.android.catalog.AppSettingsQuery
import com.raltalor.purple.android.catalog.AssignmentsQuery
import com.raltalor.purple.android.catalog.CollectionsQuery
import com.raltalor.purple.android.catalog.ConsumeReceiptsMutation
import com.raltalor.purple.android.catalog.ContentListQuery
import com.raltalor.purple.android.catalog.ContentsPageQuery
import com.raltalor.purple.android.catalog.ContentsQuery
import com.raltalor.purple.android.catalog.ExternalLoginMutation
import com.raltalor.purple.android.catalog.LoginMutation
import com.raltalor.purple.android.catalog.MenusQuery
import com.raltalor.purple.android.catalog.PageQuery
import com.raltalor.purple.android.catalog.ProductQuery
import com.raltalor.purple.android.catalog.ProductsQuery
import com.raltalor.purple.android.catalog.PublicationsQuery
import com.raltalor.purple.android.catalog.RedirectsQuery
import com.raltalor.purple.android.catalog.RefreshTokenMutation
import com.raltalor.purple.android.catalog.SearchQuery
import com.raltalor.purple.android.catalog.SessionTokens
import com.raltalor.purple.android.catalog.SettingsQuery
import com.raltalor.purple.android.catalog.SubscriptionsQuery
import com.raltalor.purple.android.catalog.TaxonomiesQuery
import com.raltalor.purple.android.catalog.UnlockableContentsQuery
import com.raltalor.purple.android.catalog.UserQuery
import com.raltalor.purple.android.catalog.type.AssignmentMode
import com.raltalor.purple.android.catalog.type.SearchField

interface CatalogQueryProvider {
    /**
     * Takes the same two arguments as queryIssues, a ContentFilter and an after string, but
     * returns ContentListQuery instead of ContentsQuery.
     */
    fun queryContentList(
      filter: ContentFilter?,
      after: String?
    ): ContentListQuery
    fun queryIssues(
      filter: ContentFilter?,
      after: String?
    ): ContentsQuery
    /**
     * Takes only the refresh token and returns a mutation. exchangeTokens, by contrast, takes both
     * tokens and returns SessionTokens.
     */
    fun refreshAccessToken(refreshToken: String): RefreshTokenMutation
    /**
     * Every argument here is nullable except propertyFilter, so a caller must build a
     * PropertyFilter even when it sets nothing else.
     */
    fun queryContents(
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
        propertyFilter: PropertyFilter
    ): ContentsPageQuery

    /**
     * Has no sort list, no include flags beyond includeSettingCount, and no PropertyFilter.
     */
    fun querySettings(
        filter: SettingFilter?,
        first: Int?,
        after: String?,
        includeSettingCount: Boolean?,
    ): SettingsQuery

    /**
     * Phrase is the only required String. Pages and results each get their own sort list,
     * sortPages and sortResults, and contentFilter is the same ContentFilter type that
     * queryContents takes as its filter.
     */
    fun searchContents(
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
        propertyFilter: PropertyFilter
    ): SearchQuery

    /**
     * Carries two sets of list arguments. Filter, sort, first and after are typed for
     * publications. A second, content-prefixed set uses ContentFilter and ContentSort and has its
     * own first and after values.
     */
    fun queryPublications(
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
        propertyFilter: PropertyFilter
    ): PublicationsQuery

    fun querySubscriptionsByCodes(subscriptionCodes: List<String>): SubscriptionsQuery

    /**
     * AssignmentMode is nullable, so callers may pass no mode at all.
     */
    fun queryAssignments(assignmentMode: AssignmentMode?): AssignmentsQuery

    fun queryAppSettings(): AppSettingsQuery

    /**
     * Requires the access token as an argument, whereas queryAccount takes no arguments.
     */
    fun queryUser(accessToken: String): UserQuery

    /**
     * Takes the path as a list of segments rather than a single joined string.
     */
    fun queryPageByPath(pathSegments: List<String>): PageQuery
    /**
     * Takes two filters of different types: filter is an UnlockableContentsFilter, while
     * unlockableContentsFilter is a ContentFilter. maxUnlockableContents is a separate Int? from
     * first.
     */
    fun queryUnlockableContents(
        filter: UnlockableContentsFilter?,
        maxUnlockableContents: Int?,
        unlockableContentsFilter: ContentFilter?,
        first: Int?,
        after: String?,
        includeProductCount: Boolean?,
        includeContentCount: Boolean?,
    ): UnlockableContentsQuery

    fun queryProducts(
        filter: ProductFilter?,
        sort: List<ProductSort>?,
        first: Int?,
        after: String?,
        includeSubscriptionCount: Boolean?
    ): ProductsQuery
    fun queryMenus(
      filter: MenuFilter?,
      first: Int?,
      after: String?,
      includeMenuCount: Boolean?,
      includeItems: Boolean?
    ): MenusQuery
    /**
     * Both credentials are non-null Strings, unlike loginWithExternalToken, which takes a single
     * token.
     */
    fun login(
      username: String,
      password: String
    ): LoginMutation

    fun queryRedirects(
      filter: RedirectFilter?,
      first: Int?,
      after: String?,
      includeRedirectCount: Boolean?
    ): RedirectsQuery
    /**
     * Has a second paging pair, elementsFirst and elementsAfter, next to first and after, plus
     * includeElements among the include flags.
     */
    fun queryCollections(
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
      propertyFilter: PropertyFilter
    ): CollectionsQuery
    /**
     * Returns SessionTokens directly rather than an operation object, unlike refreshAccessToken.
     */
    fun exchangeTokens(
      accessToken: String,
      refreshToken: String
    ): SessionTokens

    fun loginWithExternalToken(externalToken: String): ExternalLoginMutation
    fun queryProduct(
      productId: String,
      includeSubscriptionCount: Boolean?,
      includeProductCount: Boolean?,
      includeBundledContent: Boolean?,
      includeResources: Boolean?,
      includeBlocks: Boolean?,
      includeHtml: Boolean?,
      includeSeoMetadata: Boolean?,
      includeContentCount: Boolean?,
      propertyFilter: PropertyFilter
    ): ProductQuery
    /**
     * Both the receipts list and consumeOptions are non-null.
     */
    fun consumeReceipts(
      receipts: List<Receipt>,
      consumeOptions: ConsumeOptions
    ): ConsumeReceiptsMutation
    fun queryAccount(): AccountQuery
    /**
     * Has two SEO flags: includeTaxonomySeoMetadata alongside the includeSeoMetadata used by the
     * content-related methods. Like queryPublications, it has content-prefixed filter, sort and
     * paging arguments.
     */
    fun queryTaxonomies(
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
        propertyFilter: PropertyFilter
    ): TaxonomiesQuery
}
