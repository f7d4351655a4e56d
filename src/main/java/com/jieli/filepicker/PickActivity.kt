/*
 * Runs a file browser in which each directory is a PickerFragment pushed onto the fragment back
 * stack, named by its absolute path, while a breadcrumb RecyclerView mirrors the view model's
 * pathFolder list. The "param" extra supplies the title, start folder, filter, sort way and
 * selection limit, which initViewModel copies into FilePickerViewModel. Every fragment reports
 * through one shared listener, which toggles the title bars and records the selection. A single
 * tap on a file, or the share action, ends in chooseDone, which returns absolute paths plus the
 * current folder through setResult.
 */
package com.jieli.filepicker

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jieli.filepicker.adapter.PathAdapter
import com.jieli.filepicker.bean.ParamFilePicker
import com.jieli.filepicker.bean.SortWayEnum
import com.jieli.filepicker.constant.Constant
import com.jieli.filepicker.dialog.SortWayDialog
import java.io.File
import java.io.FileFilter

/**
 * 文件选择器（选择器）
 */
class PickActivity : AppCompatActivity() {

    /**
     * Read once in onCreate. If it is null, no start folder opens and chooseDone uses a limit of
     * 0.
     */
    private var mParamEntity: ParamFilePicker? = null
    private var mPathAdapter: PathAdapter? = null
    private var mPickerViewModel: FilePickerViewModel? = null
    /**
     * Set only by the onMultipleChoice callback. Back presses, breadcrumb taps and the root-path
     * tap check it so they leave multiple choice before navigating.
     */
    private var isMultipleSelect = false
    /**
     * Replaced as a whole, never edited in place: selectedFile stores the fragment's list and
     * clickFile stores a one-element list. chooseDone and deleteFiles read it.
     */
    private var mSelectedFileArrayList: List<File> = ArrayList()

    /**
     * The same instance is given to every PickerFragment built in switchFileFragment, so all
     * folders drive the same activity state.
     */
    private val mPickerFragmentListener: PickerFragmentListener =
        object : PickerFragmentListener {
            override fun onMultipleChoice(flag: Boolean) {
                // The normal title bar goes INVISIBLE and keeps its space, while the bottom
                // operation row uses GONE, so the fragment area grows when that row is hidden.
                findViewById<LinearLayout>(R.id.ll_pick_title_bar).visibility =
                    if (flag) View.INVISIBLE else View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_operation_title_bar).visibility =
                    if (flag) View.VISIBLE else View.INVISIBLE
                findViewById<LinearLayout>(R.id.ll_operation).visibility =
                    if (flag) View.VISIBLE else View.GONE
                isMultipleSelect = flag
            }

            override fun isSelectAll(isSelectAll: Boolean) {
                // The box is set to the opposite of the reported flag. The select-all click
                // handler also negates the checked state before passing it down, so both
                // directions use the same inverted convention.
                findViewById<CheckBox>(R.id.checkbox_select_all).isChecked = !isSelectAll
            }

            override fun selectedFile(fileList: List<File>) {
                // Built as prefix, count, suffix; for example, three selected files put "3"
                // between the two string resources.
                findViewById<TextView>(R.id.tv_check_num).text =
                    (getString(R.string.selected)
                            + fileList.size
                            + getString(R.string.sum))
                mSelectedFileArrayList = fileList
            }

            // A tap on a file skips multiple selection and returns at once. It still passes
            // through chooseDone's limit check, so a maxSelectNum of 0 rejects it.
            override fun clickFile(file: File) {
                val files: MutableList<File> = ArrayList()
                files.add(file)
                mSelectedFileArrayList = files
                chooseDone()
            }

            override fun openFolder(file: File) {
                switchFileFragment(file)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the activity is started with no extras at all. A missing "param" key
        // only leaves mParamEntity null.
        mParamEntity = intent.extras!!.getParcelable("param")
        mPickerViewModel = ViewModelProvider(this).get(
            FilePickerViewModel::class.java
        )

        setContentView(R.layout.activity_pick)

        // This order matters. initView creates mPathAdapter and opens the start folder. initClick
        // attaches the breadcrumb listener only if that adapter exists. initViewModel registers
        // observers that push paths into it.
        initView()
        initClick()
        initViewModel()
    }

