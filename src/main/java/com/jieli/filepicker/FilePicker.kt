/*
 * Collects picker options through chained with* calls and opens PickActivity for a result when
 * start is called. Each with* setter stores one value in a field and returns the same instance, so
 * calls can be chained in any order before start. start records the path, then startPicker checks
 * the host, the storage state and the path. Only after those checks pass does it build an Intent
 * and a bundle holding a ParamFilePicker. The request is launched from the Activity if one was
 * given, otherwise from the Fragment.
 */
package com.jieli.filepicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import androidx.fragment.app.Fragment
import com.jieli.filepicker.bean.ChooseMode
import com.jieli.filepicker.bean.ParamFilePicker
import com.jieli.filepicker.bean.SortWayEnum
import java.io.File

class FilePicker {

    private var mActivity: Activity? = null

    private var mFragment: Fragment? = null

    private var mTitle: String? = null

    /**
     * Assigned only in start, so the existence check and ParamFilePicker both read the path passed
     * to that call.
     */
    private lateinit var mStartFilePath: String

    private var mRequestCode: Int = 0

    /**
     * Int.MAX_VALUE leaves the selection count uncapped unless withMaxSelected lowers it.
     */
    private var mMaxSelectNum: Int = Int.MAX_VALUE

    private var mChooseMode: ChooseMode = ChooseMode.CHOOSE_MODE_NORMAL

    private var mSortWayEnum: SortWayEnum = SortWayEnum.FILE_NAME_ASC

    /**
     * Held as a Class here and reduced to its name only when the bundle is built.
     */
    private var mFileFilterClass: Class<*>? = null

    fun withActivity(activity: Activity): FilePicker {
        this.mActivity = activity
        return this
    }

    fun withFragment(fragment: Fragment): FilePicker {
        this.mFragment = fragment
        return this
    }

    fun withTitle(title: String): FilePicker {
        this.mTitle = title
        return this
    }

    fun withRequestCode(requestCode: Int): FilePicker {
        this.mRequestCode = requestCode
        return this
    }

    fun withMaxSelected(maxSelected: Int): FilePicker {
        this.mMaxSelectNum = maxSelected
        return this
    }

    fun withChooseMode(chooseMode: ChooseMode): FilePicker {
        this.mChooseMode = chooseMode
        return this
    }

    fun withSortWay(sortWayEnum: SortWayEnum): FilePicker {
        this.mSortWayEnum = sortWayEnum
        return this
    }

    fun withFilFilter(filterClass: Class<*>): FilePicker {
        this.mFileFilterClass = filterClass
        return this
    }

    /**
     * Ends the chain. The path is stored before startPicker runs, because every later step reads
     * mStartFilePath.
     */
    fun start(filePath: String): FilePicker {
        this.mStartFilePath = filePath
        startPicker()
        return this
    }

    /**
     * Checks run in this order: host, then storage, then path. Any failure throws a
     * RuntimeException before an Intent is created, so nothing is launched.
     */
    private fun startPicker() {
        if (mActivity == null && mFragment == null) {
            throw RuntimeException("You must pass Activity or Fragment by withActivity or withFragment or withSupportFragment method")
        }

        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            throw RuntimeException("The external storage is not avaliable")
        }

        val file = File(mStartFilePath)
        if (!file.exists()) {
            throw RuntimeException("The start path is not exists")
        }

        val intent = initIntent()
        intent.putExtras(initBundle())
        // If both hosts were set, the Activity wins and the Fragment call is skipped. The result
        // comes back to the host that launched it, tagged with mRequestCode.
        mActivity?.startActivityForResult(intent, mRequestCode)
                ?: mFragment?.startActivityForResult(intent, mRequestCode)
    }

    private fun initIntent(): Intent {
        // The fragment!! branch is reached only when mActivity is null, and startPicker has
        // already thrown if both hosts were null.
        return mActivity?.let { Intent(it, PickActivity::class.java) } ?: Intent(mFragment!!.activity, PickActivity::class.java)
    }

    private fun initBundle(): Bundle {
        val paramFilePicker = ParamFilePicker(mStartFilePath)
        paramFilePicker.title = mTitle
        paramFilePicker.maxSelectNum = mMaxSelectNum
        paramFilePicker.chooseModel = mChooseMode
        paramFilePicker.sortWayEnum = mSortWayEnum
        // Passed as a class-name string so it fits in the Parcelable; the binary name is what
        // Class.forName in PickActivity loads (nested classes too).
        paramFilePicker.fileFilterClass = mFileFilterClass?.name
        val bundle = Bundle()
        // The picker screen must read the ParamFilePicker back under this same "param" key.
        bundle.putParcelable("param", paramFilePicker)
        return bundle
    }
}
