package com.raltalor.purple.android.presenter.storytelling

import android.content.Context
import com.raltalor.purple.android.HasPurpleActivityComponent
import com.raltalor.purple.storytellingengine.android.StorytellingConfig
import com.raltalor.purple.storytellingengine.android.StorytellingEngineFragment
import javax.inject.Inject
import metadata.MetadataManager
import pager.ShareHost

/**
 * The app's page fragment: the engine configuration every page starts from and the metadata
 * manager come from the activity's component.
 */
class PresenterStorytellingFragment : StorytellingFragment() {

    @Inject
    public override lateinit var storytellingConfig: StorytellingConfig

    @Inject
    public override lateinit var metadataManager: MetadataManager

    override fun onAttach(context: Context) {
        // A page of the issue pager is injected by the pager's component, which adds the pager's bridges.
        // Throws ClassCastException if the host context does not implement HasPurpleActivityComponent.
        (parentFragment as? ShareHost)?.issuePagerFragmentComponent?.injectPresenterStorytellingFragment(this)
            ?: (context as HasPurpleActivityComponent).purpleActivityComponent.inject(this)
        super.onAttach(context)
    }

    companion object {
        fun newInstance(arguments: StorytellingEngineFragment.Arguments): PresenterStorytellingFragment =
            PresenterStorytellingFragment().apply { setArguments(arguments.toBundle()) }
    }
}
