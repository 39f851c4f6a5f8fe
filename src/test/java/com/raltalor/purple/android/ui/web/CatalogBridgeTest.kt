/*
 * Exercises the JavaScript interfaces registered on the home page's web view, _catalog, _content
 * and _metadata, by calling their methods directly and reading back the JavaScript they evaluate.
 * Each test starts the app against its own catalog server through WebBridgeHost.home. answer calls
 * a method with callback id "1" and returns the text passed to the callback. Answers read as
 * "error, result": a success starts with "null, ", and a failure ends with ", null" and carries an
 * error with a code and a message.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import catalogserver.CatalogServer
import com.raltalor.purple.android.AppHost
import androidx.navigation.findNavController
import com.raltalor.purple.android.AppHost.runUntil
import com.raltalor.purple.android.R
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.kiosk.OpenContentParams.InitialPageInfo
import com.raltalor.purple.android.ui.web.WebBridgeHost.answer
import com.raltalor.purple.android.ui.web.WebBridgeHost.home
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface
import com.raltalor.purple.android.ui.web.content.ContentJavaScriptInterface
import com.raltalor.purple.android.ui.web.metadata.MetadataJavascriptInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import presenter.ContentLoaderArgs

/** The kiosk page's calls of the `_catalog` interface registered on the home page's web view. */
@RunWith(RobolectricTestRunner::class)
class CatalogBridgeTest {

    /**
     * JUnit builds a new instance per test, so each test has its own server, and close stops it
     * afterwards.
     */
    private val server = CatalogServer.start(0, AppHost.serverData())

    @After
    fun close() {
        server.stop()
    }

    @Test
    fun catalogBridgeAnswersCatalogQueries() {
        val webView = home(server)
        // The shadow returns the object registered under _catalog, cast to its interface so its
        // methods can be called directly.
        val catalog = shadowOf(webView).getJavascriptInterface("_catalog") as CatalogJavaScriptInterface
        val magazines = webView.answer {
            // The MAGAZINE filter with first 1 should give pub-news only, without pub-travel.
            catalog.getPublications("1", """{"publicationFilter":{"type":{"value":"MAGAZINE"}},"first":1}""")
        }
        // The answer itself is the assertion message, so a failure shows the full text.
        assertTrue(magazines, magazines.startsWith("null, {") && magazines.contains("\"pub-news\"") && !magazines.contains("\"pub-travel\""))
        // Malformed parameters fall back to the defaults: all settings.
        val settings = webView.answer { catalog.getAppSettings("1", "not json") }
        assertTrue(settings, settings.startsWith("null, {") && settings.contains("\"kiosk.title\"") && settings.contains("\"search.enabled\""))
        // The metadata answer is compared exactly, and lists only SUBSCRIPTION as an active
        // purchase type.
        assertEquals("null, {\"activePurchaseTypes\":[\"SUBSCRIPTION\"]}", webView.answer { catalog.getMetadata("1") })
        // An empty object has no productId, so the call fails with ILLEGAL_ARGUMENTS and a null
        // result.
        assertEquals(
            """{"code":"ILLEGAL_ARGUMENTS","message":"No valid productId provided"}, null""",
            webView.answer { catalog.getProducts("1", "{}") },
        )
    }

    @Test
    fun catalogBridgePagesAndReadsTheCatalog() {
        val webView = home(server)
        val catalog = shadowOf(webView).getJavascriptInterface("_catalog") as CatalogJavaScriptInterface
        val first = webView.answer { catalog.getPublications("1", """{"first":1}""") }
        // Takes the first cursor value out of the answer's JSON text; the !! fails the test if
        // there is none.
        val cursor = Regex("\"cursor\":\"([^\"]+)\"").find(first)!!.groupValues[1]
        // Passing that cursor as after, with first 1, moves to the next publication: pub-travel
        // appears and pub-news does not.
        val next = webView.answer { catalog.getPublications("1", """{"first":1,"after":"$cursor"}""") }
        assertTrue(next, first.contains("\"pub-news\"") && next.contains("\"pub-travel\"") && !next.contains("\"pub-news\""))
        // Each key is a regular expression that must match somewhere in its answer. The lookup key
        // accepts either the match type name or the issue id.
        val answers = mapOf(
            "\"Culture\"" to webView.answer { catalog.getTaxonomies("1", "{}") },
            "\"el-1\"" to webView.answer { catalog.getCollections("1", """{"includeElements":true}""") },
            "\"item-home\"" to webView.answer { catalog.getMenus("1", """{"includeItems":true}""") },
            "\"old-news\"" to webView.answer { catalog.getRedirects("1", "{}") },
            "\"sub-news-month\"" to webView.answer { catalog.getSubscriptions("1", "{}") },
            "\"Magazine Kiosk\"" to webView.answer { catalog.getAppSettings("1", """{"first":1}""") },
            "\"CatalogContentMatch\"|\"issue-news-1\"" to webView.answer { catalog.lookupPathSegments("1", """{"pathSegments":["news-january"]}""") },
        )
        answers.forEach { (expected, answer) -> assertTrue(answer, answer.startsWith("null, ") && Regex(expected).containsMatchIn(answer)) }
        val metadata = shadowOf(webView).getJavascriptInterface("_metadata") as MetadataJavascriptInterface
        // Keys are asked as platform, app_id, unknown; the exact answer holds app_id then platform
        // and leaves out the unknown key.
        assertEquals("null, {\"app_id\":\"purple-kiosk\",\"platform\":\"android\"}", webView.answer {
            metadata.getMetadata("1", """{"keys":["platform","app_id","unknown"]}""")
        })
    }

