package com.raltalor.purple.android.ui

import android.content.Context
import androidx.annotation.LayoutRes
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.HasPurpleActivityComponent
import com.raltalor.purple.android.tracking.TrackingManager
import javax.inject.Inject

/**
 * Base class for fragments in the Purple app that require [TrackingManager].
 *
 * Subclasses must provide a concrete implementation of [injectComponent] in order to inject their
 * dependencies, using the component of the hosting [HasPurpleActivityComponent].
 */
abstract class TrackedFragment(@LayoutRes contentLayoutId: Int = 0) : PurpleBaseFragment(contentLayoutId) {

    /**
     * *See also docs on [TrackedFragment].*
     */
    protected abstract fun injectComponent(component: AppComponent)

    /**
     * lateinit: reading it before attachComponent has injected it throws.
     */
    @Inject
    lateinit var trackingManager: TrackingManager

    /**
     * final, so subclasses cannot skip injection and implement injectComponent instead. The cast
     * throws if the context lacks HasPurpleActivityComponent.
     */
    final override fun attachComponent(context: Context) {
        val componentProvider = context as HasPurpleActivityComponent
        val component = componentProvider.purpleActivityComponent
        injectComponent(component)
    }
}
