package com.raltalor.purple.android

import android.app.Activity

/**
 * UI helpers bound to one activity.
 */
class UiHelper(activity: Activity)
