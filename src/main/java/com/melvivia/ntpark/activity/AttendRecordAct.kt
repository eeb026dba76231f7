/*
 * Shows a paged list of attendance records with pull-to-refresh and load-more. The current page
 * number lives in adapter.pageNo. The refresh listener resets it to 1, and the load-more listener
 * increments it before queryRecord reads it. The response handler checks the same field to decide
 * between clearing rows and finishing a refresh, or finishing a load-more. A page with fewer than
 * 10 items, or no data, switches load-more off until the next refresh. Tapping a row opens
 * AllAttendDetailAct with that row's KqBean as the "data" extra.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.bean.ResultMd
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.AttendAdapter
import com.melvivia.ntpark.bean.KqBean
import com.melvivia.ntpark.bean.KqResultModel
import com.melvivia.ntpark.bean.QueryConseListBean
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.util.Util
import kotlinx.android.synthetic.main.act_conse_list.*

/**
 * 考勤记录
 */
class AttendRecordAct : BaseActivity(), AdapterView.OnItemClickListener {
    // Holds the rows and the page number that the listeners and the response handler share.
    lateinit var adapter: AttendAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_conse_list)
        ab_head.tv_title.setText(R.string.str_kqjl)
        ab_head.iv_left.setOnClickListener { finish() }
        adapter = AttendAdapter(this, R.layout.item_attend_record)
        list.adapter = adapter
        list.onItemClickListener = this
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Refresh restarts from page 1 and re-enables the load-more that an earlier short
                // page switched off.
                adapter.pageNo = 1
                queryRecord()
                refreshLayout.setEnableLoadMore(true)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The increment must happen before querying, because queryRecord reads the page
                // number from the adapter.
                adapter.pageNo = adapter.pageNo + 1
                queryRecord()
            }
        })
        queryRecord()
    }

    private fun queryRecord() {
        // The page is read once here to build the request; the callback reads adapter.pageNo again
        // when the reply arrives.
        val pageNo = adapter.pageNo
        val bean = QueryConseListBean(pageNo)
        val hb: RequestHB<QueryConseListBean> = RequestHB<QueryConseListBean>(bean)
        val requestInfo = hb.getRequestInfo("https://203.0.113.10/api/daily/kq/kqList", RequestHB.GET)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTDataMd<KqResultModel>>() {}.type
                    val md = JsonHelper.parseObject<ResultTDataMd<KqResultModel>>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == md.code) {
                        // Page 1 is a fresh load, so old rows are cleared before appending;
                        // without this, a refresh would duplicate the list.
                        if (adapter.pageNo == 1) {
                            adapter.clear()
                            refreshLayout.finishRefresh()
                            // Success with null data on page 1 shows the empty placeholder instead
                            // of the list.
                            if(md.data==null){
                                rl_empty.visibility = View.VISIBLE
                                list.visibility = View.INVISIBLE
                            }else{
                                rl_empty.visibility = View.INVISIBLE
                                list.visibility = View.VISIBLE
                            }
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        if(md.data!=null){
                            // Fewer than 10 rows is taken as the last page. For example, 7 rows on
                            // page 3 disables load-more, while exactly 10 rows keeps it on and the
                            // next swipe asks for page 4.
                            if (md.data.list.size < 10) {
                                refreshLayout.setEnableLoadMore(false)
                            }
                            adapter.list.addAll(md.data.list)
                        }else{
                            refreshLayout.setEnableLoadMore(false)
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        // On a rejected first page the empty view is shown and the old rows are
                        // not cleared. On a later page the number is rolled back, so 3 returns to
                        // 2 and the next swipe retries page 3.
                        if (adapter.pageNo == 1) {
                            refreshLayout.finishRefresh()
                            rl_empty.visibility = View.VISIBLE
                            list.visibility = View.INVISIBLE
                        } else {
                            refreshLayout.finishLoadMore()
                            adapter.pageNo--
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo, e: HttpException) {
                // The page number becomes whatever Util.listFailed returns after it handles the
                // refresh layout.
                adapter.pageNo = Util.listFailed(this@AttendRecordAct, refreshLayout, adapter.pageNo)
            }

            override fun onCache(requestInfo: RequestInfo, responseInfo: ResponseInfo) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }
        })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(this, AllAttendDetailAct::class.java)
        // The item is cast to KqBean and passed through putExtra, so KqBean must be a type an
        // Intent extra accepts.
        intent.putExtra("data", adapter.getItem(position) as KqBean)
        startActivity(intent)
    }
}
