package com.raltalor.purple.android.entitlement

import android.app.AlertDialog
import android.content.DialogInterface
import catalogserver.CatalogServer
import com.raltalor.purple.android.AppHost
import com.raltalor.purple.android.AppHost.launch
import com.raltalor.purple.android.AppHost.runUntil
import com.raltalor.purple.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppStartLoginTest {

    private val server = CatalogServer.start(0, AppHost.serverData("oauth-kiosk"))

    @After
    fun close() = server.stop()

    @Test
    fun `a server config that asks for a login leads the splash to the login instead of home`() {
        AppHost.start(server)
        val activity = launch().get()
        runUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        runUntil { activity.navController.currentDestination?.id != R.id.splash }
        assertEquals(R.id.appStartLogin, activity.navController.currentDestination?.id)
    }
}
