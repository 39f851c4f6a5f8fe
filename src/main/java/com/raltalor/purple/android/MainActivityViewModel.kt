/*
 * Records how far the app start has got as one milestone in a state flow. Each on-method writes
 * its own fixed milestone, and screens observe the read-only view. Nothing enforces the order, so
 * a later call simply overwrites the current value.
 */
package com.raltalor.purple.android

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * How far the app start has got, shared by the screens of [MainActivity].
 */
class MainActivityViewModel : ViewModel() {

    enum class Milestone {
        STARTING,
        KIOSK_STARTED,
        ONBOARDING_PASSED,
        OPENING_HOME,
        HOME_OPENED,
    }

    private val mutableMilestone = MutableStateFlow(Milestone.STARTING)

    /**
     * The same flow exposed read-only, so only the on-methods below can change the milestone.
     */
    val milestone: StateFlow<Milestone> = mutableMilestone

    fun onStartKiosk() {
        mutableMilestone.value = Milestone.KIOSK_STARTED
    }

    fun onOnboardingPassed() {
        mutableMilestone.value = Milestone.ONBOARDING_PASSED
    }

    fun onOpenHome() {
        mutableMilestone.value = Milestone.OPENING_HOME
    }

    fun onHomeOpened() {
        mutableMilestone.value = Milestone.HOME_OPENED
    }
}
