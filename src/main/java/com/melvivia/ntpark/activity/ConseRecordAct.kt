/*
 * Shows a paged list of records fetched by POST, with pull-to-refresh restarting at page 1 and
 * load-more moving to the next page before each request. The adapter's pageNo is the shared state:
 * the two listeners change it, queryConseList reads it to build the query, and the response
 * handler checks it to decide whether to clear the list and finish refresh or to finish load-more.
 * A page shorter than 10 rows, or a missing rows field, turns load-more off. Tapping a row opens
 * ConseDetailAct with that row.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.melvivia.ntpark.bean.ResultMd
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.YhRecordAdapter
import com.melvivia.ntpark.bean.QueryConseListBean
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

class ConseRecordAct : BaseActivity(),AdapterView.OnItemClickListener {


    // Holds both the rows and the current page number; it is assigned in onCreate before any
    // listener or request can touch it.
    lateinit var adapter:YhRecordAdapter

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {


        val intent = Intent(this,ConseDetailAct::class.java)
        // The tapped row is handed over under the key "data".
        intent.putExtra("data", adapter.getItem(position))
        startActivity(intent)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_conse_list)

        ab_head.tv_title.setText(R.string.str_yhjl)
        ab_head.iv_left.setOnClickListener { finish() }


        adapter = YhRecordAdapter(this,R.layout.item_cons_record)
        list.adapter = adapter
        list.setOnItemClickListener(this)

        refreshLayout.setOnRefreshListener (object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Refresh restarts at page 1 so the success handler clears the old rows, and
                // load-more is switched back on because an earlier short page may have turned it
                // off.
                adapter.pageNo =1
                queryConseList()
                refreshLayout.setEnableLoadMore(true)
            }
        })
        refreshLayout.setOnLoadMoreListener (object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Incremented before the request; a non-OK reply decrements it again, and onError
                // replaces it with whatever Util.listFailed returns.
                adapter.pageNo ++
                queryConseList()
            }
        })

        // The first load uses whatever pageNo the adapter starts with.
        queryConseList()

    }

    private fun queryConseList(){

        // Only the page number is sent, while the handler treats 10 rows as a full page.
        val queryDto = QueryConseListBean(adapter.pageNo)

        val mRequest  = RequestHB(queryDto)
        val url = "https://203.0.113.10/api/daily/yh/getDailyYhList"
        OKHttpHelper.sendRequest(mRequest.getRequestInfo(url,RequestHB.POST), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    // The TypeToken subclass keeps the generic type at runtime so Gson builds
                    // YhRecordVo rows rather than plain maps.
                    val type = ConseRecordListType().type
                    val md = JsonHelper.parseObject<ResultTMd<List<YhRecordVo>>>(responseInfo?.response, type)
                    // A null parse result throws here and lands in the catch below, which only
                    // prints the stack trace.
                    if (ResultMd.CODE_OK == md!!.code) {

                        // Page 1 replaces the list; the empty view appears only when rows is null,
                        // so an empty but non-null list keeps the list visible.
                        if (adapter.pageNo == 1){
                            adapter.clear()
                            refreshLayout.finishRefresh()
                            if (md?.rows==null){
                                rl_empty.visibility = View.VISIBLE
                                list.visibility = View.INVISIBLE

                            }else{
                                rl_empty.visibility = View.INVISIBLE
                                list.visibility = View.VISIBLE
                            }

                        }else{
                            refreshLayout.finishLoadMore()
                        }
                        // For example, 10 rows keep load-more on and 7 rows turn it off; the rows
                        // are appended in both cases.
                        if (md?.rows!= null){

                            // fewer than a full page means there is nothing more to load
                            if (md?.rows!!.size < 10 ){
                                refreshLayout.setEnableLoadMore(false)
                            }
                            adapter.list.addAll(md?.rows!!)
                        }else{
                            refreshLayout.setEnableLoadMore(false)
                        }
                        adapter.notifyDataSetChanged()
                    }else {
                        // A non-OK code shows the empty view on page 1; on later pages it undoes
                        // the increment so the next load-more asks for the same page again.
                        if (adapter.pageNo == 1){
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

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                // The current page goes to Util.listFailed and its return value becomes the new
                // pageNo.
                adapter.pageNo = Util.listFailed(this@ConseRecordAct, refreshLayout, adapter.pageNo)
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }
        })
    }
}
