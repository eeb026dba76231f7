/*
 * Lists YfKcVo records page by page from the getDeptList endpoint, and a tap on a row opens
 * XckcAct with that record. pageNo is kept on the adapter and is the only input to each request.
 * Refresh sets it to 1 and load-more raises it before queryRecord runs. The response callback
 * replaces the rows on page 1 and appends them on later pages. A page holding fewer than ten rows
 * turns load-more off until the next refresh.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.YfKcAdapter
import com.melvivia.ntpark.bean.QueryConseListBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTMd
import com.melvivia.ntpark.bean.YfKcVo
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
import kotlinx.android.synthetic.main.act_case_list.*

class JbKcListAct : BaseActivity(), AdapterView.OnItemClickListener {
    // Holds the rows shown and pageNo, which both gesture listeners change before each request and
    // the callbacks read to tell a first page from a later one.
    lateinit var adapter: YfKcAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_case_list)
        ab_head.tv_title.setText(R.string.str_xckc)
        ab_head.iv_left.setOnClickListener { finish() }

        adapter = YfKcAdapter(this, R.layout.item_kc)
        list.adapter = adapter
        list.setOnItemClickListener(this)
        // Resets to page 1 and turns load-more back on, since a short page seen earlier left it
        // off.
        refreshLayout.setOnRefreshListener {
            adapter.pageNo = 1
            queryRecord()
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener{
            // Incremented before the request and rolled back when the load-more fails.
            adapter.pageNo++
            queryRecord()
        }
        // First fetch, sent right after the views and listeners are set up.
        queryRecord()
    }

    private fun queryRecord() {
        // The page number is the only request parameter, so it is read here at send time.
        var bean = QueryConseListBean(adapter.pageNo)
        var req = RequestHB(bean)
        OKHttpHelper.sendRequest(req.getRequestInfo("https://203.0.113.10/api/jjyf/jbdkc/getDeptList",
                RequestHB.POST), object : ICallback {
            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                // On a network error, the page number is whatever Util.listFailed returns.
                adapter.pageNo = Util.listFailed(this@JbKcListAct, refreshLayout, adapter.pageNo)
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    // The empty anonymous subclass captures ResultTMd<List<YfKcVo>> as a runtime
                    // Type for the nested JSON parse.
                    val type = object : TypeToken<ResultTMd<List<YfKcVo>>>() {

                    }.type
                    // A null result fails at md!!; the catch only logs it, so no finish call runs
                    // on that path.
                    val md = JsonHelper.parseObject(responseInfo?.response, type) as ResultTMd<List<YfKcVo>>?
                    if (ResultMd.CODE_OK == md!!.code) {
                        // On page 1 the previous rows are dropped before the new ones are added,
                        // and the empty view is shown only if this first page has no rows.
                        if (adapter.pageNo ==1){
                            adapter.clear()
                            refreshLayout.finishRefresh()
                            if (DataUtil.isEmpty(md.rows)){
                                rl_empty.visibility = View.VISIBLE
                                list.visibility = View.INVISIBLE
                            }else{
                                rl_empty.visibility = View.INVISIBLE
                                list.visibility = View.VISIBLE
                            }
                        }else{
                            refreshLayout.finishLoadMore()
                        }
                        // Ten rows is treated as a full page. A 4-row page is appended and ends
                        // load-more; a 10-row page leaves it on, and the next page coming back
                        // empty ends it.
                        if  (DataUtil.isNotEmpty(md.rows)) {
                            if (md.rows.size < 10 ){
                                refreshLayout.setEnableLoadMore(false)
                            }
                            adapter.list.addAll(md.rows)
                        } else {
                            refreshLayout.setEnableLoadMore(false)
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        // On a non-OK code, page 1 shows the empty view and leaves the adapter's
                        // rows in place. A later page undoes the increment so the same page is
                        // retried.
                        if (adapter.pageNo ==1){
                            refreshLayout.finishRefresh()
                            rl_empty.visibility = View.VISIBLE
                            list.visibility = View.INVISIBLE
                        }else{
                            refreshLayout.finishLoadMore()
                            adapter.pageNo--
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }
        })
    }

    // Passes the tapped adapter row to XckcAct as the "data" extra.
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var intent = Intent(this,XckcAct::class.java)
        intent.putExtra("data",adapter.getItem(position))
        startActivity(intent)
    }

}
