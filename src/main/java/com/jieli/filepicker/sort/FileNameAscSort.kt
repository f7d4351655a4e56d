/*
 * Sorts directories before files, then orders each group by name, ignoring case by lowering both
 * names with the default locale.
 */
package com.jieli.filepicker.sort

import java.io.File
import java.util.Locale

/**
 * lower排序
 */
class FileNameAscSort : Comparator<File> {
    override fun compare(file1: File, file2: File): Int {
        return if (file1.isDirectory && file2.isFile) {
            -1
        } else if (file1.isFile && file2.isDirectory) {
            1
        } else {
            file1.name.lowercase(Locale.getDefault())
                .compareTo(file2.name.lowercase(Locale.getDefault()))
        }
    }
}
