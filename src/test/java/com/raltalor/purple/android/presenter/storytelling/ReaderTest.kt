/*
 * Runs the whole app under Robolectric against a local catalog server and checks the reader:
 * opening issues, paging, tracking, bookmarks, action URLs, JavaScript bridges, the TOC, sharing,
 * printing and previews. home starts a server, sets up a new app component, downloads the
 * requested issues, launches MainActivity and answers the consent dialog. open and openContent
 * then reach the content loader destination, and shownPage waits until the pager shows a page
 * before reading its id. Most waits go through runUntil, and servers are stopped after each test;
 * PrintRecorder takes the place of PrintManager.print in the test that asks for it.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.widget.CheckBox
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.presenter.storytelling.sharing.MultiPageShareDialogFragment
import org.junit.Assert.assertNull
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import catalogserver.CatalogServer
import com.raltalor.purple.android.AppHost
import com.raltalor.purple.android.AppHost.runUntil
import com.raltalor.purple.android.MainActivity
import com.raltalor.purple.android.PurpleApplicationComponent
import com.raltalor.purple.android.app.tracking.matomo.matomoServer
import androidx.core.view.GravityCompat
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import com.raltalor.purple.android.R
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.kiosk.OpenContentParams.InitialPageInfo
import com.raltalor.purple.android.tracking.TrackingConfig
import com.raltalor.purple.android.tracking.TrackingManager
import com.raltalor.purple.android.tracking.TrackingServiceConfig
import com.raltalor.purple.android.RecordingService
import com.raltalor.purple.android.tracking.TrackingServiceContext
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.raltalor.purple.android.actionurls.toActionUrl
import com.raltalor.purple.android.ui.web.PurpleWebView
import com.raltalor.purple.android.ui.web.WebBridgeHost.answer
import com.raltalor.purple.android.ui.web.WebBridgeHost.webView
import com.raltalor.purple.android.ui.web.content.ContentJavaScriptInterface
import com.raltalor.purple.android.ui.web.metadata.MetadataJavascriptInterface
import com.raltalor.purple.android.ui.web.issue.IssueJavaScriptInterface
import com.raltalor.purple.android.ui.web.issuepager.IssuePagerJavaScriptInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import presenter.ContentLoaderArgs
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReaderTest {

    @get:Rule
    val temporaryFolder = TemporaryFolder()

    /**
     * Servers started by home, stopped in close.
     */
    private val servers = mutableListOf<CatalogServer>()

    /**
     * Names of the events the recording tracking service received, filled from its callback.
     */
    private val tracked = mutableListOf<String>()

    /**
     * A getter, because home replaces the application component; it always returns the current
     * one.
     */
    private val component get() = AppHost.application.purpleApplicationComponent

    init {
        // Reports free space on the root filesystem so downloads pass the space check.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000)
    }

    @After
    fun close() {
        servers.forEach { it.stop() }
    }

    /**
     * The app at its home page, served from [serverFolder], with [issues] downloaded and the consent layer answered
     * with [consent]; with [matomo], it tracks with its own tracking services.
     */
    private fun home(
        vararg issues: String, serverFolder: File = File("stubs/catalog-server"), consent: Int = DialogInterface.BUTTON_POSITIVE, matomo: Boolean = false,
    ): MainActivity {
        // Each call starts its own server, so a test that calls home twice gets two; all of them
        // are stopped in close.
        val server = CatalogServer.start(0, serverFolder.toPath()).also { servers += it }
        AppHost.setOnline()
        // Configures the recording service for PRESENTER_PAGE_SELECTED, the event the first test
        // waits for.
        val events = listOf("PRESENTER_PAGE_SELECTED").associateWith { TrackingConfig(emptyMap()) }
        val service = RecordingService(TrackingServiceContext(AppHost.application)) { tracked += it.name }
        // With matomo the component is built with its default tracking and this server's URL;
        // otherwise newProcess gets a TrackingManager holding only the recording service.
        if (matomo) {
            AppHost.application.purpleApplicationComponent = PurpleApplicationComponent(AppHost.application, "http://127.0.0.1:${server.port()}/")
        } else {
            AppHost.newProcess(server.port(), TrackingManager(listOf(service), mapOf("recording" to TrackingServiceConfig(true, events))))
        }
        // Each issue's version 1 is downloaded to completion before the activity launches.
        issues.forEach { issue -> runBlocking(Dispatchers.IO) { component.issueContentManager.download(issue, 1).toList() } }
        val activity = AppHost.launch().get()
        // The consent dialog is the first AlertDialog to appear; pressing the chosen button lets
        // the app go on to the home destination.
        runUntil { ShadowDialog.getLatestDialog() is android.app.AlertDialog }
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(consent).performClick()
        runUntil { activity.navController.currentDestination?.id == R.id.home }
        return activity
    }

    /** Opens [id] in the reader as the kiosk does: the content loader destination with its parameters. */
    private fun MainActivity.open(id: String, initialPage: InitialPageInfo? = null) =
        loader { navController.navigate(R.id.contentLoader, ContentLoaderArgs(OpenContentParams(id, "News", false, initialPage = initialPage)).toBundle()) }

    /** Opens [id] as the kiosk page does, through `_content.openContent` on the home page's web view. */
    private fun MainActivity.openContent(id: String) = loader {
        // Calls the _content bridge with a JSON list of one issue id, the way a script on the home
        // page does.
        val webView = webView()
        webView.answer { (shadowOf(webView).getJavascriptInterface("_content") as ContentJavaScriptInterface).openContent("1", "{\"issueIds\":[\"$id\"]}") }
    }

    private fun MainActivity.navHost() = supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()

    private fun MainActivity.loader(open: () -> Unit): ContentLoaderFragment {
        open()
        runUntil { navController.currentDestination?.id == R.id.contentLoader }
        // Once the content loader is the current destination, it is the NavHostFragment's primary
        // navigation fragment.
        return navHost().childFragmentManager.primaryNavigationFragment as ContentLoaderFragment
    }

    /**
     * Null until the loader has put the issue pager into its content container.
     */
    private val ContentLoaderFragment.pager get() = childFragmentManager.findFragmentById(R.id.contentContainer) as IssuePagerFragment?

    /** The shown page's id, once the pager shows one. */
    private fun ContentLoaderFragment.shownPage(): String {
        // Waits until the ViewPager is shown, then maps its current item to the adapter's content;
        // item 1 of issue-news-1, for example, gives issue-news-1-p2.
        runUntil { pager?.view?.findViewById<ViewPager>(R.id.pager_storytelling_pages)?.isShown == true }
        val viewPager = pager!!.requireView().requireViewById<ViewPager>(R.id.pager_storytelling_pages)
        val adapter = viewPager.adapter as StorytellingPagerAdapter
        return adapter.contents[viewPager.currentItem].id!!
    }

    /**
     * Dereferences pager without waiting, so it is only used after shownPage has returned.
     */
    private fun ContentLoaderFragment.viewPager() = pager!!.requireView().requireViewById<ViewPager>(R.id.pager_storytelling_pages)

    /**
     * Blocks until the action URL manager has handled the URL; the result tells whether the URL
     * was handled.
     */
    private fun handle(url: String) = runBlocking { component.actionUrlManager.handleActionUrl(url.toActionUrl()) }

    /** The text of the share chooser the activity started last. */
    private fun MainActivity.sharedText() =
        shadowOf(this).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)

    /** The TOC popup's entries, once it shows. */
    private fun tocList(): ListView {
        // The popup is the application's latest PopupWindow once it is showing.
        runUntil { shadowOf(AppHost.application).latestPopupWindow?.isShowing == true }
        return shadowOf(AppHost.application).latestPopupWindow.contentView as ListView
    }

    @Test
    fun `opens an issue with progress first, pages with tracking, and opens it again at the saved page until it is deleted`() {
        val activity = home("issue-news-1")
        val loader = activity.open("issue-news-2")
        // issue-news-2 is not downloaded by home, so the progress view shows while it loads and is
        // gone once the first page is shown.
        assertTrue(loader.requireView().requireViewById<View>(R.id.progress).isShown)
        assertEquals("issue-news-2-p1", loader.shownPage())
        assertTrue(!loader.requireView().requireViewById<View>(R.id.progress).isShown)

        // Moving to the second page sends the page-selected tracking event.
        loader.viewPager().currentItem = 1
        runUntil { "PRESENTER_PAGE_SELECTED" in tracked }
        assertEquals("issue-news-2-p2", loader.shownPage())
        activity.onBackPressedDispatcher.onBackPressed()
        runUntil { activity.navController.currentDestination?.id == R.id.home }

        // Opening the issue again starts at the second page, the one shown before leaving.
        assertEquals("issue-news-2-p2", activity.open("issue-news-2").shownPage())
        // Deleting the open issue makes the reader leave for home.
        runBlocking(Dispatchers.IO) { component.issueContentManager.deleteIssue("issue-news-2") }
        runUntil { activity.navController.currentDestination?.id == R.id.home }
    }

    @Test
    fun `below settings the reader keeps the page shown last and, its issue deleted meanwhile, leaves once back`() {
        val activity = home("issue-news-1")
        val loader = activity.open("issue-news-1")
        loader.shownPage()
        // Navigates to settings above the reader, runs meanwhile there, then goes back.
        fun settingsAndBack(meanwhile: () -> Unit = {}) {
            activity.navController.navigate(R.id.settings)
            runUntil { activity.navController.currentDestination?.id == R.id.settings }
            meanwhile()
            activity.onBackPressedDispatcher.onBackPressed()
        }
        settingsAndBack()
        loader.shownPage()
        loader.viewPager().currentItem = 1
        assertEquals("issue-news-1-p2", loader.shownPage())
        // The pager saves its current page index under STATE_CURRENT_PAGE.
        assertEquals(1L, Bundle().also { loader.pager!!.onSaveInstanceState(it) }.getLong("STATE_CURRENT_PAGE"))

        settingsAndBack {
            runBlocking(Dispatchers.IO) { component.issueContentManager.deleteIssue("issue-news-1") }
            // Idles the main looper several times while settings is shown, then expects settings
            // still to be current: the deletion alone does not leave settings, and only the back
            // press below reaches home.
            repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            assertEquals(R.id.settings, activity.navController.currentDestination?.id)
        }
        runUntil { activity.navController.currentDestination?.id == R.id.home }
    }

    @Test
    fun `Matomo gets nothing while consent is refused, and once it is given the drawer, the issue and its second page as events and screens`() {
        val hits = LinkedBlockingQueue<Map<String, String>>()
        // A server on the port of matomo_url that queues the parameters of each hit it receives.
        val matomo = matomoServer(hits, URL(AppHost.application.getString(R.string.matomo_url)).port)
        val activity = home("issue-news-2", consent = DialogInterface.BUTTON_NEGATIVE, matomo = true)
        activity.binding.drawer.openDrawer(GravityCompat.START, false)
        // With consent refused, opening the drawer sends no hit within half a second.
        assertNull(hits.poll(500, TimeUnit.MILLISECONDS))

        activity.binding.drawer.closeDrawer(GravityCompat.START, false)
        // The consent management destination shows the dialog again; accepting it enables
        // tracking.
        activity.navController.navigate(R.id.consentManagement)
        runUntil { (ShadowDialog.getLatestDialog() as android.app.AlertDialog?)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil { component.trackingManager.isEnabled }
        activity.binding.drawer.openDrawer(GravityCompat.START, false)
        val loader = activity.open("issue-news-2")
        loader.shownPage()
        loader.viewPager().currentItem = 1
        val received = mutableListOf<Map<String, String>>()
        val page = "https://${AppHost.application.packageName}/issue/issue-news-2/page/issue-news-2-p2"
        // Drains hits until the screen view of the second page arrives, told apart from event hits
        // by having no e_c.
        runUntil { hits.drainTo(received); received.any { it["url"] == page && "e_c" !in it } }
        matomo.stop(0)
        // Category, action and name of the drawer, issue and page events must all be among the
        // hits; the message lists every hit when they are not.
        assertTrue(
            received.joinToString("\n"),
            received.map { listOf(it["e_c"], it["e_a"], it["e_n"]) }.containsAll(listOf(
                listOf("App", "drawer/open", null),
                listOf("Issue", "issue/issue-news-2/open", "News"),
                listOf("Page", "issue/issue-news-2/page/issue-news-2-p2", "Page 2"),
            ))
        )
        // The second page's screen view carries the action name Page 2.
        assertTrue(page to "Page 2" in received.map { it["url"] to it["action_name"] })
    }

    @Test
    fun `opens at the initial page given by id, alias or index`() {
        val activity = home("issue-news-1")
        // alias back and pageIndex 2 both lead to issue-news-1-p3; navigateUp leaves the loader
        // before the next opening.
        assertEquals("issue-news-1-p3", activity.open("issue-news-1", InitialPageInfo(alias = "back")).shownPage())
        activity.navController.navigateUp()
        assertEquals("issue-news-1-p2", activity.open("issue-news-1", InitialPageInfo(id = "issue-news-1-p2")).shownPage())
        activity.navController.navigateUp()
        assertEquals("issue-news-1-p3", activity.open("issue-news-1", InitialPageInfo(pageIndex = 2)).shownPage())
    }

    @Test
    fun `a corrupt package shows the error page, whose reload tries again`() {
        val folder = temporaryFolder.newFolder()
        File("stubs/catalog-server").copyRecursively(folder)
        val zip = File(folder, "files/packages/issue-news-2/1/issue-news-2-1.zip")
        // Keeps the real package so it can be written back before the reload.
        val good = zip.readBytes()
        File(folder, "files/packages/issue-travel-1/1/issue-travel-1-1.zip").copyTo(zip, overwrite = true)
        val loader = home(serverFolder = folder).open("issue-news-2")

        runUntil { loader.requireView().requireViewById<View>(R.id.container_storytelling_error).isShown }
        val webView = loader.requireView().requireViewById<PurpleWebView>(R.id.web_view)
        // The error page is loaded with errorCode=CONTENT_CORRUPT as its query.
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("?errorCode=CONTENT_CORRUPT"))

        zip.writeBytes(good)
        (shadowOf(webView).getJavascriptInterface("_issuePager") as IssuePagerJavaScriptInterface).reload()
        assertEquals("issue-news-2-p1", loader.shownPage())
    }

    @Test
    fun `the bookmark item toggles the page's bookmark, which outlives a restart, and up leaves the reader`() {
        val activity = home("issue-news-1")
        val loader = activity.open("issue-news-1")
        loader.shownPage()
        // The bookmark item bookmarks the shown page, confirmed by one toast, after which its
        // title changes to Remove bookmark.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_item_bookmark))
        runUntil { ShadowToast.shownToastCount() == 1 }
        assertEquals("Bookmark added", (ShadowToast.getLatestToast().view as TextView).text)
        runUntil { shadowOf(activity).optionsMenu.findItem(R.id.menu_item_bookmark).title == "Remove bookmark" }

        // home with no issues builds a new component and server; the bookmark of the first page
        // must still be there.
        val restarted = home()
        assertEquals(listOf("issue-news-1-p1"), component.bookmarkManager.bookmarks.value.map { (it as app.bookmark.IssueBookmark).pageId })
        val reopened = restarted.open("issue-news-1")
        reopened.shownPage()
        // On the reopened page the same item now removes the bookmark, leaving none.
        assertTrue(shadowOf(restarted).clickMenuItem(R.id.menu_item_bookmark))
        runUntil { component.bookmarkManager.bookmarks.value.isEmpty() }

        // android.R.id.home is the up item, which leaves the reader for home.
        assertTrue(shadowOf(restarted).clickMenuItem(android.R.id.home))
        runUntil { restarted.navController.currentDestination?.id == R.id.home }
    }
    @Test
    fun `action URLs open pages by id, alias and index, add a bookmark and jump to an element, but not a non-numeric index`() {
        val loader = home("issue-news-1").open("issue-news-1")
        loader.shownPage()

        // Pages by alias, index and id; indexes count from 0, so index 1 is the second page.
        assertTrue(handle("purple://issue/page/alias/back"))
        assertEquals("issue-news-1-p3", loader.shownPage())
        assertTrue(handle("purple://issue/page/index/1"))
        assertEquals("issue-news-1-p2", loader.shownPage())
        assertTrue(handle("purple://issue/page/id/issue-news-1-p1"))
        assertEquals("issue-news-1-p1", loader.shownPage())
        // A non-numeric index is not handled.
        assertFalse(handle("purple://issue/page/index/two"))
        // The element action URL pages to the page aliased back in the current issue.
        assertTrue(handle("purple://element/current/alias:back?align=center_center#headline"))
        assertEquals("issue-news-1-p3", loader.shownPage())
        // bookmark/add bookmarks the page now shown, p3.
        assertTrue(handle("purple://issue/bookmark/add"))
        assertEquals(listOf("issue-news-1-p3"), component.bookmarkManager.bookmarks.value.map { (it as app.bookmark.IssueBookmark).pageId })
    }

    @Test
    fun `the catalog issue's alias opens its page, and a page's metadata names the issue's alias and publication`() {
        val loader = home("issue-news-1").openContent("issue-news-1")
        loader.shownPage()
        // news-january is issue-news-1's catalog alias, so this URL opens that issue's back page.
        assertTrue(handle("purple://element/alias:news-january/alias:back"))
        assertEquals("issue-news-1-p3", loader.shownPage())
        val webView = loader.pager!!.childFragmentManager.fragments.filterIsInstance<StorytellingFragment>().first().storytellingView as WebView
        val metadata = shadowOf(webView).getJavascriptInterface("_metadata") as MetadataJavascriptInterface
        // The metadata bridge answers only the requested keys.
        assertEquals("null, {\"issue_alias\":\"news-january\",\"publication_id\":\"pub-news\"}",
            webView.answer { metadata.getMetadata("1", "{\"keys\":[\"issue_alias\",\"publication_id\"]}") })
    }

    @Test
    fun `the issue bridge on a page gives its base URL, pages and TOC and opens a package file over the reader`() {
        val loader = home("issue-news-1").openContent("issue-news-1")
        loader.shownPage()
        val page = loader.pager!!.childFragmentManager.fragments.filterIsInstance<StorytellingFragment>().first()
        val webView = page.storytellingView as WebView
        val bridge = shadowOf(webView).getJavascriptInterface("_issue") as IssueJavaScriptInterface

        // The base URL uses the stcontent scheme with the issue id as host.
        assertEquals("null, {\"baseUrl\":\"stcontent://issue-news-1/\"}", webView.answer { bridge.getBaseUrl("1") })
        assertTrue(webView.answer { bridge.getPages("1") }.contains("\"alias\":\"inside\""))
        assertTrue(webView.answer { bridge.getToc("1") }.startsWith("null, {"))
        // openFile with a relative URL opens that package file in a WebView in the loader's
        // overlay container.
        webView.answer { bridge.openFile("1", "{\"url\":\"pages/page1.pdf\"}") }
        runUntil { loader.childFragmentManager.findFragmentById(R.id.overlayContainer)?.view is WebView }
        val file = loader.childFragmentManager.findFragmentById(R.id.overlayContainer)!!.requireView() as WebView
        // A main-frame GET for the URL the overlay loaded, handed to the overlay's client so it
        // serves the file's bytes from the package.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(shadowOf(file).lastLoadedUrl)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertEquals("stcontent://issue-news-1/pages/page1.pdf", request.url.toString())
        assertEquals("%PDF-1.4\n%%EOF\n", file.webViewClient.shouldInterceptRequest(file, request)!!.data.reader().readText())
        // Outside the app, a local file goes to another app through the issue files' content provider.
        bridge.openFile("1", "{\"url\":\"pages/page1.pdf\",\"target\":\"EXTERNAL\"}")
        assertEquals("%PDF-1.4\n%%EOF\n", AppHost.application.contentResolver.openInputStream(AppHost.opened())!!.reader().readText())
    }

    @Test
    fun `the TOC lists the navigation and opens the chosen page, one excluded from paging above the pager, and its action URL shows it too`() {
        val activity = home("issue-news-1")
        val loader = activity.open("issue-news-1")
        loader.shownPage()
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_item_toc))
        val toc = tocList()
        // The popup lists the navigation titles; choosing the third, Imprint, shows that page,
        // which is excluded from paging, in its own container above the pager.
        assertEquals(listOf("Cover", "Back page", "Imprint"), (0 until toc.adapter.count).map { toc.adapter.getItem(it) })
        toc.performItemClick(null, 2, 2)
        runUntil { loader.pager!!.childFragmentManager.findFragmentById(R.id.excluded_page_container)?.view?.isShown == true }
        val excluded = loader.pager!!.childFragmentManager.findFragmentById(R.id.excluded_page_container) as StorytellingFragment
        assertEquals("issue-news-1-imprint", excluded.content!!.id)

        // The toc/show action URL opens the popup again; choosing Back page pages to p3 and
        // removes the excluded page's container.
        assertTrue(handle("purple://issue/toc/show"))
        tocList().performItemClick(null, 1, 1)
        assertEquals("issue-news-1-p3", loader.shownPage())
        assertNull(loader.pager!!.childFragmentManager.findFragmentById(R.id.excluded_page_container))
    }

    @Test
    fun `share page shares the page's text and link, and the share item's dialog shares the chosen pages, one link a line`() {
        val activity = home("issue-news-1")
        val loader = activity.open("issue-news-1")
        loader.shownPage()
        // Sharing the current page shares its sharing text and its link, separated by a newline.
        assertTrue(handle("purple://issue/page/share/."))
        assertEquals("The cover\nhttp://localhost:8765/issue-news-1", activity.sharedText())

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_item_share))
        runUntil { loader.pager!!.childFragmentManager.findFragmentByTag(MultiPageShareDialogFragment.TAG)?.view?.findViewById<CheckBox>(R.id.share_page_item_check) != null }
        val dialog = loader.pager!!.childFragmentManager.findFragmentByTag(MultiPageShareDialogFragment.TAG)!!.requireView()
        val pages = dialog.requireViewById<RecyclerView>(R.id.fragment_share_popup_recycler_view)
        // One checkbox per page, labelled with its page label, with only the shown page checked.
        assertEquals(listOf("1" to true, "2" to false), (0 until pages.childCount).map { (pages.getChildAt(it) as CheckBox).let { box -> box.text to box.isChecked } })
        pages.getChildAt(1).performClick()
        dialog.requireViewById<View>(R.id.fragment_share_popup_button_share).performClick()
        // After page 2 is checked too, the shared text holds both links, one per line, in page
        // order.
        assertEquals("http://localhost:8765/issue-news-1\nhttp://localhost:8765/issue-news-1/inside", activity.sharedText())
    }

    @Test
    @Config(shadows = [PrintRecorder::class])
    fun `print hands the page's PDF to the print manager, offered only where the page names one`() {
        val activity = home("issue-news-1")
        val loader = activity.openContent("issue-news-1")
        loader.shownPage()
        // The print item only becomes visible once the shown page names a PDF.
        runUntil { shadowOf(activity).optionsMenu.findItem(R.id.menu_item_print).isVisible }
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_item_print))
        runUntil { PrintRecorder.printed != null }
        val out = temporaryFolder.newFile()
        // Writes the recorded adapter's document to a file to check it is the page's PDF.
        PrintRecorder.printed!!.onWrite(arrayOf(PageRange.ALL_PAGES), ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE), null,
            object : PrintDocumentAdapter.WriteResultCallback() {})
        assertEquals("%PDF-1.4\n%%EOF\n", out.readText())

        // The second page names no PDF, so the print item is hidden again.
        loader.viewPager().currentItem = 1
        runUntil { !shadowOf(activity).optionsMenu.findItem(R.id.menu_item_print).isVisible }
    }

    @Test
    fun `a preview's id opens the preview, with the preview overlay on its pages, and dismiss hides it`() {
        // home with no downloads; the preview's id opens the preview issue at its first page.
        val loader = home().openContent("issue-news-2-preview")
        assertEquals("issue-news-2-preview-p1", loader.shownPage())
        val page = loader.pager!!.childFragmentManager.fragments.filterIsInstance<StorytellingFragment>().first { it.content!!.id == "issue-news-2-preview-p1" }
        // The overlay is the preview title's parent; the dismiss button hides it.
        val overlay = page.requireView().requireViewById<View>(R.id.preview_title).parent as View
        assertTrue(overlay.isShown)
        page.requireView().requireViewById<View>(R.id.preview_dismiss_button).performClick()
        assertFalse(overlay.isShown)
    }
}

/** Keeps the document the app hands to the print manager (Robolectric's has no print service). */
@Implements(PrintManager::class)
class PrintRecorder {
    /**
     * Records the adapter and returns no job; the test then drives onWrite on the recorded adapter
     * itself.
     */
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        printed = documentAdapter
        return null
    }

    companion object {
        /**
         * Held in the companion, so the test can read what the shadow instance recorded.
         */
        var printed: PrintDocumentAdapter? = null
    }
}
