/*
 * Holds the picker screen's state: the filter, the selection limit, the mode, the breadcrumb of
 * folders and the active comparator. setPath and setSortWay each update a field and then post the
 * new value to a LiveData. Because they use postValue, they can be called off the main thread, and
 * observers are notified later on it.
 */
package com.jieli.filepicker

import android.os.Environment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jieli.filepicker.bean.ChooseMode
import com.jieli.filepicker.sort.FileModifyTimeAscSort
import com.jieli.filepicker.sort.FileModifyTimeDescSort
import com.jieli.filepicker.sort.FileNameAscSort
import com.jieli.filepicker.sort.FileNameDescSort
import com.jieli.filepicker.sort.FileSizeAscSort
import com.jieli.filepicker.sort.FileSizeDescSort
import com.jieli.filepicker.sort.FileTypeAscSort
import java.io.File
import java.io.FileFilter

class FilePickerViewModel : ViewModel() {

    var fileFilter: FileFilter? = null

    /**
     * Stores the last code passed to setSortWay and stays null until that method is first called.
     */
    private var mSortWay: Int? = null

    var pathFolder: List<File> = mutableListOf()
    var maxSelectNum = Int.MAX_VALUE
    var chooseMode: ChooseMode = ChooseMode.CHOOSE_MODE_NORMAL
    /**
     * Matches code 0 and the fallback branch of setSortWay.
     */
    var sortComparator: Comparator<File> = FileNameAscSort()
    val sortWayMLD = MutableLiveData<Int>()
    val pathFolderMLD = MutableLiveData<List<File>>()

    /**
     * Example: with root /storage/emulated/0 and file …/0/A/B, the walk adds B, then A, and stops
     * at the root. Reversing gives [A, B], so the root itself is excluded. For a file outside the
     * root, the walk ends when parentFile returns null.
     */
    fun setPath(file: File) {
        val sdRoot = Environment.getExternalStorageDirectory()
        var tempFile: File? = file
        val fileList = mutableListOf<File>()
        if (sdRoot != file) {
            // Walk up towards the storage root, stopping at the filesystem root
            while (tempFile != null && sdRoot != tempFile) {
                tempFile?.run { fileList.add(this) }
                tempFile = tempFile?.parentFile
            }
            pathFolder = fileList.reversed()
            pathFolderMLD.postValue(pathFolder)
        } else {
            pathFolder = mutableListOf()
            pathFolderMLD.postValue(pathFolder)
        }
    }

    /**
     * Codes 0 to 6 select a comparator. Any other code falls back to name ascending, but the raw
     * code is still stored and posted.
     */
    fun setSortWay(sortWay: Int) {
        mSortWay = sortWay
        sortComparator = when (sortWay) {
            0 -> FileNameAscSort()
            1 -> FileNameDescSort()
            2 -> FileSizeAscSort()
            3 -> FileSizeDescSort()
            4 -> FileModifyTimeAscSort()
            5 -> FileModifyTimeDescSort()
            6 -> FileTypeAscSort()
            else -> FileNameAscSort()
        }
        sortWayMLD.postValue(sortWay)
    }

}
