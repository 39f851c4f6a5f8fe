package com.raltalor.purple.android.kiosk

import android.content.Context
import app.injection.ContentManager
import com.raltalor.purple.android.config.SettingsManager
import com.raltalor.purple.android.content.ContentPackage
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.R.bool as BoolIds
import com.raltalor.purple.android.R.integer as IntegerIds
import com.raltalor.purple.android.R.string as StringIds
import java.util.concurrent.TimeUnit

/**
 * Removes old downloaded issues: beyond the newest [issueCount] ones ([Mode.AMOUNT]), or those not
 * downloaded or opened for [cleanupDays] days ([Mode.TIME]); a limit of 0 removes none. An
 * issue that is open (retained) is never removed.
 */
class IssueCleanupManager(
    context: Context,
    private val settingsManager: SettingsManager,
    private val contentManager: ContentManager,
) {

    enum class Mode(val value: String) {
        AMOUNT("amount"), TIME("time");

        companion object {
            /**
             * An unknown value is [AMOUNT].
             */
            fun fromValue(value: String): Mode = entries.firstOrNull { it.value == value } ?: AMOUNT
        }
    }

    private val resources = context.resources

    private val retained = mutableMapOf<String, Int>()

    val isCleanupEnabled: Boolean = resources.getBoolean(BoolIds.issue_cleanup_enabled)

    val cleanupMode: Mode
        get() = Mode.fromValue(settingsManager.getString(StringIds.issueCleanupMode, null) ?: resources.getString(StringIds.issue_cleanup_default_mode))

    val issueCount: Int
        get() = settingsManager.getInt(StringIds.issueCleanupAmount, resources.getInteger(IntegerIds.issue_cleanup_default_count))

    /**
     * The maximum days; the settings keep it as the chosen entry's text.
     */
    val cleanupDays: Int
        get() = settingsManager.getString(StringIds.issueCleanupTime, null)?.toIntOrNull()
            ?: resources.getInteger(IntegerIds.issue_cleanup_default_days)

    /**
     * Keeps the issue while it is open; each retain needs a [release].
     */
    @Synchronized
    fun retain(issueId: String) {
        retained[issueId] = (retained[issueId] ?: 0) + 1
    }

    @Synchronized
    fun release(issueId: String) {
        val count = (retained[issueId] ?: return) - 1
        if (count > 0) retained[issueId] = count else retained.remove(issueId)
    }

    @Synchronized
    private fun isRetained(issueId: String) = issueId in retained

    suspend fun cleanup() {
        if (!isCleanupEnabled) return
        // Newest first.
        val downloaded = contentManager.getDownloads().filter { it.state == DownloadState.COMPLETED }
        val expired = when (cleanupMode) {
            Mode.AMOUNT -> if (issueCount > 0) downloaded.drop(issueCount) else emptyList()
            Mode.TIME -> if (cleanupDays > 0) {
                val oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(cleanupDays.toLong())
                downloaded.filter { it.updatedAt < oldest }
            } else {
                emptyList()
            }
        }
        expired.filterNot { isRetained(it.packageId) }
            .forEach { contentManager.deletePackage(ContentPackage(it.packageId, it.packageVersion)) }
    }
}
