/*
 * Base activity that wraps its context with ViewPump, warns in the log when the
 * always-finish-activities developer option is on, treats the Up button as a back press, and
 * checks app status again each time the activity restarts. Its managers are field-injected
 * lateinit properties, so they must be set before first use; appStatusChecker is read in
 * onRestart. The skipLifecycle flag is saved into the instance state under the SKIP_LIFECYCLE key.
 */
package com.raltalor.purple.android.ui

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.commons.utils.ActivityUtils
import com.raltalor.purple.android.config.AppConfigManager
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.resources.PurpleAppResourcesManager
import com.raltalor.purple.android.status.AppStatusChecker
import com.raltalor.purple.android.status.AppStatusManager
import com.raltalor.purple.android.tracking.TrackingManager
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import javax.inject.Inject
import logging.Logging
import utils.DeveloperOptions

@Suppress("DEPRECATION")
abstract class PurpleBaseActivity : AppCompatActivity() {

    companion object : Logging()

    @Inject
    lateinit var appStatusManager: AppStatusManager

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var appConfigurationManager: AppConfigManager

    @Inject
    lateinit var trackingManager: TrackingManager

    @Inject
    lateinit var resourcesManager: PurpleAppResourcesManager

    @Inject
    lateinit var kioskContext: KioskContext

    @Inject
    lateinit var appStatusChecker: AppStatusChecker

    private var skipLifecycle = false

    override fun attachBaseContext(newBase: Context) {
        // The context is wrapped before it is attached, so ViewPump can intercept view inflation
        // for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityUtils.onPreCreate(this)
        super.onCreate(savedInstanceState)
        if (DeveloperOptions.isAlwaysFinishActivitiesEnabled(this)) {
            Companion.logger.warn {
                """
######################### WARNING ##########################
# Developer Option ALWAYS_FINISH_ACTIVITIES is enabled     #
############################################################
                """.trimIndent()
            }
        }
    }

    @CallSuper
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the Up arrow in the action bar. It is handled like a system back
        // press and consumed by returning true.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @CallSuper
    override fun onRestart() {
        super.onRestart()
        Companion.logger.debug { "check app status" }
        // onRestart runs only when the activity returns from the stopped state, not on first
        // creation, so the status is checked again on each return.
        appStatusChecker.checkStatus(this)
    }

    @CallSuper
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("SKIP_LIFECYCLE", skipLifecycle)
    }
}
