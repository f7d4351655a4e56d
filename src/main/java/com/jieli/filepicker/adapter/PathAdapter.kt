/*
 * Shows a breadcrumb of directory names, one per File in data. Every crumb except the last gets a
 * trailing arrow.
 */
package com.jieli.filepicker.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jieli.filepicker.R
import java.io.File

/**
 * 说明：路径文件件列表
 */
class PathAdapter : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_path) {
    override fun convert(holder: BaseViewHolder, item: File) {
        holder.setText(R.id.tv_path, item.name)
        // Subtracting the header count gives the index into data. For example, with three crumbs,
        // indices 0 and 1 get the arrow and index 2 gets none. The check runs only at bind time,
        // so a previous last row must be rebound to gain its arrow.
        holder.getView<TextView>(R.id.tv_path).setCompoundDrawablesWithIntrinsicBounds(null, null,
                if (holder.layoutPosition - headerLayoutCount == data.size - 1) {
                    null
                } else {
                    context.getDrawable(R.drawable.ic_file_next)
                }, null)
    }
}
