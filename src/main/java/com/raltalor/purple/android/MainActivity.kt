/*
 * Builds its activity component from the application component and injects itself before the
 * parent's creation runs. It then starts the app's initialization and two coroutines: one fills
 * the drawer with one clickable entry per menu item, and the other waits for the home milestone
 * before showing a storage dialog and handling the launch intent. Later intents go through the
 * same handler. Action URLs for home, settings and app info are matched here and turned into
 * navigation, while all others go to the parent class.
 */
package com.raltalor.purple.android

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import com.raltalor.purple.android.R.id as ViewIds
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.core.startup.AppInitializationManager
import com.raltalor.purple.android.menu.AppMenuManager
import com.raltalor.purple.android.ui.DefaultStorageMissingDialogFragment
import com.raltalor.purple.android.ui.ExternalStorageFoundDialogFragment
import com.raltalor.purple.android.ui.PurpleAppMenuBaseActivity
import com.raltalor.purple.android.ui.getDynamicLinkOrNull
import com.raltalor.purple.android.ui.web.WebFragmentArgs
import firebase.FirebaseService
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import patterns.ActionUrlPatterns
import utils.FragmentUtils
import java.util.regex.Pattern

/**
 * The launcher activity: the app shell whose navigation starts at the splash screen. It starts
 * the app's start-up, fills the drawer with the app menu and opens the kiosk home.
 */
class MainActivity : PurpleAppMenuBaseActivity(), PurpleActivity, HasPurpleActivityComponent {

    @Inject
    lateinit var appInitializationManager: AppInitializationManager

    @Inject
    lateinit var appMenuManager: AppMenuManager

    @Inject
    lateinit var firebaseService: FirebaseService

    override lateinit var purpleActivityComponent: AppComponent

    /**
     * Lazy, so the parent's list is read on first access. The result is a fixed snapshot of that
     * list plus the three patterns handled below, so later emissions of the parent's flow are not
     * reflected.
     */
    override val supportedActionUrls: StateFlow<List<Pattern>> by lazy {
        MutableStateFlow(super.supportedActionUrls.value + ActionUrlPatterns.OPEN_HOME + ActionUrlPatterns.OPEN_SETTINGS + ActionUrlPatterns.OPEN_APP_INFO)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Component creation and injection come before super.onCreate, so every @Inject field is
        // set before the parent's creation runs and before start() below.
        val applicationComponent = (application as HasPurpleApplicationComponent).purpleApplicationComponent
        purpleActivityComponent = PurpleActivityComponent(this, applicationComponent)
        purpleActivityComponent.inject(this)
        super.onCreate(savedInstanceState)
        appInitializationManager.start()
        lifecycleScope.launch { showAppMenu() }
        lifecycleScope.launch {
            // first suspends until the milestone reaches HOME_OPENED. The intent is handled only
            // on a fresh start, so a recreated activity does not replay the same link.
            ViewModelProvider(this@MainActivity)[MainActivityViewModel::class.java].milestone
                .first { it == MainActivityViewModel.Milestone.HOME_OPENED }
            showStorageDialog(applicationComponent)
            if (savedInstanceState == null) handleIntent()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // handleIntent reads the activity's intent property, so the new intent must be stored
        // first.
        setIntent(intent)
        lifecycleScope.launch { handleIntent() }
    }

    /** Hands the intent's dynamic link, or its data if that is one of the app's action URLs, to the action URL manager. */
    private suspend fun handleIntent() {
        // A dynamic link wins. Otherwise the data URI is used only when its scheme equals the
        // app's own, and else nothing is handled.
        val uri = getDynamicLinkOrNull(firebaseService) ?: intent.data?.takeIf { it.scheme == getString(R.string.app_scheme) }
        uri?.let { actionUrlManager.handleActionUrl(ActionUrl(it)) }
    }

    /**
     * Returns true when one of the three patterns matches the whole URL string. The home
     * navigation pops any existing home entry inclusively, so the back stack keeps a single home.
     */
    override suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean =
        if (ActionUrlPatterns.OPEN_HOME.matcher(actionUrl.uri.toString()).matches()) {
            // No suspension before navigating: the splash asks for home just after dropping
            // itself, while it is still there.
            navController.navigate(ViewIds.home, WebFragmentArgs(kioskContext.baseUrl).toBundle(), NavOptions.Builder().setPopUpTo(ViewIds.home, true).build())
            closeDrawer()
            appMenuManager.navigate(actionUrl.uri.toString())
            true
        } else if (ActionUrlPatterns.OPEN_SETTINGS.matcher(actionUrl.uri.toString()).matches()) {
            navController.navigate(ViewIds.settings)
            closeDrawer()
            true
        } else if (ActionUrlPatterns.OPEN_APP_INFO.matcher(actionUrl.uri.toString()).matches()) {
            navController.navigate(ViewIds.appInfo)
            closeDrawer()
            true
        } else {
            super.handleActionUrl(actionUrl)
        }

    override fun showMessage(message: String) {
        setToolbarTitle(message)
    }

    /**
     * Asks for a storage when the chosen one is gone, else tells of an external
     * one while none is chosen.
     */
    private suspend fun showStorageDialog(applicationComponent: PurpleApplicationComponent) {
        val contentManager = applicationComponent.contentManager
        when {
            // Missing storage is checked first, so when both conditions hold only that dialog
            // appears.
            contentManager.isChosenStorageMissing() ->
                FragmentUtils.showDialog(supportFragmentManager, DefaultStorageMissingDialogFragment.tag, DefaultStorageMissingDialogFragment::newInstance)
            contentManager.isStorageHintDue() ->
                FragmentUtils.showDialog(supportFragmentManager, ExternalStorageFoundDialogFragment.getTag(), ExternalStorageFoundDialogFragment::newInstance)
        }
    }

    private suspend fun showAppMenu() {
        for (item in appMenuManager.menuItems()) {
            val entry = layoutInflater.inflate(R.layout.app_menu_item, binding.appMenu, false) as TextView
            entry.text = item.title
            // Selection runs in lifecycleScope, so it is cancelled if the activity is destroyed.
            entry.setOnClickListener {
                closeDrawer()
                lifecycleScope.launch { appMenuManager.select(item) }
            }
            binding.appMenu.addView(entry)
        }
    }
}
