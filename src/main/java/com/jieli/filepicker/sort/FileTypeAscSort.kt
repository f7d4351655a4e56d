/*
 * Sorts directories first and orders them by lower-cased name; files are grouped by lower-cased
 * extension, extensionless files first, with name breaking ties. compareType and getFileType
 * handle the file-versus-file case.
 */
package com.jieli.filepicker.sort

import java.io.File
import java.util.Locale

/**
 * 类型升序
 */
class FileTypeAscSort : Comparator<File> {
    override fun compare(file1: File, file2: File): Int {
        return if (file1.isDirectory && file2.isFile) {
            -1
        } else if (file1.isFile && file2.isDirectory) {
            1
        } else if (file1.isDirectory && file2.isDirectory) {
            file1.name.lowercase(Locale.getDefault()).compareTo(file2.name.lowercase(Locale.getDefault()))
        } else {
            compareType(file1, file2)
        }
    }

    /**
     * 按后缀名比较，后缀相同或都无后缀时按文件名比较
     */
    private fun compareType(f1: File, f2: File): Int {
        // Null means the name contains no dot; the extension keeps its leading dot.
        val f1type: String? = getFileType(f1)
        val f2type: String? = getFileType(f2)
        // Example: "Readme" vs "a.txt" gives -1, so extensionless files precede; "b.TXT" vs
        // "a.txt" share ".txt" and fall to name order.
        return if (f1type == null && f2type == null) {
            f1.name.lowercase(Locale.getDefault()).compareTo(f2.name.lowercase(Locale.getDefault()))
        } else if (f1type == null && f2type != null) {
            -1
        } else if (f2type == null && f1type != null) {
            1
        } else if (f1type != null && f2type != null) {
            val sub: Int = f1type.compareTo(f2type)
            if (sub == 0) {
                f1.name.lowercase(Locale.getDefault()).compareTo(f2.name.lowercase(Locale.getDefault()))
            } else {
                sub
            }
        } else {
            0
        }
    }

    /**
     * 判断文件后缀名
     */
    private fun getFileType(f: File): String? {
        val fileName: String = f.name
        // lastIndexOf picks the final dot, so "x.tar.gz" yields ".gz", and ".profile" yields the
        // whole name.
        val typeIndex: Int = fileName.lastIndexOf(".")
        if (typeIndex >= 0) {
            return fileName.substring(typeIndex).lowercase(Locale.getDefault())
        }
        return null
    }
}
