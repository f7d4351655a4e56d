/*
 * Shows the sort categories as rows built from the even SortWayEnum values, where row n stands for
 * category n. A tap becomes a full SortWayEnum, which goes to the listener before the dialog
 * closes. The current way must be set before the view is created, because onCreateView reads it
 * once, both for the adapter and in the click logic.
 */
package com.jieli.filepicker.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jieli.filepicker.adapter.SortWayAdapter
import com.jieli.filepicker.bean.SortWayEnum

/**
 * 说明：排序方式对话框。一行一个排序类别；点当前行切换升降序，点其他行按升序排。
 */
class SortWayDialog : DialogFragment() {

    interface OnSortWayListener {
        fun onSortWay(sortWayEnum: SortWayEnum)
    }

    /**
     * The current way value: even means ascending, odd means descending, and value / 2 is the
     * category's row.
     */
    private var mSortWayVal = 0
    private var mOnSortWayListener: OnSortWayListener? = null

    fun setSortWayVal(sortWayVal: Int) {
        mSortWayVal = sortWayVal
    }

    fun setOnSortWayListener(listener: OnSortWayListener) {
        mOnSortWayListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val sortWayAdapter = SortWayAdapter()
        sortWayAdapter.currentSortWay = mSortWayVal
        // One row per category: the ascending ways are the even values.
        sortWayAdapter.setList(SortWayEnum.values().filter { it.wayValue % 2 == 0 }
            .map { SortWayEnum.parseSortWayDescribe(it) })
        sortWayAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Row n maps to ascending way 2n, and tapping the row of the current ascending way
                // gives 2n + 1. For example, current 2 with row 1 tapped gives 3, and current 3
                // with row 1 tapped gives 2. Any other row gives its ascending way.
                var wayValue = position * 2
                if (position == mSortWayVal / 2 && mSortWayVal % 2 == 0) {
                    wayValue += 1
                }
                // A category without a descending way (file type) stays ascending.
                if (SortWayEnum.values().none { it.wayValue == wayValue }) {
                    wayValue = position * 2
                }
                // parseSortWay turns the computed value back into its enum before it is reported.
                mOnSortWayListener?.onSortWay(SortWayEnum.parseSortWay(wayValue))
                dismiss()
            }
        })
        recyclerView.adapter = sortWayAdapter
        return recyclerView
    }
}
