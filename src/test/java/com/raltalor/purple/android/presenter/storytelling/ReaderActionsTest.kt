package com.raltalor.purple.android.presenter.storytelling

import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintDocumentAdapter
import android.webkit.WebView
import com.raltalor.purple.android.AppHost
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.Sharing
import com.raltalor.purple.android.ui.web.WebBridgeHost.answer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pager.IssuePagesPager
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReaderActionsTest {

    private val page = Content(
        id = "p2", alias = "second", pageLabel = "II", pageIndex = 1, pageNumber = 2, titles = mapOf("" to "Second"),
        sections = null, isPreviewContent = false, isPlaceholder = false, targetUrl = null, isExcludeFromPaging = false,
        thumbnailUrl = null, sharing = Sharing("Read this", null), customData = null
    )

    private fun bookmarkBridge(webView: WebView) = AppHost.application.purpleApplicationComponent
        .bookmarkJavaScriptInterfaceFactory.createBookmarkInterface(webView, object : IssuePagesPager {
            override suspend fun fetchCurrentContent() = page
        })

    @Test
    fun `the bookmark bridge bookmarks the current page, which is still there after a restart, and deletes it`() {
        AppHost.newProcess(1)
        val webView = WebView(AppHost.application)
        val created = webView.answer { bookmarkBridge(webView).createBookmark("1", """{"issueId":"issue-news-1","title":"Mine"}""") }
        assertTrue(created, created.startsWith("null, {\"bookmark\":{\"contentType\":\"ISSUE\",\"contentId\":\"issue-news-1\""))
        assertTrue(created, created.contains("\"title\":\"Mine\"") && created.contains("\"pageId\":\"p2\",\"pageLabel\":\"II\",\"pageIndex\":1"))

        AppHost.newProcess(1)
        val bookmark = AppHost.application.purpleApplicationComponent.bookmarkManager.findPageBookmark("issue-news-1", "p2")!!
        val bridge = bookmarkBridge(webView)
        assertTrue(webView.answer { bridge.getBookmarks("1") }.contains("\"id\":\"${bookmark.id}\""))
        assertEquals("null, null", webView.answer { bridge.deleteBookmark("1", """{"id":"${bookmark.id}"}""") })
        assertEquals("null, {\"bookmarks\":[]}", webView.answer { bridge.getBookmarks("1") })
        assertTrue(webView.answer { bridge.deleteBookmark("1", """{"id":"${bookmark.id}"}""") }.startsWith("{\"code\":\"ILLEGAL_ARGUMENTS\""))
        val noContent = webView.answer { bridge.createBookmark("1", "{}") }
        assertTrue(noContent, noContent.startsWith("{\"code\":\"ILLEGAL_ARGUMENTS\""))
    }

    @Test
    fun `the print adapter writes the PDF's bytes`() {
        val pdf = File.createTempFile("page", ".pdf").apply { writeBytes("%PDF-1.4 page".toByteArray()) }
        val out = File.createTempFile("printed", ".pdf")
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
}
