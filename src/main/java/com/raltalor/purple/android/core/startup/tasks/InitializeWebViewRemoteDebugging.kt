package com.raltalor.purple.android.core.startup.tasks

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.StrictMode
import android.webkit.WebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import startup.StartupTask

/**
 * App initialization Task for enabling [WebView] remote debugging.
 *
 * [WebView] debugging is only enabled for debuggable builds.
 */
class InitializeWebViewRemoteDebugging(private val application: Application) :
  StartupTask("InitializeWebViewRemoteDebugging") {
  override suspend fun performInitialization() {
    // Non-debuggable builds return here, so remote debugging is never switched on for them.
    if ((application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != ApplicationInfo.FLAG_DEBUGGABLE) {
      return
    }
    withContext(Dispatchers.Main) {
      // WebView#setWebContentsDebuggingEnabled enables state change messages and needs to be called
      // on the main Thread. See WebView#setDataDirectorySuffix.
      // => Temporarily disable StrictMode.
      val savedVmPolicy = StrictMode.getVmPolicy()
      StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
      WebView.setWebContentsDebuggingEnabled(true)
      // Restoring the saved policy keeps StrictMode relaxed only around the single debugging call
      // above.
      StrictMode.setVmPolicy(savedVmPolicy)
    }
  }
}
