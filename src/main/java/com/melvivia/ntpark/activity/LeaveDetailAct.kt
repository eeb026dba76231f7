/*
 * Displays one leave request, read-only, from the "data" extra: start and end dates, day count,
 * approval status, reason, approval time, approver and remark. The last three show "无" when they
 * are empty. The back icon finishes the screen.
 */
package com.melvivia.ntpark.activity

import android.os.Bundle
import android.text.TextUtils
import com.melvivia.ntpark.R
import com.melvivia.ntpark.bean.LeaveModel
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.util.DateUtil
import kotlinx.android.synthetic.main.act_leave_detail.*

class LeaveDetailAct : BaseActivity() {

    lateinit var data: LeaveModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_leave_detail)
        // Throws if the extra is missing or has another type.
        data = intent.getSerializableExtra("data") as LeaveModel
        ab_head.iv_left.setOnClickListener { finish() }
        tv_ksrq.text = DateUtil.formatDateStr(data.startTime)
        tv_jsrq.text = DateUtil.formatDateStr(data.overTime)
        tv_qjts.text = data.qjts.toString() + ""
        tv_spzt.text = getString(getStatus(data.status))
        tv_qjsy.text = data.content
        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder.
        if(TextUtils.isEmpty(data.approveTime)){
            tv_spsj.text = "无"
        }else{
            tv_spsj.text = DateUtil.formatDateStr(data.approveTime)
        }

        if(TextUtils.isEmpty(data.approver)){
            tv_spr.text = "无"
        }else{
            tv_spr.text = data.approver
        }
        if(TextUtils.isEmpty(data.shyj)){
            tv_spbz.text = "无"
        }else{
            tv_spbz.text = data.shyj
        }
    }

    // Maps the status code to a string resource: 0 gives str_wsh, 1 gives str_shtg, and any other
    // value, including negatives, gives str_shbh.
    private fun getStatus(status: Int): Int {
        return when(status){
            0 ->  R.string.str_wsh
            1 -> R.string.str_shtg
            else -> R.string.str_shbh
        }
    }
}
