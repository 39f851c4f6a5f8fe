/*
 * Base activity that hosts a start-side navigation drawer, a toolbar and a navigation host, and
 * reacts to drawer, share and consent action URLs while it is started. onCreate inflates the
 * binding before setContentView. setContentView then triggers onContentChanged, which builds the
 * drawer toggle and the support action bar from that binding. Drawer lock mode and the
 * drawerIndicatorEnabled flag meet in updateNavigationState, which lock, unlock and the
 * navigation-icon toggles all call. Immersive mode and toolbar overlay share the main-thread
 * handler and the decor view's system UI flags, and disabling immersive mode clears every callback
 * pending on that handler.
 */
package com.raltalor.purple.android.ui

import patterns.ActionUrlPatterns
import app.analytics.AppSharedEvent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.raltalor.purple.android.R.id as ViewIds
import app.NavGraphDirections
import color.ColorUtils
import com.google.android.material.appbar.AppBarLayout
import com.raltalor.purple.android.AppChrome
import com.raltalor.purple.android.R
import com.raltalor.purple.android.UiHelper
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory
import com.raltalor.purple.android.commons.utils.ActivityUtils
import com.raltalor.purple.android.menu.AppMenuHost
import com.raltalor.purple.android.presenter.storytelling.sharing.SharingManager
import logging.Logging
import databinding.ActivityAppMenuBinding
import dialogs.ScreenHost
import drawerevents.DrawerOpenedEvent
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import share.ShareIntents

