/*
 * Binds each File to an item_file row, showing a folder or file icon, the name, a detail line and
 * a trailing indicator. The detail line joins the last-modified date with either the directory's
 * child count or the file's size. The indicator depends on the shared state multipleChoice,
 * chooseMode and selectFileArray. Setting either mode property rebinds every row. Edits to
 * selectFileArray do not, so the caller must refresh the affected rows after changing the
 * selection.
 */
package com.jieli.filepicker.adapter

import android.util.Log
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jieli.filepicker.R
import com.jieli.filepicker.bean.ChooseMode
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 说明：文件列表适配器
 */
class FileAdapter : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_file) {
    private val mFormatType = "yyyy/MM/dd"

    /**
     * 是否是多选模式
     */
    var multipleChoice = false
        set(value) {
            notifyDataSetChanged()
            field = value
        }

    /**
     * 被选中文件列表
     */
    var selectFileArray = mutableListOf<File>()

    /**
     * 选择模式
     */
    var chooseMode: ChooseMode = ChooseMode.CHOOSE_MODE_NORMAL
        set(value) {
            notifyDataSetChanged()
            field = value
        }

    override fun convert(baseViewHolder: BaseViewHolder, file: File) {
        //设置文件图片
        baseViewHolder.setImageResource(R.id.iv_file_type, if (file.isDirectory) {
            R.drawable.ic_folder
        } else {
            R.drawable.ic_file
        })

        //设置文件名
        baseViewHolder.setText(R.id.tv_file_name, file.name)

        //文件详情文本
        val fileDetail = formatTime(file.lastModified()) + " - " + if (file.isDirectory) {
            // listFiles returns null when the directory cannot be read, so such a folder shows a
            // count of 0.
            val sumCount = file.listFiles()?.size ?: 0
            "${sumCount}${context.getString( R.string.sum)}"
        } else {
            formatSize(file)
        }
        baseViewHolder.setText(R.id.tv_file_detail, fileDetail)

        Log.d("ZHM", "convert: $chooseMode")

        // In multiple-choice mode, a file or any entry in normal mode gets a check box, checked
        // when selectFileArray contains it (File equality is by path). A directory in a non-normal
        // mode gets 0, which leaves the view with no image. In single mode, directories get a next
        // arrow and files get no image.
        val id = if (multipleChoice) {
            if (chooseMode == ChooseMode.CHOOSE_MODE_NORMAL || !file.isDirectory) {
                if (selectFileArray.contains(file)) {
                    R.drawable.ic_check_sel
                } else {
                    R.drawable.ic_check_nol
                }
            } else {
                0
            }
        } else {
            if (file.isDirectory) {
                R.drawable.ic_next
            } else {
                0
            }
        }
        baseViewHolder.setImageResource(R.id.iv_check, id)
    }

    /**
     * 格式化时间戳
     *
     * @param timeLong 时间戳
     * @return 标准时间
     */
    private fun formatTime(timeLong: Long): String {
        val calendar = Calendar.getInstance()
        // The formatter is built on each call with the yyyy/MM/dd pattern and the default time
        // zone.
        val sdf = SimpleDateFormat(mFormatType)
        calendar.timeInMillis = timeLong
        return sdf.format(calendar.time)
    }

    private fun formatSize(file: File): String {
        var fileByteLength = 0
        if (file.exists()) {
            try {
                val inputStream = FileInputStream(file)
                // The size is taken from available() on a fresh stream. An IOException leaves the
                // length at 0, which prints as "0B".
                fileByteLength = inputStream.available()
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // The "#.00" pattern always prints two decimals and drops a zero integer part. For
        // example, 1536 bytes divides to 1.5 and prints "1.50KB", and 512 prints "512.00B".
        val decimalFormat = DecimalFormat("#.00")
        // The thresholds are 1024, 1024² and 1024³, so the units are binary multiples.
        return if (fileByteLength == 0) {
            "0B"
        } else if (fileByteLength < 1024) {
            decimalFormat.format(fileByteLength.toDouble()) + "B"
        } else if (fileByteLength < 1048576) {
            decimalFormat.format(fileByteLength.toDouble() / 1024) + "KB"
        } else if (fileByteLength < 1073741824) {
            decimalFormat.format(fileByteLength.toDouble() / 1048576) + "MB"
        } else {
            decimalFormat.format(fileByteLength.toDouble() / 1073741824) + "GB"
        }
    }
}
