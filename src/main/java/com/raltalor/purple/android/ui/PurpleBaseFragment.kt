/*
 * Base fragment that keeps subclass state while its view is destroyed and drives an
 * ActionBarDelegate through the fragment lifecycle. When the view is torn down outside a
 * configuration change, saveState fills a bundle kept in savedState. setupView then gets either
 * the bundle restored by the system or that kept one, and savedState is cleared afterwards.
 * onSaveInstanceState writes the kept bundle if there is one, and otherwise asks saveState again.
 * The delegate is created in onCreate, so onConfigurationChanged, onStart and onDestroy depend on
 * onCreate having run first.
 */
package com.raltalor.purple.android.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import logging.Logging

abstract class PurpleBaseFragment(
    @LayoutRes contentLayoutId: Int = 0,
) : Fragment(contentLayoutId), ActionBarDelegate.ActionBarProvider {

    companion object : Logging()

    private var savedState: Bundle? = null

    private lateinit var actionBarDelegate: ActionBarDelegate

    /**
     * Called from onAttach, before super.onAttach: subclasses inject their dependencies here.
     */
    protected open fun attachComponent(context: Context) {
    }

    @CallSuper
    override fun onAttach(context: Context) {
        // attachComponent runs before super.onAttach, so injected fields are already set when the
        // base attach runs.
        attachComponent(context)
        super.onAttach(context)
    }

    open fun setupView(
        view: View,
        savedInstanceState: Bundle?,
    ) {
    }

    protected open fun clearViews() {
    }

    protected open fun saveState(outState: Bundle) {
    }

    final override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupView(view, savedInstanceState ?: savedState)
        // The view now holds the state, so onSaveInstanceState asks saveState again.
        savedState = null
    }

    @CallSuper
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        actionBarDelegate.onConfigurationChanged()
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionBarDelegate = ActionBarDelegate(this, this)
        actionBarDelegate.onCreate(savedInstanceState)
    }

    @CallSuper
    override fun onDestroy() {
        actionBarDelegate.onDestroy()
        super.onDestroy()
    }

    @CallSuper
    override fun onDestroyView() {
        // During a configuration change onSaveInstanceState captures the state, so the manual
        // snapshot is taken only in the other cases, such as when the view is destroyed while the
        // fragment stays alive.
        if (!requireActivity().isChangingConfigurations) {
            val bundle = Bundle().apply { saveState(this) }
            savedState = bundle
        }
        clearViews()
        super.onDestroyView()
    }

    @CallSuper
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (savedState != null) {
            outState.putAll(savedState)
        } else {
            val bundle = Bundle().apply { saveState(this) }
            outState.putAll(bundle)
        }
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        actionBarDelegate.onStart()
    }
}
