/*
 * Feeds a view pager with one StorytellingFragment for each pageable Content of an issue. setIssue
 * filters the index's contents into the adapter's list and triggers a refresh; getCount,
 * getPageTitle and getItem all read that list, and getItem builds each fragment's configuration
 * from the current issue. setPrimaryItem records the current fragment and its position, applies a
 * jump queued by setPendingPage once that page becomes current, and reports a page view only when
 * the position changes. The pagingLocked flag is passed into each fragment as it is destroyed.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.content.Context;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.raltalor.purple.android.R;

import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils;
import com.raltalor.purple.android.commons.bundle.Index;

import issue.BaseIssue;
import issues.PurchasableIssue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import metadata.ContentMetadataFactory;

import pager.JumpToElementInfo;

class StorytellingPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Pages in display order. The adapter owns this list and replaces its contents only as a whole
     * in setIssue; callers get a read-only view.
     */
    private final List<Content> contents;

    private final Context context;

    private final StorytellingFragmentFactory fragmentFactory;

    private final IssuePagerFragment host;

    private BaseIssue issue;

    /**
     * Holds a position and its jump target until that position becomes primary. It is cleared once
     * applied, and a second setPendingPage call before then replaces it.
     */
    private Pair<Integer, JumpToElementInfo> pendingPage;

    private boolean pagingLocked;

    /**
     * Holds the last primary fragment and its position. It is null until the first setPrimaryItem,
     * so that first call counts as a position change.
     */
    private Pair<StorytellingFragment, Integer> selectedFragment;

    private boolean stateSaved;

    StorytellingPagerAdapter(IssuePagerFragment host, StorytellingFragmentFactory fragmentFactory) {
        // Using the child fragment manager ties the page fragments to the host's lifecycle; with
        // this behavior only the current page is resumed, and the other pages stay at most
        // started.
        super(host.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = host.getContext();
        this.fragmentFactory = fragmentFactory;
        this.contents = new ArrayList<>();
        this.host = host;
    }

    public void setPendingPage(int position, JumpToElementInfo pageReference) {
        pendingPage = new Pair<>(position, pageReference);
    }

    public void setPagingLocked(boolean pagingLocked) {
        this.pagingLocked = pagingLocked;
    }

    // called when a page is removed from the pager
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Passes the current pagingLocked value to setStateSavingDisabled before the base class
        // removes the fragment, so the lock state at removal time is what the fragment receives.
        if (object instanceof StorytellingFragment) {
            ((StorytellingFragment) object).setStateSavingDisabled(pagingLocked);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ContentBundleUtils.getLocalizedText(contents.get(position).getTitles());
    }

    // called when a page becomes the current one
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof StorytellingFragment) {
            StorytellingFragment fragment = (StorytellingFragment) object;
            // -1 stands for no previous page. For example, the first call at position 2 compares 2
            // with -1 and tracks a view; a repeated call at position 2 compares 2 with 2 and
            // tracks nothing.
            int oldPosition = selectedFragment != null ? selectedFragment.second : -1;
            selectedFragment = Pair.create(fragment, position);
            // The jump is applied only when its own position becomes primary, and it is cleared
            // afterwards so it runs once.
            if (pendingPage != null && pendingPage.first == position) {
                fragment.jumpToElement(pendingPage.second.getElementId(), pendingPage.second.getAlignment());
                pendingPage = null;
            }
            if (oldPosition != position) {
                host.trackPageView(fragment.getContent());
            }
        }
    }

    // creates the fragment for the given page
    @Override
    public Fragment getItem(int position) {
        Content content = contents.get(position);

        StorytellingFragment.ConfigArguments configArguments = new StorytellingFragment.ConfigArguments();
        configArguments.setPreviewContent(issue.isPreview());
        configArguments.setContentMetadata(ContentMetadataFactory.create(issue));
        // Content that is not a PurchasableIssue counts as not purchased. For example,
        // requiresPurchase true and isPurchased false gives false, while requiresPurchase false
        // gives true whatever isPurchased returns.
        boolean purchasedContent = false;
        if (issue instanceof PurchasableIssue) {
            PurchasableIssue extendedIssue = (PurchasableIssue) issue;
            purchasedContent = !extendedIssue.requiresPurchase() || extendedIssue.isPurchased();
        }
        configArguments.setPurchasedContent(purchasedContent);
        configArguments.setContent(content);
        configArguments.setBackgroundColor(ContextCompat.getColor(context, R.color.STORYTELLING_BACKGROUND));
        return fragmentFactory.createStorytellingFragment(configArguments);
    }

    /**
     * Returns a read-only view of the live list, so a later setIssue also changes what a caller
     * already holding the view sees.
     */
    public List<Content> getContents() {
        return Collections.unmodifiableList(contents);
    }

    public Pair<StorytellingFragment, Integer> getSelectedFragment() {
        return selectedFragment;
    }

    public BaseIssue getIssue() {
        return issue;
    }

    public void setIssue(BaseIssue issue, Index index) {
        this.issue = issue;

        // Builds a filtered copy in index order before the live list is cleared. For example, five
        // contents with one flagged isExcludeFromPaging give four pages.
        List<Content> pagedContents = new ArrayList<>(index.getContents().size());
        for (Content content : index.getContents()) {
            if (!content.isExcludeFromPaging()) {
                pagedContents.add(content);
            }
        }
        this.contents.clear();
        this.contents.addAll(pagedContents);

        // refresh the pager with the new pages
        notifyDataSetChanged();
    }

    /** Set while the host's state is saved: no fragment transactions then. */
    public void setStateSaved(boolean stateSaved) {
        this.stateSaved = stateSaved;
    }
}
