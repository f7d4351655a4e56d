/*
 * Places files before directories, then orders same-kind entries by lower-cased name in reverse,
 * so "b" precedes "a".
 */
package com.jieli.filepicker.sort

import java.io.File
import java.util.Locale

/**
 * lower降序排序
 *
 */
class FileNameDescSort : Comparator<File> {
    override fun compare(file1: File, file2: File): Int {
        return if (file1.isDirectory && file2.isFile) {
            1
        } else if (file1.isFile && file2.isDirectory) {
            -1
        } else {
            // Subtracting from 0 flips the ascending name result.
            0 - file1.name.lowercase(Locale.getDefault())
                .compareTo(file2.name.lowercase(Locale.getDefault()))
        }
    }
}
