/*
 * Lists one month's DailyKhBean records for the DialyKhBean that arrives in the "data" extra.
 * onCreate binds an empty RcMonthAdapter, and then queryData requests that month from the server
 * by tenderId and khMonth. The adapter is filled from the parsed khList. Tapping a row opens
 * RckhDetailAct with that record. The error, cache and cancel callbacks do nothing, so a failed
 * request leaves the list empty.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.RcMonthAdapter
import com.melvivia.ntpark.bean.DailyKhBean
import com.melvivia.ntpark.bean.DialyKhBean
import com.melvivia.ntpark.bean.KhMonthResultModel
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.view.ActionBarView

class RckhMonthAct : BaseActivity(), AdapterView.OnItemClickListener {
    lateinit var adapter:RcMonthAdapter
    lateinit var data:DialyKhBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_kh_month)
        val abHead = findViewById<ActionBarView>(R.id.ab_head)
        abHead.iv_left.setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        adapter = RcMonthAdapter(this,R.layout.item_kh_month)
        // data must be set before queryData runs, because queryData reads its tenderId and
        // khMonth.
        data = intent.getSerializableExtra("data") as DialyKhBean

        val lv = findViewById<ListView>(R.id.list)
        lv.adapter = adapter
        lv.onItemClickListener = this

        queryData()
    }


    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(this,RckhDetailAct::class.java)
        // The adapter's items are cast to DailyKhBean and passed under "data", which is the key
        // RckhDetailAct reads.
        intent.putExtra("data",adapter.getItem(position) as DailyKhBean)
        startActivity(intent)
    }


    private fun queryData() {
        val sb = StringBuilder()
        // The path is tenderId, a slash, then khMonth with its slashes turned into dashes. For
        // example, tenderId 12 and khMonth "A/B" give "12/A-B".
        sb.append(data.tenderId).append("/").append( mergeDate(data.khMonth))

        val hb = RequestHB<Any>()
        val info = hb.getRequestInfo("https://203.0.113.10/api/daily/kh/"+sb.toString(), RequestHB.GET)
        OKHttpHelper.sendRequest(info,object:ICallback {
            override fun onError(request: RequestInfo?, e: HttpException?) {

            }

            override fun onSuccess(request: RequestInfo?, response: ResponseInfo?) {
                // Any parse failure or exception, including the non-null assertion on data, is
                // caught and printed, and the list is left unchanged.
                try {
                    val type = object :TypeToken<ResultTDataMd<KhMonthResultModel?>>(){}.getType()
                    val result: ResultTDataMd<KhMonthResultModel?> = JsonHelper.parseObject(
                        response?.response, type
                    )

                    // Only a code equal to ResultMd.CODE_OK updates the list. Items are appended
                    // after any already present, not swapped in for them.
                    if (ResultMd.CODE_OK == result.code){
                        val data: KhMonthResultModel? = result.data
                        if (data!!.khList != null){
                            adapter.list.addAll(data.khList)
                        }
                        adapter.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCache(request: RequestInfo?, response: ResponseInfo?) {
            }

            override fun onCancel(request: RequestInfo?) {
            }

        })
    }

    /**
     * Replaces every "/" with "-", so "A/B/C" becomes "A-B-C". A string without slashes comes back
     * unchanged.
     */
    private fun mergeDate(khMonth: String): String {
        return khMonth.replace("/","-")
    }
}
