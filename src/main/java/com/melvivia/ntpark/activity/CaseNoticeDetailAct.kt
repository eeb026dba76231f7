/*
 * Shows the detail of one record passed in the launching Intent as a serializable "data" extra,
 * filling two header fields at once and loading the rest from the server. onCreate sets up the
 * list adapter and calls queryDetail and queryDwxx; each parses its JSON response and, on the OK
 * code, writes into the views or the adapter's list. The adapter reports row actions through onQs
 * and onHt, which both go to doQs; doQs posts a status and, on success, repeats both queries so
 * the screen shows the server's new state. In all three requests, errors, cancels and cached
 * responses are ignored.
 */
package com.melvivia.ntpark.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.DwQsAdapter
import com.melvivia.ntpark.bean.DwBean
import com.melvivia.ntpark.bean.DwQsBean
import com.melvivia.ntpark.bean.DwhtBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.ResultTMd
import com.melvivia.ntpark.bean.YfVo
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.util.DataUtil
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.ListView4ScrollView

class CaseNoticeDetailAct: BaseActivity(), DwQsAdapter.QsHtListener {
    lateinit var data: YfVo

    /**
     * Values doQs sends as qszt: onQs sends 1 and onHt sends 2.
     */
    val qsStatus = 1
    val htStatus = 2

    lateinit var adapter: DwQsAdapter

    override fun onQs(bean: DwQsBean) {
        doQs(qsStatus, bean)
    }

    override fun onHt(bean: DwQsBean) {
        doQs(htStatus, bean)
    }

    /**
     * The parameter hides the field of the same name, so qszt gets the value passed in, which is 2
     * when called from onHt.
     */
    private fun doQs(qsStatus: Int, bean: DwQsBean) {
        var dhtBean = DwhtBean()
        dhtBean.id = bean.id
        dhtBean.jbdId = bean.jbdId
        dhtBean.qszt = qsStatus

        var requestHB = RequestHB(dhtBean)
        // The toast shows the server's msg whatever the code, while the refresh runs only on the
        // OK code; a parse failure is printed and caught, so no toast appears then.
        OKHttpHelper.sendRequest(requestHB.getRequestInfo("https://203.0.113.1/api/jjyf/jbd/qs", RequestHB.POST), object : ICallback{
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    var resultM: ResultMd = JsonHelper.parseObject<ResultMd>(responseInfo?.response,
                        object : TypeToken<ResultMd>() {}.type
                    )
                    if(ResultMd.CODE_OK == resultM.code){
                        queryDetail()
                        queryDwxx()
                    }
                    Util.toast(this@CaseNoticeDetailAct, resultM.msg)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo?, httpException: HttpException?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_case_notice_detail)

        // The non-null cast throws if the extra is missing or of another type, so callers must put
        // a YfVo under "data" before this screen opens.
        data = intent.getSerializableExtra("data") as YfVo
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        // The listener is set before any rows arrive, so every row the adapter shows can report
        // back to onQs and onHt.
        adapter = DwQsAdapter(this, R.layout.item_dw)
        adapter.setListener(this)
        findViewById<ListView4ScrollView>(R.id.list).setAdapter(adapter)

        // These header fields come only from the Intent; the other fields wait for queryDetail.
        findViewById<TextView>(R.id.tv_sqgs).text = data.sqgs
        findViewById<TextView>(R.id.tv_jbrq).text = subDate(data.jbrq)

        // The two requests are independent and may complete in either order, since each writes to
        // different views.
        queryDetail()
        queryDwxx()
    }

    private fun queryDwxx(){
        var dwBean = DwBean()
        // The list is filtered by the id of the record passed in, sent as jbdId.
        dwBean.jbdId = data.id
        var requestHB = RequestHB(dwBean)
        OKHttpHelper.sendRequest(requestHB.getRequestInfo("https://203.0.113.1/api/jjyf/jbd/yhdwryList", RequestHB.GET), object : ICallback{
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    var resultM: ResultTMd<List<DwQsBean>> = JsonHelper.parseObject<ResultTMd<List<DwQsBean>>>(responseInfo?.response,
                        object : TypeToken<ResultTMd<List<DwQsBean>>>() {}.type
                    )
                    if(ResultMd.CODE_OK == resultM.code){
                        // Missing or empty rows skip this block, so the rows already shown stay on
                        // screen instead of being cleared.
                        if(DataUtil.isNotEmpty(resultM.rows)){
                            // Clearing before adding replaces the rows in place, so a refresh
                            // after doQs does not duplicate them.
                            adapter.list.clear()
                            adapter.list.addAll(resultM.rows)
                            adapter.notifyDataSetChanged()
                        }
                    }else{
                        Util.toast(this@CaseNoticeDetailAct, resultM.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo?, httpException: HttpException?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

        })
    }

    private fun queryDetail(){
        var requestHB = RequestHB<Any>()
        // The record id is appended to the path, and the request has no body object.
        OKHttpHelper.sendRequest(requestHB.getRequestInfo("https://203.0.113.1/api/jjyf/jbd/" + data.id, RequestHB.GET), object : ICallback{
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    var resultM: ResultTDataMd<YfVo> = JsonHelper.parseObject<ResultTDataMd<YfVo>>(responseInfo?.response,
                        object : TypeToken<ResultTDataMd<YfVo>>() {}.type
                    )
                    if(ResultMd.CODE_OK == resultM.code){
                        updateUI(resultM.data)
                    }else{
                        Util.toast(this@CaseNoticeDetailAct, resultM.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo?, httpException: HttpException?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

        })
    }

    private fun updateUI(data: YfVo) {
        // Joins the two fields with one space.
        findViewById<TextView>(R.id.tv_dwjbr).text = data.sqdwjbr + " " + data.jbrdh
        findViewById<TextView>(R.id.tv_yflx).text = getYflx(data.yflx)
        findViewById<TextView>(R.id.tv_yfzt).text = data.yfzt
        findViewById<TextView>(R.id.tv_kcrq).text = subDate(data.kcrq)
        findViewById<TextView>(R.id.tv_jbnr).text = data.jbnr
        findViewById<TextView>(R.id.tv_xksx).text = data.xzxksx
    }


    /**
     * Only the exact string "1" gives the first label; any other value, including an empty one,
     * gives the second.
     */
    private fun getYflx(code: String): String {
        return if("1" == code) "永久" else "临时"
    }

    // Keeps the date part in front of the "T" of a date-time string; a date without one stays whole, none gives ""
    private fun subDate(data: String?): String {
        if (data == null) return ""
        // indexOf finds the first "T": for "12T5" it returns 2, and substring(0, 2) gives "12".
        var i = data.indexOf("T")
        return if (i < 0) data else data.substring(0, i)
    }

    /**
     * Maps 1 and 2 to their own labels; any other number, such as 0 or 3, falls through to the
     * third.
     */
    private fun getQsStatus(code: Int): String {
        return if(1 == code) "已签收" else if(2 == code) "部分签收" else "未签收"
    }

}
