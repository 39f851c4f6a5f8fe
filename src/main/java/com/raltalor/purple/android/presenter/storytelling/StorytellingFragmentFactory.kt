/*
 * Creates the fragments for an issue. createIssueFragment reads the TOC style and floating flag
 * from the issue's publication and builds an IssuePagerFragment with them. It accepts only
 * DatabaseCatalogIssue or PreviewIssueContent and throws IllegalArgumentException for any other
 * issue. createStorytellingFragment returns a PresenterStorytellingFragment built from the given
 * engine arguments.
 */
package com.raltalor.purple.android.presenter.storytelling

import androidx.fragment.app.Fragment
import app.catalog.db.DatabaseCatalogIssue
import app.catalog.db.PreviewIssueContent
import com.raltalor.purple.android.catalog.db.catalog.CatalogPublicationTocStyle
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import com.raltalor.purple.storytellingengine.android.StorytellingEngineFragment
import issue.BaseIssue
import presenter.IssueFragmentFactory

open class StorytellingFragmentFactory : IssueFragmentFactory {
    override fun createIssueFragment(
        issue: BaseIssue,
        contentBundle: ContentBundle,
        initialPage: OpenContentParams.InitialPageInfo?
    ): Fragment {
        val tocStyle: CatalogPublicationTocStyle
        val tocFloating: Boolean
        // Both supported types expose the same publication fields, so each branch reads the style
        // and flag the same way.
        if (issue is DatabaseCatalogIssue) {
            tocStyle = issue.publication.tocStyle
            tocFloating = issue.publication.isTocFloating
        } else if (issue is PreviewIssueContent) {
            tocStyle = issue.publication.tocStyle
            tocFloating = issue.publication.isTocFloating
        } else {
            throw IllegalArgumentException(
                String.format(
                    "Only DatabaseCatalogIssue and DatabaseCatalogPreviewIssue are supported, got %s",
                    issue,
                )
            )
        }
        return IssuePagerFragment.newInstance(
            issue,
            contentBundle,
            false,
            TocStyle.entries[tocStyle.ordinal],
            tocFloating,
            false,
            initialPage
        )
    }

    override fun createStorytellingFragment(arguments: StorytellingEngineFragment.Arguments): StorytellingFragment {
        return PresenterStorytellingFragment.newInstance(arguments)
    }
}
