package com.jieli.filepicker.bean

/**
 * 说明：文件项
 */
data class FileBean(var name: String)
