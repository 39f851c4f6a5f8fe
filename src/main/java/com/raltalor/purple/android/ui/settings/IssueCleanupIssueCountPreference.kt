/*
 * Shows and edits an issue count as a dialog preference, stored as an integer through the injected
 * SettingsManagerDataStore. During construction, dependencies come from the host activity's
 * component, and then the current count from IssueCleanupManager seeds the text. Each text
 * assignment trims leading zeros, updates the summary and persists the number. When the text turns
 * blank or stops being blank, dependent preferences are told to disable or enable. Title and
 * summary views are dimmed when a dependency disables this preference, and non-persistent
 * instances carry their text across state saves in SavedState.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.widget.TextView
import androidx.preference.DialogPreference
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.preference.R
import logging.Logging
import com.raltalor.purple.android.HasPurpleActivityComponent
import com.raltalor.purple.android.kiosk.IssueCleanupManager
import javax.inject.Inject
import util.activity

class IssueCleanupIssueCountPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextPreferenceStyle, defStyleRes: Int = 0) : DialogPreference(context, attrs, defStyleAttr, defStyleRes) {

    @Inject
    lateinit var settingsManagerDataStore: SettingsManagerDataStore
    @Inject
    lateinit var issueCleanupManager: IssueCleanupManager

    var text: String = ""
        set(value) {
            // Read before the change so dependents are notified only when the blocking state
            // actually flips, not on every edit.
            val wasBlocking = shouldDisableDependents()

            // Trimming means "007" becomes "7" and "000" becomes blank, which
            // shouldDisableDependents treats as blocking.
            field = value.trimStart('0')
            summary = field

            // A count of 0 leaves the text blank; it is stored as 0.
            persistInt(field.toIntOrNull() ?: 0)

            val isBlocking = shouldDisableDependents()
            if (isBlocking != wasBlocking) {
                notifyDependencyChange(isBlocking)
            }
        }

    private var titleView: TextView? = null
    private var summaryView: TextView? = null

    init {
        // Injection must run first, because the lateinit fields used on the next lines would throw
        // if read before it.
        injectDependencies(context)
        // Set before the text assignment so that persistInt in the setter writes to the injected
        // store rather than default shared preferences.
        preferenceDataStore = settingsManagerDataStore
        val issueCount = issueCleanupManager.issueCount.toString()
        text = issueCount
        summary = issueCount
    }

    private fun injectDependencies(context: Context) {
        val activity = context.activity
        // Construction fails with IllegalArgumentException unless context.activity provides the
        // component used for injection.
        if (activity !is HasPurpleActivityComponent) {
            throw IllegalArgumentException("Cannot use outside of PurpleBaseActivity")
        }
        activity.purpleActivityComponent.inject(this)
    }

    /**
     * The views are null until the first bind, so calls made before then change nothing; the
     * disabled look is 0.3 alpha on both views.
     */
    private fun updateViewAlpha(enabled: Boolean) {
        titleView?.alpha = if (enabled) {
            1.0f
        } else {
            0.3f
        }
        summaryView?.alpha = if (enabled) {
            1.0f
        } else {
            0.3f
        }
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Int? {
        return a.getString(index)?.toInt()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        titleView = holder.itemView.findViewById(android.R.id.title)
        summaryView = holder.itemView.findViewById(android.R.id.summary)
        updateViewAlpha(isEnabled)
    }

    override fun onDependencyChanged(dependency: Preference, disableDependent: Boolean) {
        super.onDependencyChanged(dependency, disableDependent)
        updateViewAlpha(!disableDependent)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            text = state.text
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Persistent instances are reloaded from storage, so only non-persistent ones need the text
     * carried in SavedState.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        if (isPersistent) {
            return superState
        }
        return SavedState(superState ?: AbsSavedState.EMPTY_STATE).apply {
            text = this@IssueCleanupIssueCountPreference.text
        }
    }

    /**
     * The persisted int takes precedence over the default, so a stored 0 becomes "0", which the
     * setter trims to blank.
     */
    override fun onSetInitialValue(defaultValue: Any?) {
        val persistedValue = getPersistedInt(defaultValue as Int)
        text = persistedValue.toString()
        super.onSetInitialValue(defaultValue)
    }

    /**
     * A blank text, which a count of 0 produces, disables dependents in addition to the base class
     * conditions.
     */
    override fun shouldDisableDependents(): Boolean {
        return text.isBlank() || super.shouldDisableDependents()
    }

    companion object : Logging()

    /**
     * The text is written after the base state, and the Parcel constructor reads it back in the
     * same order, so the two must stay in step.
     */
    private class SavedState : Preference.BaseSavedState {
        var text: String = ""

        constructor(source: Parcel?) : super(source) {
            source?.readString()?.also {
                text = it
            }
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeString(text)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
