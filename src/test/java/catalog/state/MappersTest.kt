/*
 * Tests the mappers that turn catalog and bundle models into local catalog content and into the
 * reader bridge's page and table-of-contents types. CatalogIssueState is first converted to
 * CatalogContentState, which the content mappers then attach. Bundle Content becomes an issue
 * page, and a NavigationNode becomes a TOC entry. Localised maps keyed by "" supply the texts.
 */
package catalog.state

import app.catalog.db.BundleContent
import app.catalog.db.PreviewIssueContent
import app.catalog.model.CatalogIssueState
import bridge.toIssuePage
import bridge.toTocEntry
import com.raltalor.purple.android.catalog.graphql.CatalogIssueInstallState
import com.raltalor.purple.android.catalog.graphql.CatalogIssueStateError
import com.raltalor.purple.android.catalog.graphql.ContentType
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.NavigationNode
import com.raltalor.purple.android.commons.bundle.Sharing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MappersTest {

    private val issueState = CatalogIssueState(
        "i1", CatalogIssueInstallState.INSTALLED, true, false, 40, CatalogIssueStateError.NETWORK
    )

    @Test
    fun `maps catalog states to local contents`() {
        // The conversion copies all six values in order.
        val state = issueState.toCatalogContentState()
        assertEquals(
            CatalogContentState("i1", CatalogIssueInstallState.INSTALLED, true, false, 40, CatalogIssueStateError.NETWORK),
            state
        )

        assertEquals(
            LocalCatalogContent("b1", 2, "Bundle", "p1", ContentType.BUNDLE, state),
            BundleContent("b1", 2, "Bundle", "p1").bundleToLocalContent(state)
        )
        assertEquals(
            LocalCatalogPreviewContent("v1", 3, "p1", "i1", state),
            PreviewIssueContent("v1", 3, "p1", "i1").previewIssueToPreviewContent(issueState)
        )
    }

    @Test
    fun `maps bundle pages and navigation for the reader's bridge`() {
        val sharing = Sharing("Read this", "https://example.org/p1")
        val content = Content(
            "p1", "cover", "I", 0, 1, mapOf("" to "Cover"), mapOf("" to "Front"), true, false,
            "https://example.org/target", false, null, sharing, "{}"
        )
        val page = content.toIssuePage()

        assertEquals("Cover", page.title)
        assertEquals("Front", page.shortTitle)
        assertEquals("//example.org/target", page.targetURL)
        // The null thumbnail argument stays null.
        assertNull(page.thumbnailURL)
        assertTrue(page.showPurchaseSuggestion)
        // Sharing counts as enabled when a Sharing object is present, and its URL becomes the
        // sharing URL.
        assertTrue(page.sharingEnabled)
        assertEquals("https://example.org/p1", page.sharingURL)
        // Without a Sharing object, sharing is disabled.
        assertFalse(content.copy(sharing = null).toIssuePage().sharingEnabled)

        val entry = NavigationNode("p1", "cover", null, mapOf("" to "Front"), "Cv", mapOf("" to "Teaser"), "file:///icons/p1.png")
            .toTocEntry()
        // The node's title argument is null, so the entry has no title even though a section and a
        // teaser are given.
        assertNull(entry.title)
        assertEquals("Front", entry.section)
        assertEquals("Teaser", entry.teaser)
        assertEquals("///icons/p1.png", entry.thumbnailURL)
    }
}
