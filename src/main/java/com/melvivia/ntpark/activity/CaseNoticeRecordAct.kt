/*
 * Shows a paged list of YfVo rows fetched by POST, with pull-to-refresh and load-more from a
 * SmartRefreshLayout. The adapter's pageNo is the shared state: refresh sets it to 1, load-more
 * raises it, and queryRecord reads it both to build the request and, in the callback, to decide
 * whether to replace or append rows. A page 1 reply clears the adapter and switches between the
 * empty view and the list. Later pages are appended. Tapping a row opens CaseNoticeDetailAct with
 * that row.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.bean.ResultMd
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.CaseNoticeAdapter
import com.melvivia.ntpark.bean.QueryConseListBean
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

class CaseNoticeRecordAct : BaseActivity(), AdapterView.OnItemClickListener {
    lateinit var  adapter: CaseNoticeAdapter



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_case_list)
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        adapter = CaseNoticeAdapter(this, R.layout.item_jb)

        val lv_ls = findViewById<ListView>(R.id.list)
        lv_ls.setAdapter(adapter)
        lv_ls.setOnItemClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Page 1 makes the reply replace the adapter contents instead of appending to
                // them.
                adapter.pageNo = 1
                queryRecord()

                // Load-more is turned back on at once, before the reply arrives, because
                // queryRecord only sends the request. A short first page can turn it off again.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number is raised before the request and lowered again if the request
                // fails, so a failed load-more asks for the same page next time.
                adapter.pageNo++
                queryRecord()
            }
        })
        queryRecord()

    }

    private fun queryRecord() {
        // The request carries the page number read at send time, so any change to pageNo must come
        // before this call.
        val queryBean = QueryConseListBean(adapter.pageNo)
        val rhb = RequestHB(queryBean)
        val url = "https://203.0.113.10/api/jjyf/jbd/getDeptList"
        val req = rhb.getRequestInfo(url, RequestHB.POST)
        OKHttpHelper.sendRequest(req, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    // The TypeToken keeps the generic List<YfVo> inside ResultTMd for the parser.
                    // A null parse result fails the !!, and like any exception here it is only
                    // printed by the catch below.
                    val type =
                        object : TypeToken<ResultTMd<List<YfVo>>>() {}.getType()
                    val result =
                        JsonHelper.parseObject<ResultTMd<List<YfVo>>>(
                            responseInfo?.response,
                            type
                        )!!
                    if (ResultMd.CODE_OK == result.code) {
                        // Page 1 covers both refresh and the first load: old rows are dropped, and
                        // the refresh spinner, not the load-more one, is finished.
                        if (adapter.pageNo == 1) {
                            adapter.clear()
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh();
                            if (DataUtil.isEmpty(result.rows)) {

                                findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
                                findViewById<ListView>(R.id.list).visibility = View.INVISIBLE
                            } else {
                                // data is not empty
                                findViewById<RelativeLayout>(R.id.rl_empty).visibility =
                                    View.INVISIBLE
                                findViewById<ListView>(R.id.list).visibility = View.VISIBLE
                            }
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore();
                        }
                        val rows = result.rows
                        if (DataUtil.isNotEmpty(rows)) {
                            // A page with fewer than 10 rows is taken as the last one. For
                            // example, 7 rows on page 3 are added and paging stops, while exactly
                            // 10 rows leaves load-more on.
                            if(rows.size < 10){
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                            }
                            adapter.list.addAll(rows)
                        }else{
                            // An empty page also ends paging, and pageNo stays at the page that
                            // returned nothing.
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                        }

                        // This runs on every OK reply, so a cleared page 1 list is redrawn even
                        // when nothing was added.
                        adapter.notifyDataSetChanged()
                    } else {
                        // A non-OK code on page 1 shows the empty view but does not clear the
                        // adapter, so rows from an earlier load remain behind the hidden list.
                        if (adapter.pageNo == 1) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh();
                            findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
                            findViewById<ListView>(R.id.list).visibility = View.INVISIBLE
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore();
                            adapter.pageNo--
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            // A network error stops the spinner and tells the user; cached responses and cancels
            // are ignored.
            override fun onError(
                requestInfo: RequestInfo?,
                exception: HttpException?
            ) {
                // Util.listFailed gets the page that failed, and its return value becomes the new
                // pageNo.
                adapter.pageNo = Util.listFailed(this@CaseNoticeRecordAct, findViewById<SmartRefreshLayout>(R.id.refreshLayout), adapter.pageNo)
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }

        });
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(this, CaseNoticeDetailAct::class.java)
        // The cast relies on the adapter holding only the YfVo rows added in queryRecord.
        val data: YfVo = adapter.getItem(position) as YfVo
        intent.putExtra("data", data)
        startActivity(intent)
    }
}
