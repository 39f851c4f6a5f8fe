package com.raltalor.purple.android.kiosk

import app.catalog.db.IssueContent
import app.catalog.model.CatalogIssueState
import app.catalog.model2.IssueVersion
import app.content.database.PackageDownload
import app.injection.ContentManager
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentType
import com.raltalor.purple.android.catalog.graphql.CatalogIssueInstallState
import com.raltalor.purple.android.catalog.graphql.CatalogIssueStateError
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.content.ContentPackage
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.manager.database.Storage
import dispatchers.DispatcherProvider
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import java.io.File
import java.io.IOException

/**
 * Keeps the downloaded content of issues. The catalog server lists an issue's contents at
 * `issues/<issue id>.json` (id, url, contentLength, type); they are recorded in the catalog
 * database, and the issue's package (its PACKAGE content, whose id is the package id) is
 * downloaded through [ContentManager]. The catalog repository hands deleted and local issues to
 * it.
 */
class IssueContentManager(
    private val contentManager: ContentManager,
    private val catalogDatabase: CatalogDatabase,
    private val okHttpClient: OkHttpClient,
    private val serverUrl: String,
    private val issueCleanupManager: IssueCleanupManager,
    private val dispatcherProvider: DispatcherProvider,
) {

    suspend fun getInternalStorage(): Storage = contentManager.getInternalStorage()

    /**
     * Downloads (or resumes) the issue's package, emitting the progress in percent; once it is
     * complete, old issues are cleaned up. Fails as [ContentManager.download] does.
     */
    fun download(issueId: String, version: Int): Flow<Int> = flow {
        val content = loadContents(issueId).first { it.type == CatalogIssueContentType.PACKAGE }
        val contentPackage = ContentPackage(content.id, version)
        emitAll(contentManager.download(contentPackage, content.url, issueId))
        if (contentManager.getDownload(contentPackage)?.state == DownloadState.COMPLETED) {
            issueCleanupManager.cleanup()
        }
    }

    suspend fun pause(issueId: String, version: Int) {
        packageIds(issueId).forEach { contentManager.pause(ContentPackage(it, version)) }
    }

    /**
     * The downloaded issue's content bundle; null when it is not downloaded.
     */
    suspend fun getContentBundle(issueId: String, version: Int): ContentBundle? =
        packageIds(issueId).firstNotNullOfOrNull { contentManager.getContentBundle(ContentPackage(it, version)) }

    /** The file at [path] in the issue's downloaded package; null when it is not downloaded. */
    suspend fun getContentFile(issueId: String, version: Int, path: String): File? =
        packageIds(issueId).firstNotNullOfOrNull { contentManager.getContentFile(ContentPackage(it, version), path) }

    /**
     * The issue and version of each download, the most recently downloaded or opened first.
     */
    suspend fun getLocalIssues(): List<IssueVersion> =
        contentManager.getDownloads().mapNotNull { download -> download.groupKey?.let { IssueVersion(it, download.packageVersion) } }

    /**
     * The state of the issue's download in [version]; NOT_INSTALLED when it has none.
     */
    suspend fun getIssueState(issueId: String, version: Int): CatalogIssueState =
        packageIds(issueId).firstNotNullOfOrNull { contentManager.getDownload(ContentPackage(it, version)) }.toIssueState(issueId)

    /**
     * The issue's state (see [getIssueState]), again on every change of the downloads.
     */
    fun observeIssueState(issueId: String, version: Int): Flow<CatalogIssueState> =
        contentManager.observeDownloads().map { getIssueState(issueId, version) }.distinctUntilChanged()

    private fun PackageDownload?.toIssueState(issueId: String): CatalogIssueState {
        val installState = when {
            this == null -> CatalogIssueInstallState.NOT_INSTALLED
            state == DownloadState.COMPLETED -> CatalogIssueInstallState.INSTALLED
            else -> CatalogIssueInstallState.PARTIALLY_INSTALLED
        }
        val downloading = this != null && !paused && (state == DownloadState.QUEUED || state == DownloadState.DOWNLOADING)
        val error = when (this?.failureCause.takeIf { this?.state == DownloadState.FAILED }) {
            null -> null
            DownloadFailureCause.NETWORK -> CatalogIssueStateError.NETWORK
            DownloadFailureCause.INSUFFICIENT_SPACE -> CatalogIssueStateError.INSUFFICIENT_SPACE
            DownloadFailureCause.CORRUPT -> CatalogIssueStateError.CORRUPT
        }
        val progress = if (this?.state == DownloadState.COMPLETED) 100 else this?.progress ?: 0
        return CatalogIssueState(issueId, installState, false, downloading, progress, error)
    }

    suspend fun markOpened(contentId: String) = contentManager.markOpened(contentId)

    /**
     * Deletes every downloaded version of the issue's packages and forgets its contents.
     */
    suspend fun deleteIssue(issueId: String) {
        val contents = withContext(dispatcherProvider.io) { catalogDatabase.issueContentDao().getIssueContentsByIssueId(issueId) }
        val ids = contents.map { it.id }.toSet()
        contentManager.getDownloads().filter { it.packageId in ids }
            .forEach { contentManager.deletePackage(ContentPackage(it.packageId, it.packageVersion)) }
        withContext(dispatcherProvider.io) { catalogDatabase.issueContentDao().deleteContents(contents) }
    }

    private suspend fun packageIds(issueId: String): List<String> = withContext(dispatcherProvider.io) {
        catalogDatabase.issueContentDao().getIssueContentsByIssueId(issueId)
            .filter { it.type == CatalogIssueContentType.PACKAGE }.map { it.id }
    }

    /**
     * Reads the issue's contents from the server and records them.
     */
    private suspend fun loadContents(issueId: String): List<IssueContent> = withContext(dispatcherProvider.io) {
        val server = serverUrl.toHttpUrl()
        val url = server.resolve("issues/$issueId.json")!!
        val text = okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            response.body!!.string()
        }
        val array = JSONArray(text)
        (0 until array.length()).map { i ->
            val content = array.getJSONObject(i)
            IssueContent(
                content.getString("id"), server.resolve(content.getString("url")).toString(), content.getLong("contentLength"),
                CatalogIssueContentType.valueOf(content.getString("type")), issueId, null,
            ).also { catalogDatabase.issueContentDao().upsert(it) }
        }
    }
}
