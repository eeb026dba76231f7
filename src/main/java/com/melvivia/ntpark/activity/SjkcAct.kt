/*
 * Shows a paged list of SjkclistBean records, using the same refresh and load-more cycle as the
 * patrol list. Here the page number is copied into QuerySjkcBean.pageNum after the bean is built
 * with no arguments. The adapter's pageNo is again the single cursor: the listeners change it,
 * queryRecord sends it, and the reply handler uses it to replace page 1 or append later pages,
 * stepping it back on failure. Tapping a row opens SjkcDetail with that row's record.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.SjKcAdapter
import com.melvivia.ntpark.bean.QuerySjkcBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.SjkcResultModel
import com.melvivia.ntpark.bean.SjkclistBean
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
import kotlinx.android.synthetic.main.act_sjkc.*

class SjkcAct : BaseActivity(), AdapterView.OnItemClickListener {

    lateinit var adapter: SjKcAdapter

    // The item is cast to SjkclistBean before it is put in the intent, and the cast throws if the
    // adapter holds another type at that position.
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(this, SjkcDetail::class.java)
        intent.putExtra("data",adapter.getItem(position) as SjkclistBean)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_sjkc)
        ab_head.iv_left.setOnClickListener { finish() }

        adapter = SjKcAdapter(this, R.layout.item_sjkc)
        list.adapter = adapter
        list.onItemClickListener = this

        // Re-enabling load-more after a refresh undoes the switch-off left by a previous last
        // page.
        refreshLayout.setOnRefreshListener {
            adapter.pageNo = 1
            queryRecord()
            refreshLayout.setEnableLoadMore(true)
        }
        // The increment happens first, so queryRecord sends the next page number. Failures are
        // expected to bring it back down.
        refreshLayout.setOnLoadMoreListener {
            adapter.pageNo++
            queryRecord()
        }

        queryRecord()
    }

    // Unlike the patrol list, the reply's data is not checked for null. A reply with a success
    // code but null data throws at the !! and goes to the catch.
    fun queryRecord() {
        val querySjkcBean = QuerySjkcBean()
        // The request bean carries only this page number here, so each call asks for exactly the
        // page the adapter's cursor points at.
        querySjkcBean.pageNum = adapter.pageNo
        val hb: RequestHB<QuerySjkcBean> = RequestHB(querySjkcBean)
        val requestInfo = hb.getRequestInfo("https://203.0.113.10/api/sjgl/kcrwd/kcList/yhdw",
                RequestHB.GET)
        val callback = object : ICallback {
            override fun onCache(request: RequestInfo, response: ResponseInfo?) {

            }

            override fun onCancel(request: RequestInfo) {

            }

            override fun onSuccess(request: RequestInfo, response: ResponseInfo?) {
                try {
                    val resultType = object : TypeToken<ResultTDataMd<SjkcResultModel>>() {}.type
                    val result = JsonHelper.parseObject<ResultTDataMd<SjkcResultModel>>(response?.response, resultType)!!
                    if (ResultMd.CODE_OK == result.code) {
                        // Page 1 clears the adapter first, so a pull-to-refresh shows only fresh
                        // rows. The indicator is finished and the empty view is shown or hidden
                        // before the rows are added.
                        if (adapter.pageNo == 1) {
                            adapter.clear()
                            refreshLayout.finishRefresh()
                            if (DataUtil.isEmpty(result.data!!.list)) {
                                rl_empty.visibility = View.VISIBLE
                                list.visibility = View.INVISIBLE
                            } else {
                                rl_empty.visibility = View.INVISIBLE
                                list.visibility = View.VISIBLE
                            }
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        // A list of fewer than 10 rows, for example 4, is appended and closes
                        // load-more. An empty list closes it without adding anything.
                        if (!DataUtil.isNotEmpty(result.data!!.list)) {
                            refreshLayout.setEnableLoadMore(false)
                        } else {
                            // a page shorter than 10 items is the last one
                            if (result.data!!.list.size < 10) {
                                refreshLayout.setEnableLoadMore(false)
                            }
                            adapter.list.addAll(result.data!!.list)
                        }

                        // Needed after both the clear and the append, since both change
                        // adapter.list directly.
                        adapter.notifyDataSetChanged()
                    } else {
                        // A non-OK code on page 1 shows the empty view but leaves any old rows in
                        // the adapter. On a later page it lowers pageNo by one, so the next
                        // load-more asks for the same page again.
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
                // Network errors are handled by Util.listFailed, and whatever page it returns
                // replaces the cursor.
                adapter.pageNo = Util.listFailed(this@SjkcAct, refreshLayout, adapter.pageNo)
            }

        }
        OKHttpHelper.sendRequest(requestInfo, callback)
    }

}
