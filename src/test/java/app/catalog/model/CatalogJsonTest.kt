/*
 * Checks the shared gson instance in both directions. A collections query with nested OR filters,
 * a sort and a page size is parsed into typed params. Pages and results are then written out with
 * their null fields kept rather than dropped.
 */
package app.catalog.model

import app.catalog.model2.GetCollectionsParams
import app.catalog.model2.PauseDownloadResult
import com.raltalor.purple.android.catalog.graphql.Direction
import com.raltalor.purple.android.catalog.graphql.StringOperation
import com.raltalor.purple.android.ui.web.catalog.PauseDownloadError
import com.raltalor.purple.android.ui.web.gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CatalogJsonTest {

    @Test
    fun `reads a request's filters and comparators`() {
        // The OR list holds an id comparison and a properties match; "after" is absent, so it
        // stays null.
        val json = """{"collectionFilter":{"OR":[{"id":{"operation":"EQ","value":"c1"}},
            {"properties":{"key":"topic","value":"news"}}]},"sort":[{"name":{"direction":"DESC"}}],"first":5}"""

        val params = gson.fromJson(json, GetCollectionsParams::class.java)

        val or = params.collectionFilter!!.or!!
        assertEquals(StringOperation.EQ, or[0].id!!.operation)
        assertEquals("c1", or[0].id!!.value)
        assertEquals("topic", or[1].properties!!.key)
        assertEquals(Direction.DESC, params.sort!![0].name!!.direction)
        assertEquals(5, params.first)
        assertNull(params.after)
    }

    @Test
    fun `writes pages and results with their nulls`() {
        // totalCount and items are null on purpose: the expected JSON keeps them, so this gson
        // instance must serialize nulls.
        val page = Page(true, null, "next", listOf(CatalogMenu("m1", "Main", mapOf("k" to "v"), null)))

        assertEquals(
            """{"hasNextPage":true,"totalCount":null,"cursor":"next","nodes":[{"id":"m1","name":"Main","properties":{"k":"v"},"items":null}]}""",
            gson.toJson(page)
        )
        // The error enum is written as the string NOT_DOWNLOADING.
        assertEquals(
            """{"success":false,"errorCode":"NOT_DOWNLOADING"}""",
            gson.toJson(PauseDownloadResult(false, PauseDownloadError.NOT_DOWNLOADING))
        )
    }
}
