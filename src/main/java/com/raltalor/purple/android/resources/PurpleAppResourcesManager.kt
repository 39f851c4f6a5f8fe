package com.raltalor.purple.android.resources

import android.app.Application
import com.raltalor.purple.android.config.AppConfigManager
import dispatchers.DispatcherProvider
import java.io.File
import java.util.zip.ZipInputStream
import kotlinx.coroutines.withContext
import logging.Logging
import okhttp3.OkHttpClient
import okhttp3.Request
import persistence.PersistentDataService

/**
 * Keeps the app's resources package (the zip named by the server's resources config) unpacked in
 * the app's files, fetching it again when the server reports a newer one.
 */
class PurpleAppResourcesManager(
    private val application: Application,
    private val appConfigManager: AppConfigManager,
    private val persistentDataService: PersistentDataService,
    private val okHttpClient: OkHttpClient,
    private val dispatcherProvider: DispatcherProvider,
) {

    private val resourcesDir: File
        get() = File(application.filesDir, "resources")

    /**
     * Fetches the package when it is newer than the one kept, or always with [force]. A failed
     * fetch is logged and keeps the resources there are.
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun checkResources(force: Boolean) {
        val config = appConfigManager.appConfig?.resourcesConfig ?: return
        val kept = persistentDataService.getString(KEY_LAST_MODIFIED, null)?.toLongOrNull() ?: 0L
        if (!force && config.lastModified <= kept) {
            return
        }
        withContext(dispatcherProvider.io) {
            try {
                okHttpClient.newCall(Request.Builder().url(config.url).build()).execute().use { response ->
                    check(response.isSuccessful) { "HTTP ${response.code}" }
                    unpack(ZipInputStream(response.body!!.byteStream()))
                }
                persistentDataService.putString(KEY_LAST_MODIFIED, config.lastModified.toString())
            } catch (e: Exception) {
                logger.warn(e) { "Resources ${config.url} not fetched" }
            }
        }
    }

    fun exists(path: String): Boolean = File(resourcesDir, path).isFile

    private fun unpack(zip: ZipInputStream) {
        val root = resourcesDir.canonicalFile
        generateSequence { zip.nextEntry }.filterNot { it.isDirectory }.forEach { entry ->
            val file = File(root, entry.name).canonicalFile
            file.parentFile?.mkdirs()
            file.outputStream().use { zip.copyTo(it) }
        }
    }

    companion object : Logging() {
        private const val KEY_LAST_MODIFIED = "resources_last_modified"
    }
}
