/*
 * Shows a paged list of notices from a remote endpoint, with pull-to-refresh and load-more through
 * a SmartRefreshLayout. The adapter's pageNo is the shared state. Refresh resets it to 1 and
 * load-more increments it. queryRecord sends it with the request and branches on it when the
 * answer arrives. Page 1 replaces the rows and switches between the list and an empty placeholder,
 * while later pages append rows. Load-more is switched off after a short or empty page and
 * switched back on by the next refresh.
 */
package com.melvivia.ntpark.activity

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.bean.ResultMd
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.TodoAdapter
import com.melvivia.ntpark.bean.NoticeBean
import com.melvivia.ntpark.bean.QueryConseListBean
import com.melvivia.ntpark.bean.ResultTMd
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

class TodoAct : BaseActivity() {
    /**
     * Assigned in onCreate before any listener or request can read it; it also holds the current
     * page number and the backing row list.
     */
    lateinit var adapter: TodoAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.act_todo)
        this.findViewById<ActionBarView>(R.id.ab_head).apply {
            iv_left.setOnClickListener { this@TodoAct.finish() }
        }
        // Must exist before the refresh listeners and the first queryRecord call, since each of
        // them reads adapter.pageNo.
        adapter = TodoAdapter(this@TodoAct, R.layout.item_todo)
        findViewById<ListView>(R.id.list).apply {
            adapter = this@TodoAct.adapter
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener{
            adapter.pageNo=1
            queryRecord()
            // Turns load-more back on, because an earlier short page may have disabled it; this is
            // set when the refresh starts.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // pageNo is advanced before the request and rolled back when the request fails.
            adapter.pageNo++
            queryRecord()
        }
        // Loads data when the screen opens, using whatever pageNo the adapter starts with.
        queryRecord()
    }
    private fun queryRecord() {
        // The request carries the page number read at call time, so pageNo must be updated before
        // calling this.
        var bean = QueryConseListBean(adapter.pageNo)
        var hb = RequestHB(bean)
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/jjyf/notice/list", RequestHB.GET), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    var type = object : TypeToken<ResultTMd<List<NoticeBean>>>() {}.type
                    // A null parse result throws here and falls to the catch at the end, which
                    // only prints the stack trace.
                    var md = JsonHelper.parseObject<ResultTMd<List<NoticeBean>>>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == md.code) {
                        // Page 1 comes from a refresh or the first load, so old rows are cleared
                        // before the new rows are appended below, which replaces the list rather
                        // than extending it.
                        if (adapter.pageNo == 1) {
                            adapter.clear()
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            if (DataUtil.isEmpty(md.rows)) {
                                findViewById<RelativeLayout>(R.id.rl_empty).visibility=View.VISIBLE
                                findViewById<ListView>(R.id.list).visibility=View.INVISIBLE
                            }else{
                                findViewById<RelativeLayout>(R.id.rl_empty).visibility=View.INVISIBLE
                                findViewById<ListView>(R.id.list).visibility=View.VISIBLE
                            }
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }

                        if (DataUtil.isNotEmpty(md.rows)) {
                            // fewer rows than a full page means there is nothing more to load
                            if(md.rows.size<10){
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                            }
                            adapter.list.addAll(md.rows)
                        } else {
                            // An empty later page also ends load-more, and pageNo keeps that
                            // page's number until a refresh sets it back to 1.
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        // A non-OK code on page 1 shows the empty placeholder but does not clear
                        // the adapter, so the old rows are only hidden.
                        if (adapter.pageNo == 1) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            findViewById<RelativeLayout>(R.id.rl_empty).visibility=View.VISIBLE
                            findViewById<ListView>(R.id.list).visibility=View.INVISIBLE
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            adapter.pageNo--
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) = Unit
            override fun onCancel(requestInfo: RequestInfo?) = Unit
            // A network error finishes the refresh or load-more indicator and tells the user.
            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                // The pageNo returned by Util.listFailed replaces the current value.
                adapter.pageNo = Util.listFailed(this@TodoAct, findViewById<SmartRefreshLayout>(R.id.refreshLayout), adapter.pageNo)
            }
        })
    }
}
