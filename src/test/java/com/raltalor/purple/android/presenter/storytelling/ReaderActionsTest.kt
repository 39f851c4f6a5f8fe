/*
 * Tests reader actions piece by piece: the bookmark JavaScript bridge, the PDF print adapter,
 * sharing texts built from the app config and the table-of-contents popup. Each test builds only
 * what it needs, with anonymous implementations for the pager, the issue and the content provider.
 * Results are checked through the bridge's answer strings, the written file, the returned texts or
 * the popup's list and the intent it delivers.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.app.Activity
import android.content.Intent
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintDocumentAdapter
import android.webkit.WebView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.raltalor.purple.android.AppHost
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.bundle.Index
import com.raltalor.purple.android.commons.bundle.Navigation
import com.raltalor.purple.android.commons.bundle.NavigationNode
import com.raltalor.purple.android.commons.bundle.Sharing
import com.raltalor.purple.android.config.AppConfig
import com.raltalor.purple.android.config.AuthMode
import com.raltalor.purple.android.config.ResourcesConfig
import com.raltalor.purple.android.config.SharingConfig
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import issue.BaseIssue
import issue.IssuePublication
import org.junit.Assert.assertNull
import com.raltalor.purple.android.ui.web.WebBridgeHost.answer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import pager.IssuePagesPager
import provider.PurpleContentProvider
import toc.TableOfContentsPopup
import toc.TocConfiguration
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReaderActionsTest {

    /**
     * The page every bookmark bridge here reports as current; its sharing has a text but no link,
     * which the sharing test relies on.
     */
    private val page = Content(
        id = "p2", alias = "second", pageLabel = "II", pageIndex = 1, pageNumber = 2, titles = mapOf("" to "Second"),
        sections = null, isPreviewContent = false, isPlaceholder = false, targetUrl = null, isExcludeFromPaging = false,
        thumbnailUrl = null, sharing = Sharing("Read this", null), customData = null
    )

    /**
     * Builds a bookmark bridge for webView from the app component, with a pager that always
     * answers page.
     */
    private fun bookmarkBridge(webView: WebView) = AppHost.application.purpleApplicationComponent
        .bookmarkJavaScriptInterfaceFactory.createBookmarkInterface(webView, object : IssuePagesPager {
            override suspend fun fetchCurrentContent() = page
        })

    @Test
    fun `the bookmark bridge bookmarks the current page, which is still there after a restart, and deletes it`() {
        AppHost.newProcess(1)
        val webView = WebView(AppHost.application)
        // A bridge answer is an error part and a result part; on success it starts with null,
        // followed by the JSON result, here the bookmark with the page's id, label and index.
        val created = webView.answer { bookmarkBridge(webView).createBookmark("1", """{"issueId":"issue-news-1","title":"Mine"}""") }
        assertTrue(created, created.startsWith("null, {\"bookmark\":{\"contentType\":\"ISSUE\",\"contentId\":\"issue-news-1\""))
        assertTrue(created, created.contains("\"title\":\"Mine\"") && created.contains("\"pageId\":\"p2\",\"pageLabel\":\"II\",\"pageIndex\":1"))

        // The bookmark is looked up after a second newProcess, so it has to come from stored data.
        AppHost.newProcess(1)
        val bookmark = AppHost.application.purpleApplicationComponent.bookmarkManager.findPageBookmark("issue-news-1", "p2")!!
        val bridge = bookmarkBridge(webView)
        assertTrue(webView.answer { bridge.getBookmarks("1") }.contains("\"id\":\"${bookmark.id}\""))
        assertEquals("null, null", webView.answer { bridge.deleteBookmark("1", """{"id":"${bookmark.id}"}""") })
        assertEquals("null, {\"bookmarks\":[]}", webView.answer { bridge.getBookmarks("1") })
        // Deleting the same id a second time, or creating a bookmark from an empty object, answers
        // with an ILLEGAL_ARGUMENTS error instead of a result.
        assertTrue(webView.answer { bridge.deleteBookmark("1", """{"id":"${bookmark.id}"}""") }.startsWith("{\"code\":\"ILLEGAL_ARGUMENTS\""))
        val noContent = webView.answer { bridge.createBookmark("1", "{}") }
        assertTrue(noContent, noContent.startsWith("{\"code\":\"ILLEGAL_ARGUMENTS\""))
    }

    @Test
    fun `the print adapter writes the PDF's bytes`() {
        // A small file whose exact bytes the printed output must equal.
        val pdf = File.createTempFile("page", ".pdf").apply { writeBytes("%PDF-1.4 page".toByteArray()) }
        val out = File.createTempFile("printed", ".pdf")
        // Set by the callback, so the test can check that the adapter reports ALL_PAGES as
        // written.
        var written: Array<out PageRange>? = null
        // The adapter closes the destination's descriptor, as the print framework expects.
        val destination = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE)
        PdfPrintDocumentAdapter("Issue", pdf).onWrite(arrayOf(PageRange.ALL_PAGES), destination, null,
            object : PrintDocumentAdapter.WriteResultCallback() {
                override fun onWriteFinished(pages: Array<out PageRange>?) {
                    written = pages
                }
            })
        assertArrayEquals(pdf.readBytes(), out.readBytes())
        assertArrayEquals(arrayOf(PageRange.ALL_PAGES), written)
    }

    @Test
    fun `sharing texts and links come from the config's templates, a page's own link first`() {
        AppHost.newProcess(1)
        val component = AppHost.application.purpleApplicationComponent
        val sharingManager = component.sharingManager
        val issue = object : BaseIssue {
            override val id = "issue-news-1"
            override val contentId = "issue-news-1"
            override val name = "News 1"
            override val version = 1
            override val isPreview = false
            override val alias: String? = null
            override val trackingProperties = emptyMap<String, String>()
            override val publication = IssuePublication("news")
        }
        // Without a sharing config there is no issue sharing text.
        assertNull(sharingManager.getIssueSharingText(issue, "News 1"))
        // The page template fills in contentId and pageAlias; the issue text has no alias and so
        // ends in a slash, while the page text uses the alias second after its own sharing text.
        component.appConfigManager.appConfig = AppConfig(
            ResourcesConfig("", 0), AuthMode.NoneMode, SharingConfig("http://kiosk/", "http://kiosk/{contentId}/{pageAlias}")
        )
        assertEquals("News 1\nhttp://kiosk/issue-news-1/", sharingManager.getIssueSharingText(issue, "News 1"))
        assertEquals("Read this\nhttp://kiosk/issue-news-1/second", sharingManager.getPageSharingText("p2", "second", page.sharing!!, issue))
        // A page's own link is used instead of the template.
        assertEquals("http://elsewhere/p2", sharingManager.getShareLink(Sharing(null, "http://elsewhere/p2"), "p2", "second", "issue-news-1"))
    }

    @Test
    fun `the TOC popup lists the navigation's pages and hands the chosen page to the pager`() {
        val first = page.copy(id = "p1", alias = "first", pageIndex = 0, titles = mapOf("" to "First"))
        // Three navigation nodes, one found by id, one by alias and one pointing at an id that is
        // not in the index; only the first two are expected in the list.
        val bundle = ContentBundle(Index(listOf(first, page)), Navigation(listOf(
            NavigationNode("p1", null, mapOf("" to "Cover"), null, null, null, null),
            NavigationNode(null, "second", null, null, "Story", null, null),
            NavigationNode("gone", null, mapOf("" to "Missing"), null, null, null, null)
        )))
        var chosen: Intent? = null
        // The popup reports the choice to this fragment through onActivityResult with
        // REQUEST_CODE_PAGE, carrying the page index in the index extra.
        val pager = object : Fragment() {
            @Deprecated("Deprecated in Java")
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                if (requestCode == TableOfContentsPopup.REQUEST_CODE_PAGE && resultCode == Activity.RESULT_OK) chosen = data
            }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val provider = object : PurpleContentProvider {
            override fun getContentFile(contentId: String, path: String) = File(path)
        }
        val popup = TableOfContentsPopup(activity, pager, bundle, provider, TocConfiguration(TocStyle.SMALL, false, false, true),
            first, TableOfContentsPopup.Size(300, 400))
        val list = popup.contentView as ListView
        assertEquals(listOf("Cover", "Story"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        // The current page, first, is checked at position 0.
        assertEquals(0, list.checkedItemPosition)
        // Choosing Story, the node for alias second, delivers index 1.
        list.performItemClick(null, 1, 1)
        assertEquals(1, chosen!!.getIntExtra("index", -1))
    }
}
