/*
 * Runs issue downloads end to end against a local catalog server started from a stub folder, with
 * real content and catalog databases built on the Robolectric application. Each test drives
 * IssueContentManager, whose downloads report progress as a flow, and then checks the result
 * through ContentManager, the package file repository and DownloadableIssueService. Downloads,
 * storage moves and cleanup share one ContentManager and one SettingsManager, so a setting a test
 * changes applies to every download after it. Every server started here is collected so that close
 * can stop it, along with both databases.
 */
package com.raltalor.purple.android.kiosk

import app.injection.ContentManager
import app.injection.DownloadableIssueService
import catalogserver.CatalogServer
import com.raltalor.purple.android.R
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.config.SettingsManager
import com.raltalor.purple.android.content.ContentPackage
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import com.raltalor.purple.android.content.manager.database.StorageType
import com.raltalor.purple.android.ui.settings.loadContentPackages
import com.raltalor.purple.android.ui.settings.storageUsageInfos
import dispatchers.DefaultDispatcherProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.net.URI
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IssueContentManagerTest {

    @get:Rule
    val temporaryFolder = TemporaryFolder()

    private val application = RuntimeEnvironment.getApplication()
    private val contentDatabase = ContentDatabase.create(application)
    private val catalogDatabase = CatalogDatabase.create(application)
    private val settingsManager = SettingsManager(application)
    /**
     * Every catalog server a test starts, including the one behind issues, so close can stop all
     * of them.
     */
    private val servers = mutableListOf<CatalogServer>()
    private val contentManager = ContentManager(application, contentDatabase, OkHttpClient(), settingsManager, DefaultDispatcherProvider())
    /**
     * Every IssueContentManager built here gets this cleanup manager, which reads the cleanup
     * amount from the same settingsManager the tests change.
     */
    private val cleanupManager = IssueCleanupManager(application, settingsManager, contentManager)
    private val downloadableIssueService = DownloadableIssueService(contentDatabase)
    /**
     * The default manager, serving the stub folder unchanged; a test that needs altered packages
     * builds its own through issueContentManager.
     */
    private val issues = issueContentManager(Paths.get("stubs/catalog-server"))

    init {
        // Reports the root filesystem with free and available blocks so downloads pass the space
        // check; the checksum test registers it again with none.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000)
    }

    @After
    fun close() {
        servers.forEach { it.stop() }
        contentDatabase.close()
        catalogDatabase.close()
    }

    /**
     * Port 0 lets the system pick a free port, which the returned manager then uses as its base
     * URL; the server joins servers so it is stopped after the test.
     */
    private fun issueContentManager(serverFolder: Path): IssueContentManager {
        val server = CatalogServer.start(0, serverFolder).also { servers += it }
        return IssueContentManager(
            contentManager, catalogDatabase, OkHttpClient(), "http://127.0.0.1:${server.port()}/", cleanupManager, DefaultDispatcherProvider(),
        )
    }

    /**
     * Runs a suspending call on the IO dispatcher and blocks the test thread until it returns or
     * throws, so exceptions reach assertThrows unchanged.
     */
    private fun <T> call(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Downloads version 1 of the issue and collects every progress value the flow emits.
     */
    private fun download(issueId: String) = call { issues.download(issueId, 1).toList() }.also {
        // Robolectric's clock stands still; the downloads must differ in age.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
    }

    /**
     * The stored download record of version 1, or null when none exists, as after deleteIssue or
     * cleanup.
     */
    private fun state(issueId: String) = call { contentManager.getDownload(ContentPackage(issueId, 1)) }

    @Test
    fun `downloads an issue with progress, records its files and reads its bundle back`() {
        val progress = download("issue-news-1")

        // The stub issue yields exactly two progress emissions, the last one 100.
        assertEquals(2, progress.size)
        assertEquals(100, progress.last())
        assertEquals(DownloadState.COMPLETED, state("issue-news-1")!!.state)
        val files = call { contentDatabase.packageFileRepository().getPackageFiles("issue-news-1", 1) }
        assertEquals(listOf("imprint.html", "index.json", "page2.html", "page3.html", "pages/page1.html", "pages/page1.pdf"), files.map { it.path }.sorted())
        assertTrue(files.all { it.state == FileState.VALID })
        // Contents keep the index's order, so findContentByPageIndex(1) gives the second page, and
        // the back page's targetUrl is a file URI that can be read directly.
        val index = call { issues.getContentBundle("issue-news-1", 1) }!!.index
        assertEquals(listOf("cover", "inside", "back", "imprint"), index.contents.map { it.alias })
        assertEquals("issue-news-1-p2", index.findContentByPageIndex(1)!!.id)
        assertTrue(File(URI(index.findContentByAlias("back")!!.targetUrl!!)).readText().contains("Page 3"))
    }

    @Test
    fun `pauses after a bundle and resumes, a server gone mid-download fails with the network cause`() {
        // Pausing inside the first emission ends the flow after one value; the record stays QUEUED
        // with paused set, and no bundle can be read yet.
        val paused = call { issues.download("issue-news-1", 1).onEach { issues.pause("issue-news-1", 1) }.toList() }

        assertEquals(1, paused.size)
        assertEquals(DownloadState.QUEUED, state("issue-news-1")!!.state)
        assertTrue(state("issue-news-1")!!.paused)
        assertNull(call { issues.getContentBundle("issue-news-1", 1) })
        // The resumed download emits a single value, 100.
        assertEquals(listOf(100), download("issue-news-1"))
        assertEquals(DownloadState.COMPLETED, state("issue-news-1")!!.state)

        call { issues.deleteIssue("issue-news-1") }
        assertNull(state("issue-news-1"))
        // servers.single() is the server behind issues, the only one this test starts; stopping it
        // during the first emission makes the download fail, and both the exception and the stored
        // record carry NETWORK.
        val failure = assertThrows(ContentManager.DownloadFailedException::class.java) {
            call { issues.download("issue-news-1", 1).onEach { servers.single().stop() }.toList() }
        }
        assertEquals(DownloadFailureCause.NETWORK, failure.failureCause)
        assertEquals(DownloadState.FAILED, state("issue-news-1")!!.state)
        assertEquals(DownloadFailureCause.NETWORK, state("issue-news-1")!!.failureCause)
    }

    @Test
    fun `a package whose checksum does not match is corrupt, one without room fails for space`() {
        val folder = temporaryFolder.newFolder()
        // A copy of the stub folder in which issue-news-2's zip is overwritten by
        // issue-travel-1's, so the package served for issue-news-2 does not match its checksum.
        File("stubs/catalog-server").copyRecursively(folder)
        File(folder, "files/packages/issue-travel-1/1/issue-travel-1-1.zip")
            .copyTo(File(folder, "files/packages/issue-news-2/1/issue-news-2-1.zip"), overwrite = true)
        val corrupt = issueContentManager(folder.toPath())

        val failure = assertThrows(ContentManager.DownloadFailedException::class.java) {
            call { corrupt.download("issue-news-2", 1).toList() }
        }
        assertEquals(DownloadFailureCause.CORRUPT, failure.failureCause)
        assertEquals(DownloadFailureCause.CORRUPT, state("issue-news-2")!!.failureCause)
        // After the CORRUPT failure every recorded file of the package is marked INVALID.
        assertTrue(call { contentDatabase.packageFileRepository().getPackageFiles("issue-news-2", 1) }.all { it.state == FileState.INVALID })

        // With zero free and available blocks the next download fails with INSUFFICIENT_SPACE.
        ShadowStatFs.registerStats("/", 1000, 0, 0)
        val full = assertThrows(ContentManager.DownloadFailedException::class.java) { download("issue-travel-1") }
        assertEquals(DownloadFailureCause.INSUFFICIENT_SPACE, full.failureCause)
    }

    @Test
    fun `finds the internal storage, activates another, moves content there and deletes it`() {
        // The test expects exactly one internal storage and at least one external one, with the
        // internal storage active at first.
        val storages = call { contentManager.loadStorages() }
        val internal = storages.single { it.type == StorageType.INTERNAL }
        val external = storages.first { it.type == StorageType.EXTERNAL }
        assertEquals(internal, call { contentManager.getActiveStorage() })

        // Activating a storage returns true and saves its id under storageId, so the next download
        // goes to the external storage.
        assertTrue(call { contentManager.activateStorage(external) })
        assertEquals(external.id, settingsManager.getString(R.string.storageId, null))
        download("issue-news-2")
        val usages = call { storageUsageInfos(storages.asFlow(), contentManager, downloadableIssueService).first() }
        // Expects the internal storage listed first with size 0 and the external one holding
        // something, which shows the download landed on the active storage.
        assertEquals(listOf(0L, true), usages.map { if (it.storage == internal) it.size else it.size > 0 })

        val contentPackages = call { loadContentPackages(contentManager, downloadableIssueService, external) }.map { it.contentPackage }
        // Moving the single package emits exactly one MoveOperation(1, 1).
        val moves = call { contentManager.move(contentPackages, internal).toList() }
        assertEquals(listOf(ContentManager.MoveOperation(1, 1)), moves)
        assertTrue(call { contentManager.getContentInStorage(downloadableIssueService, external) }.isEmpty())
        assertTrue(File(internal.path, "issue-news-2/1/page1.html").isFile)
        // After the move the bundle still loads, now from internal storage, with its three
        // contents.
        assertEquals(3, call { issues.getContentBundle("issue-news-2", 1) }!!.index.contents.size)

        // Deleting all content on the internal storage removes the download record as well.
        call { contentManager.deleteContent(downloadableIssueService, internal) }
        assertTrue(call { contentManager.getContentInStorage(downloadableIssueService, internal) }.isEmpty())
        assertNull(state("issue-news-2"))
    }

    @Test
    fun `keeps the newest issues up to the count, never an open one, and all with a count of 0`() {
        // With a count of 2 the third download removes the oldest, issue-news-1; the minute
        // download adds each time is what orders them, newest first.
        settingsManager[R.string.issueCleanupAmount] = 2
        download("issue-news-1")
        download("issue-news-2")
        download("issue-travel-1")
        assertNull(state("issue-news-1"))
        assertEquals(listOf("issue-travel-1", "issue-news-2"), call { downloadableIssueService.getContentPackages() }.map { it.id })

        // A retained issue is kept even with a count of 1 and when it is not the newest, so the
        // list holds the new download and the retained one.
        cleanupManager.retain("issue-news-2")
        settingsManager[R.string.issueCleanupAmount] = 1
        download("issue-news-1")
        assertEquals(listOf("issue-news-1", "issue-news-2"), call { downloadableIssueService.getContentPackages() }.map { it.id })

        cleanupManager.release("issue-news-2")
        // A count of 0 keeps everything, so cleanup leaves both packages in place.
        settingsManager[R.string.issueCleanupAmount] = 0
        call { cleanupManager.cleanup() }
        assertEquals(2, call { downloadableIssueService.getContentPackages() }.size)
    }
}
