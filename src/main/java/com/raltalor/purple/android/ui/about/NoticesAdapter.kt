package com.raltalor.purple.android.ui.about

import databinding.NoticeItemBinding
import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.commons.utils.ActivityUtils
import de.psdev.licensesdialog.model.Notice
import textutils.HtmlText

class NoticesAdapter(
    context: Context
) : ListAdapter<Notice, NoticesAdapter.NoticeViewHolder>(NoticeDiffCallback.create()) {

    /**
     * Built once from the constructor context and reused for every row.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    private var onNoticeClickListener: ((notice: Notice) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeViewHolder {
        return NoticeViewHolder.create(layoutInflater, parent)
    }

    override fun onBindViewHolder(holder: NoticeViewHolder, position: Int) {
        val notice = getItem(position)
        holder.bind(notice)
        // The notice is captured at bind time, but the listener field is read at click time, so a
        // listener set after binding still gets the tap.
        holder.itemView.setOnClickListener {
            onNoticeClickListener?.invoke(notice)
        }
    }

    fun setOnNoticeClickListener(action: ((notice: Notice) -> Unit)?) {
        onNoticeClickListener = action
    }

    class NoticeViewHolder(
        private val binding: NoticeItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Done once per holder, since the paint flags stay the same across rebinds.
            binding.noticeLink.paintFlags = binding.noticeLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        fun bind(notice: Notice) {
            val name = notice.name
            val copyright: String? = notice.copyright
            val link = notice.url

            binding.noticeName.text = HtmlText.fromHtml(name)

            // VISIBLE must be set again in the else branch, because a recycled holder may still be
            // GONE from an earlier notice.
            if (copyright.isNullOrBlank()) {
                binding.noticeCopyright.visibility = View.GONE
            } else {
                binding.noticeCopyright.text = HtmlText.fromHtml(copyright)
                binding.noticeCopyright.visibility = View.VISIBLE
            }

            binding.noticeLink.apply {
                text = link
                setOnClickListener {
                    // The item view's context must be an Activity, or this cast throws.
                    ActivityUtils.openUrl(itemView.context as Activity, link)
                }
            }
        }

        companion object {
            fun create(layoutInflater: LayoutInflater, parent: ViewGroup): NoticeViewHolder {
                return NoticeViewHolder(
                    NoticeItemBinding.inflate(layoutInflater, parent, false)
                )
            }
        }
    }
}
