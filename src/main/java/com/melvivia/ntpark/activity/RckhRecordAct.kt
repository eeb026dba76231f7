/*
 * Shows a paged list of daily records for the current month and opens a detail screen for a tapped
 * row. Pull-to-refresh resets the adapter's page number to 1, and load-more increments it. Each
 * path then calls queryConseList, whose asynchronous callback either replaces the rows (page 1) or
 * appends them. It also finishes the matching refresh or load-more indicator. The adapter's pageNo
 * is the single shared cursor between the listeners and the callback, so the adapter must exist
 * before any query runs.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.RcRecordAdapter
import com.melvivia.ntpark.bean.DialyKhBean
import com.melvivia.ntpark.bean.KhBdResultModel
import com.melvivia.ntpark.bean.RckhQueryBean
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
import com.melvivia.ntpark.util.DateUtil
import com.melvivia.ntpark.util.Util
import kotlinx.android.synthetic.main.act_kh_list.*

class RckhRecordAct :BaseActivity(),AdapterView.OnItemClickListener{

    // Holds both the rows and the page cursor; because it is lateinit, reading it before onCreate
    // assigns it throws.
    lateinit var adapter: RcRecordAdapter
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(this, RckhMonthAct::class.java)
        // The row at position is cast to DialyKhBean and passed under the key "data"; any other
        // item type would throw ClassCastException.
        intent.putExtra("data",adapter.getItem(position) as DialyKhBean)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_kh_list)

        ab_head.tv_title.text = getString(R.string.str_khjl)
        ab_head.iv_left.setOnClickListener(View.OnClickListener {
            finish()
        })
        // Created before the first query because queryConseList reads adapter.pageNo.
        adapter = RcRecordAdapter(this, R.layout.item_rckh)
        list.adapter = adapter
        list.onItemClickListener = this


        refreshLayout.setOnRefreshListener {
            adapter.pageNo = 1
            queryConseList()
            // Load-more is re-enabled because a previous short or null page may have turned it
            // off.
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // Incremented before the request; a non-OK response decrements it again, so page 3
            // failing leaves pageNo at 2 and the next load-more asks for 3 again.
            adapter.pageNo++
            queryConseList()
        }

        queryConseList()
    }

    private fun queryConseList() {
        var bean = RckhQueryBean()
        bean.khDate = DateUtil.getCurMonth()
        bean.pageNum = adapter.pageNo.toString()
        // Page size is sent as a string and must agree with the "fewer than 10" check in the
        // success callback.
        bean.pageSize = "10"


        val hb = RequestHB(bean)
        val info = hb.getRequestInfo(
            "https://203.0.113.10/api/daily/kh/dailyList",
            RequestHB.GET
        )
        OKHttpHelper.sendRequest(
            info,
            object : ICallback {
                override fun onError(
                    requestInfo: RequestInfo?,
                    e: HttpException?
                ) {
                    // The return value of Util.listFailed replaces pageNo.
                    adapter.pageNo = Util.listFailed(this@RckhRecordAct, refreshLayout, adapter.pageNo)
                }

                // Cancellation changes no view or page state.
                override fun onCancel(requestInfo: RequestInfo?) {}
                override fun onSuccess(
                    requestInfo: RequestInfo?,
                    responseInfo: ResponseInfo?
                ) {


                    try {
                        // An anonymous TypeToken subclass keeps the generic argument, which
                        // erasure would otherwise drop, so the parser builds
                        // ResultTDataMd<KhBdResultModel>.
                        val type =
                            object : TypeToken<ResultTDataMd<KhBdResultModel>>() {}.type
                        val resultModel =
                            JsonHelper.parseObject(
                                responseInfo?.response,
                                type
                            ) as ResultTDataMd<KhBdResultModel>

                        if (ResultMd.CODE_OK == resultModel.code) {
                            if (adapter.pageNo == 1) {
                                // Page 1 clears old rows first, so a refresh replaces the list
                                // instead of duplicating it.
                                adapter.clear()
                                refreshLayout.finishRefresh()
                                // The empty view appears only for a null list; an empty non-null
                                // list keeps the list visible.
                                if (resultModel.data.list == null){
                                    rl_empty.visibility = View.VISIBLE
                                    list.visibility = View.INVISIBLE
                                }else{
                                    rl_empty.visibility = View.INVISIBLE
                                    list.visibility = View.VISIBLE
                                }
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                            if (resultModel.data.list != null){
                                // fewer than a full page means there is nothing more to load
                                if (resultModel.data.list.size < 10) {
                                    refreshLayout.setEnableLoadMore(false)
                                }
                                adapter.list.addAll(resultModel.data.list)
                            }else{
                                refreshLayout.setEnableLoadMore(false)
                            }

                            // Required because rows were added straight into adapter.list,
                            // bypassing the adapter's own notifying methods.
                            adapter.notifyDataSetChanged()

                        } else {
                            if (adapter.pageNo == 1) {
                                refreshLayout.finishRefresh()
                                rl_empty.visibility = View.VISIBLE
                                list.visibility = View.INVISIBLE
                            } else {
                                refreshLayout.finishLoadMore()
                                // Undoes the increment made by load-more, so the failed page is
                                // requested again.
                                adapter.pageNo--
                            }
                        }
                    } catch (e: Exception) {
                        // A parse failure, or a null response or data, ends here; only the stack
                        // trace is printed.
                        e.printStackTrace()
                    }
                }

                // Cached responses are ignored; only onSuccess updates the list.
                override fun onCache(
                    requestInfo: RequestInfo?,
                    responseInfo: ResponseInfo?
                ) {
                }
            })
    }
}
