/*
 * Presents content with the storytelling engine. Its debug info reports the engine version and SCM
 * version from string resources; subclasses can use the context.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.app.Application
import android.content.Context
import com.raltalor.purple.android.presenter.ContentPresenter
import com.raltalor.purple.android.R.string as StringIds

/**
 * Presents content with the storytelling engine.
 */
open class StorytellingContentPresenter(application: Application) : ContentPresenter {

    protected val context: Context = application

    override val name = "StorytellingContentPresenter"

    /**
     * For example, this gives one entry: Storytelling Engine mapped to "version (scm version)".
     */
    override fun getDebugInfo(): Map<String, String> =
        mapOf("Storytelling Engine" to "${context.getString(StringIds.ste_version)} (${context.getString(StringIds.ste_scm_version)})")
}
