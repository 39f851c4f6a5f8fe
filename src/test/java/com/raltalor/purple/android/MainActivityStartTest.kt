/*
 * One test covers the first and second starts. The first start shows the "Your privacy" consent
 * dialog and, once it is accepted, opens home in the shell: a WebView loading the catalog server,
 * a visible toolbar, and a view model milestone of HOME_OPENED. A new process pointed at the same
 * port then reaches home without any dialog.
 */
package com.raltalor.purple.android

import android.app.AlertDialog
import android.content.DialogInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import catalogserver.CatalogServer
import com.raltalor.purple.android.AppHost.launch
import com.raltalor.purple.android.AppHost.newProcess
import com.raltalor.purple.android.AppHost.runUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {

    private val server = CatalogServer.start(0, AppHost.serverData())

    @After
    fun close() {
        server.stop()
    }

    /**
     * The NavHostFragment's primary navigation fragment is the fragment of the current
     * destination.
     */
    private fun MainActivity.currentFragment(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /**
     * Home counts only once its fragment has a view, so the WebView cast below never meets a
     * missing view.
     */
    private fun MainActivity.isHome() = navController.currentDestination?.id == R.id.home && currentFragment()?.view != null

    @Test
    fun `first start asks for consent, then opens the kiosk home in the shell, the second start does not ask`() {
        AppHost.start(server)
        val first = launch().get()
        runUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val consent = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Your privacy", shadowOf(consent).title)
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil { first.isHome() }

        val web = first.currentFragment()!!.requireView() as WebView
        assertEquals("http://127.0.0.1:${server.port()}/", shadowOf(web).lastLoadedUrl)
        assertTrue(first.supportActionBar!!.isShowing)
        assertTrue(first.binding.toolbar.isShown)
        assertEquals(MainActivityViewModel.Milestone.HOME_OPENED, androidx.lifecycle.ViewModelProvider(first)[MainActivityViewModel::class.java].milestone.value)

        // Forgets the consent dialog, so the final assertNull sees only dialogs from the second
        // start.
        ShadowDialog.reset()
        newProcess(server.port())
        val second = launch().get()
        runUntil { second.isHome() }
        assertNull(ShadowDialog.getLatestDialog())
    }
}
