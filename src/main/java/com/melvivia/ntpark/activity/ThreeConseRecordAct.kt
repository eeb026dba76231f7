/*
 * Lists records page by page with pull-to-refresh and load-more, and opens ThreeConseDetailAct for
 * a tapped row. adapter.pageNo is the shared page cursor: refresh resets it to 1, load-more
 * increments it, and queryConseList sends it in a QueryConseListBean. The success callback either
 * replaces the rows (page 1) or appends them, closes the matching spinner and toggles the empty
 * view. It also turns off load-more once a page returns fewer than 10 rows or none. On a non-OK
 * code the cursor steps back for later pages.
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
import com.melvivia.ntpark.adapter.ThreeRecordAdapter
import com.melvivia.ntpark.bean.QueryConseListBean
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

class ThreeConseRecordAct: BaseActivity(), AdapterView.OnItemClickListener {
    // Holds both the rows and the page cursor pageNo that every request reads.
    lateinit var adapter: ThreeRecordAdapter

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(this, ThreeConseDetailAct::class.java)
        // The row is passed as a Serializable extra under "data", the key ThreeConseDetailAct
        // reads back.
        intent.putExtra("data", adapter.getItem(position) as ThreeConseVo)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_conse_list)
        ab_head.tv_title.setText(R.string.str_yhjl)
        ab_head.iv_left.setOnClickListener {
            finish()
        }
        adapter = ThreeRecordAdapter(this@ThreeConseRecordAct, R.layout.item_three_con)
        list.adapter = adapter
        list.setOnItemClickListener(this)

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Reset before the request so that the callback treats the response as a first
                // page and clears the old rows.
                adapter.pageNo = 1
                queryConseList()
                // Re-enabled because an earlier short page may have switched load-more off.
                refreshLayout.setEnableLoadMore(true)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is incremented before the request and rolled back if the request fails
                // or errors.
                adapter.pageNo++
                queryConseList()
            }
        })

        queryConseList()
    }

    // Reads adapter.pageNo at call time, so callers must set the cursor before calling.
    private fun queryConseList() {
        val requestBean = QueryConseListBean(adapter.pageNo)
        val hb = RequestHB(requestBean)

        val requestInfo = hb.getRequestInfo("https://203.0.113.10/api/business/conserve/list", RequestHB.GET)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onCache(request: RequestInfo?, response: ResponseInfo?) {
            }

            override fun onSuccess(request: RequestInfo?, response: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTMd<List<ThreeConseVo>>>() {}.type
                    val cr = JsonHelper.parseObject(response?.response, type) as ResultTMd<List<ThreeConseVo>>
                    if(ResultMd.CODE_OK == cr.code) {

                        // Old rows are cleared only after a successful response for page 1.
                        if(adapter.pageNo == 1) {
                            adapter.clear()
                            refreshLayout.finishRefresh()
                            // A null rows value shows the empty view; an empty but non-null list
                            // still shows the list view.
                            if(cr.rows == null) {
                                rl_empty.visibility = View.VISIBLE
                                list.visibility = View.INVISIBLE
                            }else {
                                rl_empty.visibility = View.INVISIBLE
                                list.visibility = View.VISIBLE
                            }
                        }else {
                            refreshLayout.finishLoadMore()
                        }

                        if(cr.rows != null) {
                            // 10 acts as the page size: a page of 7 rows disables load-more, while
                            // exactly 10 keeps it on; if the next page then comes back empty, its
                            // size 0 disables load-more.
                            if(cr.rows.size < 10) {
                                refreshLayout.setEnableLoadMore(false)
                            }
                            adapter.list.addAll(cr.rows)
                        }else {
                            refreshLayout.setEnableLoadMore(false)
                        }
                        adapter.notifyDataSetChanged()
                    }else {
                        // A non-OK code must still close whichever spinner is running.
                        if(adapter.pageNo == 1) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                        }

                        // On page 1 the empty view is shown, though the old rows stay in the
                        // adapter. On later pages the cursor steps back, so a failed load-more
                        // from 2 to 3 returns pageNo to 2, and the next load-more asks for page 3
                        // again.
                        if(adapter.pageNo == 1) {
                            rl_empty.visibility = View.VISIBLE
                            list.visibility = View.INVISIBLE
                        } else {
                            adapter.pageNo--
                        }
                    }
                } catch (e: Exception) {
                    // A parse or cast failure is only printed; this path closes neither spinner
                    // and leaves pageNo as it is.
                    e.printStackTrace()
                }
            }

            // A network error stops the spinner started by refresh or load-more and tells the user.
            override fun onError(request: RequestInfo?, e: HttpException?) {
                // The cursor becomes whatever Util.listFailed returns, given the current page and
                // the refresh layout.
                adapter.pageNo = Util.listFailed(this@ThreeConseRecordAct, refreshLayout, adapter.pageNo)
            }

            override fun onCancel(request: RequestInfo?) {
            }
        })
    }
}
