/*
 * Shows one record passed in through the intent extra "data", fills its header fields, then loads
 * a row list and a detail block for it with two GET requests keyed by the record's id. The list
 * goes into an XckcAdapter, and tapping a row opens KcdListAct. The adapter's KcListener callback
 * opens one of two screens, depending on whether the row already has an image. When the screen
 * opened with KCYJ_CODE returns RESULT_OK, both requests run again so the list and the detail
 * reflect the change. Every request reads `data`, so `data` must be set before any of them runs.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.XckcAdapter
import com.melvivia.ntpark.bean.JbdIdQuery
import com.melvivia.ntpark.bean.KcdwBean
import com.melvivia.ntpark.bean.KcdwModel
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.YfKcVo
import com.melvivia.ntpark.bean.YfVo
import com.melvivia.ntpark.bean.enums.HgkKcStatus
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.util.DataUtil
import com.melvivia.ntpark.util.DateUtil
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.view.ActionBarView

class HgkDwListAct : BaseActivity(), AdapterView.OnItemClickListener, XckcAdapter.KcListener {
    /**
     * These request codes tell onActivityResult which child screen returned. Only KCYJ_CODE causes
     * a reload.
     */
    val KCYJ_CODE = 1
    val KCTB_CODE = 2
    val KCXQ_CODE = 3
    lateinit var adapter: XckcAdapter
    /**
     * Set once in onCreate from the intent. Its id is the key for every request this screen sends.
     */
    lateinit var data: YfKcVo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_hgdw_list)
        // The cast throws if the extra is missing or is another type. It must run before initData
        // and the two queries, because they all read data.
        data = intent.getSerializableExtra("data") as YfKcVo
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener {
            finish()
        }

        // queryData fills the adapter's list, and onItemClick reads rows from it by position.
        adapter = XckcAdapter(this, R.layout.item_kcdw)
        adapter.setListener(this)
        findViewById<ListView>(R.id.list).adapter = adapter
        findViewById<ListView>(R.id.list).onItemClickListener = this
        initData()
        queryData()
        queryDetail()
    }

    /**
     * Appends the record id to the request path. On CODE_OK it fills the planned time and address,
     * and on any other code it shows the server message. A null or unparsable response makes the
     * `!!` or the parser throw, and the catch only prints the error. onError, onCache and onCancel
     * do nothing, so a failed request leaves these two fields as the layout set them.
     */
    private fun queryDetail() {
        val requestInfo =
            RequestHB<Any>().getRequestInfo("https://203.0.113.10/api/jjyf/jbd/" + data.id, RequestHB.GET)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val vo: ResultTDataMd<YfVo> = JsonHelper.parseObject(responseInfo?.response,
                        object : TypeToken<ResultTDataMd<YfVo>>() {}.type
                    )!!
                    if (ResultMd.CODE_OK == vo.code) {
                        findViewById<TextView>(R.id.tv_jhsj).text = DateUtil.formatTime(vo.data.kcrq)
                        findViewById<TextView>(R.id.tv_jhdd).text = vo.data.address
                    } else {
                        Util.toast(this@HgkDwListAct, vo.msg)
                    }
                } catch (e: Exception) {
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
     * The position indexes adapter.list directly. The started screen receives both the tapped row
     * and the whole record.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var intent = Intent(this, KcdListAct::class.java)
        intent.putExtra("data", adapter.list[position])
        intent.putExtra("yfkc", data)
        startActivityForResult(intent, KCTB_CODE)
    }

    /**
     * Sends the record id as a query object, not as part of the path. On CODE_OK with rows it
     * replaces the adapter contents. On an empty list, or on a non-OK code, it shows rl_empty and
     * hides the list, without a toast.
     */
    private fun queryData() {
        val query = JbdIdQuery(data.id)
        val requestInfo =
            RequestHB(query).getRequestInfo("https://203.0.113.10/api/jjyf/jbdkc/ryList", RequestHB.GET)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val vo: ResultTDataMd<KcdwModel> = JsonHelper.parseObject(
                        responseInfo?.response,
                        object : TypeToken<ResultTDataMd<KcdwModel>>() {}.type
                    )!!
                    if (ResultMd.CODE_OK == vo.code) {
                        // In the empty case the adapter keeps whatever rows it held before, but
                        // the ListView is hidden.
                        if (DataUtil.isEmpty(vo.data.list)) {
                            findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
                            findViewById<ListView>(R.id.list).visibility = View.INVISIBLE
                        } else {
                            findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.INVISIBLE
                            findViewById<ListView>(R.id.list).visibility = View.VISIBLE
                            // Clearing before addAll makes a reload from onActivityResult replace
                            // the rows instead of appending them.
                            adapter.list.clear()
                            adapter.list.addAll(vo.data.list)
                        }
                        // Runs for both the empty and the filled case.
                        adapter.notifyDataSetChanged()
                    } else {
                        findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
                        findViewById<ListView>(R.id.list).visibility = View.INVISIBLE
                    }
                } catch (e: Exception) {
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
     * Called by the adapter for a row action. An empty kcImage opens the form screen under
     * KCYJ_CODE, and any image opens the detail screen under KCXQ_CODE.
     */
    override fun setKcyj(data: KcdwBean) {
        //kcImage 为空时进入填写页，否则查看详情
        if (TextUtils.isEmpty(data.kcImage)) {
            var intent = Intent(this, KcyjAct::class.java)
            intent.putExtra("data", data)
            startActivityForResult(intent, KCYJ_CODE)
        } else {
            var intent = Intent(this, QzDetailAct::class.java)
            intent.putExtra("data", data)
            startActivityForResult(intent, KCXQ_CODE)
        }
    }

    /**
     * Any result other than RESULT_OK is ignored. Of the three request codes, only KCYJ_CODE
     * refreshes; results for KCTB_CODE and KCXQ_CODE trigger nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == KCYJ_CODE) {
            queryData()
            queryDetail()
        }
    }

    /**
     * On CODE_OK it reports RESULT_OK to the caller and finishes. The server message is shown
     * whether or not the code was OK.
     */
    private fun doSubmit() {
        val query = JbdIdQuery(data.id)
        val requestInfo =
            RequestHB(query).getRequestInfo("https://203.0.113.10/api/jjyf/jbdkc/tjsh", RequestHB.GET)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val vo: ResultMd = JsonHelper.parseObject(
                        responseInfo?.response,
                        object : TypeToken<ResultMd>() {}.type
                    )!!
                    if (ResultMd.CODE_OK == vo.code) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    Util.toast(this@HgkDwListAct, vo.msg)
                } catch (e: Exception) {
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
     * Fills the header from the intent record alone, without any request. The status text comes
     * from HgkKcStatus and the type label from getYflxByCode.
     */
    private fun initData() {
        findViewById<TextView>(R.id.tv_jbrq).text = subDate(data.jbrq)
        findViewById<TextView>(R.id.tv_yfzt).text = data.yfzt
        findViewById<TextView>(R.id.tv_qszt).text = HgkKcStatus.getStatusByCode(data.kcStatus)
        findViewById<TextView>(R.id.tv_jbsx).text = data.xzxksx
        findViewById<TextView>(R.id.tv_sqgs).text = data.sqgs
        findViewById<TextView>(R.id.tv_yflx).text = getYflxByCode(data.yflx)
    }

    /**
     * "0" gives the first label and "1" the second. Any other value, including an empty string,
     * gives the combined label.
     */
    private fun getYflxByCode(yflx: String): String {
        if ("0" == yflx) {
            return "临时"
        } else if ("1" == yflx) {
            return "永久"
        }
        return "临时、永久"

    }

    //取前 10 位作为日期
    private fun subDate(jbrq: String): String {
        // An empty value gives an empty string. A value shorter than 10 characters makes substring
        // throw, while a 19-character value keeps only its first 10 characters.
        if (android.text.TextUtils.isEmpty(jbrq)) {
            return ""
        }
        return jbrq.substring(0, 10)
    }


}
