/*
 * Shows a paged list of ThreeConseVo records with pull-to-refresh and load-more. adapter.pageNo is
 * the shared page cursor: refresh resets it to 1, load-more increments it before the request, and
 * the response handler reads it to decide between replacing the list and appending to it. A non-OK
 * reply on a later page rolls the cursor back, and a network error hands it to Util.listFailed.
 * Tapping a row opens ThreeStrongDetailAct with that row as its "data" extra.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ThreeFzRecordAdapter
import com.melvivia.ntpark.bean.QueryConseListBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTMd
import com.melvivia.ntpark.bean.ThreeConseVo
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.view.ActionBarView
import kotlinx.android.synthetic.main.act_conse_list.*

class ThreeStrongRecordAct : BaseActivity(), AdapterView.OnItemClickListener {
    lateinit var adapter: ThreeFzRecordAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_conse_list)
        findViewById<ActionBarView>(R.id.ab_head).tv_title.setText(R.string.str_fzjl)
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener { finish() }

        adapter = ThreeFzRecordAdapter(this, R.layout.item_three_fz)
        list.adapter = adapter
        list.onItemClickListener = this
        refreshLayout.setOnRefreshListener {
            // Resetting to 1 makes the response handler clear the adapter and finish the refresh
            // instead of appending.
            adapter.pageNo = 1
            queryConseList()
            // This turns load-more back on after an earlier short or null page switched it off.
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // The page number goes up before the request is sent; a non-OK reply for that page
            // takes it back down.
            adapter.pageNo++
            queryConseList()
        }
        queryConseList()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(this, ThreeStrongDetailAct::class.java)
        // The "data" key and the ThreeConseVo type are what ThreeStrongDetailAct reads back in its
        // onCreate.
        intent.putExtra("data", adapter.getItem(position) as ThreeConseVo)
        startActivity(intent)
    }

    private fun queryConseList(){
        // The current adapter.pageNo becomes the request's page parameter.
        val vo = QueryConseListBean(adapter.pageNo)
        val qb = RequestHB(vo)
        OKHttpHelper.sendRequest(qb.getRequestInfo("https://203.0.113.10/api/business/reju/list", RequestHB.GET), object : ICallback{
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val responseType = object : TypeToken<ResultTMd<List<ThreeConseVo>>>() {}.type
                    val ret = JsonHelper.parseObject<ResultTMd<List<ThreeConseVo>>>(
                        responseInfo?.response,
                        responseType
                    )
                    if (ResultMd.CODE_OK == ret!!.code) {
                        // Page 1 replaces the content. Only null rows show the empty view here; a
                        // non-null empty list keeps the list visible.
                        if (adapter.pageNo == 1){
                            adapter.clear()
                            refreshLayout.finishRefresh()
                            if (ret.rows == null){
                                rl_empty.visibility = View.VISIBLE
                                list.visibility = View.INVISIBLE
                            }else{
                                rl_empty.visibility = View.INVISIBLE
                                list.visibility = View.VISIBLE
                            }
                        }else{
                            refreshLayout.finishLoadMore()
                        }

                        // For example, page 3 returning 7 rows appends them and disables
                        // load-more, while 10 rows leave it enabled so the next pull asks for page
                        // 4.
                        if (ret.rows != null){
                            // a short page means there is nothing more to load
                            if (ret.rows!!.size < 10){
                                refreshLayout.setEnableLoadMore(false)
                            }
                            adapter.list.addAll(ret.rows!!)
                        }else{
                            refreshLayout.setEnableLoadMore(false)
                        }
                        // A single notify covers both the clear on page 1 and the rows appended
                        // here.
                        adapter.notifyDataSetChanged()
                    }else{
                        // A server-side failure on page 1 shows the empty view, but the old rows
                        // stay in the adapter because clear is not called on this path.
                        if (adapter.pageNo == 1){
                            refreshLayout.finishRefresh()
                            rl_empty.visibility = View.VISIBLE
                            list.visibility = View.INVISIBLE
                        }else{
                            refreshLayout.finishLoadMore()
                            // Rolling back means the next load-more asks for the same page again.
                            adapter.pageNo--
                        }
                    }
                }catch (e: Exception){
                    // A null parse result reaching ret!! ends up here, and the exception is only
                    // printed.
                    e.printStackTrace()
                }
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                // Util.listFailed receives the refresh layout and the current page and returns the
                // page number to keep.
                adapter.pageNo = Util.listFailed(this@ThreeStrongRecordAct, refreshLayout, adapter.pageNo)
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }
        })
    }
}
