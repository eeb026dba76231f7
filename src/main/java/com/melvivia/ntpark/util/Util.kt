/*
 * Collects UI and storage helpers: toasts, shared-preference strings, handling of failed list
 * pages, screen metrics, activity launching and relative time text. All preferences live in the
 * one private file named by SP_STP. Several plain functions hand off to the Context or Fragment
 * extension of the same name. transferDate parses a timestamp in YYYY_MM_DD_HH_MM_SS form and uses
 * dateToStr to format older times.
 */
package com.melvivia.ntpark.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.melvivia.ntpark.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object Util {

    val SP_STP = "STP_SP"

    /**
     * The extension Context.getSpValString compiles to the same JVM signature,
     * getSpValString(Context, String). This plain form therefore gets its own JVM name.
     */
    @JvmName("spValString")
    fun getSpValString(context: Context, name: String?): String = context.getSpValString(name)

    /**
     * For the same reason, this form is renamed so it does not clash with the extension
     * Context.setSpString.
     */
    @JvmName("putSpString")
    fun setSpString(context: Context, key: String?, value: String?) = context.setSpString(key, value)

    fun toast(context: Context, text: String?) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    fun toast(context: Context, resid: Int) = context.toast(resid)

    fun toast(fragment: Fragment, resid: Int) = fragment.toast(resid)

    /**
     * 列表请求失败: 停下刷新或加载更多并提示; 返回要保留的页码 (加载更多的页码退回一页, 下次重新请求它)
     */
    fun listFailed(context: Context, layout: SmartRefreshLayout, pageNo: Int): Int {
        toast(context, R.string.net_error)
        // Page 1 means a pull-to-refresh ended and any other page a load-more. For example, a
        // failure on page 3 returns 2, so the next load-more asks for page 3 again, while page 1
        // stays 1.
        if (pageNo == 1) layout.finishRefresh() else layout.finishLoadMore()
        return if (pageNo > 1) pageNo - 1 else pageNo
    }

    fun Context.getSpValString(name: String?): String {
        // A missing key returns the given default rather than null.
        return this.getSharedPreferences(SP_STP, Context.MODE_PRIVATE).getString(name, "")!!

    }

    fun Context.setSpString(key: String?, value: String?) {
        // commit() writes to disk on the calling thread before returning.
        this.getSharedPreferences(SP_STP, Context.MODE_PRIVATE).edit().putString(key, value).commit()
    }

    fun Fragment.getSpValString(name: String?): String {
        // Needs an attached fragment, because a null context reaches the !! and throws.
        return this.context?.getSharedPreferences(SP_STP, Context.MODE_PRIVATE)!!.getString(name, "")!!

    }

    fun Fragment.setSpString(key: String?, value: String?) {
        // Unlike the getter, a detached fragment skips the write without throwing.
        this.context?.getSharedPreferences(SP_STP, Context.MODE_PRIVATE)?.edit()?.putString(key, value)?.commit()
    }

    /**
     *  <B>功能：</B>弹出一个短暂的toast消息<br/>
     *  <B>参数：</B>context 上下文;text 要显示的信息<br/>
     */
    fun showToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun showToast(context: Context, resid: Int, duration: Int = Toast.LENGTH_SHORT) {

        Toast.makeText(context, resid, duration).show()
    }

    fun Context.toast(resid: Int, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, resid, duration).show()
    }

    fun Context.toast(text: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, text, duration).show()
    }

    fun Fragment.toast(resid: Int, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this.activity, resid, duration).show()
    }

    fun Fragment.toast(text: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this.activity, text, duration).show()
    }

    fun getDisplayMetrics(activity: Activity): DisplayMetrics {
        val dm = DisplayMetrics()
        // The window's default display fills the passed-in metrics object.
        activity.windowManager.defaultDisplay.getMetrics(dm)
        return dm
    }

    fun Activity.jumpActivity(clas: Class<*>) {
        startActivity(Intent(this, clas))
    }

    fun Fragment.jumpActivity(clas: Class<*>) {
        startActivity(Intent(this.context, clas))
    }


    val YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss"

    fun transferDate(updateTime: String): String {
        var d: Date? = null
        val now = Date()
        val sdf = SimpleDateFormat(YYYY_MM_DD_HH_MM_SS)
        try {
            d = sdf.parse(updateTime)
        } catch (e: ParseException) {
            e.printStackTrace()
            // A timestamp that cannot be parsed returns the literal text "null".
            return "null"
        }

        val l = now.time - d!!.time
        // Rounds the elapsed minutes to the nearest whole minute. For example, 20 s is 0.33 min,
        // plus 0.5 gives 0; 89.6 s is 1.49 min, which gives 1.
        val time = (l / 60000.0 + 0.5).toLong()
        var dateString: String
        // Under half a minute, and also any future time, shows "just now".
        if (time < 1) {
            dateString = ""
            dateString += "刚刚"
        } else if (time < 60) {
            dateString = "$time" + "分钟前"
        } else if (time < 24 * 60) {
            if (d.year == now.year) {
                dateString = ""
                dateString += dateToStr(d, "HH:mm")
            } else {
                dateString = ""
                dateString += "昨天"
            }
        } else {
            // For a day or more, shows month and day within the same year, and the full date
            // otherwise.
            if (d.year == now.year) {
                dateString = ""
                dateString += dateToStr(d, "MM-dd")
            } else {
                dateString = ""
                dateString += dateToStr(d, "yyyy-MM-dd")
            }
        }
        return dateString
    }

    /**
     * An invalid pattern is caught, and the empty initial value is returned.
     */
    fun dateToStr(date: Date, pattern: String): String {
        var str = ""

        try {
            val simpleDateFormat = SimpleDateFormat(pattern)
            str = simpleDateFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return str
    }

    /**
     * 获取屏幕的宽度px
     *
     * @param context 上下文
     * @return 屏幕宽px
     */
    fun getScreenWidth(context: Context): Int {
        // Reads the metrics from Resources, so no Activity is needed, unlike getDisplayMetrics.
        val resources = context.resources
        val dm = resources.displayMetrics
        return dm.widthPixels
    }

    /**
     * 获取屏幕的高度px
     *
     * @param context 上下文
     * @return 屏幕高px
     */
    fun getScreenHeight(context: Context): Int {
        val resources = context.resources
        val dm = resources.displayMetrics
        return dm.heightPixels
    }

}
