/*
 * Defines seven sort ways with codes 0 to 6. Codes pair up by criterion, with even meaning
 * ascending and odd meaning descending, and type has only an ascending form.
 */
package com.jieli.filepicker.bean

import com.jieli.filepicker.R

/**
 * 说明：排序类型
 */
enum class SortWayEnum(var wayValue: Int) {
    FILE_NAME_ASC(0), FILE_NAME_DESC(1), FILE_SIZE_ASC(2),
    FILE_SIZE_DESC(3), FILE_UPDATE_TIME_ASC(4), FILE_UPDATE_TIME_DESC(5),
    FILE_TYPE_ASC(6);

    companion object {
        /**
         * Finds the sort way by linear search and throws IllegalStateException for a code outside
         * 0 to 6.
         */
        fun parseSortWay(wayValue: Int): SortWayEnum {
            for (swe in SortWayEnum.values()) {
                if (swe.wayValue == wayValue) {
                    return swe
                }
            }
            throw IllegalStateException("Invalid state")
        }

        fun parseSortWayDescribe(sortWayEnum: SortWayEnum): Int {
            return parseSortWayDescribe(sortWayEnum.wayValue)
        }

        fun parseSortWayDescribe(wayValue: Int): Int {
            val describeArray = intArrayOf(
                    R.string.fileName,
                    R.string.fileName,
                    R.string.fileSize,
                    R.string.fileSize,
                    R.string.modifyTime,
                    R.string.modifyTime,
                    R.string.fileType
            )
            // The code indexes the label array directly, so 3 yields fileSize. Any value outside 0
            // to 6 throws ArrayIndexOutOfBoundsException.
            return describeArray[wayValue]
        }
    }
}
