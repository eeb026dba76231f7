/*
 * Shows a paged, pull-to-refresh list of ThreeXczgBean records, and tapping a row opens
 * YhkXcDetailAct with that item. The current page number lives on the adapter. Refresh resets it
 * to 1, load-more increments it, and queryConseList sends it. The response handler reads the same
 * pageNo to decide whether to clear and finish a refresh or to append and finish a load-more.
 * Failed pages are rolled back so the next load-more asks for the same page.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.YhkXcAdapter
import com.melvivia.ntpark.bean.QueryConseListBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTMd
import com.melvivia.ntpark.bean.ThreeXczgBean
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

class YhxcAct : BaseActivity(), AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(this, YhkXcDetailAct::class.java)
        // The tapped item goes to the detail screen under the "data" key.
        intent.putExtra("data", adapter.getItem(position) as ThreeXczgBean)
        startActivity(intent)
    }

    // Besides the rows, this adapter holds pageNo, which the listeners, the request and its
    // callback all share.
    lateinit var adapter:YhkXcAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_conse_list)
        ab_head.tv_title.setText(R.string.str_xcjl)
        ab_head.iv_left.setOnClickListener {
            finish()
        }
        adapter = YhkXcAdapter(this, R.layout.item_yhkxc)
        list.adapter = adapter
        list.setOnItemClickListener(this)
        refreshLayout.setOnRefreshListener {
            // Load-more is enabled again because an earlier short or empty page may have turned it
            // off.
            adapter.pageNo = 1
            queryConseList()
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request, and the failure paths in the callback undo
            // this.
            adapter.pageNo++
            queryConseList()
        }
        queryConseList()
    }

    private fun queryConseList() {
        // Only the current page number goes into the query.
        val bean = QueryConseListBean(adapter.pageNo)
        val hb = RequestHB(bean)
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/business/xczg/list", RequestHB.GET), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTMd<List<ThreeXczgBean>>>() {
                    }.type
                    val md = JsonHelper.parseObject<ResultTMd<List<ThreeXczgBean>>>(responseInfo?.response, type)
                    if (ResultMd.CODE_OK == md!!.code) {
                        // Page 1 clears the old rows first, so a refresh replaces the content.
                        // rl_empty is shown only when rows is null. An empty but non-null list
                        // shows the list with no items.
                        if (adapter.pageNo == 1) {
                            adapter.clear()
                            refreshLayout.finishRefresh()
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
                            // A short page means there is nothing more to load
                            if (md.rows.size < 10) {
                                refreshLayout.setEnableLoadMore(false)
                            }
                            // With 10 rows, load-more stays on. With 7 rows, the check above turns
                            // it off before the rows are appended.
                            adapter.list.addAll(md.rows)
                        } else {
                            this@YhxcAct.refreshLayout.setEnableLoadMore(false)
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        // A non-OK code on page 1 shows the empty view. On a later page, pageNo is
                        // decremented so that a retry asks for the same page.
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

            override fun onError(requestInfo: RequestInfo?, exception: HttpException?) {
                // pageNo becomes whatever Util.listFailed returns, given the current page and the
                // refresh layout.
                adapter.pageNo = Util.listFailed(this@YhxcAct, refreshLayout, adapter.pageNo)
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }
        })
    }
}
