/*
 * Runs the tracking manager's setup as a startup step, fetching the instance from the provider
 * only when the task runs.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.tracking.TrackingManager
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import startup.StartupTask

/**
 * App initialization task for setting up [TrackingManager].
 */
class InitializeTrackingManager(private val trackingManagerProvider: Provider<TrackingManager>) :
  StartupTask("InitializeTrackingManager") {
  override suspend fun performInitialization() {
    // The provider lookup and init both run on the main dispatcher, and this suspends until they
    // finish.
    withContext(Dispatchers.Main) {
      trackingManagerProvider.get().init()
    }
  }
}
