package com.raltalor.purple.android.ui.web

import services.AccountService
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.entitlement.AuthHelper
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.IssueCleanupManager
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.kiosk.purchases.KioskPurchasesManager
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager
import com.raltalor.purple.android.presenter.storytelling.sharing.SharingManager
import com.raltalor.purple.android.resources.PurpleAppResourcesManager
import com.raltalor.purple.android.tracking.TrackingManager
import dispatchers.DispatcherProvider
import app.injection.DownloadableIssueService
import kotlinx.coroutines.CoroutineScope
import metadata.MetadataManager

/**
 * Bundles every service the web view layer uses into one immutable holder. All properties are
 * non-null with no defaults, so each must be supplied at construction. As a data class, equals and
 * hashCode compare all nineteen properties: two contexts are equal only when every service
 * compares equal. copy() replaces a single dependency and keeps the other references unchanged.
 */
data class PurpleWebViewContext(
    val accountService: AccountService,
    val actionUrlManager: ActionUrlManager,
    val appResourcesManager: PurpleAppResourcesManager,
    val connectivityService: ConnectivityService,
    val consentManagementPlatform: ConsentManagementPlatform,
    val dispatcherProvider: DispatcherProvider,
    val downloadableIssueService: DownloadableIssueService,
    val entitlementManager: EntitlementManager,
    val graphQLCatalogRepository: GraphQLCatalogRepository,
    val issueCleanupManager: IssueCleanupManager,
    val issueContentManager: IssueContentManager,
    val kioskContext: KioskContext,
    val kioskPurchasesManager: KioskPurchasesManager,
    val metadataManager: MetadataManager,
    val subscriptionCodesManager: SubscriptionCodesManager,
    val trackingManager: TrackingManager,
    val sharingManager: SharingManager,
    val authHelper: AuthHelper,
    val appCoroutineScope: CoroutineScope
)
