/*
 * Checks consent platforms from ConsentManagementPlatformFactory on a Robolectric activity by
 * pressing buttons on the AlertDialog that a platform shows and reading the statuses it records.
 * consentScreen starts a new platform's consent screen, runs the main looper around an optional
 * answer step and returns the collected ConsentState values. Platforms created later from the same
 * factory must see the stored answer, so the second start shows no dialog, and granting consent
 * for one vendor after a rejection must change only that vendor.
 */
package com.raltalor.purple.android.cmp

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.raltalor.purple.android.consent.ConsentState
import com.raltalor.purple.android.consent.ConsentStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConsentManagerCMPTest {

    private val factory = ConsentManagementPlatformFactory(RuntimeEnvironment.getApplication())

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Collects the consent screen's states of a new platform (a new app start) while the main looper runs. */
    private fun consentScreen(afterIdle: () -> Unit = {}): List<ConsentState> {
        val states = mutableListOf<ConsentState>()
        // Unconfined starts the collection at once on the calling thread, so the flow has begun
        // before the looper is idled.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { factory.createPlatform().showConsentScreen(activity, 0).toList(states) }
        // The first idle lets the dialog appear, afterIdle answers it, and the second idle runs
        // the work that the answer triggers.
        shadowOf(Looper.getMainLooper()).idle()
        afterIdle()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling ends a collection whose flow has not completed; states keeps whatever was
        // emitted up to then.
        scope.cancel()
        return states
    }

    @Test
    fun `the first start asks for consent, the second does not`() {
        assertTrue(factory.isConsentManagementEnabled())
        val first = consentScreen {
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        assertEquals(listOf(ConsentState.Finished), first)
        // A platform created afterwards reads GRANTED even for an arbitrary vendor id, so the
        // answer outlives the platform that asked.
        assertEquals(ConsentStatus.GRANTED, factory.createPlatform().getConsentStatus("any-vendor"))

        // Resetting clears the last recorded dialog, so the null below proves the second start
        // showed none.
        ShadowDialog.reset()
        assertEquals(listOf(ConsentState.Finished), consentScreen())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun `granting consent for a vendor after a rejection`() {
        // The negative button rejects consent, which leaves v1 NOT_GRANTED.
        consentScreen { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick() }
        val platform = factory.createPlatform()
        assertEquals(ConsentStatus.NOT_GRANTED, platform.getConsentStatus("v1"))

        val changes = mutableListOf<Any>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        // Changes are collected on a separate coroutine started before grantConsent, so any change
        // it emits lands in the list.
        scope.launch { platform.consentChanges().toList(changes) }
        scope.launch { platform.grantConsent(activity, "v1", listOf("p1")) }
        shadowOf(Looper.getMainLooper()).idle()
        scope.cancel()

        assertEquals(ConsentStatus.GRANTED, platform.getConsentStatus("v1"))
        // v2 staying NOT_GRANTED shows that granting works per vendor and does not undo the whole
        // rejection.
        assertEquals(ConsentStatus.NOT_GRANTED, platform.getConsentStatus("v2"))
        assertNotEquals(emptyList<Any>(), changes)
    }
}
