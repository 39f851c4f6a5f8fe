/*
 * Robolectric tests of the settings screen, the storage dialogs shown at start and the move and
 * delete content screens. home() starts the app against the per-test catalog server, optionally
 * with the storage hint. It downloads the named issues before launch, accepts consent and waits
 * for home. settings() opens the settings through an action URL, and screen() settles the looper
 * and returns the current destination's fragment. Assertions read state back from the application
 * component's managers through call(), which blocks on suspend calls.
 */
package com.raltalor.purple.android

import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.preference.DropDownPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import catalogserver.CatalogServer
import com.raltalor.purple.android.AppHost.runUntil
import com.raltalor.purple.android.actionurls.toActionUrl
import com.raltalor.purple.android.content.manager.database.StorageType
import com.raltalor.purple.android.kiosk.IssueCleanupManager
import com.raltalor.purple.android.ui.ExternalStorageFoundDialogFragment
import com.raltalor.purple.android.ui.settings.MoveContentProgressDialogFragment
import com.raltalor.purple.android.ui.settings.StorageListAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

    private val server = CatalogServer.start(0, AppHost.serverData())

    /**
     * A getter, evaluated on each use, so it reads the component set up by AppHost.start rather
     * than one captured at construction.
     */
    private val component get() = AppHost.application.purpleApplicationComponent

    /**
     * Set by home(); the move test pauses and resumes the activity through it, so it must not be
     * read before home() runs.
     */
    private lateinit var controller: ActivityController<MainActivity>

    init {
        // Registered in the constructor, before any test body runs, so StatFs queries on "/" have
        // figures under Robolectric.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000)
    }

    @After
    fun close() {
        server.stop()
    }

    /**
     * Blocks the test thread until the suspend block returns, running it on Dispatchers.IO.
     */
    private fun <T> call(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** The app at its home page with [issues] downloaded into the internal storage. */
    private fun home(vararg issues: String, storageHint: Boolean = false): MainActivity {
        AppHost.start(server, storageHint)
        // Collecting the download flow with toList runs each download to its end before the app is
        // launched.
        issues.forEach { call { component.issueContentManager.download(it, 1).toList() } }
        controller = AppHost.launch()
        val activity = controller.get()
        // The consent dialog is the first framework AlertDialog; its positive button lets the
        // start go on to home.
        runUntil { ShadowDialog.getLatestDialog() is android.app.AlertDialog }
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil { activity.navController.currentDestination?.id == R.id.home }
        return activity
    }

    /** A later start of the app (consent is asked only once), at its home page. */
    private fun restart(): MainActivity =
        AppHost.launch().get().also { runUntil { it.navController.currentDestination?.id == R.id.home } }

    /** The storage dialog with [title], once it shows. */
    private fun storageDialog(title: String): AlertDialog {
        // Matching by title waits past any other dialog showing meanwhile.
        runUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == title }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Runs the main looper frame by frame, so that views are laid out and spinners report. */
    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    private fun MainActivity.settings(): PreferenceFragmentCompat {
        // handleActionUrl suspends, so it runs in the activity's lifecycleScope, as the app's
        // pages call it.
        lifecycleScope.launch { component.actionUrlManager.handleActionUrl("purple://app/settings/open".toActionUrl()) }
        runUntil { navController.currentDestination?.id == R.id.settings }
        return screen()
    }

    private fun MainActivity.screen(): PreferenceFragmentCompat {
        settle()
        // The move and delete screens are reached through this same cast, so every destination
        // read here must be a PreferenceFragmentCompat.
        return supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment as PreferenceFragmentCompat
    }

    /**
     * Keys are string resources. The !! fails the test when the screen has no preference under
     * that key.
     */
    private fun <T : Preference> PreferenceFragmentCompat.pref(key: Int): T = findPreference(getString(key))!!

    private fun storages() = call { component.contentManager.getStorages() }

    /**
     * Takes the first storage of the given type, and lists what the content manager finds in it.
     */
    private fun content(type: StorageType) =
        call { component.contentManager.getContentInStorage(component.downloadableIssueService, storages().first { it.type == type }) }

    private fun Spinner.choose(position: Int) {
        setSelection(position)
        // Settling after setSelection lets the spinner report the change, so the screen has
        // reacted before the caller asserts.
        settle()
    }

    @Test
    fun `the settings screen shows the tracking switch, the storage category while offline use is on, and the cleanup preferences of the mode`() {
        val activity = home()
        var screen = activity.settings()
        // consent is the consent platform's, which is in the build: no tracking switch here
        assertNull(screen.findPreference(getString(R.string.settings_tracking_key)))
        component.trackingManager.isEnabled = true
        // platformClass$delegate is the field Kotlin generates for a delegated property named
        // platformClass. lazyOf(null) makes that property read as null, so no platform is found.
        // Reopening the screen then shows the switch.
        setField(component.consentManagementPlatformFactory, "platformClass\$delegate", lazyOf(null))
        // Popping and reopening rebuilds the screen, so it reads the changed state.
        activity.navController.popBackStack()
        screen = activity.settings()
        assertTrue(screen.pref<Preference>(R.string.settings_tracking_key).isVisible)

        assertTrue(screen.pref<Preference>(R.string.storageCategory).isVisible)
        assertTrue(screen.pref<Preference>(R.string.storageSelection).isVisible)
        setField(component.appConfigManager, "isOfflineEnabled", false)
        call { component.contentManager.activateStorage(storages().first()) }
        // The storage category is waited for until it hides, after offline use is turned off and a
        // storage is activated.
        runUntil { !screen.pref<Preference>(R.string.storageCategory).isVisible }

        val count = screen.pref<Preference>(R.string.issueCleanupAmount)
        assertTrue(count.isVisible)
        assertFalse(screen.pref<Preference>(R.string.issueCleanupTime).isVisible)
        // Each pair is the text typed into the dialog and the count stored: "3" gives 3 and "0"
        // gives 0.
        listOf("3" to 3, "0" to 0).forEach { (text, stored) ->
            count.performClick()
            settle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<EditText>(android.R.id.edit)!!.setText(text)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            settle()
            assertEquals(stored, component.issueCleanupManager.issueCount)
        }

        val mode = screen.pref<DropDownPreference>(R.string.issueCleanupMode)
        // Calls the change listener first, as a user's choice would, and sets the value only if it
        // accepts. Time mode then hides the count and shows the days.
        if (mode.callChangeListener("time")) mode.value = "time"
        assertEquals(IssueCleanupManager.Mode.TIME, component.issueCleanupManager.cleanupMode)
        assertFalse(count.isVisible)
        val days = screen.pref<DropDownPreference>(R.string.issueCleanupTime)
        assertTrue(days.isVisible)
        days.value = "7"
        assertEquals(7, component.issueCleanupManager.cleanupDays)
    }

    @Test
    fun `the first start tells of the external storage and opens the settings, after a storage is chosen there it does not`() {
        val activity = home(storageHint = true)
        storageDialog("External storage found").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil { activity.navController.currentDestination?.id == R.id.settings }
        // The second storage listed is the external one, as the storage test's destructuring of
        // internal and external assumes.
        val external = storages()[1]
        val spinner = activity.screen().requireView().findViewById<Spinner>(androidx.preference.R.id.spinner)!!
        // Picks the spinner position whose item holds the external storage, rather than assuming
        // its index.
        spinner.choose((spinner.adapter as StorageListAdapter).items.indexOfFirst { it.storage == external })
        runUntil { call { component.contentManager.getActiveStorage() } == external }

        val second = restart()
        // Twenty-five rounds of idling and 20 ms sleeps give the second start about half a second
        // to bring the dialog up, if it were going to.
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertNull(second.supportFragmentManager.findFragmentByTag(ExternalStorageFoundDialogFragment.getTag()))
    }

    @Test
    fun `the start after the chosen storage is removed asks for another, use internal storage stores the internal one`() {
        home()
        val (internal, external) = storages()
        call { component.contentManager.activateStorage(external) }
        // An unknown state for external storage makes the chosen external storage unavailable at
        // the next start.
        ShadowEnvironment.setExternalStorageState("unknown")
        restart()
        // The negative button uses the internal storage, whose id is then stored under storageId.
        storageDialog("Storage missing").getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        runUntil { component.settingsManager.getString(R.string.storageId, null) == internal.id }
    }

    @Test
    fun `settings, move and delete content show their titles, home after About the app's`() {
        val activity = home()
        // Waits for the destination, lets the toolbar update, then compares its title.
        fun shows(screen: Int, title: String) {
            runUntil { activity.navController.currentDestination?.id == screen }
            settle()
            assertEquals(title, activity.binding.toolbar.title?.toString())
        }
        activity.settings().pref<Preference>(R.string.storageSelection).performClick()
        shows(R.id.moveContent, "Move content")
        activity.navController.popBackStack()
        shows(R.id.settings, "Settings")
        activity.screen().pref<Preference>(R.string.otherPreference).performClick()
        shows(R.id.deleteContent, "Delete content")
        // Each page is opened by its action URL: info shows "About", and home shows the app's own
        // title.
        listOf(Triple("info", R.id.appInfo, "About"), Triple("home", R.id.home, "Purple Kiosk")).forEach { (page, screen, title) ->
            activity.lifecycleScope.launch { component.actionUrlManager.handleActionUrl("purple://app/$page/open".toActionUrl()) }
            shows(screen, title)
        }
    }

    @Test
    fun `the move screen moves only from a storage with content to another, showing n of m until done`() {
        val activity = home("issue-news-1")
        activity.settings().pref<Preference>(R.string.storageSelection).performClick()
        runUntil { activity.navController.currentDestination?.id == R.id.moveContent }
        val view = activity.screen().requireView()
        val source = view.findViewById<Spinner>(R.id.source_storage)!!
        val dest = view.findViewById<Spinner>(R.id.dest_storage)!!
        val move = view.findViewById<Button>(R.id.button_move)!!
        runUntil { move.isEnabled }
        // Source and destination both 0 means the same storage, so move stays disabled.
        dest.choose(0)
        assertFalse(move.isEnabled)
        // From the external storage, which holds nothing, move stays disabled too.
        source.choose(1)
        assertFalse(move.isEnabled)
        source.choose(0)
        dest.choose(1)
        runUntil { move.isEnabled }

        var progressDialog: MoveContentProgressDialogFragment? = null
        // Captures the progress dialog fragment when it starts, so its text can be read after it
        // is dismissed. false means child fragment managers are not watched.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                if (f is MoveContentProgressDialogFragment) progressDialog = f
            }
        }, false)
        move.performClick()
        // Before capture, progressDialog is null, and null == false is false, so this waits for
        // the capture and then for the dismissal.
        runUntil { progressDialog?.isAdded == false }
        // One issue was downloaded, so the count reads 1 of 1.
        assertEquals("1 of 1 moved", progressDialog!!.statusText!!.text.toString())
        assertTrue(content(StorageType.INTERNAL).isEmpty())
        assertEquals(listOf("issue-news-1"), content(StorageType.EXTERNAL).map { it.contentPackage.id })

        // moved back while the app goes to the background as soon as the move starts
        progressDialog = null
        // The move back, from external to internal.
        source.choose(1)
        dest.choose(0)
        runUntil { move.isEnabled }
        move.performClick()
        // Runs main looper tasks one at a time until the progress dialog starts, sleeping while
        // the looper is idle so the move's background work can go on.
        while (progressDialog == null) {
            if (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(5) else shadowOf(Looper.getMainLooper()).runOneTask()
        }
        // Backgrounds the activity right after the move starts; the move still finishes, as the
        // wait on internal content checks.
        controller.pause().stop()
        runUntil { content(StorageType.INTERNAL).isNotEmpty() }
        // Idling while stopped delivers the move's end to a stopped activity. After resuming, the
        // progress dialog must still be removed.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } // the move's end arrives meanwhile
        controller.start().resume()
        runUntil { progressDialog?.isAdded == false }
    }

    @Test
    fun `the delete screen shows each storage's usage and empties the chosen one after asking`() {
        val activity = home("issue-news-1")
        activity.settings().pref<Preference>(R.string.otherPreference).performClick()
        runUntil { activity.navController.currentDestination?.id == R.id.deleteContent }
        val view = activity.screen().requireView()
        val spinner = view.findViewById<Spinner>(R.id.storage_spinner)!!
        val delete = view.findViewById<Button>(R.id.delete_button)!!
        runUntil { spinner.adapter.count == 2 }
        val usages = (spinner.adapter as StorageListAdapter).items
        // Only the internal storage holds the downloaded issue, so only its size is above zero.
        assertEquals(listOf(true, false), usages.map { it.size > 0 })
        assertTrue(AppHost.screen(spinner).contains("Internal storage: "))
        // An empty storage leaves delete disabled, and choosing the internal one enables it again.
        spinner.choose(1)
        assertFalse(delete.isEnabled)
        spinner.choose(0)
        assertTrue(delete.isEnabled)

        delete.performClick()
        settle()
        // Delete first asks for confirmation, and only the positive answer empties the internal
        // storage.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Delete all downloaded issues in this storage?", confirm.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil { content(StorageType.INTERNAL).isEmpty() }
    }

    private fun getString(id: Int) = AppHost.application.getString(id)

    /** Sets a field the app gives no setter for (a build or device fact the test varies). */
    private fun setField(target: Any, name: String, value: Any?) {
        // getDeclaredField looks only at the target's runtime class, not its superclasses, so the
        // field must be declared there.
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
    }
}
