/*
 * Sorts directories first, directories by lower-cased name, and files by ascending size read
 * through a FileInputStream.
 */
package com.jieli.filepicker.sort

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

/**
 * 文件大小升序
 */
class FileSizeAscSort : Comparator<File> {
    override fun compare(file1: File, file2: File): Int {
        return if (file1.isDirectory && file2.isFile) {
            -1
        } else if (file1.isFile && file2.isDirectory) {
            1
        } else if (file1.isDirectory && file2.isDirectory) {
            // Directories are never opened for size; they compare by lower-cased name.
            file1.name.lowercase(Locale.getDefault()).compareTo(file2.name.lowercase(Locale.getDefault()))
        } else {
            getFileSize(file1).compareTo(getFileSize(file2))
        }
    }

    /**
     * Size comes from available() on a fresh stream; a missing file or an IOException leaves it at
     * 0, so such files sort as empty.
     */
    private fun getFileSize(f: File): Int {
        var size = 0
        if (f.exists()) {
            try {
                val fis = FileInputStream(f)
                size = fis.available()
                fis.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return size
    }
}
