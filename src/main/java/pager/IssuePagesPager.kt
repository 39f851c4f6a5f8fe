package pager

import com.raltalor.purple.android.commons.bundle.Content

/**
 * The issue pager as the page bridges see it.
 */
interface IssuePagesPager {

    /** The page shown now, or null while there is none. */
    suspend fun fetchCurrentContent(): Content?
}