abstract class PurpleAppMenuBaseActivity :
    PurpleBaseActivity(),
    AppMenuHost,
    AppChrome,
    ActionUrlHandler,
    ScreenHost {
    @Inject
    lateinit var sharingManager: SharingManager

    @Inject
    lateinit var consentManagementPlatformFactory: ConsentManagementPlatformFactory

    /**
     * Null until setupDrawerToggle runs from onContentChanged; code reading it treats null as an
     * indicator that is not shown.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null

    /**
     * Combined with the drawer lock mode in updateNavigationState; on its own it does not change
     * what the toolbar shows.
     */
    private var drawerIndicatorEnabled: Boolean = true

    /**
     * Read from a resource boolean in onCreate; on large screens the navigation icon becomes a
     * back drawable and the toggle state is not synced.
     */
    var isLargeScreen: Boolean = false
        private set

    lateinit var navController: NavController

    lateinit var binding: ActivityAppMenuBinding

    private val uiHelper = UiHelper(this)

    /**
     * Bound to the main looper, so the posted system UI hides run on the UI thread;
     * disableImmersiveMode clears all of its pending work at once.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Built once, on first access, so the sharing and consent flags are read only then and later
     * changes are not reflected. The share patterns are listed only when sharing is enabled, and
     * OPEN_CONSENT only when consent management is enabled.
     */
    override val supportedActionUrls: StateFlow<List<Pattern>> by lazy {
        MutableStateFlow(
            mutableListOf(
                ActionUrlPatterns.OPEN_DRAWER,
                ActionUrlPatterns.CLOSE_DRAWER,
                ActionUrlPatterns.TOGGLE_DRAWER,
            ).apply {
                if (appConfigurationManager.isSharingEnabled()) {
                    add(ActionUrlPatterns.SHARE)
                    add(ActionUrlPatterns.SHARE_ALTERNATE)
                }
                if (consentManagementPlatformFactory.isConsentManagementEnabled()) {
                    add(ActionUrlPatterns.OPEN_CONSENT)
                }
            },
        )
    }

    /**
     * Runs on the main dispatcher because every branch touches views or the nav controller. The
     * result says whether the URL was handled. For a drawer URL, the result is the drawer call's
     * own result, so opening an already open drawer returns false.
     */
    override suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean =
        withContext(Dispatchers.Main) {
            val actionUrlString = actionUrl.uri.toString()

            val openDrawer = ActionUrlPatterns.OPEN_DRAWER.matcher(actionUrlString)
            val closeDrawer = ActionUrlPatterns.CLOSE_DRAWER.matcher(actionUrlString)
            val toggleDrawer = ActionUrlPatterns.TOGGLE_DRAWER.matcher(actionUrlString)
            val openConsent = ActionUrlPatterns.OPEN_CONSENT.matcher(actionUrlString)
            val shareUrl = ActionUrlPatterns.SHARE.matcher(actionUrlString)
            val shareUrlAlternate = ActionUrlPatterns.SHARE_ALTERNATE.matcher(actionUrlString)

            // Share is checked first and needs sharing to be enabled at call time. A share URL
            // while sharing is off is tested against the remaining patterns, and ends in false
            // unless one of those matches it.
            when {
                (shareUrl.matches() || shareUrlAlternate.matches()) && appConfigurationManager.isSharingEnabled() -> {
                    triggerShare(this@PurpleAppMenuBaseActivity)
                    true
                }

                openDrawer.matches() -> {
                    openDrawerIfClosed()
                }

                closeDrawer.matches() -> {
                    closeDrawer()
                }

                toggleDrawer.matches() -> {
                    toggleDrawer()
                }

                // Navigates straight to the consent destination; the consent flag is consulted
                // only when supportedActionUrls is first built.
                openConsent.matches() -> {
                    navController.navigate(NavGraphDirections.actionToConsentManagement())
                    true
                }

                else -> false
            }
        }

    override fun onDialogFragmentResult(
        fragment: DialogFragment,
        resultCode: Int,
    ) {
        // Copied to a local so the smart cast to ScreenHost holds; results are forwarded only when
        // the kiosk context is itself a ScreenHost and are dropped otherwise.
        val currentKioskContext = kioskContext
        if (currentKioskContext is ScreenHost) {
            currentKioskContext.onDialogFragmentResult(fragment, resultCode)
        }
    }

    override fun onBackPressed() {
        // Plain back uses no custom transition, so no overridePendingTransition call is made.
        handleBackWithTransition(TransitionType.NONE)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // the action bar size may change with the configuration, so the toolbar height is readjusted
        val actionBar = binding.toolbar
        // Resolves the theme's actionBarSize for the new configuration and converts it to pixels,
        // truncating toward zero, so the toolbar keeps the platform action bar height.
        val tv = TypedValue()
        this.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)
        val layoutParams = actionBar.layoutParams
        layoutParams.height = tv.getDimension(resources.displayMetrics).toInt()
        actionBar.layoutParams = layoutParams
    }

    override fun onContentChanged() {
        super.onContentChanged()
        setupDrawerToggle()
        setupActionBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView, because setContentView triggers
        // onContentChanged, which reads binding.drawer and binding.toolbar.
        binding = ActivityAppMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ActivityUtils.setUp(this, 0)
        // Throws if the navHost container does not hold a NavHostFragment.
        val navHostFragment = supportFragmentManager.findFragmentById(ViewIds.navHost) as NavHostFragment
        navController = navHostFragment.navController
        isLargeScreen = resources.getBoolean(R.bool.is_large_screen)
        val toolbar = binding.toolbar
        // Runs only when the toolbar already has a navigation icon. The drawable's callback is the
        // view that draws it, so an ImageButton there can be given a fixed id.
        if (null != toolbar.navigationIcon) {
            // give the navigation button its own id
            toolbar.navigationIcon?.callback?.let {
                if (it is ImageButton) {
                    it.id = R.id.navigation_button
                }
            }
            if (isLargeScreen) {
                toolbar.setNavigationIcon(R.drawable.ic_navigation_back)
            } else {
                toolbar.setNavigationIconTint(ContextCompat.getColor(this, R.color.toolbar_icon_tint))
            }
        }
    }

    override fun onDestroy() {
        // Removed here as well as in onStop, so the handler is unregistered even when onStop is
        // not reached first.
        actionUrlManager.removeActionUrlHandler(this)
        window?.decorView?.let {
            // reset the listener so it no longer runs after the activity is destroyed
            it.setOnSystemUiVisibilityChangeListener(null)
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The home button is always consumed here: it either opens the drawer or acts as
                // back.
                closeDrawerOrBack()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so action URLs reach this activity only
        // while it is started.
        actionUrlManager.addActionUrlHandler(this)
    }

    override fun onStop() {
        actionUrlManager.removeActionUrlHandler(this)
        super.onStop()
    }

    override fun disableNavigationIcon() {
        drawerIndicatorEnabled = false
        updateNavigationState()
    }

    protected fun handleBackWithTransition(transitionType: TransitionType) {
        // an open, unlocked drawer is closed instead of going back
        val drawerLayout = binding.drawer
        // A locked drawer is never closed by back. With the drawer locked, back goes to the
        // previous screen even if the drawer is showing.
        val unlocked = drawerLayout.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED
        val drawerOpened = drawerLayout.isDrawerOpen(GravityCompat.START)
        if (unlocked && drawerOpened) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
            // Identity comparison against NONE; any other type replaces the exit animation with
            // the one ActivityUtils picks for it, entering with a fade.
            if (TransitionType.NONE !== transitionType) {
                overridePendingTransition(
                    android.R.anim.fade_in,
                    ActivityUtils.transitionAnimation(transitionType),
                )
            }
        }
    }

    protected fun closeDrawerOrBack() {
        // A missing toggle counts as an indicator that is not shown, so home then always goes
        // back.
        val indicatorEnabled: Boolean = drawerToggle?.isDrawerIndicatorEnabled ?: false
        val drawer = binding.drawer
        val unlocked = drawer.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED
        val drawerOpen = drawer.isDrawerOpen(GravityCompat.START)
        // Opens only when the hamburger is shown, the drawer is unlocked and it is closed. For
        // example, with the drawer open and unlocked, this calls onBackPressed, which closes the
        // drawer instead of leaving.
        if (indicatorEnabled && unlocked && !drawerOpen) {
            drawer.openDrawer(GravityCompat.START)
        } else {
            onBackPressed()
        }
    }

    override fun enableNavigationIcon() {
        drawerIndicatorEnabled = true
        updateNavigationState()
    }

    override fun disableImmersiveMode() {
        binding.immersiveMode.disable()
        window?.decorView?.let {
            // reset VisibilityChangeListener
            it.setOnSystemUiVisibilityChangeListener(null)
            // Clears pending hide posts, including delayed re-hides queued by the visibility
            // listener, so the bars are not hidden again after the mode is off.
            handler.removeCallbacksAndMessages(null)
            // Zero clears every system UI flag, bringing the status bar back.
            it.systemUiVisibility = 0
        }
    }

    override fun enableImmersiveMode() {
        binding.immersiveMode.enable()
        window?.decorView?.let {
            // Posted rather than applied directly, so the fullscreen flag is set after the current
            // main-thread work finishes.
            handler.post { hideSystemUi(it) }
            // Whenever the system bars change visibility, for example because the user swiped them
            // in, a re-hide is scheduled.
            it.setOnSystemUiVisibilityChangeListener { _ ->
                onSystemUiVisibilityChange(it)
            }
        }
    }

    private fun onSystemUiVisibilityChange(decorView: View) {
        // Each visibility change posts another hide after SYSTEM_UI_HIDE_DELAY (2000 ms); earlier
        // posts are not cancelled, so several changes queue several hides.
        handler.postDelayed({
            hideSystemUiDelayed(decorView)
        }, SYSTEM_UI_HIDE_DELAY)
    }

    override fun setToolbarOverlay(toolbarOverlayEnabled: Boolean) {
        val toolbar = binding.toolbar
        val appBarLayout = binding.layoutAppbar
        val coordinatorLayout = binding.coordinatorLayout
        val params = coordinatorLayout.layoutParams as CoordinatorLayout.LayoutParams
        // Click-through is set from the flag in both branches, matching the overlay state.
        toolbar.setClickThrough(toolbarOverlayEnabled)
        if (toolbarOverlayEnabled) {
            // Posted so the elevation is applied to the app bar after pending layout; overlay mode
            // drops the shadow entirely.
            appBarLayout.post { resetAppBarElevation(appBarLayout) }
            // content no longer scrolls below the app bar
            params.behavior = null
            // hide toolbar divider
            binding.appBarDivider.visibility = View.GONE
            // transparent toolbar background
            toolbar.setBackgroundColor(Color.TRANSPARENT)
            // Overlay mode also turns the immersive view on, and the non-overlay branch turns it
            // off, so both always change together here.
            binding.immersiveMode.enable()
            // transparent status bar background
            binding.drawer.setStatusBarBackground(ColorDrawable(Color.TRANSPARENT))
            binding.drawer.invalidate()
        } else {
            // 4dp elevation in pixels
            val fourDpHeight = (4 * resources.displayMetrics.density).toInt()
            appBarLayout.post { setAppBarElevation(appBarLayout, fourDpHeight) }
            // content scrolls below the app bar
            params.behavior = AppBarLayout.ScrollingViewBehavior()
            // show toolbar divider
            binding.appBarDivider.visibility = View.VISIBLE
            // opaque toolbar background
            toolbar.setBackgroundColor(
                ColorUtils.withAlpha(
                    ContextCompat.getColor(this, R.color.toolbar_background),
                    1.0f,
                ),
            )
            binding.immersiveMode.disable()
        }
    }

    override fun hideActionBar() {
        supportActionBar?.let {
            it.hide()
            // Clearing the scrolling behavior lets the content take the space of the hidden bar.
            // showActionBar leaves the behavior as it is.
            val layoutParams = binding.coordinatorLayout.layoutParams
            if (layoutParams is CoordinatorLayout.LayoutParams) {
                layoutParams.behavior = null
            }
        }
    }

    override fun getToolbar(): Toolbar = binding.toolbar

    override fun showActionBar() {
        supportActionBar?.show()
    }

    override fun lockDrawer() {
        // Locking also refreshes the toolbar, which swaps the hamburger for the home-as-up arrow.
        binding.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START)
        updateNavigationState()
    }

    /**
     * Returns true only when the drawer was open and a close was started.
     */
    override fun closeDrawer(): Boolean =
        if (binding.drawer.isDrawerOpen(GravityCompat.START)) {
            binding.drawer.closeDrawer(GravityCompat.START)
            true
        } else {
            false
        }

    protected fun setupActionBar() {
        // Re-run whenever content changes; the home button is shown as up, and toolbar clicks on
        // it arrive as android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(false)
        }
        // The logo starts hidden. With show false, leftAligned does not matter and the title is
        // kept.
        setToolbarLogo(false, leftAligned = true)
        if (!isLargeScreen) {
            // On small screens this aligns the toggle icon with the current open or closed drawer
            // state.
            drawerToggle?.syncState()
        }
    }

    override fun setToolbarTitle(title: String?) {
        binding.toolbar.title = title
    }

    override fun setToolbarLogo(
        showLogo: Boolean,
        leftAligned: Boolean,
    ) {
        configureToolbarLogo(showLogo, leftAligned)
    }

    protected fun setupDrawerToggle() {
        val drawerLayout = binding.drawer
        val drawerOpenDescription = R.string.open_drawer
        val drawerCloseDescription = R.string.close_drawer
        // A new toggle is created and added as a drawer listener on each call; drawerToggle points
        // at the most recent one.
        val toggle: ActionBarDrawerToggle = object : ActionBarDrawerToggle(
            this, // host activity
            drawerLayout,
            drawerOpenDescription,
            drawerCloseDescription,
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                // rebuild the options menu for the new drawer state
                invalidateOptionsMenu()
                if (!isLargeScreen) {
                    syncState()
                }
                // Every open of the drawer is tracked, whether started by a swipe, a button or an
                // action URL.
                trackingManager.trackEvent(DrawerOpenedEvent())
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                // rebuild the options menu for the new drawer state
                invalidateOptionsMenu()
                if (!isLargeScreen) {
                    syncState()
                }
            }
        }
        toggle.drawerArrowDrawable.setColor(ContextCompat.getColor(this, R.color.toolbar_icon_tint))
        drawerLayout.addDrawerListener(toggle)
        drawerToggle = toggle
    }

    override fun unlockDrawer() {
        binding.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START)
        updateNavigationState()
    }

    private fun configureToolbarLogo(
        show: Boolean,
        leftAligned: Boolean,
    ) {
        binding.toolbar.apply {
            // Throws if the toolbar layout has no toolbarLogo view.
            val logo = findViewById<View>(ViewIds.toolbarLogo)!!
            logo.visibility =
                if (show) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // Gravity and title are touched only when showing the logo. The title is cleared so it
            // does not compete with the logo; hiding the logo does not restore the title.
            if (show) {
                val layoutParams = logo.layoutParams as Toolbar.LayoutParams
                layoutParams.gravity =
                    if (leftAligned) {
                        Gravity.LEFT
                    } else {
                        Gravity.CENTER_HORIZONTAL
                    }
                logo.layoutParams = layoutParams
                title = null
            }
        }
    }

    /**
     * @see [toggleDrawer]
     */
    open fun openDrawerIfClosed(): Boolean =
        if (!binding.drawer.isDrawerOpen(
                GravityCompat.START,
            )
        ) {
            binding.drawer.openDrawer(GravityCompat.START)
            true
        } else {
            false
        }

    /**
     * Similar to [openDrawerIfClosed], but toggles the state a single time.
     */
    open fun toggleDrawer(): Boolean =
        if (binding.drawer.isDrawerOpen(GravityCompat.START)) {
            // Returns true in both branches when the state changed, because the matching open or
            // close call sees the state it expects.
            closeDrawer()
        } else {
            openDrawerIfClosed()
        }

    /**
     * Outcomes: unlocked with the indicator flag on shows the hamburger with home-as-up on. Locked
     * hides the hamburger but keeps home-as-up, which shows an up arrow. Unlocked with the flag
     * off hides both.
     */
    protected open fun updateNavigationState() {
        val drawer = binding.drawer
        val unlocked = drawer.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED
        val enabled = unlocked && drawerIndicatorEnabled
        drawerToggle?.isDrawerIndicatorEnabled = enabled
        supportActionBar?.setDisplayHomeAsUpEnabled(!unlocked || enabled)
    }

    companion object : Logging() {
        /**
         * Hides the status bar.
         */
        private fun hideSystemUiDelayed(decorView: View) {
            // Sets only the fullscreen flag, replacing any other system UI flags on the decor
            // view; it has the same effect as hideSystemUi.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        private fun hideSystemUi(decorView: View) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        private fun resetAppBarElevation(appBarLayout: AppBarLayout) {
            ViewCompat.setElevation(appBarLayout, 0.0f)
        }

        private fun setAppBarElevation(
            appBarLayout: AppBarLayout,
            fourDpHeight: Int,
        ) {
            // The value is already in pixels, as computed by setToolbarOverlay.
            ViewCompat.setElevation(appBarLayout, fourDpHeight.toFloat())
        }

        /**
         * Delay before the system UI is hidden again after it became visible.
         */
        private const val SYSTEM_UI_HIDE_DELAY: Long = 2000

        private fun triggerShare(activity: PurpleAppMenuBaseActivity) {
            with(activity) {
                // Does nothing when the sharing manager has no URL; the share event is tracked
                // only after the share activity has been started.
                val url = sharingManager.getSharingUrl()
                if (url != null) {
                    startActivity(
                        ShareIntents.create(
                            url,
                            activity,
                        ),
                    )
                    trackingManager.trackEvent(AppSharedEvent())
                }
            }
        }
    }
}
