package versioninfo

import android.content.Context
import com.raltalor.purple.android.R
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.tracking.BaseTrackingService
import presenters.Presenter

/**
 * The version text of the about screen: the app's version, then one line per presenter and
 * tracking service.
 */
object VersionInfoHelper {

    fun getVersionInformation(
        context: Context,
        kioskContext: KioskContext,
        presenters: List<Presenter>,
        trackingServices: List<BaseTrackingService>,
    ): CharSequence = buildList {
        add(context.getString(R.string.versionInfo, context.getString(R.string.version_name), context.getString(R.string.version_code)))
        add(kioskContext.baseUrl)
        presenters.forEach { add("${it.name} ${it.versionInfo}") }
        trackingServices.forEach { add("${it.name} ${it.versionInfo}") }
    }.joinToString("\n")
}
