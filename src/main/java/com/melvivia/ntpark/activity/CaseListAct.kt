/*
 * Shows a paged list of cases fetched from the server and opens a detail screen for the tapped
 * case. onCreate sets up the header, the CaseAdapter and the pull-to-refresh and load-more
 * listeners, then calls queryConseList for the first page. The adapter's pageNo is the shared
 * state: refresh resets it to 1, load-more raises it, and the response handler reads it to choose
 * between replacing the rows and appending to them. Each response also stops the matching spinner
 * and may turn load-more off.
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
import com.melvivia.ntpark.adapter.CaseAdapter
import com.melvivia.ntpark.bean.CaseResultModel
import com.melvivia.ntpark.bean.CaseVo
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

/**
 * 案件列表
 */
class CaseListAct : BaseActivity(), AdapterView.OnItemClickListener {

    // Created in onCreate; besides the rows it holds the page number that every request sends.
    lateinit var adapter: CaseAdapter
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(this, CaseDetailAct::class.java)
        // The tapped row's CaseVo travels in the intent, so CaseVo must be a type that putExtra
        // accepts, such as Serializable or Parcelable.
        intent.putExtra("data", adapter.getItem(position) as CaseVo)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_conse_list)

        ab_head.tv_title.setText(R.string.str_ajcj)
        ab_head.iv_left.setOnClickListener((object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        }))

        adapter = CaseAdapter(this, R.layout.item_case)
        list.setAdapter(adapter)
        list.onItemClickListener = this

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // With pageNo back at 1 the handler clears the adapter before adding rows, and
                // load-more is re-enabled because an earlier short page may have turned it off.
                adapter.pageNo = 1
                queryConseList()
                refreshLayout.isEnableLoadMore = true
            }

        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // pageNo is raised before the request and stepped back if the request fails.
                adapter.pageNo++
                queryConseList()
            }

        })
        // The first load runs without a pull gesture, using the page number the adapter starts
        // with.
        queryConseList()
    }

    private fun queryConseList() {
        // Only the page number is sent, as a GET request.
        val requestData = QueryConseListBean(adapter.pageNo)
        val hb = RequestHB(requestData)
        val requestInfo = hb.getRequestInfo("https://203.0.113.39/api/sjxt/ajgl/tender/list", RequestHB.GET)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(request: RequestInfo?, response: ResponseInfo?) {
                try {
                    // The TypeToken keeps the generic argument, so JsonHelper can build
                    // ResultTDataMd<CaseResultModel> and not an untyped result.
                    val type = object : TypeToken<ResultTDataMd<CaseResultModel>>() {}.type
                    val data = JsonHelper.parseObject(response?.response, type) as ResultTDataMd<CaseResultModel>
                    if (ResultMd.CODE_OK == data.code) {
                        // Page 1 means a refresh or the first load, so old rows are dropped and
                        // the empty view is shown when nothing came back.
                        if (adapter.pageNo == 1) {
                            adapter.clear()
                            refreshLayout.finishRefresh()
                            if (DataUtil.isEmpty(data.data.list)) {
                                rl_empty.visibility = View.VISIBLE
                                list.visibility = View.INVISIBLE
                            } else {
                                rl_empty.visibility = View.INVISIBLE
                                list.visibility = View.VISIBLE
                            }
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                        if (DataUtil.isNotEmpty(data.data.list)) {
                            // A page shorter than 10 rows is taken as the last one: 7 rows on page
                            // 3 are appended and load-more turns off, while 10 rows leave it on so
                            // the next pull asks for page 4.
                            if (data.data.list.size < 10) {
                                refreshLayout.isEnableLoadMore = false
                            }
                            adapter.list.addAll(data.data.list)
                        } else {
                            // An empty page ends paging but keeps the current pageNo.
                            refreshLayout.isEnableLoadMore = false
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        // A non-OK code shows the empty view on page 1; on a later page pageNo
                        // steps back so the next pull asks for the same page again.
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

            // A network error stops the spinner, steps pageNo back and tells the user.
            override fun onError(request: RequestInfo?, e: HttpException?) {
                adapter.pageNo = Util.listFailed(this@CaseListAct, refreshLayout, adapter.pageNo)
            }

            // Cache and cancel callbacks do nothing, so neither changes pageNo or the spinners.
            override fun onCache(request: RequestInfo?, response: ResponseInfo?) {}

            override fun onCancel(request: RequestInfo?) {}
        })
    }

}
