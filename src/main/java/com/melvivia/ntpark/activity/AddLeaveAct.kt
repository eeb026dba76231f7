/*
 * Collects a leave request: the user picks a start and an end date from one shared date dialog,
 * the screen shows the inclusive day count, and submitting sends the dates, the count and the
 * typed text to the server. onCreate wires the buttons and builds the dialog and both date
 * holders, which must exist before any date is picked. showPickDlg records in curMode which date
 * is being chosen, and onDateSet reads it to fill preDate or aftDate and refresh the labels.
 * doSubmit reads the label texts, not the holders, so the labels are the values sent.
 */
package com.melvivia.ntpark.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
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

/**
 * @Description 请假Activity
 * @Packet: com.melvivia.ntpark.activity
 */
class AddLeaveAct : BaseActivity(), DatePickerDialog.OnDateSetListener {

    /**
     * The two values curMode can take; they choose which holder and label a picked date updates.
     */
    private val MODE_START = 1
    private val MODE_END = 2
    var curMode = MODE_START
    lateinit var datePickDlg: DatePickerDialog
    /**
     * preDate holds the start date and aftDate the end date, as picked, with the month 0-based the
     * way the date dialog and Calendar both use it.
     */
    lateinit var preDate: PickDateBean
    lateinit var aftDate: PickDateBean

    /**
     * Stores the picked date in the holder chosen by curMode, then, once both dates are set, shows
     * the day count or rejects the end date.
     */
    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
        if (curMode == MODE_START) {
            preDate.mYear = year
            preDate.mMonth = month
            preDate.mDay = day
            var tv_start = findViewById(R.id.tv_start) as TextView
            tv_start.text = mergeDate(preDate)
        } else if (curMode == MODE_END) {
            aftDate.mYear = year
            aftDate.mMonth = month
            aftDate.mDay = day
            var btn_end = findViewById(R.id.btn_end) as TextView
            btn_end.text = mergeDate(aftDate)
        }
        // A year of 0 is taken to mean that date has not been picked yet, so the count waits for
        // both.
        if (preDate.mYear != 0 && aftDate.mYear != 0) {
            val diff = calcDateDiff(preDate, aftDate)
            // Start 1 March and end 3 March give 3; the same day for both gives 1.
            if (diff > 0) {
                var btn_detail_xb = findViewById(R.id.btn_detail_xb) as TextView
                btn_detail_xb.text = "" + diff
            } else {
                Util.toast(this, R.string.jzsj_err)
                aftDate = PickDateBean()
                (findViewById(R.id.btn_end) as TextView).text = ""
                (findViewById(R.id.btn_detail_xb) as TextView).text = ""
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_add_leave)

        var ab_head = findViewById(R.id.ab_head) as ActionBarView
        ab_head.iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        var btn_submit = findViewById(R.id.btn_submit) as NormalButton
        btn_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                doSubmit()
            }
        })
        var tv_start = findViewById(R.id.tv_start) as TextView
        tv_start.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showPickDlg(MODE_START)
            }
        })
        var btn_end = findViewById(R.id.btn_end) as TextView
        btn_end.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showPickDlg(MODE_END)
            }
        })

        // Today's date is the dialog's starting value for both the start and the end pick, since
        // one dialog serves both.
        val c = Calendar.getInstance()
        var year = c.get(Calendar.YEAR)
        var month = c.get(Calendar.MONTH)  //获取当前月份
        var day = c.get(Calendar.DAY_OF_MONTH)//获取当前月份的日期号码

        datePickDlg = DatePickerDialog(this, this, year, month, day)
        preDate = PickDateBean()
        aftDate = PickDateBean()
    }

    /**
     * Sets curMode before showing the dialog so that onDateSet knows which date the result belongs
     * to.
     */
    private fun showPickDlg(mode: Int) {
        curMode = mode
        datePickDlg.show()
    }

    /**
     * Sends the leave request only when all four fields hold text, and builds the body from the
     * visible label texts.
     */
    private fun doSubmit() {
        val tv_start = findViewById(R.id.tv_start) as TextView
        val tv_s = tv_start.text.toString().trim()
        val btn_end = findViewById(R.id.btn_end) as TextView
        val tv_e = btn_end.text.toString().trim()
        val btn_detail_xb = findViewById(R.id.btn_detail_xb) as TextView
        val tv_d = btn_detail_xb.text.toString().trim()
        val tv_yhnr = findViewById(R.id.tv_yhnr) as EditText
        val tv_y = tv_yhnr.text.toString().trim()

        if (TextUtils.isEmpty(tv_s) || TextUtils.isEmpty(tv_e) || TextUtils.isEmpty(tv_d) || TextUtils.isEmpty(tv_y)) {
            Util.toast(this, R.string.hint_data_ys)
        } else {
            val model = LeaveModel()
            model.content = tv_y
            // The labels hold only a date, so midnight is appended to form the date-time that is
            // sent.
            model.startTime = tv_s + " 00:00:00"
            model.overTime = tv_e + " 00:00:00"
            // The count label is filled only by onDateSet, and always with a number, so this parse
            // reads that value.
            model.qjts = tv_d.toInt()
            val tender = TokenUtil.userTenderBean
            model.tenderId = tender.tenderId
            var hb = RequestHB(model)
            OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/daily/kq/leave", RequestHB.POST), object : ICallback {
                // Cancel, error and cache results take no action, so the form stays open with its
                // input.
                override fun onCancel(requestInfo: RequestInfo?) {
                }

                override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                }

                override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                }

                // If the server code equals CODE_OK, the message is shown and the screen closes;
                // any other code only shows the message. A parse failure is printed and the screen
                // stays open.
                override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                    try {
                        val type = object : TypeToken<ResultMd>() {}.type
                        val resultMd = JsonHelper.parseObject(responseInfo?.response, type) as ResultMd
                        if (ResultMd.CODE_OK == resultMd.code) {
                            Util.toast(this@AddLeaveAct, resultMd.msg)
                            finish()
                        }else{
                            Util.toast(this@AddLeaveAct ,resultMd.msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * Builds a Calendar from the holder so that DateUtil.getDate can format it for the labels.
     */
    private fun mergeDate(dateBean: PickDateBean): String {
        val calendar = Calendar.getInstance()
        calendar.set(dateBean.mYear, dateBean.mMonth, dateBean.mDay)
        return DateUtil.getDate(calendar)
    }

    /**
     * Both calendars take the current time of day from getInstance, so the dates set on them make
     * up the difference. Dividing by the milliseconds in a day and adding 1 gives an inclusive
     * count.
     */
    private fun calcDateDiff(pre: PickDateBean, end: PickDateBean): Int {
        var preCal = Calendar.getInstance()
        preCal.set(pre.mYear, pre.mMonth, pre.mDay)
        var aftCal = Calendar.getInstance()
        aftCal.set(end.mYear, end.mMonth, end.mDay)
        return ((aftCal.timeInMillis - preCal.timeInMillis) / (1000 * 60 * 60 * 24)).toInt() + 1
    }
}