    @Test
    fun contentBridgeDownloadsIssuesThatTheCatalogBridgeReportsAndDeletes() {
        // Gives the root path free blocks so the issue download sees space under Robolectric.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000)
        val webView = home(server)
        val catalog = shadowOf(webView).getJavascriptInterface("_catalog") as CatalogJavaScriptInterface
        val content = shadowOf(webView).getJavascriptInterface("_content") as ContentJavaScriptInterface
        val news = """{"contentId":"issue-news-1"}"""
        // Before anything is downloaded, startDownload without contentId fails with
        // ILLEGAL_ARGUMENTS. pauseDownload and deleteIssue both succeed but report NOT_FOUND
        // inside their results.
        assertEquals("""{"code":"ILLEGAL_ARGUMENTS","message":"No contentId provided"}, null""", webView.answer { content.startDownload("1", "{}") })
        assertEquals("null, {\"success\":false,\"errorCode\":\"NOT_FOUND\"}", webView.answer { content.pauseDownload("1", news) })
        assertEquals("null, {\"issueId\":\"issue-news-1\",\"error\":\"NOT_FOUND\"}", webView.answer { catalog.deleteIssue("1", """{"issueId":"issue-news-1"}""") })
        val listener = """{"publicationId":"pub-news","issueId":"issue-news-1","issueVersion":1}"""
        // Registering the listener makes the app push catalog.issueState events, which the wait
        // below relies on.
        assertEquals("null, null", webView.answer { catalog.addIssueStateListener("1", listener) })
        // Called without answer, because the test then waits for the listener's INSTALLED state
        // event instead of a callback.
        content.startDownload("1", news)
        runUntil { shadowOf(webView).lastEvaluatedJavascript.contains("\"installState\":\"INSTALLED\"") }
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.startsWith("_event(\"catalog.issueState\", {\"issueId\":\"issue-news-1\""))
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("\"downloading\":false,\"progress\":100"))
        // Once installed, the download is finished, so pausing reports NOT_DOWNLOADING.
        assertEquals("null, {\"success\":false,\"errorCode\":\"NOT_DOWNLOADING\"}", webView.answer { content.pauseDownload("1", news) })
        val installed = "{\"contentId\":\"issue-news-1\",\"installState\":\"INSTALLED\",\"updateAvailable\":false,\"downloading\":false,\"progress\":100,\"error\":null}"
        assertEquals("null, [$installed]", webView.answer { content.getContentStates("1", """{"contents":[{"contentId":"issue-news-1","contentVersion":1}]}""") })
        assertEquals(
            "null, {\"contents\":[{\"id\":\"issue-news-1\",\"version\":1,\"name\":\"Daily News January\",\"publicationId\":\"pub-news\",\"contentType\":\"ISSUE\",\"state\":$installed}],\"previewContents\":[]}",
            webView.answer { content.getLocalContents("1") },
        )
        assertEquals("null, null", webView.answer { catalog.removeIssueStateListener("1", listener) })
        // deleteIssues answers per id: the installed issue-news-1 is deleted, and the
        // never-downloaded issue-news-2 gets NOT_FOUND, while the call as a whole still succeeds.
        assertEquals(
            "null, [{\"issueId\":\"issue-news-1\"},{\"issueId\":\"issue-news-2\",\"error\":\"NOT_FOUND\"}]",
            webView.answer { catalog.deleteIssues("1", """{"issueIds":["issue-news-1","issue-news-2"]}""") },
        )
        // After the delete, the state query reports the issue as NOT_INSTALLED.
        assertTrue(webView.answer { catalog.getIssueStates("1", """{"issues":[{"issueId":"issue-news-1","issueVersion":1}]}""") }.contains("\"NOT_INSTALLED\""))
    }

    @Test
    fun contentBridgeOpensTheReader() {
        val webView = home(server)
        val content = shadowOf(webView).getJavascriptInterface("_content") as ContentJavaScriptInterface
        val navController = webView.findNavController()
        // issueIds holding only null gives no content id, so openContent fails with
        // ILLEGAL_ARGUMENTS.
        assertEquals("""{"code":"ILLEGAL_ARGUMENTS","message":"No contentId provided"}, null""", webView.answer { content.openContent("1", "{\"issueIds\":[null]}") })
        // Page index 1 of issue-news-1 is requested. Navigation happens later, so the test waits
        // until the content loader is the current destination.
        assertEquals("null, null", webView.answer { content.openContent("1", "{\"initialIssue\":{\"id\":\"issue-news-1\",\"initialPage\":{\"index\":1}}}") })
        runUntil { navController.currentDestination?.id == R.id.contentLoader }
        val params = ContentLoaderArgs.fromBundle(navController.currentBackStackEntry!!.arguments!!).params
        // The request sent only the id and page index. The name, alias and publicationId in the
        // expected params come from the app, not from the call.
        assertEquals(OpenContentParams("issue-news-1", "Daily News January", false, initialPage = InitialPageInfo(pageIndex = 1), alias = "news-january", publicationId = "pub-news"), params)
    }
}
