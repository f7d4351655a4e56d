/*
 * Lists one folder's entries in a RecyclerView through FileAdapter, filtered and sorted by the
 * FilePickerViewModel it shares with its activity. Outside multiple choice a tap sends a folder to
 * openFolder or a file to clickFile. A long press switches to multiple choice, where taps toggle
 * entries in the adapter's selectFileArray. After each selection change, notifySelection reports
 * the whole selection and whether it covers every selectable entry. refreshView relists the folder
 * whenever the sort way changes and drops selected files that are no longer listed.
 */
package com.jieli.filepicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.jieli.filepicker.adapter.FileAdapter
import com.jieli.filepicker.bean.ChooseMode
import java.io.File

/**
 * 说明：一个文件夹的文件列表。点击打开文件夹或选中文件，长按进入多选。
 */
class PickerFragment : Fragment() {

    companion object {
        private const val KEY_PATH = "path"

        /**
         * The folder path travels in the arguments Bundle, which Android restores when it
         * recreates the fragment; paramPath reads it back.
         */
        fun newInstance(path: String): PickerFragment {
            val fragment = PickerFragment()
            val bundle = Bundle()
            bundle.putString(KEY_PATH, path)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 当前列出的文件夹路径
     */
    val paramPath: String?
        get() = arguments?.getString(KEY_PATH)

    /**
     * Set by the owner; each report to it is skipped while it is null.
     */
    private var mPickerFragmentListener: PickerFragmentListener? = null
    private var mFileAdapter: FileAdapter? = null
    private var mPickerViewModel: FilePickerViewModel? = null

    fun setPickerFragmentListener(listener: PickerFragmentListener) {
        mPickerFragmentListener = listener
    }

    /**
     * A bare RecyclerView is the whole view; onViewCreated casts it back to attach the adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shared with PickActivity: filter, choose mode, sort way and the breadcrumb.
        mPickerViewModel = ViewModelProvider(requireActivity()).get(FilePickerViewModel::class.java)
        val fileAdapter = FileAdapter()
        // The choose mode is copied once, when the view is created.
        fileAdapter.chooseMode = mPickerViewModel!!.chooseMode
        fileAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val file = fileAdapter.getItem(position)
                if (fileAdapter.multipleChoice) {
                    if (isSelectable(file)) {
                        // remove returns false when the file was not selected, so the same tap
                        // adds it instead. Tapping a selected item unselects it, and tapping it
                        // again selects it.
                        if (!fileAdapter.selectFileArray.remove(file)) {
                            fileAdapter.selectFileArray.add(file)
                        }
                        // Redraws only this row's check mark before the new selection is reported.
                        fileAdapter.notifyItemChanged(position)
                        notifySelection()
                    }
                } else if (file.isDirectory) {
                    mPickerFragmentListener?.openFolder(file)
                } else {
                    mPickerFragmentListener?.clickFile(file)
                }
            }
        })
        fileAdapter.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                // A long press enters multiple choice with the pressed item selected.
                if (!fileAdapter.multipleChoice) {
                    val file = fileAdapter.getItem(position)
                    if (isSelectable(file)) {
                        // An unselectable item still switches multiple choice on, just with
                        // nothing selected.
                        fileAdapter.selectFileArray.add(file)
                    }
                    fileAdapter.multipleChoice = true
                    mPickerFragmentListener?.onMultipleChoice(true)
                    notifySelection()
                }
                // Returning true consumes the press, whether or not multiple choice was already
                // on.
                return true
            }
        })
        (view as RecyclerView).adapter = fileAdapter
        mFileAdapter = fileAdapter
        // The current sort way arrives on start, later ones re-sort the list.
        mPickerViewModel!!.sortWayMLD.observe(viewLifecycleOwner, Observer { refreshView() })
        refreshView()
    }

    override fun onResume() {
        super.onResume()
        // The fragment on top owns the breadcrumb.
        paramPath?.let { mPickerViewModel?.setPath(File(it)) }
    }

    /**
     * Selects every selectable item (true) or none (false).
     */
    fun selectAllOrCancelSelectAll(isSelectAll: Boolean) {
        val fileAdapter = mFileAdapter ?: return
        // Starts from an empty selection; filterTo then appends each selectable item of the
        // current list.
        fileAdapter.selectFileArray.clear()
        if (isSelectAll) {
            fileAdapter.data.filterTo(fileAdapter.selectFileArray) { isSelectable(it) }
        }
        // Any row's check mark may change, so the whole list is redrawn.
        fileAdapter.notifyDataSetChanged()
        notifySelection()
    }

    /**
     * Leaves multiple choice and clears the selection.
     */
    fun cancelMultipleSelect() {
        val fileAdapter = mFileAdapter ?: return
        fileAdapter.selectFileArray.clear()
        fileAdapter.multipleChoice = false
        mPickerFragmentListener?.onMultipleChoice(false)
        // An empty list tells the owner that the selection is gone.
        mPickerFragmentListener?.selectedFile(ArrayList())
    }

    /**
     * Lists the folder again, filtered and sorted as the view model says.
     */
    fun refreshView() {
        val fileAdapter = mFileAdapter ?: return
        val path = paramPath ?: return
        val viewModel = mPickerViewModel ?: return
        // listFiles gives null when the folder cannot be read: the list is then empty.
        val files = File(path).listFiles(viewModel.fileFilter)?.sortedWith(viewModel.sortComparator) ?: ArrayList()
        // Drops selected files that are no longer listed, for example deleted or filtered out,
        // before the new list is shown. The selection then matches what is visible.
        fileAdapter.selectFileArray.retainAll(files)
        fileAdapter.setList(files)
    }

    /**
     * Same rule as FileAdapter's check box: folders only in normal mode.
     */
    private fun isSelectable(file: File): Boolean {
        // Outside CHOOSE_MODE_NORMAL only files count. Before the adapter exists the mode reads as
        // null, so folders are not selectable then either.
        return mFileAdapter?.chooseMode == ChooseMode.CHOOSE_MODE_NORMAL || !file.isDirectory
    }

    private fun notifySelection() {
        val fileAdapter = mFileAdapter ?: return
        // A copy, so later changes to the adapter's selection do not alter the list the owner
        // received.
        val selected = ArrayList(fileAdapter.selectFileArray)
        mPickerFragmentListener?.selectedFile(selected)
        // Compares counts: with 4 selectable items and 4 selected, isSelectAll gets true. An empty
        // folder gives 0 == 0, which is also true.
        mPickerFragmentListener?.isSelectAll(selected.size == fileAdapter.data.count { isSelectable(it) })
    }
}
