package com.jieli.filepicker.constant

/**
 * 说明：PickActivity 结果 Intent 的键
 */
object Constant {
    /**
     * ArrayList<String> of the chosen files' absolute paths.
     */
    const val RESULT_INFO = "result_info"

    /**
     * Path of the folder shown when the choice was made.
     */
    const val RESULT_FOLDER_INFO = "result_folder_info"
}
