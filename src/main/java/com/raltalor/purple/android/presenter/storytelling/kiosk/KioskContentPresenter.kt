/*
 * Adds one kiosk entry to the debug information inherited from the storytelling content presenter.
 */
package com.raltalor.purple.android.presenter.storytelling.kiosk

import com.raltalor.purple.android.R.string as StringIds

import android.app.Application

import com.raltalor.purple.android.presenter.storytelling.StorytellingContentPresenter

import java.util.HashMap

@Suppress("TooManyFunctions")
class KioskContentPresenter(
    application: Application
) : StorytellingContentPresenter(
    application
) {

    override val name = "KioskContentPresenter"

    /**
     * Copies the parent's entries first and then adds the kiosk key, so if the parent also used
     * "Presenter (Kiosk)" the value here wins.
     */
    override fun getDebugInfo(): Map<String, String> {

        val map = HashMap<String, String>()
        map.putAll(super.getDebugInfo())
        // The value takes the form "<product name> (<form factor>)", read from two string
        // resources in the current locale.
        val presenterValue = String.format(
            "%s (%s)",
            context.getString(
                StringIds.ux_kiosk_folio_product_name
            ),
            context.getString(
                StringIds.ux_purple_reader_version_form_factor
            )
        )
        map["Presenter (Kiosk)"] = presenterValue
        return map
    }

    companion object
}
