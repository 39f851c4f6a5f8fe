package com.raltalor.purple.android.bookmarks

import android.content.Context
import app.bookmark.Bookmark
import app.bookmark.BundleBookmark
import app.bookmark.CreateBookmarkParams
import app.bookmark.IssueBookmark
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.raltalor.purple.android.catalog.graphql.ContentType
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.UUID

/**
 * The reader's bookmarks, kept as JSON in the private shared preferences file [NAME] so that
 * they outlive the app.
 */
class BookmarkManager(context: Context) {

    private val preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    private val gson = Gson()

    private val state = MutableStateFlow(load())

    /** All bookmarks, oldest first. */
    val bookmarks: StateFlow<List<Bookmark>> = state.asStateFlow()

    /** Adds [bookmark]; one with the same id is replaced. */
    fun add(bookmark: Bookmark) {
        save(state.value.filter { it.bookmarkId != bookmark.bookmarkId } + bookmark)
    }

    /** Removes the bookmark [id]; false when there is none. */
    fun delete(id: String): Boolean {
        val remaining = state.value.filter { it.bookmarkId != id }
        if (remaining.size == state.value.size) {
            return false
        }
        save(remaining)
        return true
    }

    /** The bookmark of the page [pageId] in the issue [issueId], or null. */
    fun findPageBookmark(issueId: String, pageId: String?): IssueBookmark? =
        state.value.filterIsInstance<IssueBookmark>().firstOrNull { it.issueId == issueId && it.pageId == pageId }

    /**
     * Adds a bookmark of [page] in the issue [issueId] (content [contentId]). The texts, links and
     * thumbnail come from [params] where given, else from the page.
     */
    fun addPageBookmark(issueId: String, contentId: String, page: Content?, params: CreateBookmarkParams? = null): IssueBookmark {
        val bookmark = IssueBookmark(
            contentId = contentId,
            id = UUID.randomUUID().toString(),
            title = params?.title ?: page?.let { ContentBundleUtils.getLocalizedText(it.titles) } ?: "",
            description = params?.description ?: "",
            sharingEnabled = params?.sharingEnabled ?: (page?.sharing != null),
            sharingText = params?.sharingText ?: page?.sharing?.text,
            sharingURL = params?.sharingURL ?: page?.sharing?.externalUrl,
            thumbnailURL = params?.thumbnailURL ?: page?.thumbnailUrl,
            customData = params?.customData ?: emptyMap(),
            createdAt = System.currentTimeMillis(),
            pageId = page?.id,
            pageLabel = page?.pageLabel,
            pageIndex = page?.pageIndex,
            issueId = issueId
        )
        add(bookmark)
        return bookmark
    }

    private val Bookmark.bookmarkId: String
        get() = when (this) {
            is IssueBookmark -> id
            is BundleBookmark -> id
            else -> error("Unknown bookmark $this")
        }

    private fun save(bookmarks: List<Bookmark>) {
        val array = JsonArray()
        bookmarks.forEach { array.add(gson.toJsonTree(it)) }
        preferences.edit().putString(KEY_BOOKMARKS, array.toString()).apply()
        state.value = bookmarks
    }

    /** Each stored bookmark is read as the class its contentType names. */
    private fun load(): List<Bookmark> {
        val json = preferences.getString(KEY_BOOKMARKS, null) ?: return emptyList()
        return JsonParser.parseString(json).asJsonArray.map { element ->
            val type = element.asJsonObject.get("contentType")?.asString
            if (type == ContentType.ISSUE.name) {
                gson.fromJson(element, IssueBookmark::class.java)
            } else {
                gson.fromJson(element, BundleBookmark::class.java)
            }
        }
    }

    companion object {
        const val NAME = "bookmarks"
        private const val KEY_BOOKMARKS = "bookmarks"
    }
}
