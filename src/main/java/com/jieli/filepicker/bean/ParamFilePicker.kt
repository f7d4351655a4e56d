/*
 * Carries the picker settings across a Parcel. The parcel constructor must read fields in exactly
 * the order writeToParcel writes them: startPath, title, maxSelectNum, choose-mode code, sort
 * code, filter class name. The enums travel as ints and are mapped back through their parse
 * functions, and parseSortWay throws on an unknown code. As a data class, equals, hashCode and
 * copy consider only startPath.
 */
package com.jieli.filepicker.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 说明：文件选择
 */
data class ParamFilePicker(var startPath: String) : Parcelable {

    var title: String? = null
    /**
     * 最大选中文件个数
     */
    var maxSelectNum: Int = 0

    /**
     * 选择模式
     */
    var chooseModel: ChooseMode = ChooseMode.CHOOSE_MODE_NORMAL

    /**
     * 排序模式
     */
    var sortWayEnum: SortWayEnum = SortWayEnum.FILE_NAME_ASC

    /**
     * 文件过滤器
     */
    var fileFilterClass: String? = null

    /**
     * startPath is read first because it feeds the primary constructor. The !! relies on
     * writeToParcel having written the non-null startPath.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!) {
        title = parcel.readString()
        maxSelectNum = parcel.readInt()
        chooseModel = ChooseMode.parseChooseMode(parcel.readInt())
        sortWayEnum = SortWayEnum.parseSortWay(parcel.readInt())
        fileFilterClass = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(startPath)
        parcel.writeString(title)
        parcel.writeInt(maxSelectNum)
        parcel.writeInt(chooseModel.value)
        parcel.writeInt(sortWayEnum.wayValue)
        parcel.writeString(fileFilterClass)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR yields the static CREATOR field that Android looks up when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<ParamFilePicker> {
        override fun createFromParcel(parcel: Parcel): ParamFilePicker {
            return ParamFilePicker(parcel)
        }

        override fun newArray(size: Int): Array<ParamFilePicker?> {
            return arrayOfNulls(size)
        }
    }
}
