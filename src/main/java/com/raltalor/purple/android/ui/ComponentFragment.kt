/*
 * Injects a fragment's dependencies when it attaches. The component comes from the host context
 * and is handed to the subclass before the base attach runs.
 */
package com.raltalor.purple.android.ui

import android.content.Context
import androidx.annotation.CallSuper
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.HasPurpleActivityComponent
import fragments.BaseFragment

abstract class ComponentFragment : BaseFragment() {

    private fun injectFromContext(context: Context) {
        // The cast throws ClassCastException if the attaching context does not implement
        // HasPurpleActivityComponent.
        val componentProvider = context as HasPurpleActivityComponent
        val component = componentProvider.purpleActivityComponent
        injectComponent(component)
    }

    /**
     * Implement this method to inject dependencies into the relevant object
     */
    protected abstract fun injectComponent(component: AppComponent)

    @CallSuper
    override fun onAttach(context: Context) {
        injectFromContext(context)
        super.onAttach(context)
    }
}
