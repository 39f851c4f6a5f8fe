/*
 * Tests the typography pieces: CachingTypefaceProvider asks its TypefaceLoader for a font once and
 * keeps the result in an ObjectCache. Unknown fonts are logged as warnings to the
 * StorytellingContext's log. StyleSheetLoader reads the CSS file named by the configuration from a
 * resource storage and parses it. Fonts come from the Robolectric application's assets, and
 * stylesheets from a temporary folder.
 */
package app.typography

import org.robolectric.RuntimeEnvironment
import android.graphics.Typeface
import cache.ObjectCache
import com.raltalor.purple.storytellingengine.android.StorytellingContext
import com.raltalor.purple.storytellingengine.android.StorytellingLog
import cz.vutbr.web.css.StyleSheet
import com.raltalor.purple.storytellingengine.android.StorytellingConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TypographyTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val engineLog = StorytellingLog()
    /**
     * Only the log is supplied, so the warnings can be read back from engineLog.
     */
    private val context = object : StorytellingContext {
        override fun getLog(): StorytellingLog = engineLog
    }

    @Test
    fun `loads a font asset once and serves it from the cache`() {
        val assets = RuntimeEnvironment.getApplication().assets
        var loads = 0
        // Wraps the real asset loader to count calls, so the count shows whether the second lookup
        // went to the cache.
        val loader = TypefaceLoader { path -> loads++; AssetTypefaceLoader(assets).loadTypeface(path) }
        val provider = CachingTypefaceProvider(context, ObjectCache<Typeface>(), loader)

        val typeface = provider.getTypeface("DejaVuSansMono-Oblique")

        assertNotNull(typeface)
        assertSame(typeface, provider.getTypeface("DejaVuSansMono-Oblique"))
        assertEquals(1, loads)
    }

    @Test
    fun `reports an unknown font once`() {
        val assets = RuntimeEnvironment.getApplication().assets
        val provider = CachingTypefaceProvider(context, ObjectCache<Typeface>(), AssetTypefaceLoader(assets))

        assertNull(provider.getTypeface("Missing"))
        assertNull(provider.getTypeface("Missing"))

        // Two lookups of the missing font leave exactly one warning in the log.
        assertEquals(listOf("WARN Font: Unknown font 'Missing'"), engineLog.messages().map { it.text() })
    }

    @Test
    fun `parses the configured stylesheet, and gives null when it is missing`() {
        folder.newFile("style.css").writeText("h1 { color: red; }")
        val storage = DirectoryResourceStorage(folder.root)

        // The parsed sheet holds one rule, the h1 block written to style.css above.
        val sheet = StyleSheetLoader(ObjectCache<StyleSheet>(), configuration("style.css"), storage).styleSheet

        assertEquals(1, sheet.size)
        // A configured path with no file gives a null stylesheet rather than an exception.
        assertNull(StyleSheetLoader(ObjectCache<StyleSheet>(), configuration("other.css"), storage).styleSheet)
    }

    private fun configuration(path: String) = object : StorytellingConfiguration {
        override fun getStyleSheetPath() = path
    }
}
