/*
 * Tests the kiosk database through its DAOs and stores under Robolectric: each test writes rows
 * with insert or update and reads them back through the matching finders. Where no finder is
 * called, it reads them back with raw SQL. The inserts are expected to return 1 for the first new
 * row and -1 when the id already exists, so a clashing insert keeps the stored row. Only update
 * replaces it. Each test class instance creates its own database, and close() releases it after
 * every test.
 */
package app.dao

import app.entity.Thumbnail
import app.entity.TocSettings
import app.model.Asset
import app.model.Category
import app.model.ContentBundle
import app.model.Issue
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.PreviewIssue
import model.Property
import model.Publication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KioskDatabaseTest {

    /**
     * JUnit makes a new instance for every test method, so each test writes into the database its
     * own instance created here.
     */
    private val database = KioskDatabase.create(RuntimeEnvironment.getApplication())

    @After
    fun close() = database.close()

    /**
     * Every field but the display name is fixed, so two issues with the same name compare equal
     * and all of them share the id "i1". The set element "a,b" holds a comma, so the equality
     * check after the insert passes only if such a value is read back whole.
     */
    private fun issue(name: String) = Issue(
        "i1", null, "spring", 1, 2, false, 1000, 1700000000000, 48, true, false, true, false,
        setOf("news", "a,b"), setOf("politics"), "p1", "About spring", name, "http://localhost/i1.png", null
    )

    @Test
    fun `stores issues and ignores an existing id`() = runBlocking(Dispatchers.IO) {
        val issues = database.issueDao()
        // A fresh table gives row id 1 for the first insert.
        assertEquals(1, issues.insert(issue("Spring")))

        assertEquals(issue("Spring"), issues.findById("i1"))
        // The id "i1" is already stored, so this insert returns -1 and leaves "Spring" in place.
        assertEquals(-1, issues.insert(issue("Other")))
        // Unlike insert, update overwrites the row with the same id.
        issues.update(issue("Summer"))
        assertEquals("Summer", issues.findById("i1")!!.displayName)
        assertNull(issues.findById("i2"))
    }

    @Test
    fun `reads what belongs to an issue, a preview issue and a publication`() = runBlocking(Dispatchers.IO) {
        database.propertyStore().run {
            // The owner link is set after construction, and the finders below select on that
            // column alone.
            insert(Property("pr1", "color", "red").apply { issueId = "i1" })
            insert(Property("pr2", "layout", "grid").apply { publicationId = "p1" })
            assertEquals(listOf("color"), getByIssueId("i1").map { it.name })
            assertEquals(listOf("grid"), getByPublicationId("p1").map { it.value })
        }
        database.assetDao().run {
            insert(Asset("a1", 1, "http://localhost/a1", 10).apply { issueId = "i1" })
            // The link goes only to the preview issue, so the issue query below returns just a1.
            insert(Asset("a2", 1, "http://localhost/a2", 20).apply { previewIssueId = "v1" })
            assertEquals(listOf("a1"), getAssetsByIssueId("i1").map { it.id })
            assertEquals("v1", getAssetsByPreviewIssueId("v1").single().previewIssueId)
        }
        database.contentBundleDao().run {
            insert(ContentBundle("b1", 1, "http://localhost/b1", 10, 12).apply { issueId = "i1" })
            insert(ContentBundle("b2", 1, "http://localhost/b2", 10, 2).apply { previewIssueId = "v1" })
            // The constructor's fifth value is read back as numberOfPages.
            assertEquals(12, findByIssueId("i1").single().numberOfPages)
            assertEquals(listOf("b2"), findByPreviewIssueId("v1").map { it.id })
        }
        val publication = Publication("p1", 0, "i1", true, false, false, "Weekly", "The Weekly", "http://localhost/p1.png")
        database.publicationStore().insert(publication)
        assertEquals(publication, database.publicationStore().getById("p1"))
        val preview = PreviewIssue("v1", "Spring preview", 1, 4, 100, "p1", "i1")
        database.previewIssueStore().insert(preview)
        assertEquals(preview, database.previewIssueStore().getById("v1"))
        database.tocSettingsDao().run {
            insertSettings(TocSettings("p1", true, TocStyle.SMALL))
            // The second write replaces the row keyed by "p1", so the finder returns the LARGE,
            // disabled settings.
            updateSettings(TocSettings("p1", false, TocStyle.LARGE))
            assertEquals(TocSettings("p1", false, TocStyle.LARGE), findSettings("p1"))
        }
    }

    @Test
    fun `writes thumbnails and categories`() = runBlocking(Dispatchers.IO) {
        database.thumbnailDao().run {
            insertThumbnail(Thumbnail("t1", "cover", "http://localhost/old.png", "i1", null))
            updateThumbnail(Thumbnail("t1", "cover", "http://localhost/new.png", "i1", null))
        }
        database.categoryDao().run {
            insert(Category("c1", "News", "http://localhost/c1.png", null))
            // The clashing id is ignored with -1, so the later update works on the "News" row.
            assertEquals(-1, insert(Category("c1", "Other", "http://localhost/c1.png", null)))
            update(Category("c1", "World", "http://localhost/c1.png", "c0"))
        }
        // No read method of these DAOs is used, so the stored values are checked by table and
        // column name.
        assertEquals("http://localhost/new.png", single("SELECT url FROM thumbnails WHERE id = 't1'"))
        // SQLite's || concatenates both updated columns into one value, so "World/c0" proves the
        // name and the parent were both written.
        assertEquals("World/c0", single("SELECT name || '/' || parent_id FROM categories WHERE id = 'c1'"))
    }

    /**
     * Runs the SQL on the readable database and returns the first column of the first row. The
     * query must match a row, and use closes the cursor.
     */
    private fun single(sql: String) = database.openHelper.readableDatabase.query(sql).use {
        it.moveToFirst()
        it.getString(0)
    }
}
