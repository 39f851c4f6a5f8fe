/*
 * Runs Robolectric tests of a storytelling page fragment that sits inside a listening parent
 * fragment, against a catalog server started for each test instance. downloadedPage starts the app
 * against that server, launches the activity, downloads an issue and returns its first content.
 * show then adds a Parent fragment to the activity and a PresenterStorytellingFragment inside it,
 * so the page's listener callbacks land in Parent.events. show reads the activity controller that
 * downloadedPage sets, so downloadedPage must run first.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import catalogserver.CatalogServer
import com.raltalor.purple.android.AppHost
import com.raltalor.purple.android.AppHost.runUntil
import com.raltalor.purple.android.MainActivity
import com.raltalor.purple.android.R
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.storytellingengine.android.widget.action.STAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowStatFs
import presenter.StorytellingListener
import java.io.File
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class StorytellingFragmentTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own server, which
     * stop shuts down after the test.
     */
    private val server = CatalogServer.start(0, AppHost.serverData())
    /**
     * Only downloadedPage sets this; calling show before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: ActivityController<MainActivity>

    /** The issue pager's part: holds the page fragment and records what the page tells it. */
    class Parent : Fragment(), StorytellingListener {
        // Callbacks are appended in the order the page makes them. The first test compares the
        // whole list, so an extra or reordered step would fail it.
        val events = mutableListOf<String>()
        // The page is added into this FrameLayout. The generated id lets show target it through
        // the child fragment manager, because adding a fragment into a container needs a view id.
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FrameLayout(inflater.context).apply { id = View.generateViewId() }
        override fun onStorytellingFileLoaded(fragment: StorytellingFragment) { events += "file loaded" }
        override fun onStorytellingFileLoadFailed(fragment: StorytellingFragment) { events += "load failed" }
        override fun onStorytellingEngineReady(fragment: StorytellingFragment) { events += "engine ready" }
        override fun onStorytellingFragmentReady(fragment: StorytellingFragment) { events += "fragment ready" }
        override fun onStorytellingPurchaseRequested(purchased: Boolean) { events += "purchase $purchased" }
        // Only the five callbacks above are recorded; actions, removal and element changes are
        // ignored.
        override fun onStorytellingAction(action: STAction) {}
        override fun onStorytellingFragmentRemoved(fragment: StorytellingFragment) {}
        override fun onElementChanged(fragment: StorytellingFragment) {}
    }

    @After
    fun stop() = server.stop()

    /** The first page of an issue downloaded from the catalog server, the app running. */
    private fun downloadedPage(): Content {
        // Gives the root path 1000 total, free and available blocks before the download, so StatFs
        // queries under Robolectric report space instead of an empty disk.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000)
        AppHost.start(server)
        val issues = AppHost.application.purpleApplicationComponent.issueContentManager
        activity = AppHost.launch()
        // toList collects the download flow to its end, so the bundle exists when getContentBundle
        // runs. The !! fails the test with NullPointerException if the bundle is missing, and
        // first() throws NoSuchElementException if the index has no contents.
        return runBlocking(Dispatchers.IO) {
            issues.download("issue-news-1", 1).toList()
            issues.getContentBundle("issue-news-1", 1)!!.index.contents.first()
        }
    }

    /** Shows [content] in a page fragment made as the fragment factory makes it, under a listening parent. */
    private fun show(content: Content, preview: Boolean = false): Pair<Parent, PresenterStorytellingFragment> {
        val parent = Parent()
        // commitNow runs the transaction at once, so parent.requireView() below already returns
        // its FrameLayout.
        activity.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, parent).commitNow()
        // The preview flag is set on the arguments apart from the content. The preview test sets
        // it here and also sets isPreviewContent on the content.
        val page = PresenterStorytellingFragment.newInstance(
            StorytellingFragment.ConfigArguments().setContent(content).apply { previewContent = preview }
        )
        parent.childFragmentManager.beginTransaction().add(parent.requireView().id, page).commitNow()
        return parent to page
    }

    @Test
    fun `a page shows its start file in the web view and tells its parent each step in order`() {
        val content = downloadedPage()
        val (parent, page) = show(content)
        // Load, engine and ready arrive later than the commit, so the test waits for the last
        // expected step before comparing.
        runUntil { "fragment ready" in parent.events }

        assertEquals(listOf("file loaded", "engine ready", "fragment ready"), parent.events)
        // The page's view is cast to WebView so its Robolectric shadow can report the last URL
        // passed to loadUrl.
        val loaded = shadowOf(page.storytellingView as WebView).lastLoadedUrl
        // Both URIs are turned into canonical files, so different spellings of the same path still
        // compare equal.
        assertEquals(File(URI(content.targetUrl)).canonicalFile, File(URI(loaded)).canonicalFile)

        // A second page, in the same activity, points its target at gone.html in the start file's
        // folder. It should report only the failure, with none of the later steps.
        val (missing, _) = show(content.copy(targetUrl = File(URI(content.targetUrl)).resolveSibling("gone.html").toURI().toString()))
        runUntil { missing.events.isNotEmpty() }
        assertEquals(listOf("load failed"), missing.events)
    }

    @Test
    fun `a preview page shows the preview overlay, dismiss hides it until the page resumes, buy asks the parent`() {
        val (parent, page) = show(downloadedPage().copy(isPreviewContent = true), preview = true)
        // The overlay is taken as the title's parent view, and the visibility checks are made on
        // that container.
        val overlay = page.requireView().requireViewById<View>(R.id.preview_title).parent as View
        assertEquals("This is a preview", page.requireView().requireViewById<TextView>(R.id.preview_title).text.toString())

        page.requireView().requireViewById<View>(R.id.preview_dismiss_button).performClick()
        assertEquals(View.GONE, overlay.visibility)
        // Pausing and resuming the activity shows the overlay again, so a dismissal lasts only
        // until the next resume.
        activity.pause().resume()
        assertEquals(View.VISIBLE, overlay.visibility)
        page.requireView().requireViewById<View>(R.id.preview_purchase_button).performClick()
        // The purchase button reaches the parent's onStorytellingPurchaseRequested with false.
        assertEquals("purchase false", parent.events.last())
    }

    @Test
    fun `equal page arguments have equal hash codes, also with separate metadata bundles`() {
        // A lambda, so each call builds a separate Bundle with the same entry. Bundle compares by
        // identity, so this checks that ConfigArguments' equals and hashCode look at the
        // metadata's contents.
        val metadata = { Bundle().apply { putString("section", "news") } }
        val first = StorytellingFragment.ConfigArguments().apply { setContentMetadata(metadata()) }
        val second = StorytellingFragment.ConfigArguments().apply { setContentMetadata(metadata()) }

        assertEquals(first, second)
        assertEquals(first.hashCode(), second.hashCode())
    }
}
