package app.injection

import android.content.Context
import android.os.StatFs
import app.content.database.PackageDownload
import app.content.database.PackageDownloadSummary
import app.content.database.PackageFile
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.bundle.Index
import com.raltalor.purple.android.commons.bundle.Navigation
import com.raltalor.purple.android.commons.bundle.NavigationNode
import com.raltalor.purple.android.commons.bundle.Sharing
import com.raltalor.purple.android.config.SettingsManager
import com.raltalor.purple.android.content.ContentPackage
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.ChecksumType
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.content.manager.database.StorageType
import dispatchers.DispatcherProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import logging.Logging
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.zip.ZipInputStream
import com.raltalor.purple.android.R.string as StringIds

/**
 * Keeps content packages in storages: the app's internal files folder and the external folders
 * the device reports, the active one named in the settings. A package version lives in
 * `<storage>/<package id>/<version>/`; it is downloaded bundle by bundle from its manifest, each
 * bundle's files unpacked and checked against their SHA-256 checksums, and its download, bundles
 * and files are recorded in the content database.
 */
class ContentManager(
    private val context: Context,
    private val contentDatabase: ContentDatabase,
    private val okHttpClient: OkHttpClient,
    private val settingsManager: SettingsManager,
    private val dispatcherProvider: DispatcherProvider,
) {

    /**
     * A move in progress: [completed] of [total] packages are done.
     */
    data class MoveOperation(val total: Int, val completed: Int)

    /**
     * A package found in a storage, with the bytes its files take there.
     */
    data class StoredContent(val contentPackage: ContentPackage, val size: Long)

    /**
     * A download that stopped: recorded as FAILED with [failureCause].
     */
    class DownloadFailedException(val failureCause: DownloadFailureCause, cause: Throwable? = null) :
        IOException("Download failed: $failureCause", cause)

    private val downloads = contentDatabase.packageDownloadDao()
    private val bundles = contentDatabase.packageBundleDao()
    private val files = contentDatabase.packageFileRepository()
    private val storages = contentDatabase.storageRepository()

    private val storageChanges = MutableSharedFlow<Storage>(extraBufferCapacity = 1)

    /**
     * Emits each storage that is activated.
     */
    fun storageChanges(): Flow<Storage> = storageChanges.asSharedFlow()

    /**
     * The internal storage and each external one the device reports now, recorded in the
     * database.
     */
    suspend fun loadStorages(): List<Storage> = withContext(dispatcherProvider.io) {
        val internal = Storage(INTERNAL_STORAGE_ID, File(context.filesDir, CONTENT_FOLDER).path, StorageType.INTERNAL)
        // An entry is null while its volume is not available.
        val external = context.getExternalFilesDirs(null).filterNotNull().map {
            val path = File(it, CONTENT_FOLDER).path
            Storage(path, path, StorageType.EXTERNAL)
        }
        (listOf(internal) + external).onEach { storages.replaceStorage(it) }
    }

    /**
     * The storages available now (see [loadStorages]).
     */
    suspend fun getStorages(): List<Storage> = loadStorages()

    suspend fun findStorage(id: String): Storage? = getStorages().firstOrNull { it.id == id }

    suspend fun getInternalStorage(): Storage = getStorages().first { it.type == StorageType.INTERNAL }

    /**
     * The storage named in the settings, or the internal one when none is named or it is gone.
     */
    suspend fun getActiveStorage(): Storage =
        settingsManager.getString(StringIds.storageId, null)?.let { findStorage(it) } ?: getInternalStorage()

    /**
     * True when the storage named in the settings is gone.
     */
    suspend fun isChosenStorageMissing(): Boolean =
        settingsManager.getString(StringIds.storageId, null)?.let { findStorage(it) == null } ?: false

    /**
     * True while no storage is named in the settings, the storage hint is on and an external
     * storage is there.
     */
    suspend fun isStorageHintDue(): Boolean =
        settingsManager.getString(StringIds.storageId, null) == null &&
            settingsManager.getBoolean(StringIds.BUTTON_SHOW_STORAGE_HINT, true) &&
            getStorages().any { it.type == StorageType.EXTERNAL }

    /**
     * Makes [storage] the one new downloads go to; false when it is not available.
     */
    suspend fun activateStorage(storage: Storage): Boolean {
        findStorage(storage.id) ?: return false
        settingsManager[StringIds.storageId] = storage.id
        storageChanges.emit(storage)
        return true
    }

    /**
     * Free bytes in [storage].
     */
    suspend fun getAvailableBytes(storage: Storage): Long = withContext(dispatcherProvider.io) {
        File(storage.path).mkdirs()
        StatFs(storage.path).availableBytes
    }

    /**
     * The recorded packages of [downloadableIssueService] that are in [storage].
     */
    suspend fun getContentInStorage(downloadableIssueService: DownloadableIssueService, storage: Storage): List<StoredContent> =
        withContext(dispatcherProvider.io) {
            downloadableIssueService.getContentPackages()
                .map { packageFolder(storage, it) to it }
                .filter { (folder, _) -> folder.isDirectory }
                .map { (folder, contentPackage) -> StoredContent(contentPackage, folder.walk().filter { it.isFile }.sumOf { it.length() }) }
        }

    suspend fun getContentUsagesInStorage(downloadableIssueService: DownloadableIssueService, storage: Storage): List<Pair<ContentPackage, Long>> =
        getContentInStorage(downloadableIssueService, storage).map { it.contentPackage to it.size }

    /**
     * Moves each package to [storage], emitting the progress after each one.
     */
    fun move(contentPackages: List<ContentPackage>, storage: Storage): Flow<MoveOperation> = flow {
        contentPackages.forEachIndexed { index, contentPackage ->
            val source = findPackageStorage(contentPackage)
            if (source != null && source.id != storage.id) {
                val from = packageFolder(source, contentPackage)
                val to = packageFolder(storage, contentPackage)
                to.deleteRecursively()
                from.copyRecursively(to)
                deleteFolder(from)
            }
            emit(MoveOperation(contentPackages.size, index + 1))
        }
    }.flowOn(dispatcherProvider.io)

    /**
     * Deletes every package in [storage], files and download records.
     */
    suspend fun deleteContent(downloadableIssueService: DownloadableIssueService, storage: Storage) {
        getContentInStorage(downloadableIssueService, storage).forEach { deletePackage(it.contentPackage) }
    }

    /**
     * Deletes the package's files from every storage and its download record.
     */
    suspend fun deletePackage(contentPackage: ContentPackage) = withContext(dispatcherProvider.io) {
        getStorages().forEach { deleteFolder(packageFolder(it, contentPackage)) }
        downloads.deleteDownload(contentPackage.id, contentPackage.version)
    }

    /**
     * All downloads, the most recently downloaded or opened first.
     */
    suspend fun getDownloads(): List<PackageDownload> = downloads.getAllDownloads()

    suspend fun getDownload(contentPackage: ContentPackage): PackageDownload? =
        downloads.findDownload(contentPackage.id, contentPackage.version)

    fun observeDownloads(): Flow<List<PackageDownloadSummary>> = downloads.observeDownloads()

    /**
     * Counts the package as used now, for every version of it.
     */
    suspend fun markOpened(packageId: String) = downloads.updateUpdatedAt(packageId, System.currentTimeMillis())

    /**
     * Asks a running download to stop after the bundle it is on; [download] goes on with it.
     */
    suspend fun pause(contentPackage: ContentPackage) = downloads.setPaused(contentPackage.id, contentPackage.version, true)

    /**
     * Downloads the package described by the manifest at [manifestUrl] into the storage that
     * holds it already, else the active one, skipping bundles whose files are already valid.
     * Emits the progress in percent after each bundle. Returns early when paused. A network error,
     * too little space or a file that fails its check is recorded and thrown as a
     * [DownloadFailedException]. A new download is recorded with [groupKey] (the item it belongs to).
     */
    fun download(contentPackage: ContentPackage, manifestUrl: String, groupKey: String? = null): Flow<Int> = flow {
        val (id, version) = contentPackage
        val folder = packageFolder(findPackageStorage(contentPackage) ?: getActiveStorage(), contentPackage)
        if (downloads.findDownload(id, version) == null) {
            downloads.insertDownload(PackageDownload(id, version, System.currentTimeMillis(), DownloadState.QUEUED, null, false, 0, 0, groupKey))
        }
        downloads.setPaused(id, version, false)
        try {
            val packageBundles = recordManifest(contentPackage, manifestUrl, folder)
            val pending = packageBundles.filter { (_, bundleFiles) -> bundleFiles.any { it.state != FileState.VALID } }
            folder.mkdirs()
            val required = pending.sumOf { (bundle, bundleFiles) -> bundle.size + bundleFiles.sumOf { it.size } }
            if (StatFs(folder.path).availableBytes < required) {
                throw fail(contentPackage, DownloadFailureCause.INSUFFICIENT_SPACE)
            }
            downloads.updateState(id, version, DownloadState.DOWNLOADING)
            val total = packageBundles.sumOf { it.first.size }
            var done = total - pending.sumOf { it.first.size }
            for ((bundle, bundleFiles) in pending) {
                if (downloads.findDownload(id, version)?.paused == true) {
                    downloads.updateState(id, version, DownloadState.QUEUED)
                    return@flow
                }
                val archive = File(folder, bundle.fileName)
                get(bundle.url!!).use { body -> archive.outputStream().use { body.byteStream().copyTo(it) } }
                unpack(archive, folder, bundleFiles)
                archive.delete()
                if (!check(folder, bundleFiles)) {
                    throw fail(contentPackage, DownloadFailureCause.CORRUPT)
                }
                done += bundle.size
                val progress = (done * 100 / total).toInt()
                downloads.updateProgress(id, version, progress)
                emit(progress)
            }
            downloads.updateState(id, version, DownloadState.COMPLETED)
            downloads.updateUpdatedAt(id, System.currentTimeMillis())
        } catch (e: DownloadFailedException) {
            throw e
        } catch (e: IOException) {
            logger.warn(e) { "Download of $contentPackage failed" }
            throw fail(contentPackage, DownloadFailureCause.NETWORK, e)
        }
    }.flowOn(dispatcherProvider.io)

    /**
     * The content bundle of a completed package, read from its index (the package's metadata
     * file); null when the package is not downloaded.
     */
    suspend fun getContentBundle(contentPackage: ContentPackage): ContentBundle? = withContext(dispatcherProvider.io) {
        if (getDownload(contentPackage)?.state != DownloadState.COMPLETED) return@withContext null
        val storage = findPackageStorage(contentPackage) ?: return@withContext null
        val folder = packageFolder(storage, contentPackage)
        val indexFile = files.getPackageFiles(contentPackage.id, contentPackage.version).firstOrNull { it.isMetadataFile }
            ?: return@withContext null
        val json = JSONObject(File(folder, indexFile.path).readText())
        val contents = json.getJSONArray("contents")
        val nodes = json.optJSONArray("navigation")
        ContentBundle(Index((0 until contents.length()).map { pageIndex ->
            val page = contents.getJSONObject(pageIndex)
            Content(
                id = page.getString("id"),
                alias = page.optString("alias").ifEmpty { null },
                pageLabel = page.optString("pageLabel").ifEmpty { null },
                pageIndex = pageIndex,
                pageNumber = pageIndex + 1,
                titles = page.optString("title").ifEmpty { null }?.let { mapOf("" to it) },
                sections = page.optString("section").ifEmpty { null }?.let { mapOf("" to it) },
                isPreviewContent = page.optBoolean("previewContent"),
                isPlaceholder = false,
                targetUrl = File(folder, page.getString("url")).toURI().toString(),
                isExcludeFromPaging = page.optBoolean("excludeFromPaging"),
                thumbnailUrl = page.optString("thumbnailUrl").ifEmpty { null }?.let { File(folder, it).toURI().toString() },
                sharing = page.optJSONObject("sharing")?.let { Sharing(it.optString("text").ifEmpty { null }, it.optString("externalUrl").ifEmpty { null }) },
                customData = page.optJSONObject("customData")?.toString(),
                contentsFitStrategy = page.optString("contentsFitStrategy").ifEmpty { null },
            )
        }), nodes?.let {
            Navigation((0 until it.length()).map { i ->
                val node = it.getJSONObject(i)
                NavigationNode(
                    pageId = node.optString("pageId").ifEmpty { null },
                    pageAlias = node.optString("pageAlias").ifEmpty { null },
                    titles = node.optString("title").ifEmpty { null }?.let { title -> mapOf("" to title) },
                    sections = node.optString("section").ifEmpty { null }?.let { section -> mapOf("" to section) },
                    shortTitle = node.optString("shortTitle").ifEmpty { null },
                    descriptions = node.optString("description").ifEmpty { null }?.let { description -> mapOf("" to description) },
                    iconUrl = node.optString("iconUrl").ifEmpty { null }?.let { icon -> File(folder, icon).toURI().toString() },
                )
            })
        })
    }

    /** The file at [path] (relative to the package) of a stored package; null when it is not stored. */
    suspend fun getContentFile(contentPackage: ContentPackage, path: String): File? =
        findPackageStorage(contentPackage)?.let { File(packageFolder(it, contentPackage), path) }

    private suspend fun findPackageStorage(contentPackage: ContentPackage): Storage? =
        getStorages().firstOrNull { packageFolder(it, contentPackage).isDirectory }

    private fun packageFolder(storage: Storage, contentPackage: ContentPackage) =
        File(storage.path, "${contentPackage.id}/${contentPackage.version}")

    /**
     * Deletes the package folder, and the package's folder above it once no version is left.
     */
    private fun deleteFolder(folder: File) {
        folder.deleteRecursively()
        folder.parentFile?.delete()
    }

    private fun fail(contentPackage: ContentPackage, failureCause: DownloadFailureCause, cause: Throwable? = null): DownloadFailedException {
        downloads.markFailed(contentPackage.id, contentPackage.version, failureCause)
        return DownloadFailedException(failureCause, cause)
    }

    private fun get(url: String): ResponseBody {
        val response = okHttpClient.newCall(Request.Builder().url(url).build()).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IOException("HTTP ${response.code} for $url")
        }
        return response.body!!
    }

    /**
     * Records the manifest's bundles and files. A file keeps its VALID state while it is still on
     * disk, so a resumed download skips its bundle.
     */
    private fun recordManifest(contentPackage: ContentPackage, manifestUrl: String, folder: File): List<Pair<PackageBundle, List<PackageFile>>> {
        val manifest = JSONObject(get(manifestUrl).use { it.string() })
        val recorded = files.getPackageFiles(contentPackage.id, contentPackage.version).associateBy { it.bundleId to it.path }
        val bundleArray = manifest.getJSONArray("bundles")
        return (0 until bundleArray.length()).map { i ->
            val entry = bundleArray.getJSONObject(i)
            val fileName = entry.getString("fileName")
            val bundle = PackageBundle(
                entry.getString("id"), fileName, entry.getLong("size"), contentPackage.id, contentPackage.version,
                manifestUrl.toHttpUrl().resolve(fileName).toString(),
            )
            bundles.insertBundle(bundle)
            val fileArray = entry.getJSONArray("files")
            bundle to (0 until fileArray.length()).map { j ->
                val file = fileArray.getJSONObject(j)
                val path = file.getString("path")
                val valid = recorded[bundle.id to path]?.state == FileState.VALID && File(folder, path).isFile
                PackageFile(
                    bundle.id, path, file.getLong("size"), if (valid) FileState.VALID else FileState.PENDING, 0,
                    file.optBoolean("metadata"), file.getString("sha256"), ChecksumType.SHA256,
                ).also { files.replaceFile(it) }
            }
        }
    }

    /**
     * Unpacks the bundle's own files from [archive] into [folder].
     */
    private fun unpack(archive: File, folder: File, bundleFiles: List<PackageFile>) {
        val paths = bundleFiles.map { it.path }.toSet()
        ZipInputStream(archive.inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.filter { it.name in paths }.forEach { entry ->
                File(folder, entry.name).apply { parentFile?.mkdirs() }.outputStream().use { zip.copyTo(it) }
            }
        }
    }

    /**
     * Checks each file against its checksum and records the outcome; true when all are valid.
     */
    private fun check(folder: File, bundleFiles: List<PackageFile>): Boolean = bundleFiles.map { packageFile ->
        val file = File(folder, packageFile.path)
        val valid = file.isFile && (packageFile.checksumType == ChecksumType.NONE || sha256(file) == packageFile.checksum)
        files.updateFileState(packageFile.bundleId, packageFile.path, if (valid) FileState.VALID else FileState.INVALID)
        valid
    }.all { it }

    private fun sha256(file: File): String =
        MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }

    companion object : Logging() {
        const val INTERNAL_STORAGE_ID = "internal"
        const val CONTENT_FOLDER = "content"
    }
}
