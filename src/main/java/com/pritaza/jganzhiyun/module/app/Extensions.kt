/*
 * Kotlin extension helpers for the app module. A TextView can open a date-time picker dialog that
 * hands the chosen date to a callback. A Bitmap can be blurred with RenderScript into a new
 * bitmap, which also recycles the source bitmap. Text can be checked for being empty or the
 * literal "null", and nullable values can fall back to a default.
 */
package com.pritaza.jganzhiyun.module.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.contrarywind.view.WheelView
import com.pritaza.jganzhiyun.R
import java.util.Calendar
import java.util.Date

/**
 * The year to minute wheels are shown and seconds are hidden by the sixth false. The range runs
 * from now to the end of 2100. The TextView only supplies the context; its text is never set here.
 */
fun TextView.showDatePicker(block:(Date, View) -> Unit) {
    val selectedDate = Calendar.getInstance()//系统当前时间

    val startDate = Calendar.getInstance()
    val endDate = Calendar.getInstance()
    val date = Date(System.currentTimeMillis())
    selectedDate.time = date
    startDate.time = date
    // Calendar months are zero-based, so 12 - 1 means December and the range ends at 31 Dec 2100
    // 23:59:59.
    endDate.set(2100, 12 - 1, 31, 23, 59, 59)
    //时间选择器
    var pickerView  =  TimePickerBuilder(context,
        OnTimeSelectListener { date, view ->//选中事件回调
            block(date, view)
        })
        .setType(booleanArrayOf(true, true, true, true, true, false))
        .setCancelText(BaseApplication.getContext().getString(R.string.common_cancel))
        .setSubmitText(BaseApplication.getContext().getString(R.string.common_confirm))
        .setTitleSize(20)
        .setTitleText(BaseApplication.getContext().getString(R.string.str_choose_time))
        .setOutSideCancelable(true)
        .isCyclic(true)
        .setTitleColor(Color.BLACK)
        .setSubmitColor(ContextCompat.getColor(BaseApplication.getContext(),R.color.bg))
        .setCancelColor(ContextCompat.getColor(BaseApplication.getContext(),R.color.gray))
        .setTitleBgColor(Color.WHITE)
        .setBgColor(Color.WHITE)
        .setDividerType(WheelView.DividerType.FILL)
        .setDividerColor(ContextCompat.getColor(BaseApplication.getContext(),R.color.gray))
        .setTextColorCenter(ContextCompat.getColor(BaseApplication.getContext(),R.color.bg))
        .setTextColorOut(ContextCompat.getColor(BaseApplication.getContext(),R.color.gray))
        .setLineSpacingMultiplier(1.5f)
        .setTextXOffset(-10, 0, 10, 0, 0, 0)

        .setDate(selectedDate)// 如果不设置的话，默认是系统时间

        .setRangDate(startDate, endDate)//起始终止年月日设定

        .setLabel("年", "月", "日", "时", "分", "秒")

        .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。

        .isDialog(true) //是否显示为对话框样式

         .build()

    pickerView.show()
}

/**
 * Allocates an ARGB_8888 output of the same size, blurs the receiver into it and frees every
 * RenderScript object. The receiver is recycled, so callers must use only the returned bitmap
 * afterwards.
 */
fun Bitmap.toBlur(radius:Float,context: Context):Bitmap{
    var bitmap =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val rs = RenderScript.create(context)

    val blurScript = ScriptIntrinsicBlur.create(rs,
        Element.U8_4(rs)
    )

    val allIn = Allocation.createFromBitmap(rs, this)

    val allOut =  Allocation.createFromBitmap(rs, bitmap)

    var mRadius = radius

    // ScriptIntrinsicBlur accepts radii in (0, 25], so 40 becomes 25, while 0 or -3 becomes 1 and
    // 12.5 is kept.
    if (mRadius > 25){
        mRadius = 25.0f
    } else if (mRadius <= 0){
        mRadius = 1.0f
    }
    blurScript.setRadius(mRadius)
    blurScript.setInput(allIn)

    blurScript.forEach(allOut)

    // The pixels must be copied back before allOut is destroyed below.
    allOut.copyTo(bitmap)

    blurScript.destroy()
    allIn.destroy()
    allOut.destroy()
    rs.destroy()
    if (!this.isRecycled){
        this.recycle()
    }
    return bitmap
}

/**
 * This is true for "" and for "null" in any case, such as "NULL", but false for " ".
 */
fun CharSequence.isNullEmpty(): Boolean {
    return this.isEmpty() || this.toString().compareTo("null",true) == 0
}




/**
 * These helpers return the receiver unless it is null, for example null.getDefault(5) gives 5.
 */
fun Int?.getDefault(default:Int) : Int {
    return this ?: default
}

fun Boolean?.getDefault(default:Boolean) : Boolean {
    return this ?: default
}

fun Long?.getDefault(default:Long) : Long {
    return this ?: default
}

fun CharSequence?.getDefault(default:CharSequence) : CharSequence {
    return this ?: default
}
