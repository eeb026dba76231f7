/*
 * Shows a paged list of leave records with pull-to-refresh, load-more, a header action that opens
 * AddLeaveAct, and tapping a row to open LeaveDetailAct. The adapter's pageNo is the shared state:
 * refresh sets it to 1, load-more increments it, and queryLeaveList sends it to the server. The
 * response handler reads the same pageNo to choose between replacing the rows (page 1) and
 * appending them. When a request fails, pageNo is stepped back or recomputed so the next attempt
 * asks for the same page again.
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
import com.melvivia.ntpark.adapter.LeaveAdapter
import com.melvivia.ntpark.bean.LeavveResultModel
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
import com.melvivia.ntpark.util.DataUtil
import com.melvivia.ntpark.util.Util
import kotlinx.android.synthetic.main.act_conse_list.*

class LeaveSpAct : BaseActivity(), AdapterView.OnItemClickListener {
    // Holds both the rows and the current page number; onCreate assigns it before the first
    // queryLeaveList call, and every callback depends on that.
    lateinit var adapter: LeaveAdapter
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(this, LeaveDetailAct::class.java)
        // The tapped row's item goes to the detail screen under the key "data".
        intent.putExtra("data", adapter.getItem(position))
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_conse_list)
        ab_head.tv_title.setText(R.string.str_qjsq)
        ab_head.tv_right.setText(R.string.hint_xz)
        ab_head.iv_left.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
        ab_head.tv_right.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                var intent = Intent(this@LeaveSpAct,AddLeaveAct::class.java)
                startActivity(intent)
            }
        })
        adapter = LeaveAdapter(this, R.layout.item_leave_record)
        list.adapter = adapter
        list.onItemClickListener = this

        refreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // Page 1 makes the success handler clear old rows and finish the refresh animation
                // instead of appending.
                adapter.pageNo =1
                queryLeaveList()
                // Load-more is turned back on here because a short or missing page earlier may
                // have switched it off.
                refreshLayout.setEnableLoadMore(true)
            }
        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is advanced before the request is sent; a non-OK reply decrements it
                // again, so 3 becomes 4 and falls back to 3.
                adapter.pageNo++
                queryLeaveList()
            }
        })
        // The first load runs on screen creation, without any pull gesture.
        queryLeaveList()
    }

    private fun queryLeaveList() {
        // The query carries only the page number.
        val model = QueryConseListBean(adapter.pageNo)
        val hb = RequestHB(model)
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.39/api/daily/kq/leaveList", RequestHB.GET), object : ICallback {
            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    // A null parse result throws at the non-null assertion and lands in the catch
                    // below, which only prints the trace.
                    val md = JsonHelper.parseObject<ResultTDataMd<LeavveResultModel>>(
                        responseInfo?.response,
                        object : TypeToken<ResultTDataMd<LeavveResultModel>>() {
                        }.type
                    )!!
                    if (ResultMd.CODE_OK == md.code) {
                        // On the first page the list is rebuilt from scratch, and the empty
                        // placeholder is chosen from this response alone.
                        if (adapter.pageNo == 1) {
                            adapter.clear()
                            refreshLayout.finishRefresh()
                            if (md.data == null || DataUtil.isEmpty(md.data!!.list)) {
                                rl_empty.visibility = View.VISIBLE
                                list.visibility = View.INVISIBLE
                            } else {
                                rl_empty.visibility = View.INVISIBLE
                                list.visibility = View.VISIBLE
                            }
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        if (md.data != null && md.data!!.list != null) {
                            // A short page means there is nothing more to load
                            if (md.data!!.list.size < 10) {
                                refreshLayout.setEnableLoadMore(false)
                            }
                            // New rows go after the existing ones. For example, a page of 7 rows
                            // both appends the 7 rows and disables load-more, while a page of
                            // exactly 10 rows leaves load-more enabled.
                            adapter.list.addAll(md.data!!.list)
                        } else {
                            // A missing list is treated like a final page.
                            refreshLayout.setEnableLoadMore(false)
                        }
                        adapter.notifyDataSetChanged()
                    } else if (adapter.pageNo == 1) {
                        refreshLayout.finishRefresh()
                        rl_empty.visibility = View.VISIBLE
                        list.visibility = View.INVISIBLE
                    } else {
                        refreshLayout.finishLoadMore()
                        // Rolling back lets the next load-more request the same page again.
                        adapter.pageNo--
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                // Util.listFailed receives the current page number, and the value it returns
                // becomes the new page number.
                adapter.pageNo = Util.listFailed(this@LeaveSpAct, refreshLayout, adapter.pageNo)
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }
        })
    }
}
