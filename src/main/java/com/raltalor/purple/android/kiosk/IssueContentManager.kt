package com.raltalor.purple.android.kiosk

/**
 * Keeps the downloaded content of issues. The catalog repository hands deleted and local issues
 * to it.
 */
class IssueContentManager
