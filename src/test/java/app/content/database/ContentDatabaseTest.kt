/*
 * Tests the content database with Robolectric: package downloads and their state changes,
 * including a download list observed as a flow; storages replaced by id; and the bundles and files
 * of package versions. Each test makes its DAO calls on the IO dispatcher, and the database is
 * closed after each test.
 */
package app.content.database

import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.ChecksumType
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.content.manager.database.StorageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContentDatabaseTest {

    private val database = ContentDatabase.create(RuntimeEnvironment.getApplication())

    @After
    fun close() = database.close()

    /**
     * A download of "pkg" whose updatedAt is version * 100 (version 1 gives 100). It starts with
     * no failure cause, not paused, and with zero failures and zero progress.
     */
    private fun download(version: Int, state: DownloadState) =
        PackageDownload("pkg", version, version * 100L, state, null, false, 0, 0, null)

    @Test
    fun `tracks package downloads`() = runBlocking(Dispatchers.IO) {
        val downloads = database.packageDownloadDao()
        downloads.insertDownload(download(1, DownloadState.DOWNLOADING))
        downloads.insertDownload(download(2, DownloadState.COMPLETED))
        // Inserting an existing package and version returns -1 and leaves the row as it was, still
        // DOWNLOADING, as the requeue below shows.
        assertEquals(-1, downloads.insertDownload(download(1, DownloadState.QUEUED)))

        // The channel is unlimited so the collector never suspends while the test waits. Each
        // emitted list is reduced to its group keys.
        val observed = Channel<List<String?>>(Channel.UNLIMITED)
        val observer = launch { downloads.observeDownloads().collect { list -> observed.send(list.map { it.groupKey }) } }
        // The first emission is the current table: two downloads, neither with a group key.
        assertEquals(listOf(null, null), withTimeout(10_000) { observed.receive() })
        // The write makes the flow emit again, now with g on version 2 only.
        downloads.updateGroupKey("pkg", 2, "g")
        assertEquals(listOf("g", null), withTimeout(10_000) { observed.receive() })
        // The observer is cancelled so the later writes send nothing more into the channel.
        observer.cancel()

        // Version 1, still DOWNLOADING, is set back to QUEUED.
        downloads.requeueDownloading()
        assertEquals(DownloadState.QUEUED, downloads.findDownload("pkg", 1)!!.state)
        // After two failures, the last cause (NETWORK) is the one kept, the failure count reaches
        // 2 and the paused flag is set.
        downloads.markFailed("pkg", 1, DownloadFailureCause.INSUFFICIENT_SPACE)
        downloads.markFailed("pkg", 1, DownloadFailureCause.NETWORK)
        assertEquals(
            PackageDownload("pkg", 1, 100, DownloadState.FAILED, DownloadFailureCause.NETWORK, true, 2, 0, null),
            downloads.findDownload("pkg", 1)
        )
        // After these four updates the failure cause is null again, the flag is cleared, progress
        // is 40 and the failure count stays 2.
        downloads.updateState("pkg", 1, DownloadState.DOWNLOADING)
        downloads.setPaused("pkg", 1, false)
        downloads.updateProgress("pkg", 1, 40)
        // Only the package is given, so 500 is set on both versions, as the assertion below
        // checks.
        downloads.updateUpdatedAt("pkg", 500)
        assertEquals(
            PackageDownload("pkg", 1, 500, DownloadState.DOWNLOADING, null, false, 2, 40, null),
            downloads.findDownload("pkg", 1)
        )
        assertEquals(listOf(500L, 500L), downloads.getAllDownloads().map { it.updatedAt })
        // A version that was never inserted gives null.
        assertNull(downloads.findDownload("pkg", 3))
    }

    @Test
    fun `keeps storages`() = runBlocking(Dispatchers.IO) {
        val storages = database.storageRepository()
        storages.replaceStorage(Storage("internal", "/data/content", StorageType.INTERNAL))
        storages.replaceStorage(Storage("sd", "/mnt/sd", StorageType.EXTERNAL))
        // Replacing by the same id sd keeps two storages, with sd now pointing at the newer path.
        storages.replaceStorage(Storage("sd", "/mnt/sd2", StorageType.EXTERNAL))

        assertEquals(listOf("internal", "sd"), storages.getAllStorages().map { it.id })
        assertEquals("/mnt/sd2", storages.getStorageById("sd")!!.path)
        assertNull(storages.getStorageById("usb"))
    }

    @Test
    fun `keeps the bundles and files of package versions`() = runBlocking(Dispatchers.IO) {
        val bundles = database.packageBundleDao()
        val files = database.packageFileRepository()
        // The suspending and blocking inserts write to the same table; both bundles are read back
        // below.
        bundles.insertBundleSuspend(PackageBundle("b1", "b1.zip", 10, "pkg", 1, null))
        bundles.insertBundle(PackageBundle("b2", "b2.zip", 20, "pkg", 1, null))
        // b2 again, with a size and URL: the insert replaces the row, so its URL is read back.
        bundles.insertBundle(PackageBundle("b2", "b2.zip", 25, "pkg", 1, "http://localhost/b2.zip"))
        // b3 belongs to version 2, so it is not among version 1's bundles.
        bundles.insertBundle(PackageBundle("b3", "b3.zip", 30, "pkg", 2, null))
        // Two files built with the same arguments compare equal. The metadata flag is true only
        // for .json paths.
        fun file(bundle: String, path: String, state: FileState) =
            PackageFile(bundle, path, 5, state, 0, path.endsWith(".json"), "abc", ChecksumType.SHA256)
        files.replaceFile(file("b1", "index.json", FileState.PENDING))
        files.replaceFile(file("b2", "pages/1.html", FileState.PENDING))
        // Same bundle and path, so one row is left, now VALID.
        files.replaceFile(file("b2", "pages/1.html", FileState.VALID))
        files.replaceFile(file("b3", "pages/2.html", FileState.PENDING))
        files.updateFileState("b1", "index.json", FileState.INVALID)

        assertEquals(listOf("b1", "b2"), bundles.getBundlesByPackage("pkg", 1).map { it.id })
        assertEquals("http://localhost/b2.zip", bundles.getBundleById("b2")!!.url)
        // Version 1's files come from b1 and b2, with b1's file showing the INVALID update.
        assertEquals(
            listOf(file("b1", "index.json", FileState.INVALID), file("b2", "pages/1.html", FileState.VALID)),
            files.getPackageFiles("pkg", 1)
        )
        // The async query gives the same list as the blocking one.
        assertEquals(files.getPackageFiles("pkg", 2), files.getPackageFilesAsync("pkg", 2))
        assertEquals(listOf(true, false), files.getPackageFileInfos("pkg", 1).map { it.isMetadataFile })
        // With pages/% the query matches pages/1.html but leaves out index.json.
        assertEquals(listOf("pages/1.html"), files.getPackageFilesByPath("pkg", 1, "pages/%").map { it.path })
    }
}
