/*
 * Puts files before directories, then reverses the ascending order: directories by descending
 * lower-cased name, files largest first by stream-reported size.
 */
package com.jieli.filepicker.sort

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

/**
 * 文件大小降序
 *
 */
class FileSizeDescSort : Comparator<File> {
    override fun compare(file1: File, file2: File): Int {
        if (file1.isDirectory && file2.isFile) {
            return 1
        }
        if (file1.isFile && file2.isDirectory) {
            return -1
        }
        var result = 0

        if (file1.isDirectory && file2.isDirectory) {
            result = file1.name.lowercase(Locale.getDefault()).compareTo(file2.name.lowercase(Locale.getDefault()))
        } else {
            result = getFileSize(file1).compareTo(getFileSize(file2))
        }

        // Negating here reverses both branches, so sizes 10 and 200 yield result -1, returned as
        // 1, placing 200 first.
        return -result
    }

    /**
     * A missing file or IOException yields 0, so it sorts last among files.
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
