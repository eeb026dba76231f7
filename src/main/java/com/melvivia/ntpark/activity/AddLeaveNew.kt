/*
 * Collects a leave request: a start moment, an end moment and a reason, then posts them to the
 * server. Tapping the start or end field records a mode, opens a date dialog, and chains to a time
 * dialog; the two callbacks fill the matching PickDateBean and show its merged text. Once both
 * moments are set, the gap in hours is computed and shown, or the end is cleared if it is not
 * later. Submit reads the shown texts back, builds a LeaveModel with the user's tenderId and
 * closes the screen on a success code.
 */
package com.melvivia.ntpark.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.bean.LeaveModel
import com.melvivia.ntpark.bean.PickDateBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.TimePickerDlg
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.util.DateUtil
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.NormalButton
import java.util.Calendar

class AddLeaveNew : BaseActivity(), DatePickerDialog.OnDateSetListener, TimePickerDlg.TimePickListener {

    private val MODE_START = 1
    private val MODE_END = 2

    /**
     * Set by showPickDlg before the dialogs open; both dialog callbacks read it to know which bean
     * to fill.
     */
    var curMode = MODE_START

    lateinit var datePickDlg: DatePickerDialog

    lateinit var timePickDlg : TimePickerDlg

    /**
     * The start moment; a year of 0 is treated as not yet picked.
     */
    lateinit var preDate : PickDateBean

    lateinit var aftDate : PickDateBean

    /**
     * Last step of a pick: onDateSet has already stored the date, so the bean is complete when its
     * text is rebuilt here.
     */
    override fun notifyTimeChange(time: String) {
        if (curMode == MODE_START) {
            preDate.mTime = time
            var textView = findViewById<TextView>(R.id.tv_start)
            var content = mergeDate(preDate)
            textView.text = content

        } else {
            aftDate.mTime = time
            var textView = findViewById<TextView>(R.id.btn_end)
            var content = mergeDate(aftDate)
            textView.text = content
        }
        // Only compute hours when both moments have a date, so picking the start first does not
        // compare against an empty end.
        if (preDate.mYear!=0 && aftDate.mYear!=0) {
            var detail = calcDateDiff(preDate, aftDate)
            // The end must be strictly after the start. On failure the end and its duration are
            // cleared, so the end has to be picked again before a duration is recomputed.
            if (detail > 0 ) {
                var textView = findViewById<TextView>(R.id.btn_detail_xb)
                // Shown as a float, so a 90-minute leave reads as 1.5.
                textView.text = "" + detail
            } else {
                Util.toast(this, R.string.jzsj_err)
                // A fresh bean resets the end year, so the check above fails until a new end is
                // picked.
                aftDate = PickDateBean()
                findViewById<TextView>(R.id.btn_end).text = ""
                findViewById<TextView>(R.id.btn_detail_xb).text = ""
            }
        }
    }

    /**
     * The month arrives zero-based from DatePicker, which matches what mergeDate passes to
     * Calendar.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        if (curMode == MODE_START) {
            preDate.mYear = year
            preDate.mMonth = month
            preDate.mDay = day
            timePickDlg.show()
        } else if (curMode == MODE_END) {
            aftDate.mYear = year
            aftDate.mMonth = month
            aftDate.mDay = day
            timePickDlg.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_add_leave)
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener{
            finish()
        }
        findViewById<NormalButton>(R.id.btn_submit).setOnClickListener{
            doSubmit()
        }
        findViewById<TextView>(R.id.tv_start).setOnClickListener {
            showPickDlg(MODE_START)
        }
        findViewById<TextView>(R.id.btn_end).setOnClickListener {
            showPickDlg(MODE_END)
        }
        // The date dialog opens on today and is not moved to the last pick.
        var instance = Calendar.getInstance()
        var year = instance.get(Calendar.YEAR)
        var month = instance.get(Calendar.MONTH)
        var day = instance.get(Calendar.DAY_OF_MONTH)
        datePickDlg = DatePickerDialog(this, this, year, month, day)
        timePickDlg = TimePickerDlg(this)
        timePickDlg.setListener(this)
        // These lateinit beans must exist before any dialog callback runs.
        preDate = PickDateBean()
        aftDate = PickDateBean()
    }

    private fun showPickDlg(mode: Int) {
        curMode = mode
        datePickDlg.show()
    }

    private fun doSubmit() {
        var start = findViewById<TextView>(R.id.tv_start).text.toString().trim()
        var end = findViewById<TextView>(R.id.btn_end).text.toString().trim()

        var detail = findViewById<TextView>(R.id.btn_detail_xb).text.toString().trim()

        var content = findViewById<EditText>(R.id.tv_yhnr).text.toString().trim()

        // The duration text is only filled when the end is after the start, so an invalid range
        // also stops here.
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end) || TextUtils.isEmpty(detail) || TextUtils.isEmpty(content) ) {
            Util.toast(this, R.string.hint_data_ys)
            return

        }

        var leaveModel = LeaveModel()
        leaveModel.content = content
        // The shown text ends at the picked time, so seconds are added for the server.
        leaveModel.startTime = start + ":00"
        leaveModel.overTime = end + ":00"

        var tenderBean = TokenUtil.userTenderBean
        leaveModel.tenderId = tenderBean.tenderId
        var hb = RequestHB(leaveModel)
        var requestInfo = hb.getRequestInfo("https://203.0.113.10/api/daily/kq/leave",  RequestHB.POST)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    var token = object : TypeToken<ResultMd>(){}.type
                    // A null parse result throws here and is caught below, so no message is shown
                    // in that case.
                    var result = JsonHelper.parseObject<ResultMd>(responseInfo?.response, token)!!
                    // On success the screen closes; otherwise the server message is shown and the
                    // form stays for edits.
                    if (ResultMd.CODE_OK == result.code) {
                        Util.toast(this@AddLeaveNew, result.msg)
                        finish()
                        return
                    }
                    Util.toast(this@AddLeaveNew, result.msg)
                } catch ( e : Exception) {

                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }
        })
    }

    /**
     * Turns a bean into the text shown in the fields, which calcDateDiff also parses back.
     */
    private fun mergeDate(dateBean : PickDateBean) : String {
        var instance = Calendar.getInstance()
        // Only the date fields are set; the time part comes from mTime and is appended as text.
        instance.set(dateBean.mYear, dateBean.mMonth, dateBean.mDay)
        var content =  "" + DateUtil.getDate(instance)
        content += " " + dateBean.mTime
        return content
    }

    // Difference between the two moments in hours
    private fun calcDateDiff(pre : PickDateBean, end : PickDateBean) : Float {
        var preDate = DateUtil.getDate(mergeDate(pre))
        var afterDate = DateUtil.getDate(mergeDate(end))
        var diffMillis = afterDate.time - preDate.time
        // For example, 13:00 to 14:30 on one day gives 5400000 ms divided by 3600000, which is 1.5
        // hours.
        return diffMillis /(1000 * 60 * 60f)
    }
}
