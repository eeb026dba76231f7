/*
 * Shows a paged, pull-to-refresh list of patrol records and opens PatrolDetailAct for a tapped
 * row. The adapter's pageNo is shared state. Refresh sets it to 1 and load-more raises it before
 * queryConseList runs, and that method builds its request from it. When the response comes back,
 * page 1 replaces the rows and switches between the list and the empty view, while later pages
 * append. A short or missing page turns off further loading. Failures hand pageNo back to the
 * error paths.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ThreeXcRecordAdapter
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
import kotlinx.android.synthetic.main.act_conse_list.*

class PatrolRecordAct: BaseActivity(), AdapterView.OnItemClickListener {

    // Holds both the loaded rows and the current page number used by every request.
    lateinit var adapter: ThreeXcRecordAdapter


    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = adapter.getItem(position) as ThreeConseVo
        val intent = Intent(this, PatrolDetailAct::class.java)
        // The key and the Serializable item must match what PatrolDetailAct reads with
        // getSerializableExtra("data").
        intent.putExtra("data", item)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_conse_list)
        ab_head.tv_title.setText(R.string.str_xcjl)
        ab_head.iv_left.setOnClickListener { finish() }
        adapter = ThreeXcRecordAdapter(this, R.layout.item_three_xc)
        list.adapter = adapter
        list.onItemClickListener = this
        refreshLayout.setOnRefreshListener {
            // Resetting to 1 makes the success branch clear the old rows before adding new ones.
            adapter.pageNo = 1
            queryConseList()
            refreshLayout.setEnableLoadMore(true);//刷新后重新启用加载
        }
        refreshLayout.setOnLoadMoreListener {
            // The page number is raised before the request is sent and lowered if the request
            // fails.
            adapter.pageNo++
            queryConseList()
        }

        queryConseList()
    }

    private fun queryConseList() {
        // The page is read at send time, so listeners must change pageNo before calling this.
        val req = QueryConseListBean(adapter.pageNo)

        val hb = RequestHB(req)
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/business/patrol/list", RequestHB.GET), object : ICallback{

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTMd<List<ThreeConseVo>>>(){}.type
                    val result = JsonHelper.parseObject<ResultTMd<List<ThreeConseVo>>>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == result.code) {
                        val dt = result.rows
                        if (adapter.pageNo == 1) {//第一页
                            adapter.clear()
                            refreshLayout.finishRefresh()
                            // A null row list shows the empty view. An empty but non-null list
                            // still shows the list, which then has no rows.
                            if (null == dt) {
                                rl_empty.visibility = View.VISIBLE
                                list.visibility = View.INVISIBLE
                            } else {
                                rl_empty.visibility = View.INVISIBLE
                                list.visibility = View.VISIBLE
                            }
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        if (null != dt) {
                            // Fewer than 10 rows is treated as the last page. For example, 7 rows
                            // stop load-more, while exactly 10 keep it on, and the next page may
                            // then return nothing.
                            if (dt.size < 10)
                                refreshLayout.setEnableLoadMore(false);
                            adapter.list.addAll(dt)
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        adapter?.notifyDataSetChanged()

                    } else {
                        // On a non-OK code for page 1, existing rows are not cleared, but the list
                        // is hidden behind the empty view.
                        if (adapter.pageNo == 1) {//第一页
                            refreshLayout.finishRefresh()
                            rl_empty.visibility = View.VISIBLE
                            list.visibility = View.INVISIBLE
                        } else {
                            refreshLayout.finishLoadMore()
                            // Stepping back means the next load-more asks for the same page again.
                            // For example, a failed page 3 returns pageNo to 2, so the next
                            // load-more requests 3 again.
                            adapter.pageNo--
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                // Util.listFailed's return value replaces pageNo, so any rollback on network
                // errors is decided there.
                adapter.pageNo = Util.listFailed(this@PatrolRecordAct, refreshLayout, adapter.pageNo)
            }
        })
    }

}
