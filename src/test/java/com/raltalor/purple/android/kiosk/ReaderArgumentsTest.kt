/*
 * Checks that reader arguments come back equal after a round trip through a Parcel, as happens
 * when navigation or fragment arguments are saved and restored, and how JumpToElementInfo is
 * built. parcelled writes a Bundle into a fresh Parcel and reads it back, so equality afterwards
 * shows each field is both written and read.
 */
package com.raltalor.purple.android.kiosk

import android.os.Bundle
import android.os.Parcel
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.bundle.Index
import com.raltalor.purple.android.commons.bundle.Navigation
import com.raltalor.purple.android.commons.bundle.NavigationNode
import com.raltalor.purple.android.commons.bundle.Sharing
import com.raltalor.purple.android.kiosk.OpenContentParams.InitialPageInfo
import com.raltalor.purple.android.kiosk.OpenContentParams.InitialPageInfo.InitialElementInfo
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pager.JumpToElementInfo
import presenter.ContentLoaderArgs

@RunWith(RobolectricTestRunner::class)
class ReaderArgumentsTest {

    /**
     * Writing leaves the data position at the end, so it is reset to 0 before reading; the parcel
     * is recycled only after the copy is read.
     */
    private fun parcelled(bundle: Bundle): Bundle {
        val parcel = Parcel.obtain()
        parcel.writeBundle(bundle)
        parcel.setDataPosition(0)
        // The class loader lets the read bundle rebuild the app's own Parcelable types.
        return parcel.readBundle(javaClass.classLoader)!!.also { parcel.recycle() }
    }

    @Test
    fun readerArgumentsSurviveTheParcelOfANavigationOrFragmentArgument() {
        // Sets every optional part, tracking and an initial element included, while plain below
        // relies on the defaults, so both filled and empty values go through the parcel.
        val params = OpenContentParams(
            "issue-news-1", "Daily News January", true,
            OpenContentParams.TrackingConfig("kiosk", "home", mapOf("SHELF" to "news"), "news"),
            InitialPageInfo(alias = "inside", elementInfo = InitialElementInfo("photo", InitialElementInfo.ContentElementAlignment.BOTTOM_RIGHT))
        )
        assertEquals(params, ContentLoaderArgs.fromBundle(parcelled(ContentLoaderArgs(params).toBundle())).params)
        val plain = OpenContentParams("issue-news-2", "Daily News February", false)
        assertEquals(plain, ContentLoaderArgs.fromBundle(parcelled(ContentLoaderArgs(plain).toBundle())).params)

        // One page with sharing and custom data and a copy of it with neither sharing nor titles,
        // so nullable fields are parcelled both set and null.
        val page = Content("p1", "cover", "1", 0, 1, mapOf("" to "Cover"), null, false, false, "file:///p1.html", true, null,
            Sharing("Read this", "https://example.org/p1"), "{\"printUrl\":\"p1.pdf\"}", "fit")
        val bundle = ContentBundle(
            Index(listOf(page, page.copy(id = "p2", pageIndex = 1, sharing = null, titles = null))),
            Navigation(listOf(NavigationNode("p1", "cover", mapOf("" to "Front"), null, "Cv", null, null)))
        )
        val arguments = Bundle().apply { putParcelable("ARG_CONTENT_BUNDLE", bundle) }
        @Suppress("DEPRECATION")
        assertEquals(bundle, parcelled(arguments).getParcelable<ContentBundle>("ARG_CONTENT_BUNDLE"))
    }

    @Test
    fun jumpNeedsAnElementAndDefaultsToTopLeft() {
        // A null or blank element id gives no jump at all, and a null alignment parses to
        // TOP_LEFT.
        assertNull(JumpToElementInfo.create(null, JumpToElementAlignment.CENTER_CENTER))
        assertNull(JumpToElementInfo.create(" ", JumpToElementAlignment.CENTER_CENTER))
        assertEquals(JumpToElementInfo("e", JumpToElementAlignment.TOP_LEFT), JumpToElementInfo.create("e", JumpToElementAlignment.parse(null)))
        assertEquals(JumpToElementAlignment.BOTTOM_RIGHT, JumpToElementInfo.create("e", JumpToElementAlignment.BOTTOM_RIGHT)!!.alignment)
    }
}
