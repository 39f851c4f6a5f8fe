package com.raltalor.purple.android.catalog.type

/**
 * Which assignments (contents given to the user rather than bought) to list.
 */
enum class AssignmentMode {
    ALL, ACTIVE
}
