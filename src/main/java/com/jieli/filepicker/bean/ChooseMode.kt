package com.jieli.filepicker.bean

/**
 * 说明：选择模式（value 随 ParamFilePicker 经 Parcel 传递）
 */
enum class ChooseMode(val value: Int) {
    /**
     * Files and folders can both be selected in multiple choice.
     */
    CHOOSE_MODE_NORMAL(0);

    companion object {
        /**
         * An unknown value falls back to CHOOSE_MODE_NORMAL.
         */
        fun parseChooseMode(value: Int): ChooseMode {
            for (mode in ChooseMode.values()) {
                if (mode.value == value) {
                    return mode
                }
            }
            return CHOOSE_MODE_NORMAL
        }
    }
}
