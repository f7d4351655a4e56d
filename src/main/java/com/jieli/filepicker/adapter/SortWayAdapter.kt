/*
 * Lists sort criteria, with each item being a string resource id. currentSortWay encodes both the
 * selected row and the direction, using the same codes as SortWayEnum. Setting it rebinds all rows
 * so the arrow moves.
 */
package com.jieli.filepicker.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jieli.filepicker.R

/**
 * 说明：排序方式适配器
 *
 */
class SortWayAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_sort_way) {
    /**
     * 当前排序下标
     */
    var currentSortWay: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: Int) {
        // Subtracting the header count turns the adapter position into an index into data.
        val index = holder.layoutPosition - headerLayoutCount
        val sortWay = currentSortWay
        // Halving the code gives the row and the remainder gives the direction. For example, 3
        // (FILE_SIZE_DESC) marks row 1 with the downward arrow, and 4 marks row 2 upward.
        if (sortWay / 2 == index) {
            val imageId = if (sortWay % 2 == 0) {
                R.drawable.ic_upward
            } else {
                R.drawable.ic_downward
            }
            holder.getView<TextView>(R.id.tv_sort_way_name).setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(imageId), null)
        } else {
            holder.getView<TextView>(R.id.tv_sort_way_name).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        //分隔线
        holder.setVisible(R.id.line_view, index != data.size - 1)
        // item is passed as a string resource id, not as text.
        holder.setText(R.id.tv_sort_way_name, item)
    }
}
