package com.raltalor.purple.android.presenter.storytelling;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.R;

import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils;
import com.raltalor.purple.android.commons.bundle.Index;

import issues.Issue;
import issues.PurchasableIssue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import metadata.ContentMetadataFactory;

import reader.PageTarget;
import reader.StorytellingFragmentFactory;

/**
 * Pages come only from the issue given to setIssue. Before that call, the adapter reports zero
 * pages.
 */
class StorytellingPagerAdapter extends d3.a_2 {

    private final List<Content> contents;

    private final Context context;

    private final StorytellingFragmentFactory fragmentFactory;

    private final IssuePagerFragment host;

    private Issue issue;

    /**
     * Position and target waiting to be scrolled to once that position is selected; null when
     * nothing is pending.
     */
    private A.d_2<Integer, PageTarget> pendingPage;

    private boolean pagingLocked;

    /**
     * Fragment and position of the last selection; null until the first one.
     */
    private A.d_2<StorytellingFragment, Integer> selectedFragment;

    /**
     * The context is read once here. Fragment.getContext() is null while the host is detached, so
     * build the adapter after the host is attached.
     */
    StorytellingPagerAdapter(IssuePagerFragment host, StorytellingFragmentFactory fragmentFactory) {
        super(host);
        this.context = host.getContext();
        this.fragmentFactory = fragmentFactory;
        this.contents = new ArrayList<>();
        this.host = host;
    }

    public void setPendingPage(int position, PageTarget pageReference) {
        pendingPage = new A.d_2<>(position, pageReference);
    }

    public void setPagingLocked(boolean pagingLocked) {
        this.pagingLocked = pagingLocked;
    }

    // called when a page is removed from the pager
    @Override
    public void b(ViewGroup container, int position, Object object) {
        // While paging is locked, removed fragments stop saving state; otherwise they save it.
        if (object instanceof StorytellingFragment) {
            ((StorytellingFragment) object).setSaveStateEnabled(!pagingLocked);
        }
        super.b(container, position, object);
    }

    @Override
    public int e() {
        return contents.size();
    }

    @Override
    public CharSequence g(int position) {
        return ContentBundleUtils.getLocalizedTitle(contents.get(position).getTitles());
    }

    // called when a page becomes the current one
    @Override
    public void q(ViewGroup container, int position, Object object) {
        super.q(container, position, object);
        if (object instanceof StorytellingFragment) {
            StorytellingFragment fragment = (StorytellingFragment) object;
            // -1 matches no page position, so the first selection always notifies the host.
            int oldPosition = selectedFragment != null ? selectedFragment.b : -1;
            selectedFragment = A.d_2.a(fragment, position);
            // A pending target is applied once, when its own position is selected, and then
            // dropped. Selecting another page leaves it pending.
            if (pendingPage != null && pendingPage.a == position) {
                fragment.scrollTo(pendingPage.b.getPageIndex(), pendingPage.b.getScrollOffset());
                pendingPage = null;
            }
            // Repeated calls for the same position don't notify the host again.
            if (oldPosition != position) {
                host.onFragmentSelected(fragment);
            }
        }
    }

    // creates the fragment for the given page
    @Override
    public Fragment v(int position) {
        // setIssue must run first: issue is dereferenced below, and contents is empty before that
        // call.
        Content content = contents.get(position);

        StorytellingFragment.ConfigArguments configArguments = new StorytellingFragment.ConfigArguments();
        configArguments.setPreviewContent(issue.getPreviewContent());
        configArguments.setContentMetadata(ContentMetadataFactory.create(issue));
        // Issues that aren't PurchasableIssue count as not purchased. Example: requiresPurchase
        // true and isPurchased false gives false; requiresPurchase false or isPurchased true gives
        // true.
        boolean purchasedContent = false;
        if (issue instanceof PurchasableIssue) {
            PurchasableIssue extendedIssue = (PurchasableIssue) issue;
            purchasedContent = !extendedIssue.requiresPurchase() || extendedIssue.isPurchased();
        }
        configArguments.setPurchasedContent(purchasedContent);
        configArguments.setContent(content);
        configArguments.setBackgroundColor(androidx.core.content.a_2.c(context, R.color.STORYTELLING_BACKGROUND));
        return fragmentFactory.create(configArguments);
    }

    public List<Content> getContents() {
        // Read-only view: callers can't modify it, but it reflects later setIssue calls.
        return Collections.unmodifiableList(contents);
    }

    public A.d_2<StorytellingFragment, Integer> getSelectedFragment() {
        return selectedFragment;
    }

    public Issue getIssue() {
        return issue;
    }

    public void setIssue(Issue issue, Index index) {
        this.issue = issue;

        // Sized for every content as an upper bound; entries excluded from paging are dropped.
        List<Content> pagedContents = new ArrayList<>(index.getContents().size());
        for (Content content : index.getContents()) {
            if (!content.isExcludeFromPaging()) {
                pagedContents.add(content);
            }
        }
        // Replaces the previous pages entirely rather than appending to them.
        this.contents.clear();
        this.contents.addAll(pagedContents);

        // refresh the pager with the new pages
        l();
    }
}
