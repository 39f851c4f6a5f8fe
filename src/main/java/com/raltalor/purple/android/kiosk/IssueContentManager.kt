package com.raltalor.purple.android.kiosk

import app.catalog.db.IssueContent
import app.injection.ContentManager
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentType
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.content.ContentPackage
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.manager.database.Storage
import dispatchers.DispatcherProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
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
        emitAll(contentManager.download(contentPackage, content.url))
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
