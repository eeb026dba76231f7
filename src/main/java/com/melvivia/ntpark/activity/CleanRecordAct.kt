/*
 * Shows a paged list of records fetched from a GET endpoint, with pull-to-refresh and load-more
 * driving the same request. The current page number lives on the adapter, so the listeners, the
 * request builder and the response callback all share it. Refresh resets the page to 1 and
 * load-more increments it before the request is sent. The callback clears and refills the list for
 * page 1 and appends rows for later pages, rolling the page back when a later page fails. Tapping
 * a row opens the detail screen with that item.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.CleanAdapter
import com.melvivia.ntpark.bean.QueryConseListBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTMd
import com.melvivia.ntpark.bean.YhRecordVo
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

class CleanRecordAct : BaseActivity(), AdapterView.OnItemClickListener{
    // Holds both the loaded rows and the current page number; it must be assigned in onCreate
    // before the first queryCleanList call.
    lateinit var adapter: CleanAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_conse_list)
        ab_head.tv_title.setText(R.string.str_bjjl)
        ab_head.iv_left.setOnClickListener {
            finish()
        }
        adapter = CleanAdapter(this, R.layout.item_clean_record)
        list.adapter = adapter
        list.onItemClickListener = this
        // Resetting to page 1 makes the success handler clear the old rows; load-more is
        // re-enabled because an earlier short page may have switched it off.
        refreshLayout.setOnRefreshListener{
            adapter.pageNo = 1
            queryCleanList()
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener{
            // The page is advanced before the request, so a failed load-more has to undo this
            // increment (see the error branches).
            adapter.pageNo++
            queryCleanList()
        }
        queryCleanList()
    }

    private fun queryCleanList() {
        // The page number is read from the adapter at send time, after any reset or increment by
        // the listeners.
        val queryConseListBean = QueryConseListBean(adapter!!.pageNo)
        val requestHB = RequestHB(queryConseListBean)
        OKHttpHelper.sendRequest(requestHB.getRequestInfo("https://203.0.113.10/api/daily/bj/list", RequestHB.GET),
            object : ICallback {
                override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

                    try {
                        val type = object : TypeToken<ResultTMd<List<YhRecordVo>>>() {

                        }.type
                        // A null or unparsable body throws here and lands in the catch below,
                        // which only prints the stack trace.
                        val md = JsonHelper.parseObject<ResultTMd<List<YhRecordVo>>>(responseInfo?.response, type)!!
                        if (ResultMd.CODE_OK == md.code) {
                            if (1 == adapter!!.pageNo) {//第一页需要清空
                                adapter!!.clear()
                                refreshLayout.finishRefresh()
                                // The empty view is chosen only when rows is null; a non-null
                                // empty list still shows the list.
                                if (md.rows == null) {
                                    rl_empty.visibility = View.VISIBLE
                                    list.visibility = View.INVISIBLE
                                } else {
                                    rl_empty.visibility = View.INVISIBLE
                                    list.visibility = View.VISIBLE
                                }
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                            if (md.rows != null) {
                                // Fewer than 10 rows is taken as the last page: for example, 7
                                // rows on page 3 append those 7 and stop further load-more.
                                if (md.rows!!.size < 10) {
                                    refreshLayout.setEnableLoadMore(false)//没有数据可以加载了
                                }
                                adapter!!.list.addAll(md.rows!!)
                            } else {
                                refreshLayout.setEnableLoadMore(false)//没有数据可以加载了
                            }
                            adapter!!.notifyDataSetChanged()
                        } else {

                            // On a non-OK code, page 1 shows the empty view; a later page undoes
                            // the increment, so a failed page 3 puts pageNo back to 2 and the next
                            // load-more retries page 3.
                            if (1 == adapter!!.pageNo) {
                                refreshLayout.finishRefresh()
                                rl_empty.visibility = View.VISIBLE
                                list.visibility = View.INVISIBLE
                            } else {
                                refreshLayout.finishLoadMore()
                                adapter!!.pageNo--
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                    // Network errors hand the spinner and the page number to Util.listFailed and
                    // store the page number it returns.
                    adapter!!.pageNo = Util.listFailed(this@CleanRecordAct, refreshLayout, adapter!!.pageNo)
                }

                override fun onCancel(requestInfo: RequestInfo?) {

                }

                override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

                }
            })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(this, CleanDetailAct::class.java)
        // The tapped row's record is passed under the key "data".
        intent.putExtra("data", adapter!!.getItem(position))
        startActivity(intent)
    }


}
