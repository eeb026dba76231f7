/*
 * Shows a paged list of HfListBean records with pull-to-refresh and load-more. adapter.pageNo is
 * the shared state: refresh resets it to 1, load-more increments it, and queryRecord POSTs it
 * inside a QueryConseListBean. onSuccess replaces the rows on page 1 and appends them on later
 * pages. It turns load-more off when a page returns fewer than 10 rows or none, and steps pageNo
 * back when a later page fails with a non-OK code. onError stores whatever Util.listFailed returns
 * for the current page, and tapping a row opens JbdJlRecordAct with the HfListBean it expects.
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
import com.melvivia.ntpark.adapter.JlRecordAdapter
import com.melvivia.ntpark.bean.HfListBean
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
import kotlinx.android.synthetic.main.act_jlrecord.*

class JlRecordListAct : BaseActivity(),AdapterView.OnItemClickListener {

    // Holds both the loaded rows and pageNo, which the refresh, load-more and response paths all
    // read and change.
    lateinit var  adapter: JlRecordAdapter

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(this, JbdJlRecordAct::class.java)
        // The item is the HfListBean that JbdJlRecordAct casts from its "data" extra.
        intent.putExtra("data", adapter.getItem(position))
        startActivity(intent)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_jlrecord)
        ab_head.iv_left.setOnClickListener { finish() }
        adapter = JlRecordAdapter(
            this@JlRecordListAct,
            R.layout.item_hfrecord
        )
        list.adapter = adapter
        list.onItemClickListener = this
        refreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Setting the page to 1 makes onSuccess clear the old rows and finish the refresh
                // instead of the load-more.
                adapter.pageNo=1
                queryRecord()
                // Turns load-more back on, since an earlier short or empty page may have switched
                // it off. The request is asynchronous, so this runs before the response arrives.
                refreshLayout.setEnableLoadMore(true)
            }

        })
        refreshLayout.setOnLoadMoreListener ( object :OnLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // The page number is advanced before the request. A non-OK response on this page
                // steps it back, so the next load-more asks for the same page again.
                adapter.pageNo++
                queryRecord()
            }

        })
         // The initial load runs on the adapter's starting pageNo, before any pull gesture.
         queryRecord()
    }

    private fun queryRecord() {
        // The page number is the only value sent in the request body.
        val conseListBean = QueryConseListBean(adapter.pageNo)
        val hb= RequestHB(conseListBean)
        val info: RequestInfo = hb.getRequestInfo("https://203.0.113.10/api/jjyf/rz/getList", RequestHB.POST)
        OKHttpHelper.sendRequest(info, object : ICallback {

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTMd<List<HfListBean>>>() {}.type
                    val response = JsonHelper.parseObject<ResultTMd<List<HfListBean>>>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == response.code)
                    {
                        // Page 1 clears the list before adding, so a refresh never duplicates
                        // rows.
                        if (adapter.pageNo==1){
                            adapter.clear()
                            refreshLayout.finishRefresh()
                            if (DataUtil.isEmpty(response.rows)){
                                rl_empty.visibility=View.VISIBLE
                                // INVISIBLE hides the list but keeps its layout space, unlike GONE
                                // in the detail screen.
                                list.visibility=View.INVISIBLE
                            }else{
                                rl_empty.visibility=View.INVISIBLE
                                list.visibility=View.VISIBLE
                            }
                        }else{
                            refreshLayout.finishLoadMore()
                        }
                        if (DataUtil.isNotEmpty(response.rows)) {
                            // A full page is taken to be 10 rows. For example, 7 rows marks the
                            // last page, so load-more is switched off but the 7 rows are still
                            // added. Exactly 10 rows leaves it on, and an empty next page switches
                            // it off in the branch below.
                            if (response.rows.size<10){
                                refreshLayout.setEnableLoadMore(false)
                            }
                            adapter.list.addAll(response.rows)
                        }else{
                            refreshLayout.setEnableLoadMore(false)
                        }
                        // Notifies even when nothing was appended, so that clearing page 1 still
                        // redraws the list.
                        adapter.notifyDataSetChanged()
                    }else{
                        // When the code is not 200, a failed first page shows the empty view. A
                        // failed later page stops the loading indicator and steps the page back.
                        if (adapter.pageNo==1) {
                            refreshLayout.finishRefresh()
                            rl_empty.visibility=View.VISIBLE
                            list.visibility=View.INVISIBLE
                        }else{
                            refreshLayout.finishLoadMore()
                            // For example, if page 3 fails, pageNo goes back to 2 and the next
                            // load-more requests 3 again.
                            adapter.pageNo--
                        }
                    }
                } catch (e: Exception) {
                    // Parse failures, including !! on a null result, are only logged.
                    e.printStackTrace()
                }
            }

            override fun onCache(requestInfo: RequestInfo, responseInfo: ResponseInfo) {

            }

            override fun onError(requestInfo: RequestInfo, e: HttpException) {
                // Util.listFailed receives the current page and the refresh layout, and its return
                // value becomes the new pageNo.
                adapter.pageNo = Util.listFailed(this@JlRecordListAct, refreshLayout, adapter.pageNo)
            }
        })
    }
}
