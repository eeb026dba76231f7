/*
 * Shows a paged list of EventVo records loaded from the server, with pull-to-refresh reloading
 * page 1 and load-more asking for the next page. The adapter's pageNo is the page cursor shared by
 * all steps. The listeners set it before calling queryConseList, the request carries it, and the
 * callback reads it again to choose between replacing and appending rows. The callback steps it
 * back when a later page fails. Tapping a row opens EventDetailAct with that row's record.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.SjAdapter
import com.melvivia.ntpark.bean.EventResultModel
import com.melvivia.ntpark.bean.EventVo
import com.melvivia.ntpark.bean.QueryConseListBean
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
import com.melvivia.ntpark.util.DataUtil
import com.melvivia.ntpark.util.Util
import kotlinx.android.synthetic.main.act_conse_list.*

class SjPatrolListAct : BaseActivity(), AdapterView.OnItemClickListener {

    lateinit var adapter: SjAdapter

    // The cast picks the EventVo putExtra overload and throws ClassCastException if the adapter's
    // item at that position is another type.
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(this, EventDetailAct::class.java)
        intent.putExtra("data",adapter.getItem(position) as EventVo)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_conse_list)
        ab_head.tv_title.setText(R.string.str_xcjl)
        ab_head.iv_left.setOnClickListener { finish() }

        adapter = SjAdapter(this, R.layout.item_event)
        list.adapter = adapter
        list.onItemClickListener = this

        // Refresh resets the cursor to 1 and turns load-more back on, because an earlier short or
        // empty page may have switched it off.
        refreshLayout.setOnRefreshListener {
            adapter.pageNo = 1
            queryConseList()
            refreshLayout.setEnableLoadMore(true)
        }
        // The page number is raised before the request. The callback lowers it again on a non-OK
        // code, and onError replaces it with Util.listFailed's result, so a failed page does not
        // leave the cursor skipped ahead.
        refreshLayout.setOnLoadMoreListener {
            adapter.pageNo++
            queryConseList()
        }

        queryConseList()
    }

    // Sends the current pageNo to the list endpoint as a GET. Every branch of the reply handling
    // checks pageNo again, so it must not change while the request is in flight.
    private fun queryConseList() {
        val queryConseListBean = QueryConseListBean(adapter.pageNo)
        val hb: RequestHB<QueryConseListBean> = RequestHB(queryConseListBean)
        val requestInfo = hb.getRequestInfo("https://203.0.113.10/api/sjgl/sj/appSjList",
                        RequestHB.GET)
        val callback = object : ICallback {
            override fun onCache(request: RequestInfo, response: ResponseInfo?) {

            }

            override fun onCancel(request: RequestInfo) {

            }

            override fun onSuccess(request: RequestInfo, response: ResponseInfo?) {
                try {
                    val resultType = object : TypeToken<ResultTDataMd<EventResultModel>>() {}.type
                    // A null parse result throws at the !! and is only printed by the catch, so
                    // the rows stay unchanged.
                    val result = JsonHelper.parseObject<ResultTDataMd<EventResultModel>>(response?.response, resultType)!!
                    if (ResultMd.CODE_OK == result.code) {
                        // On page 1 the old rows are cleared before any new ones are added, so a
                        // refresh replaces the list instead of duplicating it. The empty view
                        // shows when data or its list is null or empty.
                        if (adapter.pageNo == 1) {
                            adapter.clear()
                            refreshLayout.finishRefresh()
                            if (result.data == null || DataUtil.isEmpty(result.data!!.list)) {
                                rl_empty.visibility = View.VISIBLE
                                list.visibility = View.INVISIBLE
                            } else {
                                rl_empty.visibility = View.INVISIBLE
                                list.visibility = View.VISIBLE
                            }
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        // Example: a page of 10 rows is appended and load-more stays on for page
                        // n+1. A page of 7 is appended and load-more turns off. A null or empty
                        // list adds nothing and also turns load-more off.
                        if (result.data == null || !DataUtil.isNotEmpty(result.data!!.list)) {
                            refreshLayout.setEnableLoadMore(false)
                        } else {
                            // a page shorter than 10 items is the last one
                            if (result.data!!.list.size < 10) {
                                refreshLayout.setEnableLoadMore(false)
                            }
                            adapter.list.addAll(result.data!!.list)
                        }

                        // One notify covers both the clear and the append, so the list redraws
                        // once per reply.
                        adapter.notifyDataSetChanged()
                    } else {
                        // When a non-200 reply comes for page 1, the screen shows the empty view.
                        // A failed later page stops the loading indicator and steps the page back,
                        // and the rows already loaded stay.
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

            override fun onError(request: RequestInfo, e: HttpException) {
                // Util.listFailed gets the activity, the refresh layout and the current page, and
                // its return value becomes the new pageNo.
                adapter.pageNo = Util.listFailed(this@SjPatrolListAct, refreshLayout, adapter.pageNo)
            }

        }
        OKHttpHelper.sendRequest(requestInfo, callback)
    }

}
