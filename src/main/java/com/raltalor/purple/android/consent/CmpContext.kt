package com.raltalor.purple.android.consent

import android.app.Application

/**
 * What a consent management platform is created with.
 */
class CmpContext(val application: Application, val appInfo: AppInfo) {

    class AppInfo(val appName: String)
}
