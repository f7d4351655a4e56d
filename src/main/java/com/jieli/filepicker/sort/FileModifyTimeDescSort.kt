/*
 * Orders files newest-modified first, but puts every file ahead of every directory; same-kind
 * pairs compare by timestamp.
 */
package com.jieli.filepicker.sort

import java.io.File

/**
 * 修改时间降序
 */
class FileModifyTimeDescSort : Comparator<File> {
    override fun compare(file1: File, file2: File): Int {
        return if (file1.isDirectory && file2.isFile) {
            1
        } else if (file1.isFile && file2.isDirectory) {
            -1
        } else {
            -compareUpdateTime(file1, file2)
        }
    }

    /**
     * Returns 1 when f1 is newer; compare negates it so newer entries come first.
     */
    private fun compareUpdateTime(f1: File, f2: File): Int {
        val sub = f1.lastModified() - f2.lastModified()
        return if (sub > 0) 1 else if (sub.toInt() == 0) 0 else -1
    }
}
