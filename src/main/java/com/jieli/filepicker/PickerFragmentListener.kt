package com.jieli.filepicker

import java.io.File

/**
 * 说明：PickerFragment 通知 PickActivity 的回调
 */
interface PickerFragmentListener {
    /**
     * Multiple choice was entered (true) or left (false).
     */
    fun onMultipleChoice(flag: Boolean)

    /**
     * True when every selectable item of the folder is selected.
     */
    fun isSelectAll(isSelectAll: Boolean)

    /**
     * The whole current selection, after each change.
     */
    fun selectedFile(fileList: List<File>)

    /**
     * A file was tapped outside multiple choice.
     */
    fun clickFile(file: File)

    /**
     * A folder was tapped outside multiple choice.
     */
    fun openFolder(file: File)
}