    override fun onBackPressed() {
        //多选时，首先是退出当前多选
        if (isMultipleSelect) {
            cancelMultipleChoice()
            return
        }

        // With several back stack entries, the default pops the top folder. With one entry left,
        // the view model's path list picks the folder to reopen: size 3 reopens pathFolder[1], and
        // size 1 reopens the external storage root. With size 0 the press is consumed and nothing
        // happens.
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressed()
        } else if (mPickerViewModel != null) {
            val pathList = mPickerViewModel!!.pathFolder
            val index = pathList.size
            if (index != 0) {
                super.onBackPressed()
                if (index - 2 >= 0) {
                    switchFileFragment(mPickerViewModel!!.pathFolder[index - 2])
                } else {
                    switchFileFragment(Environment.getExternalStorageDirectory())
                }
            }
        }
    }

    private fun initViewModel() {
        if (mPickerViewModel != null) {
            if (mParamEntity != null) {
                var fileFilter: FileFilter? = null
                if (mParamEntity!!.fileFilterClass != null) {
                    // The filter is created by reflection through its no-argument constructor. An
                    // unknown class name throws ClassNotFoundException out of onCreate, and an
                    // instance that is not a FileFilter leaves the filter null.
                    val filterClass = Class.forName(mParamEntity!!.fileFilterClass)
                    val instance = filterClass.newInstance()
                    if (instance is FileFilter) {
                        fileFilter = instance
                    }
                }
                mPickerViewModel!!.fileFilter = fileFilter
                mPickerViewModel!!.maxSelectNum = mParamEntity!!.maxSelectNum
                mPickerViewModel!!.chooseMode = mParamEntity!!.chooseModel
                // The sortWayMLD observer below turns this value into the sort label text.
                mPickerViewModel!!.setSortWay(mParamEntity!!.sortWayEnum.wayValue)
            }
            mPickerViewModel!!.sortWayMLD.observe(
                this,
                object : Observer<Int?> {
                    override fun onChanged(sortWayVal: Int?) {
                        findViewById<TextView>(R.id.tv_sort_way)
                            .setText(getString(
                                    R.string.sort_name,
                                    getString(SortWayEnum.parseSortWayDescribe(sortWayVal!!))
                                ))
                    }
                })
            mPickerViewModel!!.pathFolderMLD.observe(
                this,
                object : Observer<List<File>> {
                    override fun onChanged(files: List<File>) {
                        if (mPathAdapter != null) {
                            mPathAdapter!!.setList(files)
                        }
                        // Scrolls the breadcrumb to its end so the deepest folder stays visible
                        // after each navigation.
                        findViewById<RecyclerView>(R.id.rv_path_list).smoothScrollToPosition(files.size)
                    }
                })
        }
    }

    private fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val rvPathList = findViewById<RecyclerView>(R.id.rv_path_list)
        // Falls back to the file_browser string when there are no params or the title is null.
        val title = mParamEntity?.title ?: getString(R.string.file_browser)
        tvTitle.text = title
        mPathAdapter = PathAdapter()
        rvPathList.setAdapter(mPathAdapter)
        if (mParamEntity != null) {
            // switchFileFragment ignores anything that is not a directory. A bad startPath
            // therefore leaves the fragment container empty.
            switchFileFragment(File(mParamEntity!!.startPath))
        }
    }

    private fun initClick() {
        val ivBack = findViewById<ImageButton>(R.id.ibtn_back)
        val ivCancel = findViewById<ImageButton>(R.id.ibtn_cancel)
        val mCheckBoxSelAll = findViewById<CheckBox>(R.id.checkbox_select_all)
        val mSortTv = findViewById<TextView>(R.id.tv_sort_way)
        val mShareTv = findViewById<TextView>(R.id.tv_share)
        val mMoreTv = findViewById<TextView>(R.id.tv_more)
        val mDeleteTv = findViewById<TextView>(R.id.tv_delete)
        val tvRootPath = findViewById<TextView>(R.id.tv_root_path)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        ivCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancelMultipleChoice()
            }
        })
        mCheckBoxSelAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The box has already toggled when the click arrives, so the state before the
                // click is what gets passed.
                getTopFragment()?.selectAllOrCancelSelectAll(!mCheckBoxSelAll.isChecked)
            }
        })
        mSortTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showSortWayDialog()
            }
        })
        mShareTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                chooseDone()
            }
        })
        mDeleteTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                deleteFiles()
            }
        })
        mMoreTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only shows a short toast; no file operation runs.
                Toast.makeText(this@PickActivity, "暂未支持，敬请期待！", Toast.LENGTH_SHORT).show()
            }
        })
        tvRootPath.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isMultipleSelect) {
                    cancelMultipleChoice()
                }
                // With an empty path list the tap just returns. Otherwise it jumps back to the
                // external storage directory, reusing its back stack entry if one exists.
                if (mPickerViewModel != null && mPickerViewModel!!.pathFolder != null && mPickerViewModel!!.pathFolder
                        .size == 0
                ) {
                    return
                }
                switchPathFragment(Environment.getExternalStorageDirectory())
            }
        })
        if (mPathAdapter != null) {
            mPathAdapter!!.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    if (isMultipleSelect) {
                        cancelMultipleChoice()
                    }
                    // The last breadcrumb item is the folder already shown, so tapping it does
                    // nothing. Any earlier item navigates back to that folder.
                    if (adapter.data.size - 1 != position) {
                        val file = adapter.data[position] as File
                        switchPathFragment(file)
                    }
                }
            })
        }
    }

    private fun switchPathFragment(targetFile: File) {
        // With flag 0, popBackStackImmediate pops down to the entry named by the target's absolute
        // path and leaves that entry on top. It returns false when no entry has that name.
        if (!supportFragmentManager.popBackStackImmediate(
                targetFile.absolutePath,
                0
            )
        ) {
            // The loop bound is computed once. Each popBackStack call queues one asynchronous pop,
            // so the stack is cleared before the new fragment's transaction runs.
            for (i in 0 until supportFragmentManager.backStackEntryCount) {
                supportFragmentManager.popBackStack()
            }
            switchFileFragment(targetFile)
        }
    }

    private fun switchFileFragment(file: File) {
        if (file.isDirectory) {
            val pickFragment = PickerFragment.newInstance(file.path)
            pickFragment.setPickerFragmentListener(mPickerFragmentListener)
            // The entry name is the absolute path, which is the key switchPathFragment later looks
            // up.
            replaceFragment(R.id.fragment_picker, pickFragment, file.absolutePath)
        }
    }

    private fun replaceFragment(containerViewId: Int, fragment: Fragment, filePath: String) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(containerViewId, fragment)
        fragmentTransaction.addToBackStack(filePath)
        fragmentTransaction.commit()
    }

    //取消多选
    private fun cancelMultipleChoice() {
        getTopFragment()?.cancelMultipleSelect()
    }

    private fun showSortWayDialog() {
        val sortWayDialog = SortWayDialog()
        val sortWayVal =
            if (mPickerViewModel != null && mPickerViewModel!!.sortWayMLD.value != null) mPickerViewModel!!.sortWayMLD.value!! else 0
        sortWayDialog.setSortWayVal(sortWayVal)
        sortWayDialog.show(
            this.getSupportFragmentManager(),
            sortWayDialog.javaClass.getCanonicalName()
        )
        sortWayDialog.setOnSortWayListener(object : SortWayDialog.OnSortWayListener {
            override fun onSortWay(sortWayEnum: SortWayEnum) {
                // The chosen way goes back through the view model, and its observer refreshes the
                // sort label.
                if (mPickerViewModel != null) mPickerViewModel!!.setSortWay(sortWayEnum.wayValue)
            }
        })
    }

    //删除文件
    private fun deleteFiles() {
        for (file in mSelectedFileArrayList) {
            // Each selected file is deleted straight from disk. Afterwards multiple choice is left
            // and the top fragment reloads its listing.
            file.delete()
        }
        getTopFragment()?.cancelMultipleSelect()
        getTopFragment()?.refreshView()
    }

    private fun getTopFragment(): PickerFragment? {
        // The safe cast gives null when the container is empty or holds another fragment type, so
        // every ?. caller quietly does nothing.
        return supportFragmentManager.findFragmentById(R.id.fragment_picker) as? PickerFragment
    }

    private fun chooseDone() {
        // The size limit is checked before emptiness. With maxSelectNum 5, six files show the
        // oversize toast. With no params the limit is 0, so any non-empty selection is rejected.
        if (mSelectedFileArrayList.size > if (mParamEntity != null) mParamEntity!!.maxSelectNum else 0) {
            Toast.makeText(this, R.string.lfile_OutSize, Toast.LENGTH_SHORT).show()
            return
        }
        if (mSelectedFileArrayList.isEmpty()) {
            Toast.makeText(this, R.string.select_tip, Toast.LENGTH_SHORT).show()
            return
        }
        val selectedFiles: MutableList<String?> = ArrayList()
        for (selectedFile in mSelectedFileArrayList) {
            selectedFiles.add(selectedFile.absolutePath)
        }
        val intent = Intent()
        // The cast succeeds because selectedFiles was created as an ArrayList.
        intent.putStringArrayListExtra(Constant.RESULT_INFO, selectedFiles as ArrayList<String?>?)
        // Returns the path of the folder on top of the stack, or null when no PickerFragment is
        // shown.
        intent.putExtra(
            Constant.RESULT_FOLDER_INFO,
            getTopFragment()?.paramPath
        )
        setResult(RESULT_OK, intent)
        finish()
    }
}
