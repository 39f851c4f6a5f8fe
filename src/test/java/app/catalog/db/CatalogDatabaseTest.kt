/*
 * Tests the catalog content DAOs with Robolectric: rows are upserted, read back by issue, preview
 * issue or post, and deleted. JUnit builds a new test instance for each test, so each test creates
 * its own database, and the database is closed after each test.
 */
package app.catalog.db

import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CatalogDatabaseTest {

    private val database = CatalogDatabase.create(RuntimeEnvironment.getApplication())

    @After
    fun close() = database.close()

    @Test
    fun `keeps the contents of issues and preview issues`() = runBlocking(Dispatchers.IO) {
        val contents = database.issueContentDao()
        contents.upsert(IssueContent("c1", "http://localhost/c1.zip", 10, CatalogIssueContentType.PACKAGE, "i1", null))
        // Same id c1 again, so the upsert replaces the row and only the second URL is read back
        // below.
        contents.upsert(IssueContent("c1", "http://localhost/c1-2.zip", 20, CatalogIssueContentType.PACKAGE, "i1", null))
        contents.upsert(IssueContent("c2", "http://localhost/c2.pdf", 30, CatalogIssueContentType.PDF, "i1", null))
        // c3 belongs to preview issue v1 and to no issue, so it is not among i1's contents.
        contents.upsert(IssueContent("c3", "http://localhost/c3.zip", 40, CatalogIssueContentType.PACKAGE, null, "v1"))

        val ofIssue = contents.getIssueContentsByIssueId("i1")
        assertEquals(listOf("http://localhost/c1-2.zip", "http://localhost/c2.pdf"), ofIssue.map { it.url })
        assertEquals(listOf("c3"), contents.getIssueContentsByPreviewIssueId("v1").map { it.id })
        // deleteContents returns the number of rows removed: both of i1's contents, so 2.
        assertEquals(2, contents.deleteContents(ofIssue))
        assertEquals(emptyList<IssueContent>(), contents.getIssueContentsByIssueId("i1"))
    }

    @Test
    fun `keeps the contents of posts`() = runBlocking(Dispatchers.IO) {
        val contents = database.postContentDao()
        contents.upsert(PostContent("c1", "http://localhost/c1.zip", 10, CatalogIssueContentType.PACKAGE, "post1"))
        // Same id with length 15: the upsert replaces the row, so one row with length 15 is left.
        contents.upsert(PostContent("c1", "http://localhost/c1.zip", 15, CatalogIssueContentType.PACKAGE, "post1"))

        val ofPost = contents.getPostContentsByPostId("post1")
        assertEquals(listOf(15L), ofPost.map { it.contentLength })
        assertEquals(1, contents.deleteContents(ofPost))
    }
}
