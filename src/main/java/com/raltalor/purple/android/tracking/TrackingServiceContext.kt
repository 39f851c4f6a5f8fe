package com.raltalor.purple.android.tracking

import android.app.Application

/**
 * What a tracking service is given: the application and who uses it.
 */
class TrackingServiceContext(val application: Application, val userInfo: UserInfo = UserInfo(null)) {

    class UserInfo(val userId: String?)
}
