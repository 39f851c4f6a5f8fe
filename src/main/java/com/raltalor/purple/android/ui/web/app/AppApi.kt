package com.raltalor.purple.android.ui.web.app

/** The activity lifecycle events sent to the page as `app.lifecycle`. */
enum class LifecycleEventType { STARTED, RESUMED, PAUSED, STOPPED }

data class LifecycleEventState(val type: LifecycleEventType)

/** Sent to the page as `app.connectionState`. */
data class ConnectionStateInfo(val state: String, val type: String?)

data class ActionUrlRequest(val actionUrl: String?)

data class AuthRequest(val url: String?, val callbackParamName: String?)

data class AuthResult(val result: Map<String, String>)
