package com.raltalor.purple.android.ui.about

import androidx.recyclerview.widget.DiffUtil
import de.psdev.licensesdialog.model.Notice

/**
 * Notices are the same item when their names are equal, and unchanged when their shown fields are.
 */
object NoticeDiffCallback {

    fun create(): DiffUtil.ItemCallback<Notice> = object : DiffUtil.ItemCallback<Notice>() {
        override fun areItemsTheSame(oldItem: Notice, newItem: Notice) = oldItem.name == newItem.name

        override fun areContentsTheSame(oldItem: Notice, newItem: Notice) =
            oldItem.copyright == newItem.copyright && oldItem.url == newItem.url && oldItem.license?.name == newItem.license?.name
    }
}
