/*
 * Wraps android.util.Log with printf-style formatting and a caller prefix. Each call formats its
 * arguments, and buildMessage then walks a fresh stack trace to name the first frame outside ULog
 * as "Class.method". verbose, debug, info and the plain error print only while SystemConfig.DEBUG
 * is true. warn and the Throwable overload of error always print. TAG starts as
 * SystemConfig.PACKAGENAME, and setTag replaces it for all later calls.
 */
package com.melvivia.ntpark.util

import android.util.Log
import java.util.Locale

/**
 * Lightweight logging utility.
 */
object ULog {
    var TAG = SystemConfig.PACKAGENAME

    fun setTag(tag: String) {

        // This line is logged under the old tag, because TAG is replaced only afterwards.
        debug("Changing log tag to %s", tag)
        TAG = tag
    }

    fun verbose(format: String, vararg args: Any) {
        if (SystemConfig.DEBUG) {
            Log.v(TAG, buildMessage(format, *args))
        }
    }

    fun debug(format: String, vararg args: Any) {
        if (SystemConfig.DEBUG) {
            Log.d(TAG, buildMessage(format, *args))
        }
    }

    fun info(format: String, vararg args: Any) {
        if (SystemConfig.DEBUG) {
            Log.i(TAG, buildMessage(format, *args))
        }
    }

    fun error(format: String, vararg args: Any) {
        if (SystemConfig.DEBUG) Log.e(TAG, buildMessage(format, *args))
    }

    fun error(tr: Throwable, format: String, vararg args: Any) {
        Log.e(TAG, buildMessage(format, *args), tr)
    }

    fun warn(format: String, vararg args: Any) {
        Log.w(TAG, buildMessage(format, *args))
    }

    private fun buildMessage(format: String, vararg args: Any): String {
        var _format = format
        // With no arguments the text is used as it is, so a "%" in a message without arguments is
        // not treated as a format sign.
        _format = if (args.size > 0) String.format(Locale.US, _format, *args) else _format
        // Walk the stack to find the next entry that is the caller to this class
        val st = Throwable().stackTrace
        // The first two frames are skipped. Any further ULog frames are skipped by the class check
        // below.
        val minStackLevel = 2
        for (i in minStackLevel until st.size) {
            if (st[i].className == ULog::class.java.name) continue
            var caller = st[i].className
            // Strip any inner class name
            caller = caller.substring(caller.lastIndexOf('.') + 1)
            caller = caller.substring(caller.lastIndexOf('$') + 1)
            // For example, a frame in class com.x.Outer$Inner, method run, becomes "Inner.run".
            caller += "." + st[i].methodName
            return String.format(Locale.US, "%s: %s", caller, _format)
        }
        // Reached only when every frame past the first two belongs to ULog.
        return String.format(Locale.US, "%s: %s", "<unknown>", _format)
    }
}
