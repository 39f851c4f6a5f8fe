/*
 * An ArrayAdapter of StorageUsageInfo that binds normal rows and drop-down rows the same way. Each
 * row is labelled internal or external, and text1 gets the storage_usage string built from that
 * label, the content size and the free bytes. Both row layouts are tracked here so each can be
 * changed after construction.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.raltalor.purple.android.content.manager.database.StorageType
import com.raltalor.purple.android.R.layout as LayoutIds
import com.raltalor.purple.android.R.string as StringIds

/**
 * Lists storages with the bytes their content takes and the bytes free in them.
 */
class StorageListAdapter(context: Context) : ArrayAdapter<StorageUsageInfo>(context, LayoutIds.item_storage) {

    /**
     * Kept here because subclasses can't read ArrayAdapter's own layout field.
     */
    @LayoutRes
    private var viewResource: Int = LayoutIds.item_storage

    @LayoutRes
    private var dropDownResource: Int = LayoutIds.item_storage

    val items: List<StorageUsageInfo>
        get() = (0 until count).map { getItem(it) }

    /**
     * Non-null by assertion, so a null item would throw here.
     */
    override fun getItem(position: Int): StorageUsageInfo = super.getItem(position)!!

    fun setViewResource(@LayoutRes resource: Int) {
        viewResource = resource
    }

    /**
     * Also calls super, so ArrayAdapter's own drop-down layout stays the same as dropDownResource.
     */
    override fun setDropDownViewResource(@LayoutRes resource: Int) {
        super.setDropDownViewResource(resource)
        dropDownResource = resource
    }

    /**
     * A recycled convertView is reused as it is; viewResource is inflated only when there is none.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(position, convertView ?: LayoutInflater.from(context).inflate(viewResource, parent, false))

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(position, convertView ?: LayoutInflater.from(context).inflate(dropDownResource, parent, false))

    private fun bind(position: Int, view: View): View {
        val info = getItem(position)
        // Any storage type other than INTERNAL is shown as external.
        val name = context.getString(if (info.storage.type == StorageType.INTERNAL) StringIds.storage_internal else StringIds.storage_external)
        // Each row layout must have a TextView with the id android.R.id.text1, or this throws.
        view.findViewById<TextView>(android.R.id.text1)!!.text =
            context.getString(StringIds.storage_usage, name, info.size.byteString(), info.availableBytes.byteString())
        return view
    }
}
